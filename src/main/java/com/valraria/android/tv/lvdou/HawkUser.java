package com.valraria.android.tv.lvdou;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.App;
import com.valraria.android.tv.lvdou.bean.AdmUser;

/**
 * The signed-in user, kept with Hawk as the server's answer.
 */
public class HawkUser {

    private static final String USER = "adm_user";

    public static void saveUser(AdmUser user) {
        if (user == null) Hawk.delete(USER);
        else Hawk.put(USER, App.gson().toJson(user));
    }

    public static AdmUser.DataBean.UserinfoBean userInfo() {
        AdmUser user = AdmUser.objectFromData(Hawk.get(USER, ""));
        return user == null || user.getData() == null ? null : user.getData().getUserinfo();
    }

    public static boolean checkLogin() {
        return userInfo() != null;
    }

    /** The token the user's requests carry, "" when nobody is signed in. */
    public static String token() {
        AdmUser.DataBean.UserinfoBean info = userInfo();
        return info == null || info.getToken() == null ? "" : info.getToken();
    }

    /** Whether the server's free mode is the given one (1: everything free to watch). */
    public static boolean checkFree(int type) {
        return HawkCustom.get().getConfig("free", 0) == type;
    }
}
