// Stand-in for an outside React Native permission-helper package that MainApplication's package list names as
// core.PermissionHelperPackage; the first commit holds no class for it and its module's permissions are served by
// CustomisedPermissionsPackage. A plain React package with no native modules or view managers here.
package core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class PermissionHelperPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
