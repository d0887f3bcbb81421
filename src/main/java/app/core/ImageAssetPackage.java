package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.share.rn.ShareModule;

import java.util.Collections;
import java.util.List;

/**
 * Package of the share module for pictures (HWShareModule: image colour, placard sharing).
 *
 */
public final class ImageAssetPackage implements ReactPackage {
    /**
     * Registers ShareModule (HWShareModule) as this package's only native module.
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
