package com.valraria.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager that holds the home screen's pages. */
public class CustomViewPager extends ViewPager {

    /**
     * Only the layout constructor exists, so this view comes from XML.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
