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

import e.a.g_2;

import j.s.a_2;
import j.s.f_2;
import j.s.i_2;
import j.s.m;
import j.s.r;

import java.util.List;
import java.util.Map;

public interface LockApi {
    //查询用户智能门锁
    @m("Lock/GetLockIndexPageData")
    g_2<ModelBridge<LockSummaryModel>> getLockSummary(@i_2("Authorization") String token,
                                                      @a_2 Map<String, Object> p);

    //获取用户电子钥匙
    @m("Key/GetKeyList")
    g_2<ModelListBridge<LockCardModel>> getLockCards(@i_2("Authorization") String token,
                                                     @a_2 Map<String, Object> p);


    //临时密码、体验卡分享日志
    @m("Key/TempKeyShareLogList")
    g_2<ModelListBridge<TempPwdSharingLogModel>> getTempKeyShareLogs(@i_2("Authorization") String token,
                                                                     @a_2 Map<String, Object> p);

    //临时密码、体验卡分享流程
    @f_2("Key/GetTempKeyShareLogFlowList")
    g_2<ModelBridge<List<TempPwdSharingFlowModel>>> getTempKeyShareFlows(@i_2("Authorization") String token,
                                                                         @r("logId") String logId);

    //查询分享结果
    @m("Key/GetShareResult")
    g_2<ModelBridge<TempPwdSharingResult>> getShareResult(@i_2("Authorization") String token,
                                                          @a_2 Map<String, Object> p);


    //查询用户租客列表
    @m("MemberShip/GetMemberShipList")
    g_2<ModelBridge<List<LockMemberModel>>> getMemberShips(@i_2("Authorization") String token,
                                                           @a_2 Map<String, Object> p);

    //删除租客
    @m("MemberShip/DeleteMemberShip")
    g_2<ModelBridge<Boolean>> deleteMemberShip(@i_2("Authorization") String token,
                                               @a_2 Map<String, Object> p);

    //编辑租客
    @m("MemberShip/EditMemberShip")
    g_2<ModelBridge<Boolean>> editMemberShip(@i_2("Authorization") String token,
                                             @a_2 Map<String, Object> p);


    //查询用户智能门锁使用日志
    @m("Lock/GetUnlockLog")
    g_2<ModelListBridge<LockLogModel>> getUnlockLog(@i_2("Authorization") String token,
                                                    @a_2 Map<String, Object> p);


    //添加或修改IC卡授权信息
    @m("Key/AddICKey")
    g_2<ModelBridge<Boolean>> addICKey(@i_2("Authorization") String token,
                                       @a_2 Map<String, Object> p);

    //删除IC卡授权信息
    @m("Key/DeleteICKey")
    g_2<ModelBridge<Boolean>> deleteICKey(@i_2("Authorization") String token,
                                          @a_2 Map<String, Object> p);

    //添加或修改密码授权信息
    @m("Key/AddOrUpDataCodeKey")
    g_2<ModelBridge<Boolean>> addOrUpdateCodeKey(@i_2("Authorization") String token,
                                                 @a_2 Map<String, Object> p);
}
