/*
 * A leanback HorizontalGridView with only the constructor that layout inflation calls with XML
 * attributes.
 */
package com.valraria.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/** The home screen's horizontal row. */
public class CustomHorizontalGridView extends HorizontalGridView {

    public CustomHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
