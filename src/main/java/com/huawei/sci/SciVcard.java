package com.huawei.sci;

/**
 * The native vCard reader: load a file, read its fields, free it.
 */
public final class SciVcard {
    private SciVcard() {
    }

    public static native int delete(long vcardId);

    public static native String getInfo(long vcardId, int index, String type);

    public static native int loadFile(long[] lVcardId, String vcardFilePath);
}
