/*
 * Registers safe-area components with React Native: it contributes no native modules and two view
 * managers, a provider manager built with the application context and a view manager built without
 * it.
 */
package app.core;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.th3rdwave.safeareacontext.SafeAreaProviderManager;
import com.th3rdwave.safeareacontext.SafeAreaViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SafeAreaPackage implements ReactPackage {
  @NonNull
  @Override
  public List<NativeModule> createNativeModules(
          @NonNull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
    // Each call builds a fresh list with new manager instances.
    return Arrays.<ViewManager>asList(
            new SafeAreaProviderManager(reactApplicationContext),
            new SafeAreaViewManager()
    );
  }
}
