// Stand-in for React Native's com.facebook.react.ReactRootView: the FrameLayout a React screen draws into. Starting
// it makes the instance's context if needed, hands the view with its tag to the UIManager (JavaScript's views go
// into it) and asks JavaScript to run the registered component.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReactRootView extends FrameLayout {
    /** JavaScript's AppRegistry: runs and stops the registered components. */
    public interface AppRegistry extends JavaScriptModule {
        void runApplication(String appKey, WritableMap appParameters);

        void unmountApplicationComponentAtRootTag(int rootTag);
    }

    private static int nextRootTag = 1;

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;
    private int rootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = manager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
        ReactContext context = manager.getCurrentReactContext();
        synchronized (ReactRootView.class) {
            rootViewTag = nextRootTag;
            nextRootTag += 10;
        }
        if (context != null) {
            context.getNativeModule(UIManagerModule.class).addRootView(rootViewTag, this);
            WritableMap params = Arguments.createMap();
            params.putInt("rootTag", rootViewTag);
            params.putMap("initialProps", Arguments.fromBundle(initialProperties));
            context.getJSModule(AppRegistry.class).runApplication(moduleName, params);
        }
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().getJSModule(AppRegistry.class)
                    .unmountApplicationComponentAtRootTag(rootViewTag);
        }
        reactInstanceManager = null;
    }

    /** A native view took over a gesture: JavaScript's touch on this root is cancelled. */
    public void onChildStartedNativeGesture(MotionEvent event) {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class)
                    .receiveEvent(rootViewTag, "topTouchCancel", Arguments.createMap());
        }
    }

    public int getRootViewTag() {
        return rootViewTag;
    }
}
