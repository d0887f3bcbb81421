/*
 * React Native package that registers no native modules and one view manager,
 * CustomisedReactWebViewManager. Each call builds a new manager and returns it in an immutable
 * single-element list.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.webview.CustomisedReactWebViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registered with the React instance so JavaScript can use the web view that the manager exposes.
 */
public final class WebViewReactPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new CustomisedReactWebViewManager());
    }
}
