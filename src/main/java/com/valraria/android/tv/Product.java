/*
 * Works out poster grid cell sizes in pixels from the screen width, the column setting in
 * SettingsStore and a PosterSpec's type and ratio. getSpec(spec) turns the column count into a
 * horizontal margin, then divides the remaining width among the columns and derives the height
 * from the ratio.
 */
package com.valraria.android.tv;

import android.util.TypedValue;

import unnamed.SettingsStore;
import unnamed.DisplayUtils;
import unnamed.PosterSpec;

public class Product {

    public static int[] getSpec(PosterSpec spec) {
        int column = getColumn(spec);
        // The margin is 48dp plus 16dp for each gap; five columns give 48 + 64 = 112dp, and oval
        // posters add another 80dp.
        int width = DisplayUtils.dp(48) + DisplayUtils.dp((column - 1) * 16);
        if ("oval".equals(spec.getType())) width += DisplayUtils.dp(column * 16);
        return getSpec(width, column, spec);
    }

    public static int getColumn() {
        // Maps the setting to a column count: a setting of 2 gives 5 columns, and 9 gives 2.
        return Math.abs(SettingsStore.getColumnCount() - 7);
    }

    public static int getColumn(PosterSpec spec) {
        // Wide rectangular posters, with a ratio above 1, use one column fewer.
        boolean half = "rect".equals(spec.getType()) && spec.getRatio() > 1.0f;
        return half ? getColumn() - 1 : getColumn();
    }

    public static int getDeviceType() {
        return 0;
    }

    public static int[] getSpec(int offset, int column, PosterSpec spec) {
        // Integer division: a 1920px screen with a 336px offset and 5 columns gives 316px, and a
        // 0.75 ratio gives a height of 421px.
        int width = (DisplayUtils.screenWidth() - offset) / column;
        int height = (int) (width / spec.getRatio());
        return new int[]{width, height};
    }

    public static int getEms() {
        // The number of 24sp glyph widths that fit across the screen, capped at 35.
        return Math.min(DisplayUtils.screenWidth() / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, DisplayUtils.displayMetrics()), 35);
    }
}
