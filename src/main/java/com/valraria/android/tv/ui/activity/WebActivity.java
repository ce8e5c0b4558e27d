/*
 * Opens the address passed as the "url" extra in a full-screen WebView. start() puts the address
 * into the intent, and onCreate reads it back after calling TbsInitializer.init(). The plain
 * WebViewClient keeps clicked links loading inside this WebView instead of handing them to another
 * app.
 */
package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.TbsInitializer;

/**
 * Shows a web page in the app.
 */
public class WebActivity extends AppCompatActivity {

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TbsInitializer.init();
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
