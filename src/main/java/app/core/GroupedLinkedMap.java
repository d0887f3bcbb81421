/*
 * Keeps a pool of values grouped by key, with the key groups in a circular doubly linked list
 * ordered by access, so removeLast takes values from the least recently requested group first. The
 * hash map finds each key's entry for put and get, and get moves that entry to the most recent
 * end. Keys that are not kept in the map are released through CacheKey.release.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GroupedLinkedMap<K extends CacheKey, V> {
    /**
     * Sentinel head of the circular linked list, so the start and end of the list are never null.
     */
    private final LinkedEntry<K, V> head = new LinkedEntry<>();
    private final Map<K, LinkedEntry<K, V>> entries = new HashMap<>();

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = entries.get(key);
        if (entry == null) {
            entry = new LinkedEntry<K, V>(key);

            // Removes the entry from the double linked list.
            entry.next.prev = entry.prev;
            // A fresh entry links to itself, so these two unlink steps change nothing; the entry
            // is then placed after the head, which is the end removeLast reads first.
            entry.prev.next = entry.next;

            // Inserts the entry right after the head.
            entry.next = head.next;
            entry.prev = head;
            entry.prev.next = entry;
            entry.next.prev = entry;

            entries.put(key, entry);
        } else {
            // An equal key is already stored, so the passed key is released and the stored one is
            // kept.
            key.release();
        }
        if (entry.values == null) {
            entry.values = new ArrayList<V>();
        }
        entry.values.add(value);
    }

    @Nullable
    public V get(K key) {
        LinkedEntry<K, V> entry = entries.get(key);
        if (entry == null) {
            // A missing key gets an empty entry, so even a miss records the access order.
            entry = new LinkedEntry<K, V>(key);
            entries.put(key, entry);
        } else {
            key.release();
        }

        // Removes the entry from the double linked list.
        entry.next.prev = entry.prev;
        entry.prev.next = entry.next;
        // Inserts the entry right before the head.
        entry.next = head;
        // Moves the entry to just before the head, the most recently used end.
        entry.prev = head.prev;
        entry.prev.next = entry;
        entry.next.prev = entry;

        int size = entry.values != null ? entry.values.size() : 0;
        // Pops the last value: with three values, index 2 is removed; an empty or new group
        // returns null.
        return size > 0 ? entry.values.remove(size - 1) : null;
    }

    @Nullable
    public V removeLast() {
        LinkedEntry<K, V> last = head.next;
        V value = null;

        // Walks from the least recently accessed end. Each group found empty is unlinked, dropped
        // from the map and has its key released, and the walk moves on to its neighbour; the
        // result is null when every group is empty.
        while (!last.equals(head)) {
            int size = last.values != null ? last.values.size() : 0;
            value = size > 0 ? last.values.remove(size - 1) : null;
            if (value != null) {
                break;
            }

            // Removes the entry from the double linked list.
            last.next.prev = last.prev;
            last.prev.next = last.next;
            entries.remove(last.key);
            last.key.release();

            last = last.next;
        }

        return value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        // Prints from the most recently accessed end backwards, showing each key with its value
        // count.
        LinkedEntry<K, V> current = head.prev;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(
                    current.values != null ? current.values.size() : 0).append("}, ");
            current = current.prev;
        }
        if (hadAtLeastOneItem) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    static final class LinkedEntry<K, V> {
        final K key;
        List<V> values;
        /**
         * A new entry points to itself in both directions, so the head alone forms an empty
         * circular list.
         */
        LinkedEntry<K, V> next = this;
        LinkedEntry<K, V> prev = this;

        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K key) {
            this.key = key;
        }
    }
}
