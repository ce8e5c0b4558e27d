package unnamed;

public final class ErrorReporter {
    /**
     * Logs the message followed by the exception's own message under the tag.
     */
    public static void report(Throwable e, StringBuilder message, String tag) {
        // Appends to the given builder, so reusing it repeats the earlier message.
        ErrorLog.log(e, message, tag);
    }
}
