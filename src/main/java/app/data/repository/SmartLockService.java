/*
 * Singleton service for the smart lock of the current house, covering unlock logs, the lock
 * summary, members, temporary password sharing and card or code keys. Every call authorises with
 * the session token, and most take the lock code, tenant or sub-user id, or house id from
 * SessionStore. Reads compose transformModel, transformData or transformList, and writes compose
 * transformBoolean, so a failed write surfaces as ApiException while a false result is still
 * emitted. Both public unlock-log methods delegate to queryLockLogs, which passes null for the
 * filters a method does not use.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.data.model.LockSummaryModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.TempPwdSharingFlowModel;
import com.velnevia.apartment.platform.data.model.TempPwdSharingLogModel;
import com.velnevia.apartment.platform.data.model.TempPwdSharingResult;

import app.res.SessionStore;
import app.data.api.LockApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class SmartLockService extends BaseService<LockApi> {

    public static SmartLockService instance;

    public static SmartLockService getInstance() {
        if (instance == null) {
            instance = new SmartLockService();
        }
        return instance;
    }

    /**
     * 分页获取 开锁记录
     *
     * @param checkErrorLog 是否查询错误记录
     * @param PageIndex 页码
     * @param PageSize 每页条数
     */
    public Observable<ModelListBridge<LockLogModel>> getLockLogs(boolean checkErrorLog, int PageIndex, int PageSize) {
        // This passes null for the tenant and both dates, so only the error-log flag and the
        // paging narrow the result.
        return queryLockLogs(null, null, null, checkErrorLog, PageIndex, PageSize);
    }

    /**
     * 获取 门锁概况
     */
    public Observable<LockSummaryModel> getLockSummary() {
        HashMap<String, Object> param = new HashMap<>();
        // The summary is keyed by the session's sub-user id, while the member list below is keyed
        // by tenant id.
        param.put("subUserId", SessionStore.getUser().getSubUserId());
        param.put("houseId", SessionStore.getHouse().getHouseId());
        return getApi().getLockSummary(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    /**
     * 获取 成员列表
     */
    public Observable<List<LockMemberModel>> getLockMembers() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("tenantId", SessionStore.getUser().getTenantId());
        param.put("houseId", SessionStore.getHouse().getHouseId());
        // An empty member list fails with ApiException -2, so the caller sees an error rather than
        // an empty list.
        return getApi().getMemberShips(SessionStore.getToken().getAuthorization(), param).compose(transformData());
    }

    /**
     * 移除 成员
     */
    public Observable<Boolean> removeSubUser(String subUserId) {
        HashMap<String, Object> param = new HashMap<>();
        // Removal needs only the sub-user id. A false result is emitted, while a null result or a
        // code other than 1 raises ApiException.
        param.put("subUserId", subUserId);
        return getApi().deleteMemberShip(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    /**
     * 分页获取 开锁记录 根据时间段和租客ID
     *
     * @param SubTenantId 租客ID
     * @param Bdate 开始时间
     * @param Edate 结束时间
     * @param PageIndex 页码
     * @param PageSize 每页条数
     */
    public Observable<ModelListBridge<LockLogModel>> getLockLogsByRange(String SubTenantId, String Bdate, String Edate, int PageIndex, int PageSize) {
        // Range queries always send CheckErrolog 0.
        return queryLockLogs(SubTenantId, Bdate, Edate, false, PageIndex, PageSize);
    }

    /**
     * Null arguments are stored as null map values, which HashMap allows. The flag becomes 1 for
     * true and 0 for false, under the key CheckErrolog.
     */
    public final Observable<ModelListBridge<LockLogModel>> queryLockLogs(String SubTenantId, String Bdate, String Edate, boolean checkErrorLog, int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("LockCode", SessionStore.getLockCode());
        param.put("SubTenantId", SubTenantId);
        param.put("Bdate", Bdate);
        param.put("Edate", Edate);
        param.put("CheckErrolog", checkErrorLog ? 1 : 0);
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getUnlockLog(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 修改 成员信息
     */
    public Observable<Boolean> updateLockMember(LockMemberModel lockMemberModel) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("LockCode", SessionStore.getLockCode());
        // The member's own fields come from the model; only the lock code and the owning tenant id
        // come from the session.
        param.put("TTenantId", SessionStore.getUser().getTenantId());
        param.put("HeadPicUrl", lockMemberModel.getAvatar());
        param.put("UserName", lockMemberModel.getMemberName());
        param.put("subUserId", lockMemberModel.getMemberId());
        param.put("Phone", lockMemberModel.getPhone());
        return getApi().editMemberShip(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    /**
     * 分页获取 临时密码使用记录
     *
     * @param PageIndex 页码
     * @param PageSize 每页条数
     */
    public Observable<ModelListBridge<TempPwdSharingLogModel>> getSharingLogs(int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("UserId", SessionStore.getUser().getTenantId());
        param.put("HouseId", SessionStore.getHouse().getHouseId());
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getTempKeyShareLogs(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 获取 临时密码的开锁流水
     *
     * @param LockKeyId 临时密码分享流水ID
     */
    public Observable<List<TempPwdSharingFlowModel>> getSharingFlows(String LockKeyId) {
        // Unlike the other calls, the key id is passed straight to the API rather than in a
        // parameter map.
        return getApi().getTempKeyShareFlows(SessionStore.getToken().getAuthorization(), LockKeyId).compose(transformData());
    }

    /**
     * 分页获取 卡密列表
     */
    public Observable<ModelListBridge<LockCardModel>> getLockCards(int PageIndex, int PageSize) {
		HashMap<String, Object> param = new HashMap<>();
		param.put("UserId", SessionStore.getUser().getTenantId());
		param.put("LockCode", SessionStore.getLockCode());
		// KeyType is fixed at 4 for this listing.
		param.put("KeyType", 4);
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getLockCards(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 编辑 卡密
     */
    public Observable<Boolean> updateKeySecret(String keyId, String secret) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("LockCode", SessionStore.getLockCode());
        // An empty keyId is sent as null, while a null keyId throws NullPointerException here
        // before any request is made.
        param.put("KeyId", keyId.isEmpty() ? null : keyId);
        // SubTenantId here is always the session's sub-user, unlike saveLockCard, which takes it
        // from the model.
        param.put("SubTenantId", SessionStore.getUser().getSubUserId());
        param.put("Secrect", secret);
        return getApi().addOrUpdateCodeKey(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    /**
     * 保存 卡密
     */
    public Observable<Boolean> saveLockCard(LockCardModel lockCardModel) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("LockCode", SessionStore.getLockCode());
        param.put("TenantId", SessionStore.getUser().getTenantId());
        param.put("SubTenantId", lockCardModel.getMemberId());
        param.put("MarkName", lockCardModel.getCardRemark());
        param.put("KeyNumber", lockCardModel.getCardNumber());
        // UseLimitType is 0 only when the description is exactly the literal 永久; any other text,
        // null included, gives 1.
        param.put("UseLimitType", "永久".equals(lockCardModel.getValidTimeDescription()) ? 0 : 1);
        // The dates and the use count are sent as the model returns them, whichever limit type was
        // chosen.
        param.put("BTime", lockCardModel.getBeganDateTrimmed());
        param.put("ETime", lockCardModel.getEndDateTrimmed());
        param.put("UsedCount", lockCardModel.getCountLimit());
        param.put("Type", lockCardModel.getCardType());
        return getApi().addICKey(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    /**
     * 删除 卡密
     */
    public Observable<Boolean> deleteLockCard(String keyId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("keyId", keyId);
        return getApi().deleteICKey(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    /**
     * 获取 临时密码
     *
     * @param SendModel 发送方式
     * @param toName 接收名称
     * @param toPhone 接收人手机号
     */
    public Observable<TempPwdSharingResult> createSharing(int SendModel, String toName, String toPhone) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("UserId", SessionStore.getUser().getTenantId());
        param.put("HouseId", SessionStore.getHouse().getHouseId());
        // The lock code goes under LockNumber here, not under LockCode.
        param.put("LockNumber", SessionStore.getLockCode());
        param.put("SendModel", SendModel);
        // A null or empty receiver name falls back to the literal 临时密码, and the phone is sent
        // unchanged, even when it is null.
        param.put("ReceiveName", toName == null || toName.isEmpty() ? "临时密码" : toName);
        param.put("ReceivePhone", toPhone);
        return getApi().getShareResult(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static instance makes getInstance() rebuild the service with a fresh API.
        instance = null;
    }
}
