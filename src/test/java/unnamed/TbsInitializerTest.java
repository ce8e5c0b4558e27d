package unnamed;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TbsInitializerTest {

    static boolean x5Started() {
        return !ShadowLog.getLogsForTag("TbsInitializer").isEmpty();
    }

    static void openPage() {
        Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "about:blank")).setup();
    }

    @Test
    public void x5StartsBeforeTheFirstPageOnlyOutsideMode0() {
        openPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(x5Started());

        Hawk.put("web_view_mode", 1);
        openPage();
        Waits.until("X5 start-up", TbsInitializerTest::x5Started);
    }
}
