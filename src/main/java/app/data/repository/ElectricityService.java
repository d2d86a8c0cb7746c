/*
 * Singleton service for the tenant's electricity meter: it reads the meter of the current house,
 * pages the recharge log and fetches recent usage readings. User and house ids come from
 * SessionStore, so a user, and for getMeter a house, must be set before calling. Every call
 * authorises with the session token and composes a BaseService transformer that unwraps the
 * payload or throws ApiException.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.ElectricityMeterModel;
import com.velnevia.apartment.platform.data.model.ElectricityUsedModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.RechargeLogModel;

import app.res.SessionStore;
import app.data.api.ElectricMeterApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class ElectricityService extends BaseService<ElectricMeterApi> {
    public static ElectricityService instance;

    public static ElectricityService getInstance() {
        if (instance == null) {
            instance = new ElectricityService();
        }
        return instance;
    }

    /**
     * 分页获取 充值记录
     *
     * @param ElectricMeterID 电表ID
     * @param PageIndex 页码
     * @param PageSize 每页条数
     */
    public Observable<ModelListBridge<RechargeLogModel>> getRechargeLogs(String ElectricMeterID, int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        // The recharge log is keyed by the tenant id, sent under UserId, together with the meter
        // id.
        param.put("UserId", SessionStore.getUser().getTenantId());
        param.put("ElectricMeterID", ElectricMeterID);
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getRechargeLog(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 获取 电表信息
     */
    public Observable<ElectricityMeterModel> getMeter() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", SessionStore.getUser().getTenantId());
        param.put("houseId", SessionStore.getHouse().getHouseId());
        // A null meter payload fails with ApiException -1, so callers never receive a null model.
        return getApi().getElectricMeter(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    /**
     * 获取 最近时间的用电数据
     *
     * @param ElectricMeterID 电表ID
     */
    public Observable<List<ElectricityUsedModel>> getUsageList(String ElectricMeterID) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("ElectricMeterID", ElectricMeterID);
        // SizeLimit is fixed at 7. An empty result fails with ApiException -2 rather than emitting
        // an empty list.
        param.put("SizeLimit", 7);
        return getApi().getElectricityUsed(SessionStore.getToken().getAuthorization(), param).compose(transformData());
    }

    @Override
    public void release() {
        super.release();
        // Nulling the static instance makes getInstance() create a fresh service after release.
        instance = null;
    }
}
