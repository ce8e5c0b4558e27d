package com.valraria.android.tv.ui.activity;

import android.app.Activity;

public class HistoryActivity extends TitleActivity {

    public static void start(Activity activity) {
        open(activity, HistoryActivity.class);
    }

    @Override
    protected String title() {
        return "历史记录";
    }
}
