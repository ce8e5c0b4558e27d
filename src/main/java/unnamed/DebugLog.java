/*
 * Gates info and debug logging on the public enabled flag, which starts true and can be changed
 * from anywhere. logMessage and logValue both pass through debug.
 */
package unnamed;

import android.util.Log;

// Description: Debug log switch; nothing is written while it is off

public final class DebugLog {
    public static boolean enabled = true;

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void logMessage(String tag, String message) {
        debug(tag, message);
    }

    public static void logValue(String tag, String label, String value) {
        debug(tag, label + " " + value);
    }
}
