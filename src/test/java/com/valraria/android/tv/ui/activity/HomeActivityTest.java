/*
 * Starts HomeActivity after App's start-up and checks the clock, the hidden search and live
 * buttons, and the history and keep shortcuts. It then checks the mini weather widget with its
 * icon and the third home fragment's weather line, and finally changes the city through the
 * weather settings dialog. Expected temperatures and icons are taken from the weather cache in
 * Hawk rather than fixed, so the test holds whatever the backend answered. shown() and pick() wait
 * for the UI before reading or clicking it.
 */
package com.valraria.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.R;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.lvdou.HawkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static HomeActivity start() {
        Waits.appStarted();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The widget's text once it shows the fetched weather for the place. */
    static String shown(HomeActivity home, String place) {
        TextView temp = home.findViewById(R.id.mini_weather_temp);
        // Text has the form '<temp>° <place>'. The placeholder, e.g. '--° 北京', also ends with the
        // place, so a text starting with '--' must be excluded.
        Waits.until(place + "'s weather", () -> temp.getText().toString().endsWith("° " + place)
                && !temp.getText().toString().startsWith("--"));
        return temp.getText().toString();
    }

    static JsonObject cachedNow() {
        // Throws if the cache is empty or has no 'now' object, so callers wait for a non-empty
        // cache first.
        return JsonParser.parseString(Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "")).getAsJsonObject().getAsJsonObject("now");
    }

    static void pick(RecyclerView list, int position) {
        // RecyclerView only creates holders after layout, so the holder for a position can be null
        // right after the dialog opens.
        Waits.until("list item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeShowsTimeAndWeatherThenChangesCity() {
        HomeActivity home = start();
        // Only the HH:mm shape is checked; the value depends on the clock.
        assertTrue(((TextView) home.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, home.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.live).getVisibility());
        home.findViewById(R.id.history).performClick();
        assertEquals(HistoryActivity.class.getName(), Waits.nextScreen(home).getComponent().getClassName());
        home.findViewById(R.id.keep).performClick();
        assertEquals(KeepActivity.class.getName(), Waits.nextScreen(home).getComponent().getClassName());

        // The expected temperature is read from the cache, so the cache must be filled before it
        // is computed.
        Waits.until("cache", () -> !Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "").isEmpty());
        assertEquals(cachedNow().get("temp").getAsString() + "° 北京", shown(home, "北京"));
        ImageView icon = home.findViewById(R.id.mini_weather_icon);
        String code = cachedNow().get("icon").getAsString();
        // Mirrors the widget's icon mapping: 100 is sunny, 3xx rainy, 4xx snowy and anything else
        // cloudy; e.g. '305' gives icon_rainy and '101' icon_cloudy.
        int expected = code.equals("100") ? R.drawable.icon_sunny : code.startsWith("3") ? R.drawable.icon_rainy
                : code.startsWith("4") ? R.drawable.icon_snowy : R.drawable.icon_cloudy;
        assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Child 0 of the third fragment's view must read '天气: <temp>°' (weather), using the same
        // cached temperature.
        Waits.until("home page weather", () -> ((TextView) ((ViewGroup) home.getHomeFragment3().getView()).getChildAt(0)).getText().toString()
                .startsWith("天气: " + cachedNow().get("temp").getAsString() + "°"));

        home.findViewById(R.id.mini_weather_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Positions 2, 1 and 1 in the province, city and county lists lead to 深圳市 and 南山区, so any
        // change to the lists' order changes what gets picked.
        pick(dialog.findViewById(R.id.rv_province), 2);
        pick(dialog.findViewById(R.id.rv_city), 1);
        pick(dialog.findViewById(R.id.rv_county), 1);
        assertEquals("深圳市", Hawk.get("city"));
        shown(home, "南山区");
        // Picking the county also sets weather_city_id, not just the city name.
        assertEquals("101280604", Hawk.get("weather_city_id"));
    }
}
