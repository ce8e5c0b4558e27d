package unnamed;

public final class MessageFormatter {
    /** The event type as it is shown in the log. */
    public static String format(int type) {
        return "类型" + type;
    }
}
