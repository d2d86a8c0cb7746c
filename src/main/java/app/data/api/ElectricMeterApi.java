/*
 * Retrofit declarations for a user's electricity meter: recharge history, the meter's detail and
 * its usage figures. Each POST takes the session token as the Authorization header and a parameter
 * map as the body. The recharge log uses ModelListBridge, while usage arrives as a List inside
 * ModelBridge.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ElectricityMeterModel;
import com.velnevia.apartment.platform.data.model.ElectricityUsedModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.RechargeLogModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

/**
 * These methods return cold Observables, so no request is sent until a caller subscribes.
 */
public interface ElectricMeterApi {
    //用户充值记录
    @POST("ElectricMeter/GetUserElecOrderLog")
    Observable<ModelListBridge<RechargeLogModel>> getRechargeLog(@Header("Authorization") String token,
                                                          @Body Map<String, Object> p);

    //用户电表详情
    @POST("ElectricMeter/GetUserElectricMeter")
    Observable<ModelBridge<ElectricityMeterModel>> getElectricMeter(@Header("Authorization") String token,
                                                             @Body Map<String, Object> p);

    //用户电表用电量详情
    @POST("ElectricMeter/PostReportElectricMeterDay ")
    Observable<ModelBridge<List<ElectricityUsedModel>>> getElectricityUsed(@Header("Authorization") String token,
                                                                    @Body Map<String, Object> p);
}
