package com.valraria.android.tv.ui.activity;

import android.app.Activity;

public class KeepActivity extends TitleActivity {

    public static void start(Activity activity) {
        open(activity, KeepActivity.class);
    }

    @Override
    protected String title() {
        return "收藏";
    }
}
