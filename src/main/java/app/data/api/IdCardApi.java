/*
 * Retrofit declaration of an ID card check that posts a parameter map with the session token and
 * returns a Boolean inside ModelBridge.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.Map;

public interface IdCardApi {
    //身份验证
    @POST("user/ValidateIDCard")
    Observable<ModelBridge<Boolean>> validateIdCard(@Header("Authorization") String token,
                                             @Body Map<String, Object> p);
}
