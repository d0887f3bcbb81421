package com.huawei.sci;

/**
 * The native vCard reader: load a file, read its fields, free it.
 */
public final class SciVcard {
    private SciVcard() {
    }

    public static native int delete(long arg0);

    public static native String getInfo(long arg0, int arg1, String arg2);

    public static native int loadFile(long[] lVcardId, String vcardFilePath);
}
