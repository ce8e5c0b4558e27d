/*
 * Registers the app's default notification channel once the system supports channels. Creating a
 * channel again with the same id updates it rather than adding another.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.valraria.android.tv.App;

public final class NotificationChannels {
    public static final String DEFAULT = "default";

    /** Channels exist from Android 8 on; before it there is nothing to create. */
    public static void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Fetching a system service by class needs API 23, which the version check above already
        // guarantees.
        NotificationManager manager = App.get().getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(DEFAULT, "通知", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
