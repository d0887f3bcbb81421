/*
 * Key built from up to three classes: first and second are compared with equals, and third may be
 * null. Equality and hash both use all three fields. The fields are public and mutable, so a key
 * must not be changed while it sits in a hash-based map.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Util;

public final class MultiClassKey {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    /**
     * Leaves every field null, so equals and hashCode throw NullPointerException until first and
     * second are set.
     */
    public MultiClassKey() {
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final String toString() {
        // third is left out of the text, so keys that differ only in third print the same.
        return "MultiClassKey{first=" + this.first + ", second=" + this.second + '}';
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiClassKey multiClassKey = (MultiClassKey) obj;
        if (!this.first.equals(multiClassKey.first)) {
            return false;
        }
        if (!this.second.equals(multiClassKey.second)) {
            return false;
        }
        if (!Util.bothNullOrEqual(this.third, multiClassKey.third)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination. A null third adds 0, which matches
        // bothNullOrEqual treating two null thirds as equal.
        int hashCode = ((this.first.hashCode() * 31) + this.second.hashCode()) * 31;
        Class<?> third = this.third;
        return hashCode + (third != null ? third.hashCode() : 0);
    }
}
