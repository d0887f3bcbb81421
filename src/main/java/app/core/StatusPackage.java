package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.flash.screen.rn.FlashScreenModule;

import java.util.Collections;
import java.util.List;

/**
 * Package of the flash screen module.
 *
 */
public final class StatusPackage implements ReactPackage {
    /**
     * Registers FlashScreenModule as this package's only native module.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is a single instance; init keeps the first context it is given.
        FlashScreenModule.init(reactContext);
        return Collections.<NativeModule>singletonList(FlashScreenModule.getInstance());
    }

    /**
     * This package supplies no view managers.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
