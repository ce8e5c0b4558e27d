package unnamed;

import android.util.DisplayMetrics;

import com.valraria.android.tv.App;

// Description: Sizes of the screen the app runs on

public final class DisplayUtils {
    public static DisplayMetrics displayMetrics() {
        return App.get().getResources().getDisplayMetrics();
    }

    /** Density-independent pixels in pixels. */
    public static int dp(int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // which rounds to 5.
        return Math.round(dp * displayMetrics().density);
    }

    public static int screenWidth() {
        return displayMetrics().widthPixels;
    }
}
