package com.valraria.android.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PosterSpec;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Test
    public void postersFollowShapeRatioAndColumnSetting() {
        // A 1280 px screen at 1 px per dp; column setting 2 gives 5 columns.
        // Oval posters leave 16 dp more per column.
        assertArrayEquals(new int[] {217, 217}, Product.getSpec(new PosterSpec("oval", 1f)));
        // Wide rect posters take one column less.
        assertEquals(4, Product.getColumn(new PosterSpec("rect", 1.5f)));
        assertArrayEquals(new int[] {296, 197}, Product.getSpec(new PosterSpec("rect", 1.5f)));
    }
}
