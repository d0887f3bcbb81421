// Stand-in for react-native-gesture-handler's com.swmansion.gesturehandler.react.RNGestureHandlerModule ("RNGestureHandlerModule"): a plain native module, with no methods here.
package com.swmansion.gesturehandler.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNGestureHandlerModule extends ReactContextBaseJavaModule {
    public RNGestureHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNGestureHandlerModule";
    }
}
