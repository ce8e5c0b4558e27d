package unnamed;

import android.content.Context;
import android.util.Log;

import com.valraria.android.tv.App;

import org.json.JSONException;
import org.json.JSONObject;

// Description: Native address protection check

public final class SecurityChecker {
    /**
     * Throws when the native library answers with an address other than the app's own. Without
     * the native library there is nothing to compare, and the check passes.
     */
    public static void checkAddressProtection(Context context) {
        String nativeApi;
        try {
            // A missing native library throws UnsatisfiedLinkError, an Error, so it is caught by
            // name and the check is skipped.
            nativeApi = App.get().nativeGetAppApi();
        } catch (UnsatisfiedLinkError e) {
            Log.w("SecurityChecker", "原生库不可用，跳过地址保护检查");
            return;
        }
        // A null answer or one starting with ERROR: also passes the check.
        if (nativeApi == null || nativeApi.startsWith("ERROR:")) return;
        try {
            // A missing app_api reads as empty and fails unless the native answer is empty too.
            if (!nativeApi.equals(new JSONObject(App.getAppInfo()).optString("app_api"))) {
                throw new SecurityException("原生地址保护检查失败");
            }
        } catch (JSONException e) {
            // App info that is not JSON counts as a failed check, not a pass.
            throw new SecurityException("原生地址保护检查失败: " + e.getMessage());
        }
    }
}
