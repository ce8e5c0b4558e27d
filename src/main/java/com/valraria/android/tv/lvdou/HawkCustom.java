package com.valraria.android.tv.lvdou;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.App;

/**
 * The server's custom settings (texts and switches), kept with Hawk as the server sent them.
 */
public class HawkCustom {

    public static final String CUSTOM = "adm_custom";
    private static final HawkCustom INSTANCE = new HawkCustom();

    public static HawkCustom get() {
        return INSTANCE;
    }

    /** The setting's value, or the default when the server sent none of that type. */
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String key, T defaultValue) {
        try {
            JsonElement value = JsonParser.parseString(Hawk.get(CUSTOM, "{}")).getAsJsonObject().get(key);
            return value == null || value.isJsonNull() ? defaultValue : (T) App.gson().fromJson(value, defaultValue.getClass());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
