package unnamed;

import com.valraria.android.tv.App;

// Description: Checks repeated after start-up: kind 0 the security checks, any other kind the native API

public final class DelayedAction implements Runnable {
    public final App app;
    public final int kind;

    public DelayedAction(App app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only 0 selects the security checks; every other kind, negative ones too, runs the native
        // API check.
        if (kind == 0) {
            app.checkSecurity();
        } else {
            app.checkNativeApi();
        }
    }
}
