package app.core;

import com.facebook.react.bridge.WritableMap;

/**
 * writes data of a gesture detector into a writable map
 */
public interface WritableMapListener<T extends GestureDetectorBase> {
    /**
     * writes the data of the detector into the map
     *
     * @param handler The gesture detector
     * @param map  map to write into
     */
    void onEvent(T handler, WritableMap map);
}
