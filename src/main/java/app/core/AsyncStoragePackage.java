/*
 * Registers one native module, an AsyncStorageModule built on the given React context, with React
 * Native, and adds no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AsyncStoragePackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list holding just this module, so callers cannot add to
        // it.
        return Arrays.asList(new AsyncStorageModule(reactContext));
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means the package exposes no custom views.
        return Collections.emptyList();
    }
}
