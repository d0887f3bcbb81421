/*
 * Registers the gesture handler with React Native as one native module plus two view managers, one
 * for the root view and one for the button.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * 手势识别模块
 */
public final class GestureHandlerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new module is built on each call and bound to the given context; Arrays.asList returns
        // a fixed-size list.
        return Arrays.<NativeModule>asList(new RNGestureHandlerModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Arrays.<ViewManager>asList(
                new RNGestureHandlerRootViewManager(),
                new RNGestureHandlerButtonViewManager());
    }
}
