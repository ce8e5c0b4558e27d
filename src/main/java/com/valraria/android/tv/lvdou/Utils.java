package com.valraria.android.tv.lvdou;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static String appApi = "";

    /**
     * Prepares the settings store and reads the app's server address from the app info JSON.
     */
    public static void init(Application app, String appInfo) {
        Hawk.init(app).build();
        try {
            appApi = new JSONObject(appInfo).optString("app_api", "");
        } catch (JSONException e) {
            Log.e("Utils", "应用信息解析失败: " + e.getMessage());
        }
    }

    /** A server path made absolute; an address that already is passes as it is. */
    public static String getAdminUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return url.startsWith("http://") || url.startsWith("https://") ? url : getApi(url);
    }

    /** The day of the epoch milliseconds, as yyyy-MM-dd. */
    public static String stampToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The configured server address (falling back to the app's own) followed by the path, or ""
     * when there is no address.
     */
    public static String getApi(String path) {
        String base = Hawk.get(HawkConfig.API_URL, "");
        if (TextUtils.isEmpty(base)) base = appApi;
        if (TextUtils.isEmpty(base)) return "";
        if (base.endsWith("/") && path.startsWith("/")) path = path.substring(1);
        return base + path;
    }
}
