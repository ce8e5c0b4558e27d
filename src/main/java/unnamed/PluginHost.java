package unnamed;

import android.content.Context;

import com.valraria.android.tv.App;

// Description: Host of the running plug-in; with none loaded, the app itself

public final class PluginHost {

    public static final class Holder {
        /**
         * Created on the first use of Holder, when the class is loaded.
         */
        public static final PluginHost instance = new PluginHost();
    }

    public Context current() {
        // Always the app's base context here, whatever plug-in runs.
        return App.get().getBaseContext();
    }
}
