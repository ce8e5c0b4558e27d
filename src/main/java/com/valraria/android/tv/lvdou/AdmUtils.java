package com.valraria.android.tv.lvdou;

import android.provider.Settings;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valraria.android.tv.App;
import com.valraria.android.tv.impl.Callback;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The user's requests to the server; every answer reaches the callback on the main thread.
 */
public class AdmUtils {

    /** Signs the user in with an account; success carries the server's answer. */
    public void login(String account, String password, int type, Callback callback) {
        request("api/user/login?type=" + type + "&account=" + encode(account) + "&password=" + encode(password), callback, false);
    }

    /** Registers this device (or finds its account) and signs it in when asked to. */
    public void autoRegister(Callback callback, boolean login) {
        String device = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        request("api/user/autoRegister?device=" + encode(device) + "&login=" + (login ? 1 : 0), callback, false);
    }

    /** Success carries the server's message. */
    public void logout(Callback callback) {
        request("api/user/logout?token=" + encode(HawkUser.token()), callback, true);
    }

    /** Success carries the user's answer, refreshed from the server. */
    public void index(Callback callback) {
        request("api/user/index?token=" + encode(HawkUser.token()), callback, false);
    }

    /** Success carries the VIP packages as JSON. */
    public void getMall(Callback callback) {
        request("api/vip/getList?token=" + encode(HawkUser.token()), new Callback() {
            @Override
            public void success(String msg) {
                try {
                    callback.success(new JSONObject(msg).getJSONArray("data").toString());
                } catch (Exception e) {
                    callback.error(e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                callback.error(msg);
            }
        }, false);
    }

    /** Orders a VIP package; success carries the server's answer with the payment status. */
    public void buy(int id, Callback callback) {
        request("api/vip/buy?id=" + id + "&token=" + encode(HawkUser.token()), callback, false);
    }

    /**
     * Code 1 is success, handed on as the whole answer, or only its message when asked; any other
     * answer is an error with the server's message.
     */
    private static void request(String path, Callback callback, boolean message) {
        OkGo.<String>get(Utils.getApi(path)).tag("adm").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.optInt("code") == 1) callback.success(message ? json.optString("msg") : response.body());
                    else callback.error(json.optString("msg", "请求失败"));
                } catch (Exception e) {
                    callback.error("返回数据错误");
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.error("网络错误: " + response.code());
            }
        });
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
