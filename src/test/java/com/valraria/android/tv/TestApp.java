package com.valraria.android.tv;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.HawkConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

import standin.Backend;
import unnamed.ConfigLoader;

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
            // Each test starts the app as a new process does: with no configuration loaded yet.
            Field loaded = ConfigLoader.class.getDeclaredField("instance");
            loaded.setAccessible(true);
            loaded.set(null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Hawk.init(this).build();
        Hawk.put(HawkConfig.API_URL, backend.url());
        super.onCreate();
    }
}
