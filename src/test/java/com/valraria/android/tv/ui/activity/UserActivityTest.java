/*
 * Exercises the user centre: the logged-out QR code, login through the dialog, VIP states, QR
 * colours and styles, and ads from the backend or defaults. It also covers refused logins, unpaid
 * and paid purchases, falling back to the saved user when the refresh fails, and the tiles,
 * notices, avatar refresh and logout. openFromHome() reaches UserActivity through the home
 * screen's user button and is used by tests here and in other test classes. Login state saved in
 * HawkUser carries across openFromHome calls within a test, so vipStates clears it between cases.
 * Tests that edit the shared backend JSON restore it in finally.
 */
package com.valraria.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sunfusheng.marqueeview.MarqueeView;
import com.valraria.android.tv.R;
import com.valraria.android.tv.TestApp;
import com.valraria.android.tv.Waits;
import com.valraria.android.tv.impl.Callback;
import com.valraria.android.tv.lvdou.AdmUtils;
import com.valraria.android.tv.lvdou.HawkCustom;
import com.valraria.android.tv.lvdou.HawkUser;
import com.valraria.android.tv.lvdou.bean.AdmUser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivityTest {

    /** Opens the user centre from the home screen's user button, once the start's config is in. */
    public static UserActivity openFromHome() {
        Waits.appStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user).performClick();
        // The click only records an intent in Robolectric; the activity is then built from that
        // intent by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    static String text(UserActivity user, int id) {
        // Casts to TextView, so an id belonging to another view type throws ClassCastException.
        return ((TextView) user.findViewById(id)).getText().toString();
    }

    static void login(UserActivity user, String account) {
        // The login dialog is taken to be the latest dialog, so no other dialog may open between
        // the click and this lookup.
        user.findViewById(R.id.btn_login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fields are in tree order: the first EditText is the account and the second the password,
        // which here is always 123456.
        EditText[] fields = fields(dialog.getWindow().getDecorView());
        fields[0].setText(account);
        fields[1].setText("123456");
        // The positive button submits; on refusal the dialog can stay open, as the empty-account
        // case checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static EditText[] fields(View root) {
        java.util.List<EditText> found = new java.util.ArrayList<>();
        collect(root, found);
        return found.toArray(new EditText[0]);
    }

    /**
     * Pre-order traversal; since EditText is not a ViewGroup, each field is added once, in layout
     * order.
     */
    private static void collect(View view, java.util.List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void loggedOutShowsQrThenLoginShowsTheAccount() {
        UserActivity user = openFromHome();
        assertEquals(View.VISIBLE, user.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.flCode).getVisibility());
        ImageView qr = user.findViewById(R.id.qrCode);
        // The stand-in draws no rainbow codes: the code is built here, red rows on top.
        Waits.until("local QR code", () -> builtCode(qr));
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Searches only the top seventh for pure red: for a bitmap 700 px high, rows 0 to 99 are
        // scanned.
        assertTrue(hasColour(code, 0, code.getHeight() / 7, 0xFFFF0000));

        login(user, "vip_active");
        // The name line reads 账号：年卡会员 (account: annual member) once the login result is shown.
        Waits.until("signed in", () -> text(user, R.id.name).equals("账号：年卡会员"));
        assertEquals("余额：12.50", text(user, R.id.money));
        assertEquals("会员到期：2100-01-01", text(user, R.id.vip_end_time));
        // An active VIP shows frame vip2, while vipStates expects vip3 for the forever account and
        // vip1 for the expired one.
        assertEquals(View.VISIBLE, user.findViewById(R.id.avatar_frame_vip2).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.flCode).getVisibility());
    }

    /** Whether the view shows a QR code built here (the placeholder is far smaller). */
    static boolean builtCode(ImageView qr) {
        // The 100 px width separates a built code from the placeholder; a built code narrower than
        // that would count as not built.
        return qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 100;
    }

    /**
     * Scans rows fromRow inclusive to toRow exclusive across every column and stops at the first
     * exact ARGB match, so the alpha byte must match too.
     */
    static boolean hasColour(Bitmap bitmap, int fromRow, int toRow, int colour) {
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) if (bitmap.getPixel(x, y) == colour) return true;
        }
        return false;
    }

    /** Signs in through the app's own request, as the login dialog does. */
    static void signIn(String account) {
        // Signs in through AdmUtils so the saved user exists before any user centre opens.
        new AdmUtils().login(account, "123456", 1, new Callback() {
            @Override
            public void success(String msg) {
                // Success stores the returned user JSON in HawkUser; the wait below ends once
                // HawkUser reports a login.
                HawkUser.saveUser(AdmUser.objectFromData(msg));
            }

            @Override
            public void error(String msg) {
            }
        });
        Waits.until("signed in as " + account, HawkUser::checkLogin);
    }

    @Test
    public void vipStates() {
        // Each row holds the account, the expected vip_end_time text and the id of the frame that
        // must be visible, kept as a string and parsed back below.
        String[][] cases = {
                {"vip_forever", "尊贵的永久会员", "" + R.id.avatar_frame_vip3},
                {"vip_expired", "会员已到期，开通会员嗨翻天", "" + R.id.avatar_frame_vip1}};
        for (String[] c : cases) {
            signIn(c[0]);
            UserActivity user = openFromHome();
            Waits.until(c[1], () -> text(user, R.id.vip_end_time).equals(c[1]));
            assertEquals(View.VISIBLE, user.findViewById(Integer.parseInt(c[2])).getVisibility());
            // Clears the saved user so the next case starts logged out.
            HawkUser.saveUser(null);
        }
        // With the custom config free set to 1, the expired account must show 全部免费看嗨翻天 (everything
        // free) and the mall tile must be hidden.
        Hawk.put(HawkCustom.CUSTOM, "{\"free\":1}");
        signIn("vip_expired");
        UserActivity user = openFromHome();
        Waits.until("free", () -> text(user, R.id.vip_end_time).equals("全部免费看嗨翻天"));
        assertEquals(View.GONE, user.findViewById(R.id.mall).getVisibility());
    }

    @Test
    public void qrStylesAndColours() {
        UserActivity user = openFromHome();
        ImageView qr = user.findViewById(R.id.qrCode);
        // Waits for the screen's own code first, so it cannot arrive later and overwrite a code
        // built below.
        Waits.until("the screen's own QR code", () -> builtCode(qr));
        // Each row holds foreground hex, background hex, style and the expected ARGB pixel. The
        // invalid 'zz' must fall back to black, and the colorful style must draw 3498DB even
        // though black is given.
        String[][] cases = {
                {"1E88E5", "FFFFFF", "default", "FF1E88E5"},
                {"zz", "FFFFFF", "default", "FF000000"},
                {"000000", "FFFFFF", "colorful", "FF3498DB"}};
        for (String[] c : cases) {
            // Cleared so that builtCode cannot be satisfied by the previous case's bitmap.
            qr.setImageDrawable(null);
            UserActivity.onLocalQrCodeBuild(user, c[0], c[1], c[2], "http://example.test/app.apk");
            Waits.until("QR " + c[2], () -> builtCode(qr));
            Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            // Parsed as a long because FF1E88E5 exceeds Integer.MAX_VALUE; the cast keeps the low
            // 32 bits, which is the negative int that getPixel returns for that colour.
            int colour = (int) Long.parseLong(c[3], 16);
            assertTrue(c[0] + " " + c[2], hasColour(code, 0, code.getHeight(), colour));
        }
    }

    @Test
    public void adsFromServerOrDefaults() {
        UserActivity user = openFromHome();
        String server = TestApp.backend.url();
        // The server's first ad opens a1.html under uploads/tvbox/ad/.
        Waits.until("server ad", () -> clickedAd(user).equals(server + "uploads/tvbox/ad/a1.html"));

        // remove returns the removed element, which is kept so finally can put it back for later
        // tests.
        JsonObject ads = TestApp.backend.data.remove("ads").getAsJsonObject();
        try {
            // A new screen is opened because the first one already loaded the server ads; without
            // them it must fall back to ad1.html.
            UserActivity second = openFromHome();
            Waits.until("default ad", () -> clickedAd(second).equals(server + "uploads/tvbox/ad/ad1.html"));
        } finally {
            TestApp.backend.data.add("ads", ads);
        }
    }

    /** The page the first ad opens now, or "". */
    static String clickedAd(UserActivity user) {
        // getNextStartedActivity removes the intent it returns, so each poll clicks again and
        // reads only that click's result, giving "" when nothing started.
        user.findViewById(R.id.ad1).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        return intent == null ? "" : intent.getStringExtra("url");
    }

    @Test
    public void loginRefusedAndPurchaseUnpaidUnlessPaid() {
        UserActivity user = openFromHome();
        // An empty account keeps the dialog open and shows 请输入账号 (enter an account).
        login(user, "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Waits.until("refusal", () -> "请输入账号".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown account shows 账号或密码错误 (wrong account or password) and saves no login.
        login(user, "nobody");
        Waits.until("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HawkUser.checkLogin());

        login(user, "vip_active");
        Waits.until("signed in", () -> text(user, R.id.name).equals("账号：年卡会员"));
        // Three packages are listed; an unpaid order leaves the end date as it was.
        assertEquals(3, buy(user));
        Waits.until("order", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("会员到期：2100-01-01", text(user, R.id.vip_end_time));

        // Paid only when the test asks: the chosen package's 90 days are added, and the user centre shows them.
        JsonObject account = TestApp.backend.data.getAsJsonArray("users").get(1).getAsJsonObject();
        // The account's end time is kept so finally can restore it, since a paid order changes it
        // on the shared backend.
        long end = account.get("vipendtime").getAsLong();
        TestApp.backend.payNextOrder();
        try {
            buy(user);
            // 2100-01-01 plus 90 days is 2100-04-01: 31 days in January, 28 in February (2100 is
            // not a leap year) and 31 in March make 90.
            Waits.until("paid", () -> text(user, R.id.vip_end_time).equals("会员到期：2100-04-01"));
        } finally {
            account.addProperty("vipendtime", end);
        }
    }

    @Test
    public void failedRefreshShowsTheSavedUser() {
        // Signs in before any screen opens, so a saved user exists when the screen's refresh
        // fails.
        signIn("vip_active");
        // The server forgets the session: the screen's refresh of the user fails.
        new AdmUtils().logout(new Callback() {
            @Override
            public void success(String msg) {
            }

            @Override
            public void error(String msg) {
            }
        });
        // Waits until the backend has seen the logout, so the screen's refresh meets an ended
        // session.
        Waits.until("session ended", () -> TestApp.backend.hits("api/user/logout") > 0);
        UserActivity user = openFromHome();
        // The name can only come from the copy that signIn saved in HawkUser.
        Waits.until("saved user", () -> text(user, R.id.name).equals("账号：年卡会员"));
        // Packages are still listed while running on the saved user.
        assertEquals(3, buy(user));
    }

    /** Opens the VIP packages from the mall tile and buys the one chosen first; gives the number of packages. */
    static int buy(UserActivity user) {
        // The dialog from before the click is kept so the wait accepts only a new AlertDialog that
        // has a list view, i.e. the package list.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        user.findViewById(R.id.mall).performClick();
        Waits.until("packages", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog mall = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button buys the preselected package; the package count is read afterwards
        // from the same adapter.
        mall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return mall.getListView().getAdapter().getCount();
    }

    @Test
    public void tilesNoticesAvatarAndLogout() {
        UserActivity user = openFromHome();
        // Each tile id is paired with the activity its click must start; bs and es both open
        // WebActivity.
        Object[][] tiles = {
                {R.id.keep, KeepActivity.class}, {R.id.history, HistoryActivity.class},
                {R.id.setting, SettingNavActivity.class}, {R.id.api, SettingActivity.class},
                {R.id.jichushezhi, ConfigurationActivity.class}, {R.id.bs, WebActivity.class}, {R.id.es, WebActivity.class}};
        for (Object[] tile : tiles) {
            user.findViewById((Integer) tile[0]).performClick();
            Intent started = Waits.nextScreen(user);
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // Each started screen is also built, so a crash while it is created fails the test.
            Robolectric.buildActivity(((Class<?>) tile[1]).asSubclass(android.app.Activity.class), started).setup();
        }

        MarqueeView info = user.findViewById(R.id.info);
        // The first marquee child shows the first notice, and clicking the notice row opens a
        // dialog titled with it.
        assertEquals("欢迎使用电视助手", ((TextView) info.getChildAt(0)).getText().toString());
        user.findViewById(R.id.ll_info).performClick();
        assertEquals("欢迎使用电视助手", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        login(user, "vip_expired");
        Waits.until("signed in", () -> text(user, R.id.name).equals("账号：过期会员"));
        // The avatar URL is kept in the UserActivityPrefs preferences, mode 0 being MODE_PRIVATE.
        SharedPreferences prefs = user.getSharedPreferences("UserActivityPrefs", 0);
        String avatar = prefs.getString("avatar_url", "");
        // At most 5 presses, each after moving the shadow clock 2 s, stopping as soon as the
        // stored URL changes.
        for (int i = 0; i < 5 && avatar.equals(prefs.getString("avatar_url", "")); i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            user.findViewById(R.id.btn_refresh_avatar).performClick();
        }
        assertTrue(!avatar.equals(prefs.getString("avatar_url", "")));

        user.findViewById(R.id.btn_logout).performClick();
        // After logout the login button must return, the logout button must be gone and HawkUser
        // must report no login.
        Waits.until("signed out", () -> user.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, user.findViewById(R.id.btn_logout).getVisibility());
        assertFalse(HawkUser.checkLogin());
    }
}
