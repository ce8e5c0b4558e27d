package unnamed;

import com.lzy.okgo.OkGo;
import com.valraria.android.tv.lvdou.Utils;

// Description: The one retry of the weather config sync after a server error

public final class WeatherRetryRunnable implements Runnable {
    /**
     * One shared instance, so a posted retry can be removed from a handler by reference.
     */
    public static final WeatherRetryRunnable INSTANCE = new WeatherRetryRunnable();

    @Override
    public void run() {
        // Tagged weather_config so it can be cancelled by that tag.
        OkGo.<String>get(Utils.getApi("api/weather/getConfig"))
                .tag("weather_config")
                .execute(new WeatherConfigCallback());
    }
}
