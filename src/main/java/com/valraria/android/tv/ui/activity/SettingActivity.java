package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valraria.android.tv.ui.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected ViewBinding getBinding() {
        TextView title = new TextView(this);
        title.setText("数据源设置");
        title.setTextSize(24);
        title.setPadding(48, 48, 48, 48);
        setTitle("数据源设置");
        return () -> title;
    }
}
