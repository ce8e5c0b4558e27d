/*
 * Opens the configuration screen from the user centre's jichushezhi tile and drives its form,
 * where child 1 of the content's first view is the address field and child 2 the save control. A
 * whitespace-only address must be refused with a toast and leave API_URL in Hawk unchanged. An
 * address pointing at a MockWebServer must then receive the next weather config request, which is
 * checked by the path the server records.
 */
package com.valraria.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.R;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.lvdou.HawkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.WeatherApiManager;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    @Test
    public void enteredAddressIsTheNextRequestsAndEmptyIsRefused() throws Exception {
        UserActivity user = UserActivityTest.openFromHome();
        user.findViewById(R.id.jichushezhi).performClick();
        // Built from the intent the tile started, so the screen receives whatever extras the user
        // centre passes.
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class, Waits.nextScreen(user)).setup().get();
        // The form's views are found by position, so reordering the layout's children breaks these
        // casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) configuration.findViewById(android.R.id.content)).getChildAt(0);
        EditText address = (EditText) form.getChildAt(1);
        View save = form.getChildAt(2);
        String before = Hawk.get(HawkConfig.API_URL);
        // The field opens prefilled with the stored address.
        assertEquals(before, address.getText().toString());

        // Two spaces rather than an empty string: whitespace-only input must be refused just like
        // empty input.
        address.setText("  ");
        save.performClick();
        Waits.until("refusal", () -> "请输入服务器地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Hawk.get(HawkConfig.API_URL));

        MockWebServer server = new MockWebServer();
        // Only one response is queued, enough for the single request taken below.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":{\"show_weather\":1}}"));
        server.start();
        // server.url("/") ends with a slash, so the screen's appended path arrives as
        // /api/weather/getConfig.
        address.setText(server.url("/").toString());
        save.performClick();
        // Called directly so the request does not depend on when the screen starts a sync itself.
        WeatherApiManager.syncWeatherDisplay();
        // Blocks for at most 10 s and returns null on timeout, which the next assertion reports.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the entered address", request);
        assertEquals("/api/weather/getConfig", request.getPath());
        server.shutdown();
    }
}
