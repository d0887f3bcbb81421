/*
 * Exposes three identifiers to JavaScript under the "DeviceIds" module: the uuid field and getUid
 * result of the UidManager singleton, and DeviceId.getDeviceId(). Every getter funnels into
 * postCheckId, which resolves the promise with a non-empty id and rejects one that is null or
 * empty.
 */
package com.huawei.hilink.rnbridge.id;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.AppLogger;
import app.core.DeviceId;
import app.core.UidManager;

public class DeviceIdModule extends ReactContextBaseJavaModule {
    private static final String TAG = DeviceIdModule.class.toString();

    public DeviceIdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DeviceIds";
    }

    @ReactMethod
    public static void getUuid(Promise promise) {
        postCheckId(UidManager.getInstance().uuid, promise);
    }

    @ReactMethod
    public static void getUid(Promise promise) {
        postCheckId(UidManager.getInstance().getUid(), promise);
    }

    @ReactMethod
    public static void getUdid(Promise promise) {
        postCheckId(DeviceId.getDeviceId(), promise);
    }

    /**
     * With a null promise nothing is settled; only a warning is logged. An empty id is treated
     * like a missing one, so "" rejects with "id is null or empty,no exist".
     */
    private static void postCheckId(String ids, Promise promise) {
        boolean isAvailable = (promise != null) && !"".equals(promise) && !"null".equals(promise);
        if (!isAvailable) {
            AppLogger.warnLog(TAG, "promise is invalid, post check id failed");
            return;
        }

        if (!TextUtils.isEmpty(ids)) {
            promise.resolve(ids);
        } else {
            promise.reject(new Throwable("id is null or empty,no exist"));
        }
    }
}
