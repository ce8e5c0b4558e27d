package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valraria.android.tv.App;

// Description: Short messages and the progress indicator

public final class Notify {
    private static Dialog progress;

    /** Shows a short toast from any thread. */
    public static void show(String message) {
        App.post(() -> Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show());
    }

    /** Shows a progress indicator over the activity until dismiss. */
    public static void progress(Activity activity) {
        // Closes any indicator already shown, so only one is held at a time.
        dismiss();
        // Held statically, so it keeps the activity until dismiss; call dismiss before the
        // activity ends. Must run on the main thread, unlike show.
        progress = new Dialog(activity);
        progress.setContentView(new ProgressBar(activity));
        progress.setCancelable(false);
        progress.show();
    }

    public static void dismiss() {
        // Does nothing when none is shown, and clears the reference either way.
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
