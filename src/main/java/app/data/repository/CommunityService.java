/*
 * Singleton service for community browsing: a paged community list, one community's details, the
 * houses in a community filtered by layout name, and one house's details. Each call builds a
 * parameter map, authorises with the session token and composes the BaseService transformer that
 * matches its result shape. So an empty first page or an empty house list raises ApiException -2,
 * and missing details raise -1.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.CommunityDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseModel;
import com.velnevia.apartment.platform.data.model.CommunityModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.res.SessionStore;
import app.data.api.CommunityApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class CommunityService extends BaseService<CommunityApi> {
    public static CommunityService instance;

    public static CommunityService getInstance() {
        if (instance == null) {
            instance = new CommunityService();
        }
        return instance;
    }

    /**
     * 分页获取 小区列表
     */
    public Observable<ModelListBridge<CommunityModel>> getCommunityPage(int nPage, int nPageSize) {
        HashMap<String, Object> param = new HashMap<>();
        // This endpoint pages with nPage and nPageSize, not the PageIndex and PageSize keys used
        // by the other services.
        param.put("nPage", nPage);
        param.put("nPageSize", nPageSize);
        return getApi().getCommunityList(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 获取 小区详情
     */
    public Observable<CommunityDetailModel> getCommunityDetail(String CommunityId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("CommunityId", CommunityId);
        return getApi().getCommunityDetails(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    /**
     * 获取 小区下的房屋列表
     */
    public Observable<List<CommunityHouseModel>> getHouseList(String CommunityId, String LayoutName) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("CommunityId", CommunityId);
        // LayoutName goes into the map as given; a null value is kept, since HashMap allows null
        // values.
        param.put("LayoutName", LayoutName);
        return getApi().getHouseList(SessionStore.getToken().getAuthorization(), param).compose(transformData());
    }

    /**
     * 获取 小区房屋详情
     */
    public Observable<CommunityHouseDetailModel> getHouseDetail(String CommunityId, String HouseId, String LayoutName) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("CommunityId", CommunityId);
        // Keys are sent exactly as spelled, so houseId is lower-case here beside CommunityId and
        // LayoutName.
        param.put("houseId", HouseId);
        param.put("LayoutName", LayoutName);
        return getApi().getHouseDetails(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }
}
