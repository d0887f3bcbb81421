/*
 * Registers a React Native package exposing DeviceInfoModule as its only native module, with no
 * view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.deviceinfo.DeviceInfoModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DeviceInfoPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list backed by the array, so elements can be replaced
        // but not added or removed; a new module is created on each call.
        return Arrays.asList(new NativeModule[]{new DeviceInfoModule(reactContext)});
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
