package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.WeatherModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.Map;

public interface WeatherApi {
    /**
     * The map's only key, set by WeatherRepository, is areaName.
     */
    @POST("Common/GetPlaceWeather")
    Observable<ModelBridge<WeatherModel>> getPlaceWeather(@Header("Authorization") String token,
                                                   @Body Map<String, Object> map);
}
