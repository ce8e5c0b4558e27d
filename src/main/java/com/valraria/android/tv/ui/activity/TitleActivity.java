package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen the user centre opens, shown by its title.
 */
public abstract class TitleActivity extends AppCompatActivity {

    static void open(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    protected abstract String title();

    /** The screen's title as its content shows it. */
    static TextView titleView(Activity activity, String title) {
        activity.setTitle(title);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextSize(24);
        text.setPadding(48, 48, 48, 48);
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(titleView(this, title()));
    }
}
