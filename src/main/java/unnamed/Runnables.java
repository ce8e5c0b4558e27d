package unnamed;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.valraria.android.tv.App;

// Description: Work the app posts to its main thread

public final class Runnables {
    /** Starts the X5 web view core; the result is only logged. */
    public static final Runnable tbsInit = () -> QbSdk.initX5Environment(App.get(), new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            Log.d("TbsInitializer", "X5内核初始化完成");
        }

        @Override
        public void onViewInitFinished(boolean x5) {
            // x5 tells whether the X5 core loaded; nothing but this log depends on it here.
            Log.d("TbsInitializer", "X5内核" + (x5 ? "可用" : "不可用，使用系统WebView"));
        }
    });
}
