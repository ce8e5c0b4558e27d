package com.valraria.android.tv.lvdou;

import com.orhanobut.hawk.Hawk;

/**
 * Settings kept with Hawk.
 */
public class HawkConfig {
    /** The server address that Utils.getApi uses before the app's own. */
    public static final String API_URL = "api_url";

    public static String WEATHER_API_NOW = "https://devapi.qweather.com/v7/weather/now";
    public static String WEATHER_API_3D = "https://devapi.qweather.com/v7/weather/3d";
    public static String WEATHER_API_LOOKUP = "https://geoapi.qweather.com/v2/city/lookup";

    /** Hawk keys of the last current-weather answer and of the forecast. */
    public static final String WEATHER_NOW_CACHE = "weather_now_cache";
    public static final String WEATHER_CACHE = "weather_forecast_cache";

    /** The endpoint the server sent last, else the one in use. */
    public static String getWeatherApiNow() {
        String url = Hawk.get("weather_api_now", "");
        return url.isEmpty() ? WEATHER_API_NOW : url;
    }

    public static String getWeatherApiLookup() {
        String url = Hawk.get("weather_api_lookup", "");
        return url.isEmpty() ? WEATHER_API_LOOKUP : url;
    }

    public static String getWeatherApiKey() {
        return Hawk.get("weather_api_key", "");
    }

    public static void setWeatherApiKey(String key) {
        Hawk.put("weather_api_key", key);
    }

    public static boolean isShowWeather() {
        return Hawk.get("show_weather", true);
    }

    public static void setShowWeather(boolean show) {
        Hawk.put("show_weather", show);
    }
}
