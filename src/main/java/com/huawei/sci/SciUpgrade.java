package com.huawei.sci;

/**
 * The native version check of the SCI engine.
 */
public final class SciUpgrade {
    private SciUpgrade() {
    }

    public static native int check();

    public static native boolean isChecking();
}
