/*
 * Retrofit declarations for two account calls, sending a code and logging in. Each call posts a
 * parameter map as the body and puts the token in the Authorization header.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.UserModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.Map;

public interface AccountApi {
    @POST("user/send")
    Observable<ModelBridge<String>> sendCode(@Header("Authorization") String token,
                                      @Body Map<String, Object> p);

    /**
     * The login reply carries a UserModel inside ModelBridge.
     */
    @POST("user/AccountLogin")
    Observable<ModelBridge<UserModel>> accountLogin(@Header("Authorization") String token,
                                             @Body Map<String, Object> p);
}
