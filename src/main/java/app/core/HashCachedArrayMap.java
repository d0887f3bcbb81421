/*
 * Memoizes the map's hash: hashCode computes it once through the superclass and stores it, and
 * each overridden mutator clears the stored value before changing the map, so the next hashCode
 * call recomputes it.
 */
package app.core;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * An ArrayMap that caches its hashCode.
 */
public final class HashCachedArrayMap<K, V> extends ArrayMap<K, V> {
    /**
     * Cached hashCode. Value 0 means not yet calculated.
     */
    private int cachedHash = 0;

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public V setValueAt(int index, V value) {
        cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        cachedHash = 0;
        return super.put(key, value);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        cachedHash = 0;
        super.putAll(array);
    }

    @Override
    public V removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public int hashCode() {
        // Zero doubles as the not-computed mark, so a map whose real hash is 0, such as an empty
        // map, is recomputed on every call.
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }
}
