package app.data.api;

import com.velnevia.apartment.platform.data.model.KeyValueModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.UserInfoModel;
import com.velnevia.apartment.platform.data.model.UserRoomModel;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.List;
import java.util.Map;

/**
 * User profile endpoints. The education and trade option lists take only the Authorization value
 * and no parameter map, and all update calls return a Boolean in ModelBridge. Key spellings come
 * from UserRepository and differ in case between endpoints, for example subUserId versus
 * SubUserId.
 */
public interface UserApi {
    //用户详情
    @m("user/GetUserDetailsInfo")
    g_2<ModelBridge<UserInfoModel>> getUserDetails(@i_2("Authorization") String token,
                                                   @a_2 Map<String, Object> p);

    //获取用户房源信息
    @m("user/GetUserRoomInfo")
    g_2<ModelBridge<UserRoomModel>> getUserRoomInfo(@i_2("Authorization") String token,
                                                    @a_2 Map<String, Object> p);

    //更新用户信息
    @m("user/UpdateUserDetailsInfo")
    g_2<ModelBridge<Boolean>> updateUserDetails(@i_2("Authorization") String token,
                                                @a_2 Map<String, Object> p);

    // 获取学历选项列表
    @m("Common/GetTenantEducation")
    g_2<ModelBridge<List<KeyValueModel>>> getTenantEducation(@i_2("Authorization") String token);

    // 获取行业选项列表
    @m("Common/GetTenantTrade")
    g_2<ModelBridge<List<KeyValueModel>>> getTenantTrade(@i_2("Authorization") String token);

    // 更新身份证图片信息
    @m("user/UpdateUserIDCardImg")
    g_2<ModelBridge<Boolean>> updateUserIdCardImg(@i_2("Authorization") String token,
                                                  @a_2 Map<String, Object> p);

    // 修改手机号码
    @m("user/UpdateUserPhone")
    g_2<ModelBridge<Boolean>> updateUserPhone(@i_2("Authorization") String token,
                                              @a_2 Map<String, Object> p);

}
