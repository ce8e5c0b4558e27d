/*
 * Fetches two server documents when the single instance is first built through get. The notice
 * list is stored whole under HawkAdm.ADM. Of the custom config, only its data object is stored
 * under HawkCustom.CUSTOM. Both requests are asynchronous and finish in no set order. The
 * constructor returns before either answer arrives, so readers of those keys may still see the
 * values stored earlier.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkAdm;
import com.valraria.android.tv.lvdou.HawkCustom;
import com.valraria.android.tv.lvdou.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// Description: Loads the configuration once, at start-up

public final class ConfigLoader {
    private static ConfigLoader instance;

    /** The server's notices and custom settings are fetched anew at each start. */
    private ConfigLoader() {
        load("api/notice/getList", HawkAdm.ADM, false);
        load("api/custom/getConfig", HawkCustom.CUSTOM, true);
    }

    /** Keeps the server's answer (or only its data) under the key when its code is 1. */
    private static void load(String path, String key, boolean dataOnly) {
        String url = Utils.getApi(path);
        // With no API address no request is sent, and the key keeps what it already holds.
        if (TextUtils.isEmpty(url)) return;
        OkGo.<String>get(url).tag("config").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // With a code other than 1 nothing is written. A missing data object throws
                    // JSONException, which is logged, so the old value stays in that case too.
                    if (json.optInt("code") == 1) Hawk.put(key, dataOnly ? json.getJSONObject("data").toString() : response.body());
                } catch (JSONException e) {
                    Log.e("ConfigLoader", "配置解析失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                Log.e("ConfigLoader", "配置加载失败: " + response.code());
            }
        });
    }

    public static synchronized ConfigLoader get() {
        // Synchronized, so two threads calling get at once cannot both build the instance and fire
        // the requests twice.
        if (instance == null) instance = new ConfigLoader();
        return instance;
    }
}
