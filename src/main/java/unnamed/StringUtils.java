package unnamed;

public final class StringUtils {
    /**
     * A builder that starts with the given text, for messages that are appended to.
     */
    public static StringBuilder of(String prefix) {
        // A new builder on each call, so appends never reach another caller's text.
        return TextBuilder.newBuilder(prefix);
    }
}
