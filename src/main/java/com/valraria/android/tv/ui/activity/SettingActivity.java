package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valraria.android.tv.ui.base.BaseActivity;

import java.util.List;

import unnamed.Notify;

public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected ViewBinding getBinding() {
        TextView title = TitleActivity.titleView(this, "数据源设置");
        return () -> title;
    }

    @Override
    protected void initView() {
        requestStoragePermission(2);
    }

    /** Storage permission answer for the source settings: without it, local sources can't be read. */
    public static void onPermissionResult(SettingActivity activity, boolean allGranted, List granted, List denied) {
        Log.d("SettingActivity", "存储权限" + (allGranted ? "已授予" : "被拒绝: " + denied));
        if (!allGranted) Notify.show("未授予存储权限，无法读取本地数据源");
    }
}
