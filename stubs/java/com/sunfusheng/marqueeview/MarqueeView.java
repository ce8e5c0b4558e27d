// Stand-in for the marqueeview library (com.sunfusheng.marqueeview), which no reachable registry serves:
// the members the app calls. A ViewFlipper that rolls through lines of text, one every three seconds.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Interval and colour stay fixed; the library reads them from layout attributes.
        setFlipInterval(3000);
    }

    /** Shows the lines in turn, starting again with the first. */
    public void startWithList(List<? extends CharSequence> messages) {
        stopFlipping();
        removeAllViews();
        for (CharSequence message : messages) {
            TextView line = new TextView(getContext());
            line.setText(message);
            line.setSingleLine(true);
            line.setTextColor(Color.WHITE);
            line.setGravity(Gravity.CENTER_VERTICAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (messages.size() > 1) startFlipping();
    }

    /** The line shown now. */
    public int getPosition() {
        return getDisplayedChild();
    }
}
