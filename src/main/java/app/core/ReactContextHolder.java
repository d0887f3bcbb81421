/*
 * Lazily created singleton that holds the React application context and forwards events to
 * JavaScript through RCTDeviceEventEmitter.
 */
package app.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * React 上下文管理
 * 上下文实例持有者
 */
public final class ReactContextHolder {
    private static final Object LOCK = new Object();
    private static volatile ReactContextHolder instance;
    /**
     * React 应用上下文
     */
    public ReactApplicationContext reactContext;

    private ReactContextHolder() {
    }

    public static ReactContextHolder getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under LOCK stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ReactContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件到 RN 前端
     *
     * @param eventName 事件名
     * @param params 事件参数
     */
    public void sendEvent(String eventName, Object params) {
        ReactContext context = reactContext;
        // Events sent before reactContext is set, or while it has no active catalyst instance, are
        // dropped without notice.
        if (context != null && context.hasActiveCatalystInstance()) {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
        }
    }
}
