package app.data.api;

import com.velnevia.apartment.platform.data.model.ClubModel;
import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.Map;

/**
 * Message endpoints. Each one takes the Authorization value and a parameter map. The new-notice
 * call returns a single Integer status, while the two list calls return ModelListBridge.
 */
public interface MessageApi {
    //用户消息列表
    @m("Message/GetUserNotice")
    g_2<ModelListBridge<MessageModel>> getUserNotice(@i_2("Authorization") String token,
                                                     @a_2 Map<String, Object> p);

    //俱乐部消息列表
    @m("Message/GetClubNews")
    g_2<ModelListBridge<ClubModel>> getClubNews(@i_2("Authorization") String token,
                                                @a_2 Map<String, Object> p);

    // 获取用户新消息状态
    @m("Message/GetIsHaveNewNotice")
    g_2<ModelBridge<Integer>> getNewNoticeStatus(@i_2("Authorization") String token,
                                                 @a_2 Map<String, Object> p);
}
