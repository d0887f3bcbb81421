package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.commonshare.ShareModule;

import java.util.Collections;
import java.util.List;

/**
 * Package of the common share module (Share: files and text).
 *
 */
public final class ExtraReactPackage implements ReactPackage {
    /**
     * Registers ShareModule (Share) as this package's only native module.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ShareModule(reactContext));
    }

    /**
     * This package supplies no view managers.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
