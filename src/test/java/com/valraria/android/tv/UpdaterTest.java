/*
 * Drives the update check from the user centre's version tile. offer() presses the tile and
 * returns the new dialog, or null when Updater logs that the app is already current. button()
 * finds a dialog button by its label. The first test accepts an offer and expects a VIEW intent
 * for an APK written to the cache dir, then declines a second offer and expects update_dismissed
 * in Hawk to be 2. The second test lowers the release's version_code to 1 and expects no offer.
 */
package com.valraria.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.ui.activity.UserActivity;
import com.valraria.android.tv.ui.activity.UserActivityTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    /** The update offer after the user centre's version tile is pressed, or null when none came. */
    static AlertDialog offer(UserActivity user) {
        // The dialog shown before the click is kept so that a dialog left from an earlier step is
        // not mistaken for the new offer; the two are told apart by identity, not by type.
        Dialog before = ShadowDialog.getLatestDialog();
        user.findViewById(R.id.version).performClick();
        // Ends on either outcome: a new dialog, or an Updater log line beginning 已是最新版本 (already
        // the latest version). Without the second branch, the no-update case would have no
        // condition to end on.
        Waits.until("update check", () -> ShadowDialog.getLatestDialog() != before
                || ShadowLog.getLogsForTag("Updater").stream().anyMatch(item -> item.msg.startsWith("已是最新版本")));
        // Null when the latest dialog is still the one from before the click.
        return ShadowDialog.getLatestDialog() != before ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Depth-first search over the view tree that returns the first Button whose text equals the
     * label as a whole string, or null if there is none.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedOrDismissed() throws Exception {
        UserActivity user = UserActivityTest.openFromHome();
        AlertDialog dialog = offer(user);
        assertEquals("发现新版本 2.7.0", shadowOf(dialog).getTitle().toString());
        // Accepting closes the dialog at once; the install intent comes later, hence the wait
        // below.
        button(dialog.getWindow().getDecorView(), "立即更新").performClick();
        assertFalse(dialog.isShowing());
        // Single-element array so the lambda can keep the intent it inspected; a plain local could
        // not be assigned inside the lambda.
        Intent[] install = {null};
        // getNextStartedActivity removes each intent it returns, so any non-VIEW intent is dropped
        // and the next poll looks at the following one.
        Waits.until("install", () -> (install[0] = shadowOf(user).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Compared as a UTF-8 string, so cache/update.apk must hold exactly these bytes with
        // nothing extra.
        assertEquals("package update.apk", new String(Files.readAllBytes(new File(user.getCacheDir(), "update.apk").toPath()), "UTF-8"));

        // A second press gives a fresh offer, so accepting earlier does not stop later checks.
        dialog = offer(user);
        button(dialog.getWindow().getDecorView(), "以后再说").performClick();
        assertFalse(dialog.isShowing());
        // The default of 0 makes an absent key fail the comparison instead of throwing while
        // unboxing null.
        assertEquals(2, (int) Hawk.get("update_dismissed", 0));
    }

    @Test
    public void sameVersionOffersNothing() {
        UserActivity user = UserActivityTest.openFromHome();
        // Edits the JSON object held in backend.data; the test expects the next update check to
        // see the change.
        JsonObject release = TestApp.backend.data.getAsJsonObject("update").getAsJsonObject("release");
        // With version_code 1, the check must end with the already-latest log and no dialog.
        release.addProperty("version_code", 1);
        try {
            assertTrue(offer(user) == null);
        } finally {
            // Restored in finally because backend is a static field created once and reused by
            // later tests.
            release.addProperty("version_code", 2);
        }
    }
}
