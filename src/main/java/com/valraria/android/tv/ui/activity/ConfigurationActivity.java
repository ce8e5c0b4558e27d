package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;
import com.valraria.android.tv.ui.base.BaseActivity;

import java.util.List;

import unnamed.Notify;

/**
 * Basic settings: the server address every request goes to.
 */
public class ConfigurationActivity extends BaseActivity {

    private EditText address;
    private Button save;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ConfigurationActivity.class));
    }

    @Override
    protected ViewBinding getBinding() {
        setTitle("基础设置");
        TextView title = new TextView(this);
        title.setText("基础设置 · 服务器地址");
        title.setTextSize(24);
        address = new EditText(this);
        address.setHint("http://服务器地址/");
        address.setSingleLine(true);
        save = new Button(this);
        save.setText("保存");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        root.addView(title);
        root.addView(address);
        root.addView(save);
        return () -> root;
    }

    @Override
    protected void initView() {
        address.setText(Hawk.get(HawkConfig.API_URL, ""));
        requestStoragePermission(0);
    }

    @Override
    protected void initEvent() {
        save.setOnClickListener(view -> {
            String url = address.getText().toString().trim();
            if (url.isEmpty()) {
                Notify.show("请输入服务器地址");
                return;
            }
            Hawk.put(HawkConfig.API_URL, url.endsWith("/") ? url : url + "/");
            Notify.show("服务器地址已保存");
        });
    }

    /** Storage permission answer for the basic settings: without it, local files can't be read. */
    public static void onPermissionResult(ConfigurationActivity activity, boolean allGranted, List granted, List denied) {
        Log.d("ConfigurationActivity", "存储权限" + (allGranted ? "已授予" : "被拒绝: " + denied));
        if (!allGranted) Notify.show("未授予存储权限，无法读取本地配置");
    }
}
