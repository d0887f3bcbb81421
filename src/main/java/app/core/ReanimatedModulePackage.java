/*
 * Registers Reanimated with React Native by supplying one ReanimatedModule per application context
 * and no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.swmansion.reanimated.ReanimatedModule;

import java.util.Arrays;
import java.util.List;

public final class ReanimatedModulePackage implements ReactPackage {
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Returns an empty list, since this package contributes only a native module.
        return Arrays.asList(new ViewManager[0]);
    }

    public final List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new module is created each time React Native asks this package for its modules.
        return Arrays.asList(new NativeModule[]{new ReanimatedModule(reactApplicationContext)});
    }
}
