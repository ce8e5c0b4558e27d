/*
 * Captures a user activity and QR code settings so the code can be built later as a Runnable. run
 * passes the four stored strings to the activity's static builder in color, background, style, URL
 * order.
 */
package unnamed;

import com.valraria.android.tv.ui.activity.UserActivity;

public final class DeferredCallRunner implements Runnable {

    public final int kind;
    public final UserActivity activity;
    public final String color;
    public final String bgColor;
    public final String style;
    public final String downloadUrl;

    /**
     * Kind is last here; every kind builds the activity's QR code.
     */
    public DeferredCallRunner(UserActivity activity, String color, String bgColor, String style, String downloadUrl, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.color = color;
        this.bgColor = bgColor;
        this.style = style;
        this.downloadUrl = downloadUrl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UserActivity.onLocalQrCodeBuild(this.activity, this.color, this.bgColor, this.style, this.downloadUrl);
    }
}
