package com.valraria.android.tv.impl;

/**
 * The answer of a request: success with the server's text, or error with a message to show.
 */
public interface Callback {

    void success(String msg);

    void error(String msg);
}
