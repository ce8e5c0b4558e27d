package unnamed;

public final class ToastHelper {
    /** Shows a short toast from any thread. */
    public static void show(String message) {
        // Notify posts to the main thread, so any thread may call this.
        Notify.show(message);
    }
}
