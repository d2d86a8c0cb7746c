/*
 * Retrofit declarations for requesting an access token by posting form-encoded fields to the token
 * endpoint.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.TokenModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface TokenApi {
    /**
     * The Call variant can run synchronously through execute(), whereas the Observable variant
     * below only sends once subscribed.
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenModel> requestTokenCall(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("token")
    Observable<TokenModel> requestToken(@FieldMap Map<String, Object> map);
}
