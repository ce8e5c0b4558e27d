package unnamed;

import android.util.Log;

// Description: Error logging: the message followed by the exception's own message

public final class ErrorLog {
    public static void log(Throwable e, StringBuilder message, String tag) {
        // The builder is changed in place: the exception's message is appended, as "null" when it
        // has none.
        Log.e(tag, TextBuilder.appendMessage(e, message), e);
    }

    public static StringBuilder concat(String first, String second, String third) {
        return TextBuilder.joinToBuilder(first, second, third);
    }
}
