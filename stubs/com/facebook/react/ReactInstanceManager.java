// Stand-in for React Native's com.facebook.react.ReactInstanceManager: makes the ReactApplicationContext and, from
// the host's packages, every native module (a later module of the same name replaces an earlier one only where it
// may override it) and view manager; follows the host activity (resume, pause, destroy, results, new intents,
// back) and hands it to the context. There is no JavaScript engine: the JavaScript side is whoever calls the
// modules (the start command's call runner).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private volatile ReactContext currentReactContext;
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private Activity currentActivity;
    private boolean hasStartedCreatingInitialContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages == null ? Collections.<ReactPackage>emptyList() : new ArrayList<>(packages);
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    /** Makes the context and the modules now, on the calling thread. */
    public synchronized void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        viewManagers.clear();
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                NativeModule existing = modules.get(module.getName());
                if (existing != null && !module.canOverrideExistingModule()) {
                    throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                            + " tried to override " + existing.getClass().getSimpleName() + " for module name "
                            + module.getName() + ". If this was your intention, set canOverrideExistingModule=true");
                }
                modules.remove(module.getName());
                modules.put(module.getName(), module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        UIManagerModule uiManager = new UIManagerModule(reactContext, viewManagers);
        modules.put(uiManager.getName(), uiManager);
        reactContext.initializeWithModules(new ArrayList<>(modules.values()));
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        currentReactContext = reactContext;
        if (currentActivity != null) {
            reactContext.onHostResume(currentActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ViewManager> getViewManagers() {
        return new ArrayList<>(viewManagers);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null && currentActivity != null) {
            currentReactContext.onNewIntent(currentActivity, intent);
        }
    }

    /** Tells JavaScript of the back press. */
    public void onBackPressed() {
        if (currentReactContext != null) {
            currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
    }

    public void destroy() {
        ReactContext context = currentReactContext;
        currentReactContext = null;
        hasStartedCreatingInitialContext = false;
        if (context != null) {
            for (NativeModule module : context.getNativeModules()) {
                module.onCatalystInstanceDestroy();
            }
            context.destroy();
        }
    }
}
