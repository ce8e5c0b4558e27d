package com.valraria.android.tv;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.Backend;

/**
 * Robolectric creates this App in place of the manifest's: it starts the stand-in backend and,
 * like a user who configured the server address, stores that address before App starts.
 */
public class TestApp extends App {

    public static Backend backend;

    @Override
    public void onCreate() {
        try {
            if (backend == null) backend = Backend.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Hawk.init(this).build();
        Hawk.put(HawkConfig.API_URL, backend.url());
        super.onCreate();
    }
}
