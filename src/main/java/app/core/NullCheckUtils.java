/*
 * Null checks where an empty string and the literal text null also count as missing.
 */
package app.core;

import java.util.Collection;

public final class NullCheckUtils {
    public static <T> boolean isNullOrEmpty(T value) {
        return !(value != null && !"".equals(value) && !"null".equals(value));
    }

    public static boolean hasNonNull(Collection<?> s) {
        if (s == null) {
            return false;
        }
        // Stops at the first non-null element; an empty collection returns false.
        for (Object o : s) {
            if (o != null) {
                return true;
            }
        }
        return false;
    }
}
