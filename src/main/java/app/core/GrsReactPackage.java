/*
 * Registers native code with React Native. Each createNativeModules call builds a new GrsModule
 * bound to the given context, and no view managers are exposed.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.smartspeaker.grs.GrsModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GrsReactPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // The list from Arrays.asList is fixed-size, so callers cannot add to it.
        return Arrays.asList(new NativeModule[]{new GrsModule(reactApplicationContext)});
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
