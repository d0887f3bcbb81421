/*
 * Registers a React Native package that exposes one native module, DeviceIdModule, to JavaScript
 * and contributes no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.id.DeviceIdModule;

import java.util.Collections;
import java.util.List;

public final class DeviceIdPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The singleton list is immutable, so callers cannot add modules to it; a fresh module is
        // built on each call.
        return Collections.singletonList(new DeviceIdModule(reactContext));
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
