/*
 * Records, for each gesture handler tag, the tags listed in its waitFor and simultaneousHandlers
 * config, and answers pairwise questions from those lists. configure must run for a handler first,
 * and it also installs this registry as the handler's relationListener. A handler that was never
 * configured, or was configured without a key, gets false for that query.
 */
package app.core;

import android.util.SparseArray;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/**
 * 按手势处理器的 tag 记录 waitFor 与 simultaneousHandlers 关系。
 */
public class HandlerRelationRegistry implements GestureRelationListener {
    public SparseArray<int[]> waitForMap = new SparseArray<>();
    public SparseArray<int[]> simultaneousMap = new SparseArray<>();

    /**
     * Copies a React array into an int array of the same length, reading each element as an int.
     */
    private static int[] readIntArray(ReadableMap map, String key) {
        ReadableArray readableArray = map.getArray(key);
        int[] intArray = new int[readableArray.size()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = readableArray.getInt(i);
        }
        return intArray;
    }

    public final void configure(GestureDetectorBase handler, ReadableMap config) {
        handler.relationListener = this;

        if (config.hasKey("waitFor")) {
            int[] handlerTags = readIntArray(config, "waitFor");
            // put replaces any earlier array for the same tag, so reconfiguring a handler
            // overwrites its list. A config without the key leaves the old list in place.
            waitForMap.put(handler.handlerTag, handlerTags);
        }

        if (config.hasKey("simultaneousHandlers")) {
            int[] handlerTags = readIntArray(config, "simultaneousHandlers");
            simultaneousMap.put(handler.handlerTag, handlerTags);
        }
    }

    @Override
    public final boolean shouldWaitFor(GestureDetectorBase gh, GestureDetectorBase otherGH) {
        int[] waitForIds = waitForMap.get(gh.handlerTag);
        if (waitForIds != null) {
            for (int i = 0; i < waitForIds.length; i++) {
                if (waitForIds[i] == otherGH.handlerTag) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean canRunSimultaneously(GestureDetectorBase gh, GestureDetectorBase otherGH) {
        // The same linear scan as shouldWaitFor, so simultaneity holds only when gh lists otherGH.
        int[] simultaneousHandlers = simultaneousMap.get(gh.handlerTag);
        if (simultaneousHandlers != null) {
            for (int i = 0; i < simultaneousHandlers.length; i++) {
                if (simultaneousHandlers[i] == otherGH.handlerTag) {
                    return true;
                }
            }
        }
        return false;
    }
}
