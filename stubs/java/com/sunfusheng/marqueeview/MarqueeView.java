// Stand-in for the marqueeview library (com.sunfusheng.marqueeview), which no reachable registry serves:
// the view type the home layout names, a ViewFlipper as the library's view is.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
