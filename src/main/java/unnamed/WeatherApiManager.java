/*
 * Gets the weather service API key from the app's server and keeps weather-related settings in
 * step with the server's configuration. fetchApiKey hands out a key cached through HawkConfig at
 * once and refreshes it in the background; without a cached key it requests one, caches it and
 * reports it. Failed attempts go through retryFetch, which either schedules another try on the
 * main thread after a delay or gives up through the callback. syncWeatherDisplay pulls the display
 * switch and endpoint URLs, saves them to HawkConfig and Hawk, and on most failures leaves weather
 * display switched on. recordFailure keeps a persistent failure counter.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.lvdou.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherApiManager {

    public static WeatherApiManager instance;

    private WeatherApiManager() {
    }

    /**
     * Creates the single instance on first call, with a second null check inside the class lock so
     * that two threads racing past the first check create only one object.
     */
    public static WeatherApiManager getInstance() {
        if (instance == null) {
            synchronized (WeatherApiManager.class) {
                if (instance == null) {
                    instance = new WeatherApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * retryCount values 0, 1 and 2 each schedule a RetryTask on the main looper after 1000 ms, so
     * a call with retryCount 2 still schedules one more attempt. At 3 or above the message goes to
     * callback.onError instead. This method does not increment the count itself, and the message
     * is used only when giving up. With a null callback and an exhausted count, nothing happens.
     */
    public static void retryFetch(String message, ApiKeyCallback callback, int retryCount) {
        if (retryCount < 3) {
            Log.d("WeatherApiManager", "尝试重新获取API密钥，重试次数: " + (retryCount + 1));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RetryTask(callback, retryCount, 8), 1000);
        } else if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * retryCount is the number of attempts already made, and it is passed unchanged into
     * retryFetch on every failure path below.
     */
    public static void fetchApiKey(ApiKeyCallback callback, int retryCount) {
        String cachedKey = HawkConfig.getWeatherApiKey();
        if (cachedKey != null && !cachedKey.isEmpty()) {
            // A cached key is handed out at once and refreshed in the background.
            LogHelper.logJoined("使用本地缓存的API密钥: ", "******", "WeatherApiManager");
            // The caller is served from the cache before any network traffic, so it never waits
            // for the refresh below. A new key is written to the cache by ApiKeyRefreshCallback,
            // not sent to this callback.
            if (callback != null) {
                callback.onSuccess(cachedKey);
            }
            String refreshUrl = Utils.getApi("api/weather/getApiKey");
            if (refreshUrl != null && !refreshUrl.isEmpty()) {
                // The distinct tag keeps this background refresh separate from foreground
                // "weather_api" requests when requests are cancelled by tag.
                OkGo.<String>get(refreshUrl)
                        .tag("weather_api_refresh")
                        .execute(new ApiKeyRefreshCallback());
            } else {
                Log.e("WeatherApiManager", "构建API URL失败，无法在后台更新API密钥");
            }
            return;
        }

        String url = Utils.getApi("api/weather/getApiKey");
        // A missing server address is reported at once and never retried, because retrying could
        // not produce a URL.
        if (url == null || url.isEmpty()) {
            Log.e("WeatherApiManager", "构建API URL失败，无法获取API密钥");
            if (callback != null) {
                callback.onError("无法获取API密钥，请先配置服务器地址");
            }
            return;
        }
        DebugLog.info("WeatherApiManager", "获取API密钥，URL已隐藏");

        OkGo.<String>get(url)
                .tag("weather_api")
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        int code = response.code();
                        String message = response.message();
                        Log.e("WeatherApiManager", "网络请求失败: 状态码=" + code + ", 消息=" + message
                                + ", 响应体=" + (response.body() != null ? response.body() : "空"));
                        Throwable exception = response.getException();
                        if (exception != null) {
                            Log.e("WeatherApiManager", "网络请求异常: " + exception.getMessage(), exception);
                        }
                        // Network failures of every kind, including HTTP error codes and
                        // exceptions with no response, go through the same retry path.
                        retryFetch("网络请求失败: " + message, callback, retryCount);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            DebugLog.debug("WeatherApiManager", "API返回数据");
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optInt yields 0 when "code" is absent or not numeric, so such a body
                            // takes the failure branch below with code 0.
                            int code = jsonObject.optInt("code");

                            if (code == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String apiKey = data.optString("api_key");
                                    // optString returns an empty string for a missing "api_key",
                                    // so this check also covers a data object without that field.
                                    if (apiKey != null && !apiKey.isEmpty()) {
                                        Log.d("WeatherApiManager", "获取API密钥成功: [密钥已隐藏]");
                                        // The key is cached before the callback runs, so the next
                                        // fetchApiKey call takes the cached branch even if the
                                        // callback throws.
                                        HawkConfig.setWeatherApiKey(apiKey);
                                        Log.d("WeatherApiManager", "API密钥已保存到本地缓存");
                                        if (callback != null) {
                                            callback.onSuccess(apiKey);
                                        }
                                    } else {
                                        Log.e("WeatherApiManager", "API密钥为空，请联系管理员配置");
                                        retryFetch("和风天气API密钥未配置，请联系管理员", callback, retryCount);
                                    }
                                } else {
                                    Log.e("WeatherApiManager", "返回数据为空，获取API密钥失败");
                                    retryFetch("获取API密钥失败，返回数据格式错误", callback, retryCount);
                                }
                            } else {
                                String msg = jsonObject.optString("msg", "获取失败");
                                Log.e("WeatherApiManager", "获取API密钥失败: " + msg + ", 完整响应: " + response.body());
                                // A key that is not configured on the server is reported without retrying.
                                if (code == 0 && msg.contains("未配置")) {
                                    if (callback != null) {
                                        callback.onError(msg);
                                        return;
                                    }
                                }
                                retryFetch("获取API密钥失败: " + msg, callback, retryCount);
                            }
                        } catch (JSONException e) {
                            // A malformed body counts as a failed attempt and consumes a retry
                            // like a network error.
                            Log.e("WeatherApiManager", "解析JSON异常: " + e.getMessage() + ", 原始数据: " + response.body());
                            retryFetch("解析返回数据失败: " + e.getMessage(), callback, retryCount);
                        }
                    }
                });
    }

    /**
     * Reads the stored count with a default of 0 and writes back one more, so the first call
     * stores 1. Nothing in this class resets or reads the counter otherwise.
     */
    public static void recordFailure() {
        int failCount = Hawk.get("weather_api_fail_count", 0) + 1;
        Hawk.put("weather_api_fail_count", failCount);
        Log.d("WeatherApiManager", "天气API调用失败计数: " + failCount);
    }

    /**
     * The result is not reported to a caller; it lands only in HawkConfig and Hawk.
     */
    public static void syncWeatherDisplay() {
        String url = Utils.getApi("api/weather/getConfig");
        if (url == null || url.isEmpty()) {
            Log.e("WeatherApiManager", "构建API URL失败，无法同步天气显示开关");
            return;
        }
        DebugLog.info("WeatherApiManager", "开始同步天气显示开关，请求URL已隐藏");

        OkGo.<String>get(url)
                .tag("weather_config")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String body = response.body();
                            DebugLog.debug("WeatherApiManager", "获取天气配置响应:");

                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");

                            if (code == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {

                                    // Only the value 1 turns display on. A missing field, 0 or any
                                    // other number turns it off.
                                    boolean showWeather = data.optInt("show_weather", 0) == 1;
                                    Log.d("WeatherApiManager", "天气显示开关状态: " + (showWeather ? "开启" : "关闭"));

                                    String nowUrl = data.optString("weather_api_now", "");
                                    String forecastUrl = data.optString("weather_api_3d", "");
                                    String lookupUrl = data.optString("weather_api_lookup", "");

                                    // Empty values leave the current HawkConfig endpoint in place,
                                    // so a partial config does not blank out a working URL.
                                    if (!TextUtils.isEmpty(nowUrl)) {
                                        HawkConfig.WEATHER_API_NOW = nowUrl;
                                        Log.d("WeatherApiManager", "已更新实时天气API: " + nowUrl);
                                    }
                                    if (!TextUtils.isEmpty(forecastUrl)) {
                                        HawkConfig.WEATHER_API_3D = forecastUrl;
                                        Log.d("WeatherApiManager", "已更新天气预报API: " + forecastUrl);
                                    }
                                    if (!TextUtils.isEmpty(lookupUrl)) {
                                        HawkConfig.WEATHER_API_LOOKUP = lookupUrl;
                                        Log.d("WeatherApiManager", "已更新城市查询API: " + lookupUrl);
                                    }

                                    // Unlike the fields above, Hawk receives every value, empty
                                    // ones included. An empty URL in the config therefore
                                    // overwrites the stored one even though the in-memory field
                                    // was kept.
                                    Hawk.put("weather_api_now", nowUrl);
                                    Hawk.put("weather_api_3d", forecastUrl);
                                    Hawk.put("weather_api_lookup", lookupUrl);

                                    HawkConfig.setShowWeather(showWeather);

                                } else {
                                    Log.e("WeatherApiManager", "获取的天气配置数据为空");

                                    // On any failure the switch is only ever turned on, never off,
                                    // so a server problem cannot hide weather that was showing,
                                    // and it turns on weather that was hidden.
                                    if (!HawkConfig.isShowWeather()) {
                                        Log.d("WeatherApiManager", "配置数据为空，默认开启天气显示");
                                        HawkConfig.setShowWeather(true);
                                    }
                                }
                            } else {
                                String msg = jsonObject.optString("msg", "未知错误");
                                Log.e("WeatherApiManager", "获取天气配置失败: " + msg + ", 错误码: " + code);

                                if (!HawkConfig.isShowWeather()) {
                                    Log.d("WeatherApiManager", "配置获取失败，默认开启天气显示");
                                    HawkConfig.setShowWeather(true);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("WeatherApiManager", "解析天气配置数据时出错: " + e.getMessage(), e);

                            if (!HawkConfig.isShowWeather()) {
                                Log.d("WeatherApiManager", "配置解析出错，默认开启天气显示");
                                HawkConfig.setShowWeather(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e("WeatherApiManager", "获取天气配置网络请求失败: " + response.message() + ", 状态码: " + response.code());

                        // A server error (500 and above) schedules WeatherRetryRunnable.INSTANCE
                        // after 2000 ms instead of touching the switch. For example, 503 retries,
                        // while 404 or 0 (no HTTP response) enables display. Codes 1 to 399 change
                        // nothing.
                        if (response.code() >= 500) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(WeatherRetryRunnable.INSTANCE, 2000);
                        } else if (response.code() == 0 || response.code() >= 400) {
                            if (!HawkConfig.isShowWeather()) {
                                Log.d("WeatherApiManager", "网络请求失败，默认开启天气显示");
                                HawkConfig.setShowWeather(true);
                            }
                        }
                    }
                });
    }

    /**
     * Receives the outcome of fetchApiKey, which calls onSuccess with the key as a String and
     * onError with a message when it gives up.
     */
    public interface ApiKeyCallback {
        void onError(String message);

        void onSuccess(Object result);
    }

}
