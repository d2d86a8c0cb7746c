/*
 * Retrofit declarations for the tenant profile: reading user details and room info, updating
 * details, ID card images and phone number, and loading the education and trade option lists.
 * Every call is a POST with the token as the Authorization header. UserRepository builds the
 * parameter maps and unwraps the ModelBridge replies.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.KeyValueModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.UserInfoModel;
import com.velnevia.apartment.platform.data.model.UserRoomModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

/**
 * The two option list calls take no body, only the Authorization header, and each returns a List
 * of KeyValueModel inside ModelBridge. The update calls all answer with a Boolean.
 */
public interface UserApi {
    //用户详情
    @POST("user/GetUserDetailsInfo")
    Observable<ModelBridge<UserInfoModel>> getUserDetails(@Header("Authorization") String token,
                                                   @Body Map<String, Object> p);

    //获取用户房源信息
    @POST("user/GetUserRoomInfo")
    Observable<ModelBridge<UserRoomModel>> getUserRoomInfo(@Header("Authorization") String token,
                                                    @Body Map<String, Object> p);

    //更新用户信息
    @POST("user/UpdateUserDetailsInfo")
    Observable<ModelBridge<Boolean>> updateUserDetails(@Header("Authorization") String token,
                                                @Body Map<String, Object> p);

    // 获取学历选项列表
    @POST("Common/GetTenantEducation")
    Observable<ModelBridge<List<KeyValueModel>>> getTenantEducation(@Header("Authorization") String token);

    // 获取行业选项列表
    @POST("Common/GetTenantTrade")
    Observable<ModelBridge<List<KeyValueModel>>> getTenantTrade(@Header("Authorization") String token);

    // 更新身份证图片信息
    @POST("user/UpdateUserIDCardImg")
    Observable<ModelBridge<Boolean>> updateUserIdCardImg(@Header("Authorization") String token,
                                                  @Body Map<String, Object> p);

    // 修改手机号码
    @POST("user/UpdateUserPhone")
    Observable<ModelBridge<Boolean>> updateUserPhone(@Header("Authorization") String token,
                                              @Body Map<String, Object> p);

}
