/*
 * Handles the answer to a background request for the weather API key. A code of 1 with a non-empty
 * data.api_key replaces the stored key through HawkConfig. Any other answer, any parse exception
 * and any request error are only logged, and the stored key stays as it was.
 */
package unnamed;

import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valraria.android.tv.lvdou.HawkConfig;

import org.json.JSONObject;

// Description: Background refresh of the cached weather API key; failures keep the old key

public final class ApiKeyRefreshCallback extends StringCallback {
    @Override
    public void onSuccess(Response<String> response) {
        try {
            JSONObject json = new JSONObject(response.body());
            JSONObject data = json.optJSONObject("data");
            // A missing data object counts as an empty key, so a code of 1 alone can never store a
            // key.
            String apiKey = data == null ? "" : data.optString("api_key");
            if (json.optInt("code") == 1 && !apiKey.isEmpty()) {
                HawkConfig.setWeatherApiKey(apiKey);
                Log.d("WeatherApiManager", "后台更新API密钥成功");
            } else {
                Log.e("WeatherApiManager", "后台更新API密钥失败: " + json.optString("msg"));
            }
        } catch (Exception e) {
            Log.e("WeatherApiManager", "后台更新API密钥解析失败: " + e.getMessage());
        }
    }

    @Override
    public void onError(Response<String> response) {
        Log.e("WeatherApiManager", "后台更新API密钥请求失败: " + response.message());
    }
}
