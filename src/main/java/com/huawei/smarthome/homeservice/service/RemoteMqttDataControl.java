/*
 * Keeps one shared React Native context and emits named events to JS through it. initRnContext
 * must be called first, and push silently drops events while the context is missing or has no
 * active Catalyst instance.
 */
package com.huawei.smarthome.homeservice.service;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RemoteMqttDataControl {
    private static volatile RemoteMqttDataControl mInstance;

    private ReactApplicationContext mRnContext;

    private RemoteMqttDataControl() {
    }

    public static RemoteMqttDataControl getInstance() {
        if (mInstance == null) {
            synchronized (RemoteMqttDataControl.class) {
                if (mInstance == null) {
                    mInstance = new RemoteMqttDataControl();
                }
            }
        }
        return mInstance;
    }

    public void initRnContext(ReactApplicationContext rnContext) {
        // A later call replaces the earlier context.
        this.mRnContext = rnContext;
    }

    public void push(String eventName, Object object) {
        if (mRnContext != null && mRnContext.hasActiveCatalystInstance()) {
            mRnContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, object);
        }
    }
}
