// Stand-in for Facebook's com.facebook.soloader.SoLoader (shipped with React Native): prepares loading React
// Native's native libraries. This host has no native libraries, so there is nothing to unpack; it only records
// that it was set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static volatile boolean initialized;

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
