package unnamed;

import android.util.Log;

// Description: Message building for logs and error reasons

public final class TextBuilder {
    /** A builder that starts with the given text. */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder joinToBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        // Parts are joined with no separator; a null part appends "null".
        for (String part : parts) builder.append(part);
        return builder;
    }

    public static void logMessage(String prefix, String value, String tag) {
        // The tag is the last argument, after the text.
        Log.d(tag, prefix + value);
    }

    /** The message followed by the exception's own message. */
    public static String appendMessage(Throwable e, StringBuilder message) {
        // Changes the builder passed in and returns its text; a null exception message appends
        // "null".
        return message.append(e.getMessage()).toString();
    }
}
