/*
 * Holds pending JS callbacks, in practice React Promises, under integer indexes. add stores a
 * callback and returns its index, which a sender then uses as Message.what. handleMessage looks
 * the index up and settles the Promise from arg1 and obj: success resolves with the JSON-wrapped
 * obj, failure rejects with a Throwable. It then removes the entry.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.rnbridge.common.ResultType;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.ReactJsonConverter;

/**
 * promise 回调使用
 */
public class CallbackHandler extends Handler {
    /**
     * Static, so every instance's map access serializes on the same lock.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = CallbackHandler.class.getSimpleName();
    /**
     * Returned by add for a null callback, and skipped by handleMessage as meaning no callback.
     */
    private static final int DEFAULT_INT = -1;
    private static final int MIN_INDEX = DEFAULT_INT;
    private static final int MAX_TRY_FAIL = -2;
    private static final int MAX_TRY = 10;
    private static final int MAX_INDEX = 1000;
    private int mIndex = MIN_INDEX;
    private final ArrayMap<Integer, Object> mCallbacksMap = new ArrayMap<>();

    CallbackHandler() {
    }


    /**
     * Called only under LOCK. It wraps the counter past 1000 back to -1 so that numbering restarts
     * at 0. It then probes up to eleven successive indexes for a free one, returning -2 if all are
     * taken. For example, with mIndex at 1001 and 0 free, 0 is returned.
     */
    private int getIndex() {
        if (mIndex > MAX_INDEX) {
            mIndex = MIN_INDEX;
        }
        for (int i = 0; i <= MAX_TRY; i++) {
            mIndex++;
            if (!mCallbacksMap.containsKey(mIndex)) {
                return mIndex;
            }
        }
        return MAX_TRY_FAIL;
    }

    /**
     * 将回调函数缓存在列表中
     *
     * @param callback 回调
     * @return whats
     */
    public int add(Object callback) {
        if (callback == null) {
            return DEFAULT_INT;
        }
        int index = DEFAULT_INT;
        synchronized (LOCK) {
            index = getIndex();
            mCallbacksMap.put(index, callback);
        }
        return index;
    }

    private void remove(int index) {
        synchronized (LOCK) {
            if (mCallbacksMap.containsKey(index)) {
                mCallbacksMap.remove(index);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // obj must be non-null even for a failure, because a null obj is dropped here before any
        // lookup.
        if (msg == null || msg.obj == null) {
            AppLogger.warnLog(TAG, "illegalArgument exception");
            return;
        }
        // 默认值时，表示没有回调函数
        if (msg.what == MIN_INDEX) {
            return;
        }
        Object callBack = null;
        // 从已经缓存的列表中查找
        synchronized (LOCK) {
            if (mCallbacksMap.containsKey(msg.what)) {
                callBack = mCallbacksMap.get(msg.what);
            }
        }
        if (callBack == null) {
            remove(msg.what);
            return;
        }
        // 接口回调
        if (callBack instanceof Promise) {
            Promise promise = (Promise) callBack;
            if (msg.arg1 == ResultType.Success.getValue()) {
                try {
                    promise.resolve(ReactJsonConverter.wrapJsonValue(msg.obj));
                } catch (JSONException e) {
                    promise.reject(e);
                }
            } else if (msg.arg1 == ResultType.Fail.getValue()) {
                // A failure whose obj is not a Throwable leaves the promise unsettled, though the
                // entry is still removed below.
                if (msg.obj instanceof Throwable) {
                    promise.reject((Throwable) msg.obj);
                }
            } else {
                AppLogger.warnLog(TAG, "msg.arg1 illegalArgument exception");
            }
            // Only Promise entries are removed after handling; other callback types stay in the
            // map.
            remove(msg.what);
        }
    }
}
