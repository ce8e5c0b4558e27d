package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The crash screen: shows what went wrong.
 */
public class CrashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("应用出错了");
        TextView text = new TextView(this);
        text.setText(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()));
        setContentView(text);
    }
}
