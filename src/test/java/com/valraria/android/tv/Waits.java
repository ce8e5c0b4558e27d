package com.valraria.android.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkAdm;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.lvdou.HawkCustom;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, 50 ms of its clock at a time, until a condition holds, while answers
 * arrive from the network.
 */
public final class Waits {

    /** Until the requests of the app's start have been answered: weather key and config, notices, custom settings. */
    public static void appStarted() {
        until("the app's start", () -> !HawkConfig.getWeatherApiKey().isEmpty() && !Hawk.get("weather_api_now", "").isEmpty()
                && HawkAdm.getNoticeList() != null && Hawk.contains(HawkCustom.CUSTOM));
    }

    /** The next screen the activity starts; the storage permission requests that screens make are no screens. */
    public static Intent nextScreen(Activity activity) {
        Intent[] next = {null};
        until("a screen from " + activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
