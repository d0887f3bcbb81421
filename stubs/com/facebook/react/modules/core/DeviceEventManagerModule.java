// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: holds the JavaScript
// module RCTDeviceEventEmitter, through which Java sends named events to JavaScript listeners.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
