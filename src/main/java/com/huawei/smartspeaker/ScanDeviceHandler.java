/*
 * Bridge handler whose startAutoScan ignores its JSON, callback and id arguments and only posts
 * "action_scan_new_device" for EventBus listeners; the private constructor keeps it static-only.
 */
package com.huawei.smartspeaker;

import com.huawei.hilink.rnbridge.bridge.CallbackHandler;

import org.json.JSONObject;

import app.core.AppLogger;
import app.core.EventBus;

public class ScanDeviceHandler {
    private static final String TAG = ScanDeviceHandler.class.getSimpleName();

    private ScanDeviceHandler() {
    }

    public static void startAutoScan(JSONObject object, CallbackHandler callbackHandler, int callbackID) {
        AppLogger.infoLog(TAG, "ScanDeviceHandler startAutoScan");

        EventBus.post(new EventBus.Event("action_scan_new_device"));
    }
}
