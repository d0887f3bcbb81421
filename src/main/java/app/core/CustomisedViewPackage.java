/*
 * React Native package that exposes no native modules and registers four custom view managers for
 * nested scroll, coordinator, bar and collapsing toolbar views.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedBarLayoutManager;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedCollapsingToolbarManager;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedCoordinatorLayoutManager;
import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedNestedScrollViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CustomisedViewPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The package adds views only, so the module list is always empty.
        return Collections.emptyList();
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager of each kind is made on every call and returned in a fixed-size list.
        return Arrays.asList(new ViewManager[]{new CustomisedNestedScrollViewManager(), new CustomisedCoordinatorLayoutManager(), new CustomisedBarLayoutManager(), new CustomisedCollapsingToolbarManager()});
    }
}
