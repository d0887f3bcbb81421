/*
 * React Native module exposing stereo-group operations to JavaScript. Each method checks its
 * argument, hands the work to the StereoManager singleton, and bridges the asynchronous callback
 * to the JS promise: a fault rejects it and a non-null result resolves it.
 */
package com.huawei.hilink.networkconfig.stereo;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.AppLogger;
import app.core.StereoManager;

/**
 * 立体声组网JS接口
 *
 */
public class StereoModule extends ReactContextBaseJavaModule {


    private static final String TAG = StereoModule.class.getSimpleName();


    public StereoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * js层级别传入设备列表的缓存，适用于存储立体声组网设备
     *
     * @param json 数据
     */
    @ReactMethod
    public static void initStereoDevices(String json) {
        // Null or empty JSON is logged and dropped before it reaches StereoManager.
        if (TextUtils.isEmpty(json)) {
            AppLogger.warnLog(TAG, "stereo devices is null");
            return;
        }
        StereoManager.getInstance().updateDeviceList(json, null);
    }

    /**
     *  创建立体声
     *
     * @param deviceIds 创建立体声
     * @param pattern 立体声模式
     * @param promise 提交
     */
    @ReactMethod
    public static void createStereo(String deviceIds, int pattern, Promise promise) {
        // Without a promise there is no way to return a result, so StereoManager is never asked to
        // create anything.
        if (null == promise) {
            AppLogger.warnLog(TAG, "create stereo fail, promise is null");
            return;
        }
        StereoManager.getInstance().createCloudStereo(deviceIds, pattern,
                (fault, result) -> handleCreateResult(promise, fault, result));
    }

    /**
     * A fault takes precedence: whenever fault is non-null the promise is rejected, even if a
     * result is also present.
     */
    private static void handleCreateResult(Promise promise, Throwable fault, Object result) {
        if (null != fault) {
            promise.reject(fault);
        } else if (null != result) {
            promise.resolve(result);
        }
    }

    @ReactMethod
    public static void cancelCreateStereo(Promise promise) {
        if (null == promise) {
            AppLogger.warnLog(TAG, "cancelCreateStereo fail, promise is null");
            return;
        }
        StereoManager stereoManager = StereoManager.getInstance();
        AppLogger.infoLog(StereoManager.TAG, "cancel create stereo");
        // Cancellation is issued through createStereoOfDevices with the argument 2, and its
        // promise settles by the same fault-first rule.
        stereoManager.createStereoOfDevices(2,
                (fault, result) -> handleCancelCreateResult(promise, fault, result));
    }

    private static void handleCancelCreateResult(Promise promise, Throwable fault, Object result) {
        if (null != fault) {
            promise.reject(fault);
        } else if (null != result) {
            promise.resolve(result);
        }
    }


    @ReactMethod
    public static void deleteStereo(String stereoId, Promise promise) {
        if (null == promise) {
            AppLogger.warnLog(TAG, "deleteStereo fail, promise is null");
            return;
        }
        StereoManager.getInstance();
        // The stereo id is passed through unchecked; only the promise is validated.
        StereoManager.deleteStereo(stereoId, (fault, result) -> handleDeleteResult(promise, fault, result));
    }

    private static void handleDeleteResult(Promise promise, Throwable fault, Object result) {
        if (null != fault) {
            promise.reject(fault);
        } else if (null != result) {
            promise.resolve(result);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods under this name on NativeModules.
        return "StereoModule";
    }
}
