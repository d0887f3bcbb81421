package com.huawei.sci;

/**
 * The native audio media engine: setup and log level.
 */
public final class SciHmeAudio {
    private SciHmeAudio() {
    }

    public static native int loglevel(long logLevel, long logMode);

    public static native int setup();
}
