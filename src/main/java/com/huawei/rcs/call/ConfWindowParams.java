package com.huawei.rcs.call;

/**
 * A conference video window: the stream label the engine gave it and its window type.
 */
public class ConfWindowParams {
    private final int streamLabel;

    private final char windowType;

    public ConfWindowParams(int streamLabel, char windowType) {
        this.streamLabel = streamLabel;
        this.windowType = windowType;
    }

    public int getStreamLabel() {
        return streamLabel;
    }

    public char getWindowType() {
        return windowType;
    }
}
