package com.valraria.android.tv.ui.activity;

import unnamed.Notify;

/**
 * Work posted to the main thread when the VIP package list has come back: the progress
 * indicator closes.
 */
final class MainTasks {

    static final Runnable AFTER_MALL_ERROR = Notify::dismiss;
    static final Runnable AFTER_MALL_SUCCESS = Notify::dismiss;
}
