/*
 * Retrofit declarations for the rental community screens, from a community list to one community's
 * detail, its room list and a single room's detail. All four are POSTs. Each sends its parameter
 * map as the body, serialized by the client's converter, and the token in the Authorization
 * header.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.CommunityDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseModel;
import com.velnevia.apartment.platform.data.model.CommunityModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

/**
 * The community list comes back in ModelListBridge, while the room list is a plain List inside
 * ModelBridge, so callers unwrap the two differently.
 */
public interface CommunityApi {
    // 租房-社区列表
    @POST("FindApartment/GetCommunitylist")
    Observable<ModelListBridge<CommunityModel>> getCommunityList(@Header("Authorization") String token,
                                                          @Body Map<String, Object> p);

    // 租房-社区房源详情
    @POST("FindApartment/GetAppCommunityProductDetails")
    Observable<ModelBridge<CommunityDetailModel>> getCommunityDetails(@Header("Authorization") String token,
                                                               @Body Map<String, Object> p);

    // 租房-社区房间列表
    @POST("FindApartment/GetAppHouselist")
    Observable<ModelBridge<List<CommunityHouseModel>>> getHouseList(@Header("Authorization") String token,
                                                             @Body Map<String, Object> p);

    // 租房-社区房间详情
    @POST("FindApartment/GetAppHouseDetails")
    Observable<ModelBridge<CommunityHouseDetailModel>> getHouseDetails(@Header("Authorization") String token,
                                                                @Body Map<String, Object> p);
}
