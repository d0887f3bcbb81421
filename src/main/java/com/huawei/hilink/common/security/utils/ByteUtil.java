/*
 * Small byte helpers: one zeroes an array in place, the other decodes bytes to text as UTF-8.
 */
package com.huawei.hilink.common.security.utils;

import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * 字节数据辅助工具类
 *
 */
public final class ByteUtil {
    private static final int BUILDER_SIZE = 32;

    private ByteUtil() {}

    /**
     * 归零方式清除字节数据的敏感数据
     *
     * @param bytes 待清除的字节数据
     */
    public static void reset(byte[] bytes) {
        // A null array is ignored; otherwise every element is overwritten in place, so anyone
        // still holding the array sees zeros.
        if (bytes != null) {
            for (int index = 0; index < bytes.length; index++) {
                bytes[index] = 0;
            }
        }
    }

    /**
     * 按 UTF-8 将字节数据转换为字符串
     *
     * @param bytes 字节数据
     * @return 字符串
     */
    public static String getString(@NonNull byte[] bytes) {
        // Empty input returns at once; a null array would throw on this length check.
        if (bytes.length == 0) {
            return "";
        }
        ByteBuffer buffer = null;
        CharBuffer charBuffer = null;

        try {
            buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            charBuffer = SystemCharsets.UTF_8.decode(buffer);
            // The decoded buffer's backing array can be longer than its content, so only the chars
            // up to limit are copied.
            return new StringBuilder(BUILDER_SIZE).append(charBuffer.array(), 0, charBuffer.limit()).toString();
        } finally {
            if (buffer != null) {
                ((Buffer) buffer).clear();
            }
            if (charBuffer != null) {
                ((Buffer) charBuffer).clear();
            }
        }
    }
}
