/*
 * Retrofit declarations for looking up a user's houses and the keepers of a house, both returning
 * a List wrapped in ModelBridge.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ButlerModel;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * The house lookup is a GET, so the account id travels as the accountId query parameter rather
 * than in a body, while the keeper lookup posts a map.
 */
public interface HouseApi {
    //查询用户所有房源
    @GET("house/GetHousesByAccount")
    Observable<ModelBridge<List<HouseModel>>> getHousesByAccount(@Header("Authorization") String token,
                                                          @Query("accountId") String accountId);

    // 获取房源管家
    @POST("house/GetHousesKeeperByHouseId")
    Observable<ModelBridge<List<ButlerModel>>> getHouseKeepers(@Header("Authorization") String token,
                                                        @Body Map<String, Object> p);
}
