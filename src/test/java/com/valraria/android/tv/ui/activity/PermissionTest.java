/*
 * Checks that HomeActivity, ConfigurationActivity and SettingActivity each react to the answer to
 * the storage permission request they make on opening. Home and configuration show their own
 * refusal toasts on denial, and setting logs the grant under its tag with no refusal. answer()
 * takes the last request Robolectric recorded for the activity, grants it in the shadow
 * application when asked to, and delivers the result with the request's own code. logged()
 * searches ShadowLog by tag and substring.
 */
package com.valraria.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.valraria.android.tv.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** Answers the storage permission request the screen made as it opened. */
    static void answer(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked against READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting in the shadow application first makes the screen's own permission checks agree
        // with the result delivered below.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The request's own code is passed back so the screen can match the answer to the request
        // it made.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void eachScreenHearsItsAnswer() {
        Waits.appStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        answer(home, false);
        Waits.until("home refusal", () -> "未授予存储权限，首页无法读取本地文件".equals(ShadowToast.getTextOfLatestToast()));

        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        answer(configuration, false);
        Waits.until("configuration refusal", () -> "未授予存储权限，无法读取本地配置".equals(ShadowToast.getTextOfLatestToast()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        answer(setting, true);
        Waits.until("setting grant", () -> logged("SettingActivity", "存储权限已授予"));
        // 被拒绝 (refused) must not be logged, so a grant that also runs the refusal path fails the
        // test.
        assertTrue(!logged("SettingActivity", "被拒绝"));
    }
}
