package com.valraria.android.tv.ui.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.permissionx.guolindev.PermissionX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityPermissionCallback;
import unnamed.RefreshEvent;

/**
 * Screens show the root of the binding they make, then set up their views and their events;
 * while they exist they hear refresh events.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called once in onCreate before initView, so it must return a binding already inflated, and
     * the same one each time.
     */
    protected abstract ViewBinding getBinding();

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected Activity getActivity() {
        return this;
    }

    /** Asks for the storage permission; the answer reaches the screen of that kind (see ActivityPermissionCallback). */
    protected void requestStoragePermission(int kind) {
        PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE).request(new ActivityPermissionCallback(this, kind));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initView();
        initEvent();
        // Registered after initView and initEvent, so a refresh event never reaches a screen whose
        // views are not set up yet.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Every instance registers in onCreate, so it must unregister here or the bus keeps the
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so handlers may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        Log.d(getClass().getSimpleName(), "刷新事件: " + event.type);
    }
}
