/*
 * Null and empty checks overloaded for strings, byte arrays, collections, maps and arbitrary
 * objects. Java picks the overload from the argument's static type, and that decides which rule
 * applies.
 */
package com.huawei.hilink.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * ObjectUtils
 *
 */
public class ObjectUtils {
    private ObjectUtils() {

    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static boolean isEmpty(byte[] inputBytes) {
        return inputBytes == null || inputBytes.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isNotEmpty(collection);
    }

    public static <T> boolean isEmpty(T target) {
        return !isNotEmpty(target);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        if (collection == null) {
            return false;
        }

        // A collection counts as non-empty only if it holds at least one non-null element, so
        // [null, null] is empty.
        for (Object object : collection) {
            if (object != null) {
                return true;
            }
        }

        return false;
    }

    public static <T> boolean isNotEmpty(T target) {
        // Besides null, the exact strings "" and "null" count as empty. "".equals is true only for
        // a String, so any non-null value of another type counts as non-empty.
        return target != null && !"".equals(target) && !"null".equals(target);
    }

    public static <K, V> boolean isNotEmpty(Map<K, V> targetMap) {
        if (targetMap == null || targetMap.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(byte[] inputBytes) {
        return !isEmpty(inputBytes);
    }
}
