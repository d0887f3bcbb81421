/*
 * Registers the community view pager with React Native as a package contributing one view manager
 * and no native modules.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.viewpager.ReactViewPagerManager;

import java.util.Collections;
import java.util.List;

/**
 * View 分页 组件
 *
 */
public final class ViewPagerPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A new manager is created on each call, wrapped in an immutable single-element list.
    return Collections.<ViewManager>singletonList(new ReactViewPagerManager());
  }
}
