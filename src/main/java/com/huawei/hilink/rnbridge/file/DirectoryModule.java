/*
 * Gives JavaScript, through the "Directory" module, the app's internal and external files and
 * cache directory paths taken from the StoragePathManager singleton. Each of the four bridge
 * methods fetches one path and hands it to postCheckPath. postCheckPath settles the promise: it
 * resolves with the path string when that is non-empty and rejects otherwise.
 */
package com.huawei.hilink.rnbridge.file;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.AppLogger;
import app.core.StoragePathManager;

public class DirectoryModule extends ReactContextBaseJavaModule {
    private static final String TAG = DirectoryModule.class.toString();
    public DirectoryModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Directory";
    }

    @ReactMethod
    public static void getFilesDir(Promise promise){
        postCheckPath(StoragePathManager.getInstance().getFilesDirPath(),promise);
    }

    @ReactMethod
    public static void getCacheDir(Promise promise){
        postCheckPath(StoragePathManager.getInstance().getCacheDirPath(),promise);
    }

    @ReactMethod
    public static void getExternalFilesDir(Promise promise){
        postCheckPath(StoragePathManager.getInstance().getExternalFilesDirPath(),promise);
    }

    @ReactMethod
    public static void getExternalCacheDir(Promise promise){
        postCheckPath(StoragePathManager.getInstance().getExternalCacheDirPath(),promise);
    }
    /**
     * Shared by all four getters. A null promise only logs a warning and returns, so nothing is
     * settled. An empty or null path rejects rather than resolving with "", so JavaScript sees a
     * rejected promise instead of an empty path.
     */
    private static void postCheckPath(String path, Promise promise) {
        boolean isAvailable = (promise != null) && !"".equals(promise) && !"null".equals(promise);
        if (!isAvailable) {
            AppLogger.warnLog(TAG, "promise is invalid, post check failed");
            return;
        }

        if (!TextUtils.isEmpty(path)) {
            promise.resolve(path);
        } else {
            promise.reject(new Throwable("path is null or empty,no exist"));
        }
    }
}
