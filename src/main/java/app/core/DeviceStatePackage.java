package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.networkconfig.stereo.StereoModule;

import java.util.Collections;
import java.util.List;

/**
 * Package of the stereo pair module.
 *
 */
public final class DeviceStatePackage implements ReactPackage {
    /**
     * Registers StereoModule as this package's only native module.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new StereoModule(reactContext));
    }

    /**
     * This package supplies no view managers.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
