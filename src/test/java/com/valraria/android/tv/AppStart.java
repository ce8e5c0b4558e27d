/*
 * Drives the app end to end under Robolectric with native graphics, in a single test method,
 * printing each finding with a "[start]" prefix and writing PNG screenshots. The steps depend on
 * one another through shared state: the Hawk storage filled by the first start, the backend's hit
 * counters, ShadowLog entries searched by substring, and the home activity from which later
 * screens are opened. Each read of a view or log follows a Waits.until call on the condition that
 * read needs.
 */
package com.valraria.android.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.ui.activity.HomeActivity;
import com.valraria.android.tv.ui.activity.UserActivity;
import com.valraria.android.tv.ui.activity.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): Robolectric creates App from the manifest with the stand-in
 * backend configured as the server, and this prints what the start did; then the app starts a
 * second time on the same stored data, the launcher's home screen opens, and from its user
 * button the user centre, where an account signs in; screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // Robolectric has already created this application and run its onCreate before the test
        // body starts.
        App app = (App) RuntimeEnvironment.getApplication();
        Waits.appStarted();
        say("server (stand-in backend): " + TestApp.backend.url());
        say("App.onCreate ran to the end: EventBus registered=" + EventBus.getDefault().isRegistered(app)
                + ", crash screen=" + CaocConfig.Builder.create().get().getErrorActivityClass().getSimpleName()
                + ", notification channel=" + app.getSystemService(NotificationManager.class).getNotificationChannel("default").getName());
        say("weather config synced: show_weather=" + HawkConfig.isShowWeather()
                + ", now=" + Hawk.get("weather_api_now") + ", 3d=" + Hawk.get("weather_api_3d")
                + ", lookup=" + Hawk.get("weather_api_lookup"));
        say("weather API key fetched and cached: " + HawkConfig.getWeatherApiKey());

        // The hit count is taken before the second start, so the wait below counts only requests
        // made by that start.
        int asked = TestApp.backend.hits("api/weather/getApiKey");
        // A second App on the same base context reruns onCreate against the data the first start
        // stored, which now includes the cached key.
        App second = new App();
        second.attachBaseContext(app.getBaseContext());
        second.onCreate();
        Waits.until("key refresh", () -> TestApp.backend.hits("api/weather/getApiKey") > asked);
        // Every branch of ApiKeyRefreshCallback logs a message with this prefix: success, failure,
        // parse error and request error. So the wait ends whatever the outcome.
        Waits.until("refresh answer", () -> logged("后台更新API密钥"));
        // find returns the first matching log message, or an empty string when none matched.
        say("second start: " + find("使用本地缓存的API密钥") + "; " + find("后台更新API密钥"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView temp = home.findViewById(R.id.mini_weather_temp);
        // The widget must show an optional minus sign, digits, a degree sign, a space and a place
        // name, for example "-3° X".
        Waits.until("home weather", () -> temp.getText().toString().matches("-?\\d+° .+"));
        say("home: time " + text(home, R.id.time) + ", button " + text(home, R.id.user) + ", widget " + temp.getText()
                + ", home page " + ((TextView) ((ViewGroup) home.getHomeFragment3().getView()).getChildAt(0)).getText());
        screenshot(home.getWindow().getDecorView(), "home");
        // Both toolbar buttons are clicked on the same home activity, and the short class name of
        // each started screen is printed.
        for (int id : new int[] {R.id.history, R.id.keep}) {
            home.findViewById(id).performClick();
            say("home toolbar: " + text(home, id) + " opens " + Waits.nextScreen(home).getComponent().getShortClassName());
        }
        say("home toolbar: 搜索 " + visible(home, R.id.search) + ", 直播 " + visible(home, R.id.live));

        home.findViewById(R.id.mini_weather_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        screenshot(dialog.getWindow().getDecorView(), "city_dialog");
        // Each pair is a list id and the position to click: the fourth province, then the first
        // city, then the first county. Each holder is awaited before it is clicked, since the list
        // may not have bound it yet.
        for (int[] pick : new int[][] {{R.id.rv_province, 3}, {R.id.rv_city, 0}, {R.id.rv_county, 0}}) {
            RecyclerView list = dialog.findViewById(pick[0]);
            Waits.until("list", () -> list.findViewHolderForAdapterPosition(pick[1]) != null);
            list.findViewHolderForAdapterPosition(pick[1]).itemView.performClick();
        }
        // The place expected here follows from the positions picked above. Picking other positions
        // would leave this condition unmet.
        Waits.until("new city", () -> temp.getText().toString().matches("-?\\d+° 白塔区"));
        say("city dialog: picked " + Hawk.get("province") + " " + Hawk.get("city") + " " + Hawk.get("county")
                + ", widget " + temp.getText());
        // The grid is the home page's second child; the first child is the text printed above.
        RecyclerView grid = (RecyclerView) ((ViewGroup) home.getHomeFragment3().getView()).getChildAt(1);
        Waits.until("posters", () -> grid.getChildCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        // The poster is the first child of the item view, and its printed size comes from its
        // layout params.
        View poster = ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        say("home grid: " + grid.getAdapter().getItemCount() + " posters of " + poster.getLayoutParams().width + "x"
                + poster.getLayoutParams().height + " px");
        screenshot(home.getWindow().getDecorView(), "home_new_city");

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent that the poster click started is passed to buildActivity, so the player opens
        // on that video.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, Waits.nextScreen(home)).setup().get();
        RecyclerView episodes = video.findViewById(R.id.video_episode);
        Waits.until("episodes", () -> episodes.findViewHolderForAdapterPosition(0) != null);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        say("player screen: " + text(video, R.id.video_title) + ", " + text(video, R.id.video_state) + ", playing episode 1");
        screenshot(video.getWindow().getDecorView(), "player");
        ViewGroup ending = video.findViewById(R.id.video_ending);
        // The ending overlay's third child moves on before the episode ends. The wait then needs
        // the second episode tile to be drawn selected.
        ending.getChildAt(2).performClick();
        Waits.until("next episode", () -> episodes.findViewHolderForAdapterPosition(1) != null
                && episodes.findViewHolderForAdapterPosition(1).itemView.isSelected());
        say("player screen: " + ((TextView) ending.getChildAt(1)).getText() + ", episode 1 gave way to episode 2 before its end");
        video.finish();

        home.findViewById(R.id.user).performClick();
        // The intent started by the user button opens the user centre.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ImageView qr = user.findViewById(R.id.qrCode);
        // The wait needs a bitmap wider than 100 px, not just any drawable on the view.
        Waits.until("QR code", () -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 100);
        say("user centre, signed out: login button " + visible(user, R.id.btn_login) + ", QR code " + visible(user, R.id.flCode)
                + " (" + ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() + " px, built here), notice: "
                + ((TextView) ((ViewGroup) user.findViewById(R.id.info)).getChildAt(0)).getText());
        Waits.until("ads", () -> ((ImageView) user.findViewById(R.id.ad3)).getDrawable() != null);
        screenshot(user.getWindow().getDecorView(), "user_signed_out");

        user.findViewById(R.id.btn_login).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a layout whose first two children are the account and
        // password fields.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("vip_active");
        ((EditText) form.getChildAt(1)).setText("123456");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name text gaining its account prefix marks the sign-in as done.
        Waits.until("signed in", () -> text(user, R.id.name).startsWith("账号："));
        say("user centre, signed in as vip_active: " + text(user, R.id.name) + ", " + text(user, R.id.money) + ", "
                + text(user, R.id.vip_end_time));
        screenshot(user.getWindow().getDecorView(), "user_signed_in");

        // The current latest dialog is kept so the wait can tell when the version click opens a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        user.findViewById(R.id.version).performClick();
        Waits.until("update offer", () -> ShadowDialog.getLatestDialog() != before);
        say("version tile: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "update_offer");
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static String visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the view at 1280x720 into target/screens/NAME.png. */
    private static void screenshot(View view, String name) throws IOException {
        // The view is measured to exactly 1280 wide and at most 720 high, then laid out at its
        // measured height, so shorter views give shorter images.
        int width = 1280, height = 720;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // The height is at least one pixel, since createBitmap rejects a height of zero.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens when it is missing; its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot " + file);
    }

    private static boolean logged(String text) {
        return !find(text).isEmpty();
    }

    private static String find(String text) {
        // Scans the captured log messages in order and returns the first one that contains the
        // text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return item.msg;
        }
        return "";
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
