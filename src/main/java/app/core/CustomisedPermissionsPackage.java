/*
 * Registers one native module with React Native, a CustomisedPermissionsModule bound to the given
 * application context, and contributes no view managers.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.permission.CustomisedPermissionsModule;

import java.util.Collections;
import java.util.List;

/**
 * react native Customised Permissions Package
 */
public final class CustomisedPermissionsPackage implements ReactPackage {

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh module instance, wrapped in an immutable one-element list.
        return Collections.singletonList(new CustomisedPermissionsModule(reactContext));
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list, since this package adds no native UI views.
        return Collections.emptyList();
    }
}
