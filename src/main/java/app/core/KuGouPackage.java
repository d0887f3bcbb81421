/*
 * Exposes one native bridge module to React Native, built with the supplied application context,
 * and contributes no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.kugou.bridge.KuGouModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Package for KuGou services.
 */
public final class KuGouPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
        // A new module is created on each call, and capacity 1 matches the single entry.
        final List<NativeModule> modules = new ArrayList<>(1);
        modules.add(new KuGouModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(final ReactApplicationContext reactContext) {
        // No view managers.
        return Collections.emptyList();
    }
}
