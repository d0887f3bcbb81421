// Stand-in for React Native's com.facebook.react.uimanager.UIManagerModule ("UIManager"): holds the packages' view
// managers and the React root views (addRootView); JavaScript makes views through it (createView, with their
// properties), places them in their parents (setChildren, on the main thread), sends them commands
// (dispatchViewManagerCommand), and native code runs UI blocks on the views made.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final Map<Integer, ViewManager> managersByTag = new LinkedHashMap<>();
    private final NativeViewHierarchyManager nativeViewHierarchyManager = new NativeViewHierarchyManager();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager manager : viewManagerList) {
            ViewManager existing = viewManagers.get(manager.getName());
            if (existing == null || manager.canOverrideExistingModule()) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public List<ViewManager> getViewManagers() {
        return new ArrayList<>(viewManagers.values());
    }

    public ViewManager getViewManager(String className) {
        return viewManagers.get(className);
    }

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager manager = viewManagers.get(className);
        if (manager == null) {
            throw new IllegalViewOperationException("No ViewManager found for class " + className);
        }
        Activity activity = getCurrentActivity();
        Context base = activity != null ? activity : getReactApplicationContext();
        View view = manager.createView(new ThemedReactContext(getReactApplicationContext(), base));
        view.setId(tag);
        if (props != null) {
            manager.updateProperties(view, props);
        }
        nativeViewHierarchyManager.addView(tag, view);
        managersByTag.put(tag, manager);
    }

    /** A root view (ReactRootView) with the tag JavaScript's runApplication gets; JavaScript adds views to it. */
    public void addRootView(int tag, View rootView) {
        rootView.setId(tag);
        nativeViewHierarchyManager.addView(tag, rootView);
    }

    /** Adds the made views to the view with the parent tag, in order, on the main thread (as React Native does). */
    @ReactMethod
    @SuppressWarnings("unchecked")
    public void setChildren(final int viewTag, final ReadableArray childrenTags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) nativeViewHierarchyManager.resolveView(viewTag);
                ViewManager manager = managersByTag.get(viewTag);
                for (int i = 0; i < childrenTags.size(); i++) {
                    View child = nativeViewHierarchyManager.resolveView(childrenTags.getInt(i));
                    if (manager instanceof ViewGroupManager) {
                        ((ViewGroupManager) manager).addView(parent, child, i);
                    } else {
                        parent.addView(child, i);
                    }
                }
            }
        });
    }

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void dispatchViewManagerCommand(int tag, String commandId, ReadableArray commandArgs) {
        View view = nativeViewHierarchyManager.resolveView(tag);
        managersByTag.get(tag).receiveCommand(view, commandId, commandArgs);
    }

    public void addUIBlock(UIBlock block) {
        block.execute(nativeViewHierarchyManager);
    }
}
