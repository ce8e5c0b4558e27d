/*
 * Tests the home screen's mini weather widget directly, reading its MiniWeatherManager from
 * HomeActivity's miniWeatherManager field by reflection. temp is the view showing '<temp>°
 * <place>'. Before each test, openHome waits for Beijing's fetched weather. It then waits until
 * the combined weather/now and geo/city/lookup hit count stays unchanged for 15 checks, so late
 * answers from the widget's start cannot overwrite a test's setup. The tests cover a failed fetch
 * falling back to the cache, a gzip body without a header, unknown and empty places, a city
 * replacing the district, special cities and the visibility switch.
 */
package com.valraria.android.tv.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.R;
import com.valraria.android.tv.TestApp;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.ui.activity.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiniWeatherManagerTest {

    private HomeActivity home;
    private MiniWeatherManager widget;
    private TextView temp;

    @Before
    public void openHome() throws Exception {
        Waits.appStarted();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        temp = home.findViewById(R.id.mini_weather_temp);
        // The field is looked up by name, so renaming it in HomeActivity breaks this test setup.
        Field field = HomeActivity.class.getDeclaredField("miniWeatherManager");
        field.setAccessible(true);
        widget = (MiniWeatherManager) field.get(home);
        showsFetched("北京");
        // The widget's own start, half a second in, fetches again: let those answers land.
        int[] last = {-1, 0};
        Waits.until("no more requests", () -> {
            int hits = TestApp.backend.hits("weather/now") + TestApp.backend.hits("geo/city/lookup");
            // E.g. totals 4, 6, 6, 6 give streaks 0, 0, 1, 2, and the wait ends at a streak of 15.
            last[1] = hits == last[0] ? last[1] + 1 : 0;
            last[0] = hits;
            return last[1] >= 15;
        });
    }

    private void shows(String text) {
        Waits.until(text, () -> temp.getText().toString().equals(text));
    }

    /** Waits until the widget shows the weather the stand-in answered last, for the place. */
    private void showsFetched(String place) {
        // The expected text is rebuilt from the cache on each check, so it follows whichever
        // answer was cached last.
        Waits.until(place, () -> !Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "").isEmpty() && temp.getText().toString()
                .equals(JsonParser.parseString(Hawk.get(HawkConfig.WEATHER_NOW_CACHE, "")).getAsJsonObject()
                        .getAsJsonObject("now").get("temp").getAsString() + "° " + place));
    }

    @Test
    public void failedFetchKeepsTheCachedWeather() {
        // A cache that differs from what is on screen: the failed fetch shows it.
        Hawk.put(HawkConfig.WEATHER_NOW_CACHE, "{\"now\":{\"temp\":\"-40\",\"text\":\"冰雹\",\"icon\":\"400\"}}");
        // Counted first so the wait below sees a request made by this test, not an earlier one.
        int asked = TestApp.backend.hits("missing");
        // Points the now endpoint at a path whose fetch fails with the 404 that is expected in the
        // log as server_error_404.
        Hawk.put("weather_api_now", TestApp.backend.url() + "missing");

        widget.forceUpdateWeatherData();

        Waits.until("failed fetch", () -> TestApp.backend.hits("missing") > asked && ShadowLog.getLogs().stream()
                .anyMatch(item -> item.msg.contains("server_error_404")));
        // -40 can only come from the cache written above.
        shows("-40° 北京");
    }

    @Test
    public void gzipBodyWithoutHeaderIsUnpacked() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which writes the gzip trailer; reading packed
        // before closing would give an incomplete body.
        try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
            out.write("{\"code\":\"200\",\"now\":{\"temp\":\"-7\",\"icon\":\"400\",\"text\":\"小雪\"}}".getBytes("UTF-8"));
        }
        // No Content-Encoding header is set, so the widget must recognise gzip from the body
        // itself.
        server.enqueue(new MockResponse().setBody(new Buffer().write(packed.toByteArray())));
        server.start();
        // The next now fetch goes to this server, which has one answer queued.
        Hawk.put("weather_api_now", server.url("/now").toString());

        widget.forceUpdateWeatherData();

        shows("-7° 北京");
        server.shutdown();
    }

    @Test
    public void unknownPlaceShowsTheErrorStateAndEmptyNameIsRefused() {
        // A county with no lookup result must give the error state '--° 火星区'.
        Hawk.put("county", "火星区");
        widget.refreshWeatherUI();
        shows("--° 火星区");

        // An empty name changes no setting and nothing shown.
        Hawk.put("city", "北京");
        // The city is set to 北京 just before, so any write made by the empty call would show up as
        // a change.
        widget.updateWeatherForLocation("");
        assertEquals("北京", Hawk.get("city"));
        assertEquals("--° 火星区", temp.getText().toString());
    }

    @Test
    public void enteredCityReplacesTheStoredDistrict() {
        // A stored city and district are set first; entering 成都 must replace both so the district
        // no longer shows.
        Hawk.put("city", "辽阳市");
        Hawk.put("county", "白塔区");
        widget.updateWeatherForLocation("成都");
        showsFetched("成都");
        // The city id must come from the lookup for 成都.
        assertEquals("101270101", Hawk.get("weather_city_id"));
    }

    @Test
    public void specialCitiesAndDistrictPlaceholders() {
        // 广州市 must store 越秀区 as the county and show it.
        widget.updateWeatherForLocation("广州市");
        assertEquals("越秀区", Hawk.get("county"));
        showsFetched("越秀区");

        // "市辖区" is no place name: the city is shown in its place.
        Hawk.put("city", "上海");
        Hawk.put("county", "市辖区");
        widget.refreshWeatherUI();
        // Only the place is checked, since the temperature is not known here.
        Waits.until("上海", () -> temp.getText().toString().endsWith("° 上海"));
    }

    @Test
    public void visibilitySwitch() {
        View layout = home.findViewById(R.id.mini_weather);
        // Each toggle flips both the layout's visibility and isShowWeather in Hawk.
        widget.toggleVisibility();
        assertEquals(View.GONE, layout.getVisibility());
        assertFalse(HawkConfig.isShowWeather());

        widget.toggleVisibility();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(HawkConfig.isShowWeather());

        // With ui_version 3, refreshVisibility hides the widget even though isShowWeather is still
        // true.
        Hawk.put("ui_version", 3);
        widget.refreshVisibility();
        assertEquals(View.GONE, layout.getVisibility());
    }
}
