/*
 * Wraps an ArrayMap so that puts, removals, lookups and filtered copies all run under one private
 * lock, letting several threads share the map. The filtered read copies matching entries into a
 * new map while it holds the lock, so the caller gets a snapshot it can use without locking.
 */
package com.huawei.hilink.common.struct;

import android.util.ArrayMap;

import java.util.Map;

public class BaseMap<K, V> {
    /**
     * The lock is private, so outside code that synchronizes on a BaseMap can't block these
     * methods.
     */
    private final Object mObj = new Object();

    private final ArrayMap<K, V> mMap = new ArrayMap<>();

    /**
     * 插入
     *
     * @param k 键
     * @param v 值
     */
    public V put(K k, V v) throws IllegalArgumentException {
        // Null keys are rejected before locking; null values are accepted.
        if (k == null) {
            throw new IllegalArgumentException("Key is null");
        }
        synchronized (mObj) {
            return mMap.put(k, v);
        }
    }

    public V remove(K k) {
        synchronized (mObj) {
            return mMap.remove(k);
        }
    }

    /**
     * 根据key获取数据
     *
     * @param key key
     * @return 值
     */
    public V get(K key) {
        synchronized (mObj) {
            return mMap.get(key);
        }
    }

    /**
     * 根据过滤器取集合
     *
     * @param filter filter
     * @return 集合
     */
    public ArrayMap<K, V> get(Filter<K, V> filter) {
        ArrayMap<K, V> m = new ArrayMap<>();
        synchronized (mObj) {
            if (mMap.isEmpty()) {
                return m;
            }
            for (Map.Entry<K, V> entry : mMap.entrySet()) {
                // A null filter matches nothing, so the result is an empty map.
                if (entry == null || filter == null) {
                    continue;
                }
                K key = entry.getKey();
                V value = entry.getValue();
                if (filter.test(key, value)) {
                    m.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return m;
    }

    /**
     * 过滤器接口
     */
    public interface Filter<K, V> {
        boolean test(K key, V value);
    }

}
