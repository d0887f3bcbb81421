// Stand-in for Facebook's com.facebook.soloader.SoLoader (shipped with React Native): prepares loading React
// Native's native libraries. This host has no native libraries, so there is nothing to unpack or load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
        // nothing to load here
    }
}
