// Stand-in for the catvod library (com.github.catvod), which no reachable registry serves: only the
// members this app calls. Init keeps the application context the other parts work with.
package com.github.catvod;

import android.content.Context;

public final class Init {

    private static Context context;

    public static void set(Context base) {
        context = base;
    }

    public static Context context() {
        return context;
    }
}
