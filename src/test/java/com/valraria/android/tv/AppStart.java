package com.valraria.android.tv;

import android.app.NotificationManager;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): Robolectric creates App from the manifest with the stand-in
 * backend configured as the server, and this prints what the start did; then the app starts a
 * second time on the same stored data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        App app = (App) RuntimeEnvironment.getApplication();
        Waits.until("weather key and config", () -> !HawkConfig.getWeatherApiKey().isEmpty()
                && !Hawk.get("weather_api_now", "").isEmpty());
        say("server (stand-in backend): " + TestApp.backend.url());
        say("App.onCreate ran to the end: EventBus registered=" + EventBus.getDefault().isRegistered(app)
                + ", crash screen=" + CaocConfig.Builder.create().get().getErrorActivityClass().getSimpleName()
                + ", notification channel=" + app.getSystemService(NotificationManager.class).getNotificationChannel("default").getName());
        say("weather config synced: show_weather=" + HawkConfig.isShowWeather()
                + ", now=" + Hawk.get("weather_api_now") + ", 3d=" + Hawk.get("weather_api_3d")
                + ", lookup=" + Hawk.get("weather_api_lookup"));
        say("weather API key fetched and cached: " + HawkConfig.getWeatherApiKey());

        int asked = TestApp.backend.hits("api/weather/getApiKey");
        App second = new App();
        second.attachBaseContext(app.getBaseContext());
        second.onCreate();
        Waits.until("key refresh", () -> TestApp.backend.hits("api/weather/getApiKey") > asked);
        Waits.until("refresh answer", () -> logged("后台更新API密钥"));
        say("second start: " + find("使用本地缓存的API密钥") + "; " + find("后台更新API密钥"));
    }

    private static boolean logged(String text) {
        return !find(text).isEmpty();
    }

    private static String find(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return item.msg;
        }
        return "";
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
