package unnamed;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;

// Description: Loads the stored configuration once, at start-up

public final class ConfigLoader {
    private static ConfigLoader instance;

    /**
     * Weather endpoints that an earlier start stored replace the built-in ones until the server
     * sends new ones.
     */
    private ConfigLoader() {
        String now = Hawk.get("weather_api_now", "");
        String threeDays = Hawk.get("weather_api_3d", "");
        String lookup = Hawk.get("weather_api_lookup", "");
        if (!TextUtils.isEmpty(now)) HawkConfig.WEATHER_API_NOW = now;
        if (!TextUtils.isEmpty(threeDays)) HawkConfig.WEATHER_API_3D = threeDays;
        if (!TextUtils.isEmpty(lookup)) HawkConfig.WEATHER_API_LOOKUP = lookup;
    }

    public static synchronized ConfigLoader get() {
        if (instance == null) instance = new ConfigLoader();
        return instance;
    }
}
