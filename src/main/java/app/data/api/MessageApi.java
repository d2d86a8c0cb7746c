/*
 * Retrofit declarations for the message centre: the user's notices, club news and a new-notice
 * indicator. Each is a POST carrying the token as the Authorization header and a parameter map as
 * the body.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.ClubModel;
import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.Map;

/**
 * The notice and news lists use ModelListBridge, while the new-notice status is an Integer inside
 * ModelBridge.
 */
public interface MessageApi {
    //用户消息列表
    @POST("Message/GetUserNotice")
    Observable<ModelListBridge<MessageModel>> getUserNotice(@Header("Authorization") String token,
                                                     @Body Map<String, Object> p);

    //俱乐部消息列表
    @POST("Message/GetClubNews")
    Observable<ModelListBridge<ClubModel>> getClubNews(@Header("Authorization") String token,
                                                @Body Map<String, Object> p);

    // 获取用户新消息状态
    @POST("Message/GetIsHaveNewNotice")
    Observable<ModelBridge<Integer>> getNewNoticeStatus(@Header("Authorization") String token,
                                                 @Body Map<String, Object> p);
}
