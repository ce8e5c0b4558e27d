/*
 * Handles the reply to a repeated request for weather settings, storing the show-weather switch
 * from a good reply and otherwise making sure weather display ends up enabled.
 */
package unnamed;

import android.util.Log;

import com.valraria.android.tv.lvdou.HawkConfig;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

// Description: Weather config callback fallback

public final class WeatherConfigCallback extends StringCallback {
  @Override
  public final void onError(Response<String> response) {
    Log.e("WeatherApiManager", "重试获取天气配置也失败了: " + response.message());
    // Still enable weather by default
    if (!HawkConfig.isShowWeather()) {
      HawkConfig.setShowWeather(true);
    }
  }

  @Override
  public final void onSuccess(Response<String> response) {
    try {
      JSONObject weatherJson = new JSONObject(response.body());
      // A missing code reads as 0 and goes to the else branch.
      if (weatherJson.optInt("code") == 1) {
        JSONObject data = weatherJson.optJSONObject("data");
        // A missing data object leaves the stored setting unchanged.
        if (data != null) {
          // A missing key gives 0, so data {} stores false.
          boolean showWeather = data.optInt("show_weather", 0) == 1;
          Log.d("WeatherApiManager", "重试成功，天气显示开关状态: " + (showWeather ? "开启" : "关闭"));
          HawkConfig.setShowWeather(showWeather);
        }
      } else {
        // Still enable weather by default
        if (!HawkConfig.isShowWeather()) {
          Log.d("WeatherApiManager", "重试失败，默认开启天气显示");
          HawkConfig.setShowWeather(true);
        }
      }
    } catch (Exception e) {
      // Reached when the body is not valid JSON, e.g. an empty string.
      Log.e("WeatherApiManager", "重试解析天气配置数据时出错: " + e.getMessage());
      // Still enable weather by default
      if (!HawkConfig.isShowWeather()) {
        HawkConfig.setShowWeather(true);
      }
    }
  }
}
