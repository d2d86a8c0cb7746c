/*
 * Holds weather data for a city as public fields with accessors: an air-quality index and
 * description, current temperature, a forecast list and a remarks text. AQI, forecast and remake
 * carry @Expose with both flags false. That keeps them out of JSON only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation, and in that mode fields lacking @Expose are skipped as
 * well; a default Gson ignores @Expose.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WeatherModel {
    public String city;   //城市

    //综合评价
    @Expose(deserialize = false, serialize = false)
    public int AQI;
    public String AqiDescription;

    public int getAQI() {
        return AQI;
    }

    public String getAqiDescription() {
        return AqiDescription;
    }

    public void setAQI(int AQI) {
        this.AQI = AQI;
    }

    public void setAqiDescription(String aqiDescription) {
        AqiDescription = aqiDescription;
    }

    //当天气温：
    @Expose(deserialize = false, serialize = false)
    public List<WeatherForecast> forecast;

    //实时温度：
    public String TemperatureDegree;

    //穿衣指数，紫外线等备注信息：
    @Expose(deserialize = false, serialize = false)
    public String remake;

    /**
     * Static, so entries can be built without an enclosing WeatherModel.
     */
    public static class WeatherForecast {
        public String lowTemperature;   //最低温度
        public String msxTemperature;   //最高温度
        public String type;  //天气类型
        public String IconUrl;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the stored list itself, possibly null, so edits through it change this object.
     */
    public List<WeatherForecast> getForecast() {
        return forecast;
    }

    public String getRemake() {
        return remake;
    }

    public String getTemperatureDegree() {
        return TemperatureDegree;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setForecast(List<WeatherForecast> forecast) {
        this.forecast = forecast;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public void setTemperatureDegree(String temperatureDegree) {
        TemperatureDegree = temperatureDegree;
    }
}
