package unnamed;

import android.widget.Toast;

import com.valraria.android.tv.App;

public final class ToastHelper {
    /** Shows a short toast from any thread. */
    public static void show(String message) {
        App.post(() -> Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show());
    }
}
