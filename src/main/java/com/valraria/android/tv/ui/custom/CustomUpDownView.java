/*
 * Builds a horizontal row in code: a focusable "−" button, a white value text and a focusable "+"
 * button, with both buttons styled with tile_bg. setText changes only the middle text. The view
 * never changes the value itself, so callers update it from the listeners they register.
 */
package com.valraria.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valraria.android.tv.R;

/**
 * A value between a "−" and a "+" button, which tell their listeners.
 */
public class CustomUpDownView extends LinearLayout {

    public interface AddListener {
        void onAdd();
    }

    public interface SubListener {
        void onSub();
    }

    private final TextView sub;
    private final TextView value;
    private final TextView add;

    public CustomUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        sub = button("−");
        value = new TextView(context);
        value.setTextColor(getResources().getColor(R.color.white, null));
        value.setPadding(16, 0, 16, 0);
        add = button("+");
        addView(sub);
        addView(value);
        addView(add);
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.white, null));
        button.setBackgroundResource(R.drawable.tile_bg);
        button.setPadding(20, 8, 20, 8);
        // Focusable so key navigation can reach the button and click it.
        button.setFocusable(true);
        return button;
    }

    public void setText(CharSequence text) {
        value.setText(text);
    }

    public void setAddListener(AddListener listener) {
        // Each call replaces the click handler, so only the latest listener hears taps. The
        // listener must not be null, because a tap calls it directly.
        add.setOnClickListener(view -> listener.onAdd());
    }

    public void setSubListener(SubListener listener) {
        sub.setOnClickListener(view -> listener.onSub());
    }
}
