/*
 * Checks that only creating a WebActivity does not leave Runnables.tbsInit queued on the app's
 * main handler, and that once web_view_mode is stored as 1, a page taken through setup leads to
 * log output under the TbsInitializer tag.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.App;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TbsInitializerTest {

    static boolean x5Started() {
        // Any log entry under that tag counts, so the wait ends on the first entry whatever it
        // says.
        return !ShadowLog.getLogsForTag("TbsInitializer").isEmpty();
    }

    static ActivityController<WebActivity> page() {
        return Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "about:blank"));
    }

    @Test
    public void x5StartsBeforeTheFirstPageOnlyOutsideMode0() {
        page().create();
        assertFalse(App.get().mainHandler.hasCallbacks(Runnables.tbsInit));

        Hawk.put("web_view_mode", 1);
        page().setup();
        Waits.until("X5 start-up", TbsInitializerTest::x5Started);
    }
}
