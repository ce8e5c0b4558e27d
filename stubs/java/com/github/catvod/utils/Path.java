// Stand-in for catvod's file locations (see catvod/Init.java): files in the app's cache folder.
package com.github.catvod.utils;

import com.github.catvod.Init;

import java.io.File;

public final class Path {

    public static File cache(String name) {
        return new File(Init.context().getCacheDir(), name);
    }
}
