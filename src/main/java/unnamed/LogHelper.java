/*
 * Logs the prefix joined to the value, at debug level, under the tag.
 */
package unnamed;

public final class LogHelper {
    public static void logJoined(String prefix, String value, String tag) {
        TextBuilder.logMessage(prefix, value, tag);
    }
}
