/*
 * Fetches the weather for a place name through WeatherApi, posting it as areaName with the session
 * token and unwrapping the reply with the inherited transformModel.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.WeatherModel;

import app.res.SessionStore;
import app.data.api.WeatherApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class WeatherRepository extends BaseService<WeatherApi> {
    public static WeatherRepository instance;

    public static WeatherRepository getInstance() {
        if (instance == null) {
            instance = new WeatherRepository();
        }
        return instance;
    }

    public Observable<WeatherModel> getWeather(String areaName) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("areaName", areaName);
        return getApi().getPlaceWeather(SessionStore.getToken().getAuthorization(), p)
                .compose(this.<WeatherModel>transformModel());
    }

    /**
     * After the base release, clearing instance makes the next getInstance() build a fresh
     * repository instead of reusing the released one.
     */
    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
