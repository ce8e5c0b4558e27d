package com.valraria.android.tv.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

/**
 * Screens show the root of the binding they make, then set up their views and their events.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract ViewBinding getBinding();

    protected void initView() {
    }

    protected void initEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initView();
        initEvent();
    }
}
