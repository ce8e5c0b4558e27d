package unnamed;

import android.util.Log;

// Description: Start-up weather key fetch; the result is only logged

public final class StartupTask implements WeatherApiManager.ApiKeyCallback {
    @Override
    public void onError(String message) {
        Log.e("App", "天气API密钥获取失败: " + message);
    }

    @Override
    public void onSuccess(Object result) {
        // result is not read; only that the fetch ended well is logged.
        Log.d("App", "天气API密钥已就绪");
    }
}
