/*
 * React Native package that exposes one native module, XLogModule, and no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.xlog.XLogModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XLogReactPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new XLogModule is built for each call, bound to the given React context, and returned
        // in a fixed-size list.
        return Arrays.asList(new NativeModule[]{new XLogModule(reactContext)});
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
