/*
 * Maps data classes to Requester encoders. register appends an entry, and get scans the entries in
 * registration order and returns the first encoder whose class is the requested class or one of
 * its supertypes. Both methods lock the registry instance.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ClassEncoderRegistry {
    private final List<Entry<?>> entries = new ArrayList<>();

    static final class Entry<T> {
        final Class<T> dataClass;
        final Requester<T> encoder;

        Entry(@NonNull Class<T> dataClass, @NonNull Requester<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }

    public final synchronized <Z> void register(@NonNull Class<Z> dataClass, @NonNull Requester<Z> encoder) {
        // Duplicates are not rejected; an earlier entry for the same class shadows a later one.
        this.entries.add(new Entry(dataClass, encoder));
    }

    @Nullable
    public final synchronized <Z> Requester<Z> get(@NonNull Class<Z> dataClass) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = this.entries.get(i);
            // Matches supertypes too: with Object registered first, a request for String returns
            // the Object encoder even if a String entry follows.
            if (entry.dataClass.isAssignableFrom(dataClass)) {
                return entry.encoder;
            }
        }
        // Null when no entry is assignable from the requested class.
        return null;
    }
}
