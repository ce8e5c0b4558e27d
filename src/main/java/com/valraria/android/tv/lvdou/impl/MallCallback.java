package com.valraria.android.tv.lvdou.impl;

/**
 * Told the state of a VIP purchase: 2 when it is paid, any other status when not.
 */
public interface MallCallback {

    void payEvent(int status);
}
