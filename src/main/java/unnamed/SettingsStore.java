package unnamed;

import com.orhanobut.hawk.Hawk;

// Description: User settings kept with Hawk

public final class SettingsStore {
    /** Proxy address, scheme://host:port, or "" for a direct connection. */
    public static String getProxy() {
        // A stored empty string and an absent key both mean a direct connection.
        return Hawk.get("proxy", "");
    }

    /** The poster grid's column setting; Product turns it into a number of columns. */
    public static int getColumnCount() {
        return Hawk.get("column_count", 2);
    }

    /** Home screen style; 3 is the UI3 home page, which has no mini weather widget. */
    public static int getUiVersion() {
        return Hawk.get("ui_version", 1);
    }

    /** Part of the images' cache key: a new stamp makes them load anew. */
    public static long getSignatureStamp() {
        // 0 when unset; writing a new value makes every image cached under the old one load anew.
        return Hawk.get("signature_stamp", 0L);
    }

    /** DNS-over-HTTPS setting as JSON, or "" for the system resolver. */
    public static String getDohConfig() {
        return Hawk.get("doh", "");
    }
}
