// Stand-in for React Native's com.facebook.react.common.MapBuilder: builds the constant maps handed to JavaScript.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private MapBuilder() {
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> map = new HashMap<>();

        Builder() {
        }

        public Builder<K, V> put(K key, V value) {
            if (map == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            if (map == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            Map<K, V> built = map;
            map = null;
            return built;
        }
    }
}
