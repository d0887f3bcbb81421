/*
 * Registers with React Native one view manager for Lottie animation views and no native modules.
 * Each createViewManagers call builds a new LottieAnimationViewManager and returns it in a
 * single-element list.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.ui.lottie.LottieAnimationViewManager;

import java.util.Collections;
import java.util.List;

public final class LottieReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        return Collections.singletonList(new LottieAnimationViewManager());
    }
}
