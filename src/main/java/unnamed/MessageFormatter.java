package unnamed;

import android.util.Log;

public final class MessageFormatter {
    /** The event type as it is shown in the log. */
    public static String format(int type) {
        // The number follows the prefix with no space between.
        return "类型" + type;
    }

    /** Logs the message followed by the exception's own message, with the given stack trace. */
    public static void logError(Throwable e, StringBuilder message, String tag, Throwable trace) {
        // The stack trace logged is trace, which need not be e.
        Log.e(tag, TextBuilder.appendMessage(e, message), trace);
    }
}
