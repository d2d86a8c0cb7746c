/*
 * Retrofit declarations that create a payment through one of two providers, posting the order
 * parameters with the session token in the Authorization header.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.WXPayInfoModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.Map;

public interface PaymentApi {
    @POST("Payment/CreateWxPay")
    Observable<ModelBridge<WXPayInfoModel>> createWxPay(@Header("Authorization") String token,
                                                 @Body Map<String, Object> p);

    /**
     * This call returns its order as a single String inside ModelBridge rather than as a model
     * like the call above.
     */
    @POST("Payment/CreateAliPay")
    Observable<ModelBridge<String>> createAliPay(@Header("Authorization") String token,
                                          @Body Map<String, Object> p);
}
