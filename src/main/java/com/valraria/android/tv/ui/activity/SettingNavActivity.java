package com.valraria.android.tv.ui.activity;

import android.app.Activity;

public class SettingNavActivity extends TitleActivity {

    public static void start(Activity activity) {
        open(activity, SettingNavActivity.class);
    }

    @Override
    protected String title() {
        return "设置";
    }
}
