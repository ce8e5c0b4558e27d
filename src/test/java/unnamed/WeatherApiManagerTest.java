/*
 * Tests WeatherApiManager's key fetch and weather display sync against a MockWebServer whose URL
 * is stored as HawkConfig.API_URL before each test. The callback records every outcome in results
 * as "key ..." or "error ...", so a test can check both what was reported and how often. Each
 * enqueued MockResponse answers one request in turn, so the server's request count shows the
 * attempts made, retries included. Answers arrive asynchronously, so the tests poll with
 * Waits.until before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.lvdou.HawkConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiManagerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Tests compare its whole contents, so a missing, extra or repeated callback fails them.
     */
    private final List<String> results = new ArrayList<>();
    private final WeatherApiManager.ApiKeyCallback callback = new WeatherApiManager.ApiKeyCallback() {
        @Override
        public void onError(String message) {
            results.add("error " + message);
        }

        @Override
        public void onSuccess(Object result) {
            results.add("key " + result);
        }
    };

    @Before
    public void pointAtServer() throws Exception {
        // Let the start's own requests to the stand-in finish before the server address changes.
        Waits.appStarted();
        server.start();
        Hawk.put(HawkConfig.API_URL, server.url("/").toString());
        // Removed so that a key stored by an earlier test is not handed out as a cached one.
        Hawk.delete("weather_api_key");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void cachedKeyIsHandedOutAtOnceAndRefreshed() {
        HawkConfig.setWeatherApiKey("old-key");
        server.enqueue(json("{\"code\":1,\"data\":{\"api_key\":\"new-key\"}}"));

        WeatherApiManager.fetchApiKey(callback, 0);

        // Nothing is awaited here, so the cached key must already have reached the callback during
        // fetchApiKey itself.
        assertEquals(List.of("key old-key"), results);
        Waits.until("refresh", () -> "new-key".equals(HawkConfig.getWeatherApiKey()));
        assertEquals(1, server.getRequestCount());
        // The refreshed key is stored but not reported again, so results still holds one entry.
        assertEquals(List.of("key old-key"), results);
    }

    @Test
    public void fetchRetriesThreeTimesThenReportsOnce() {
        // Four 503 answers: the first attempt plus three retries, matching the request count
        // checked below.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(503));

        WeatherApiManager.fetchApiKey(callback, 0);

        Waits.until("error", () -> !results.isEmpty());
        assertEquals(4, server.getRequestCount());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("error 网络请求失败"));
    }

    @Test
    public void keyNotConfiguredIsReportedWithoutRetryAndEmptyKeyIsRetried() {
        server.enqueue(json("{\"code\":0,\"msg\":\"和风天气API密钥未配置\"}"));
        WeatherApiManager.fetchApiKey(callback, 0);
        Waits.until("answer", () -> !results.isEmpty());
        // This code 0 answer is reported with its msg as the error text and is not retried, so
        // there is one request.
        assertEquals(List.of("error 和风天气API密钥未配置"), results);
        assertEquals(1, server.getRequestCount());

        results.clear();
        // An empty api_key in a code 1 answer is not handed to the callback; the manager asks
        // again, and the second answer gives late-key, which is also stored.
        server.enqueue(json("{\"code\":1,\"data\":{\"api_key\":\"\"}}"));
        server.enqueue(json("{\"code\":1,\"data\":{\"api_key\":\"late-key\"}}"));
        WeatherApiManager.fetchApiKey(callback, 0);
        Waits.until("answer", () -> !results.isEmpty());
        assertEquals(List.of("key late-key"), results);
        assertEquals("late-key", HawkConfig.getWeatherApiKey());
    }

    @Test
    public void configServerErrorIsRetriedOnceThroughTheRetryCallback() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(json("{\"code\":1,\"data\":{\"show_weather\":0}}"));
        // Set to true first, so the later switch to false can only come from the answer to the
        // retried request.
        HawkConfig.setShowWeather(true);

        WeatherApiManager.syncWeatherDisplay();

        Waits.until("retry", () -> !HawkConfig.isShowWeather());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void switchRules() {
        String lookup = HawkConfig.WEATHER_API_LOOKUP;
        // The answer has no weather_api_lookup at all, and the assertion below sees it stored as
        // an empty string.
        server.enqueue(json("{\"code\":1,\"data\":{\"show_weather\":2,\"weather_api_now\":\"http://w/now\"}}"));
        WeatherApiManager.syncWeatherDisplay();
        Waits.until("config", () -> "http://w/now".equals(Hawk.get("weather_api_now")));
        // Only 1 turns weather on; a blank URL is stored blank but keeps the endpoint in use.
        assertFalse(HawkConfig.isShowWeather());
        assertEquals("", Hawk.get("weather_api_lookup"));
        assertEquals(lookup, HawkConfig.WEATHER_API_LOOKUP);

        // Failures lean toward showing weather: a 404, a refused code, an unreadable body.
        String[] failures = {null, "{\"code\":0,\"msg\":\"x\"}", "not json"};
        for (String body : failures) {
            // Reset each round, so each wait can only end when this round's failure turns weather
            // on.
            HawkConfig.setShowWeather(false);
            server.enqueue(body == null ? new MockResponse().setResponseCode(404) : json(body));
            WeatherApiManager.syncWeatherDisplay();
            Waits.until("switch on after " + body, HawkConfig::isShowWeather);
        }
    }
}
