/*
 * Adapts a PermissionX result callback to one of three activities. The target activity and a
 * selector are fixed at construction, so one class can serve several screens. onResult hands its
 * three arguments unchanged to the chosen activity's static handler.
 */
package unnamed;

import com.valraria.android.tv.ui.activity.ConfigurationActivity;
import com.valraria.android.tv.ui.activity.HomeActivity;
import com.valraria.android.tv.ui.activity.SettingActivity;
import com.valraria.android.tv.ui.base.BaseActivity;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

/**
 * Forwards a permission request result to the activity selected by {@code kind}:
 * 0 = configuration, 1 = home, otherwise settings.
 */
public final class ActivityPermissionCallback implements RequestCallback {

    public final int kind;
    public final BaseActivity activity;

    public ActivityPermissionCallback(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // com.permissionx.guolindev.callback.RequestCallback
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        switch (this.kind) {
            case 0:
                ConfigurationActivity.onPermissionResult((ConfigurationActivity) activity, allGranted, grantedList, deniedList);
                return;
            case 1:
                HomeActivity.onPermissionResult((HomeActivity) activity, allGranted, grantedList, deniedList);
                return;
            // Any selector other than 0 or 1, negatives included, lands here.
            default:
                // Each cast assumes the stored activity is the type the selector names. A mismatch
                // only fails with ClassCastException when the result arrives, not at construction.
                SettingActivity.onPermissionResult((SettingActivity) activity, allGranted, grantedList, deniedList);
                return;
        }
    }
}
