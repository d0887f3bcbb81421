package com.huawei.hilink.rnbridge.xlog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.Logger;

/**
 * Xlog module
 */
public class XLogModule extends ReactContextBaseJavaModule {
    /**
     * XLogModule constructor
     *
     * @param reactContext ReactApplicationContext
     */
    public XLogModule(ReactApplicationContext reactContext) {
        // Only the React context is stored; open, close and log are static and keep no
        // per-instance state.
        super(reactContext);
    }

    /**
     * open Xlog
     */
    @ReactMethod
    public static void open() {
        Logger.openXlog();
    }

    /**
     * close Xlog
     */
    @ReactMethod
    public static void close() {
        Logger.closeXlog();
    }

    /**
     * RN write log to XLog
     *
     * @param level   priority
     * @param tag     tag
     * @param message message context
     */
    @ReactMethod
    public static void log(int level, String tag, String message) {
        Logger.log(level, tag, message);
    }

    /**
     * get module name
     *
     * @return module name
     */
    @Override
    public String getName() {
        // JS code finds this module under this name, so renaming it breaks every JS caller.
        return "XLogBridge";
    }
}
