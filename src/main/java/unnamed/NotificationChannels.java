package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.valraria.android.tv.App;

public final class NotificationChannels {
    public static final String DEFAULT = "default";

    public static void createChannel() {
        NotificationManager manager = App.get().getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(DEFAULT, "通知", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
