/*
 * Retrofit declarations behind the smart lock screens. They cover the lock summary and electronic
 * keys, plus temporary password and trial card sharing with its log, flow and result. They also
 * cover tenant membership listing, editing and deletion, unlock logs, and IC card and password key
 * grants. Every call sends the session token as the Authorization header. A share is followed from
 * the log list to a per-log flow fetched by logId, and its outcome is queried separately. Write
 * calls answer with a Boolean inside ModelBridge.
 */
package app.data.api;

import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.data.model.LockSummaryModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.TempPwdSharingFlowModel;
import com.velnevia.apartment.platform.data.model.TempPwdSharingLogModel;
import com.velnevia.apartment.platform.data.model.TempPwdSharingResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * Paged lists such as keys, share logs and unlock logs use ModelListBridge, whereas members and
 * share flows arrive as a plain List inside ModelBridge. The share flow lookup is the only GET
 * here and passes logId as a query parameter. Every other call is a POST whose parameter map is
 * serialized by the configured converter. The request keys live in these maps rather than in typed
 * parameters, so their names and casing are decided entirely by callers.
 */
public interface LockApi {
    //查询用户智能门锁
    @POST("Lock/GetLockIndexPageData")
    Observable<ModelBridge<LockSummaryModel>> getLockSummary(@Header("Authorization") String token,
                                                      @Body Map<String, Object> p);

    //获取用户电子钥匙
    @POST("Key/GetKeyList")
    Observable<ModelListBridge<LockCardModel>> getLockCards(@Header("Authorization") String token,
                                                     @Body Map<String, Object> p);


    //临时密码、体验卡分享日志
    @POST("Key/TempKeyShareLogList")
    Observable<ModelListBridge<TempPwdSharingLogModel>> getTempKeyShareLogs(@Header("Authorization") String token,
                                                                     @Body Map<String, Object> p);

    //临时密码、体验卡分享流程
    @GET("Key/GetTempKeyShareLogFlowList")
    Observable<ModelBridge<List<TempPwdSharingFlowModel>>> getTempKeyShareFlows(@Header("Authorization") String token,
                                                                         @Query("logId") String logId);

    //查询分享结果
    @POST("Key/GetShareResult")
    Observable<ModelBridge<TempPwdSharingResult>> getShareResult(@Header("Authorization") String token,
                                                          @Body Map<String, Object> p);


    //查询用户租客列表
    @POST("MemberShip/GetMemberShipList")
    Observable<ModelBridge<List<LockMemberModel>>> getMemberShips(@Header("Authorization") String token,
                                                           @Body Map<String, Object> p);

    //删除租客
    @POST("MemberShip/DeleteMemberShip")
    Observable<ModelBridge<Boolean>> deleteMemberShip(@Header("Authorization") String token,
                                               @Body Map<String, Object> p);

    //编辑租客
    @POST("MemberShip/EditMemberShip")
    Observable<ModelBridge<Boolean>> editMemberShip(@Header("Authorization") String token,
                                             @Body Map<String, Object> p);


    //查询用户智能门锁使用日志
    @POST("Lock/GetUnlockLog")
    Observable<ModelListBridge<LockLogModel>> getUnlockLog(@Header("Authorization") String token,
                                                    @Body Map<String, Object> p);


    //添加或修改IC卡授权信息
    @POST("Key/AddICKey")
    Observable<ModelBridge<Boolean>> addICKey(@Header("Authorization") String token,
                                       @Body Map<String, Object> p);

    //删除IC卡授权信息
    @POST("Key/DeleteICKey")
    Observable<ModelBridge<Boolean>> deleteICKey(@Header("Authorization") String token,
                                          @Body Map<String, Object> p);

    //添加或修改密码授权信息
    @POST("Key/AddOrUpDataCodeKey")
    Observable<ModelBridge<Boolean>> addOrUpdateCodeKey(@Header("Authorization") String token,
                                                 @Body Map<String, Object> p);
}
