/*
 * Registers the community WebView with React Native. Each call creates a fresh RNCWebViewModule
 * bound to the given context, or a fresh RNCWebViewManager, and returns it in an immutable
 * one-element list.
 */
package app.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.Collections;
import java.util.List;

public final class WebViewPackage implements ReactPackage
{
  @Override
  public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext)
  {
    return Collections.<NativeModule>singletonList(new RNCWebViewModule(reactContext));
  }
  
  @Override
  public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext)
  {
    return Collections.<ViewManager>singletonList(new RNCWebViewManager());
  }
}
