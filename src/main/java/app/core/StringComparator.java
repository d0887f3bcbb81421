/*
 * Orders objects by String.compareTo after casting both; a non-String argument throws
 * ClassCastException.
 */
package app.core;

import java.util.Comparator;

public final class StringComparator implements Comparator {
    public static final StringComparator INSTANCE = new StringComparator();

    @Override
    public final int compare(Object left, Object right) {
        return ((String) left).compareTo((String) right);
    }
}
