package unnamed;

import com.orhanobut.hawk.Hawk;

// Description: App settings kept with Hawk

public final class AppSettings {
    /** The web view engine: 0 the system's, any other the X5 core. */
    public static int getWebViewMode() {
        // Unset means 0, the system web view.
        return Hawk.get("web_view_mode", 0);
    }
}
