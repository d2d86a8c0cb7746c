/*
 * Singleton service that fetches the butlers of the session's current house and the houses of the
 * logged-in account, each as a required non-empty list.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.ButlerModel;
import com.velnevia.apartment.platform.data.model.HouseModel;

import app.res.SessionStore;
import app.data.api.HouseApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class ButlerHouseService extends BaseService<HouseApi> {
    public static ButlerHouseService instance;

    public static ButlerHouseService getInstance() {
        if (instance == null) {
            instance = new ButlerHouseService();
        }
        return instance;
    }

    /**
     * 获取 管家列表
     */
    public Observable<List<ButlerModel>> getButlerList() {
		HashMap<String, Object> param = new HashMap<>();
		// This needs a current house in SessionStore; an empty butler list surfaces as
		// ApiException -2 through transformData.
		param.put("houseId", SessionStore.getHouse().getHouseId());
        return getApi().getHouseKeepers(SessionStore.getToken().getAuthorization(), param).compose(transformData());
    }

	/**
	 * 房产列表
	 */
	public Observable<List<HouseModel>> getHouses() {
		return getApi().getHousesByAccount(SessionStore.getToken().getAuthorization(), SessionStore.getUser().getAccountId()).compose(transformData());
	}

    @Override
    public void release() {
        super.release();
        // Clearing the static field makes the next getInstance() build a new service with a fresh
        // API.
        instance = null;
    }
}
