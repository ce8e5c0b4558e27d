package unnamed;

import com.lzy.okgo.OkGo;
import com.valraria.android.tv.App;

public final class ModuleInitializer {
    /**
     * Gets the network module ready; runs after Utils.init has prepared the settings.
     */
    public static void init() {
        // OkGo requests made before this call lack the app context this sets.
        OkGo.getInstance().init(App.get());
    }
}
