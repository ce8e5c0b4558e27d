/*
 * Checks what App's start-up leaves behind under Robolectric. Weather settings are pulled from the
 * backend into Hawk, App is registered on the default EventBus, CrashActivity is set as the crash
 * screen, and the "default" notification channel exists. A ServerEvent is then posted, and App
 * must log its type and message. TestApp stores the backend address before App starts, so every
 * weather endpoint is expected to begin with that address.
 */
package com.valraria.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.ui.activity.CrashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.ServerEvent;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSyncsWeatherConfigAndCachesTheKey() {
        App app = (App) RuntimeEnvironment.getApplication();
        String server = TestApp.backend.url();
        // The assertions below read values that App's start-up fetches from the backend, so they
        // run only after Waits.appStarted returns.
        Waits.appStarted();

        assertEquals("standin-weather-key", HawkConfig.getWeatherApiKey());
        assertTrue(HawkConfig.isShowWeather());
        // WEATHER_API_NOW is read as a field, while the 3d and lookup endpoints are read from Hawk
        // by key; all three are expected to be the backend address plus a path.
        assertEquals(server + "weather/now", HawkConfig.WEATHER_API_NOW);
        assertEquals(server + "weather/3d", Hawk.get("weather_api_3d"));
        assertEquals(server + "geo/city/lookup", Hawk.get("weather_api_lookup"));
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertEquals(CrashActivity.class, CaocConfig.Builder.create().get().getErrorActivityClass());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));

        // The expected log line embeds both the type 2 and the message, so a change to App's log
        // format breaks the wait below.
        EventBus.getDefault().post(new ServerEvent(2, "已连接"));
        Waits.until("event logged", () -> ShadowLog.getLogs().stream()
                .anyMatch(item -> item.msg.contains("App接收到ServerEvent: 类型2 - 已连接")));
    }
}
