package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.WeatherModel;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.Map;

public interface WeatherApi {
    /**
     * The map's only key, set by WeatherRepository, is areaName.
     */
    @m("Common/GetPlaceWeather")
    g_2<ModelBridge<WeatherModel>> getPlaceWeather(@i_2("Authorization") String token,
                                                   @a_2 Map<String, Object> map);
}
