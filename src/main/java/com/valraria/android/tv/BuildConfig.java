package com.valraria.android.tv;

/**
 * Build constants, as the Android build would generate them for the debug variant.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
