package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void logJoined(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
