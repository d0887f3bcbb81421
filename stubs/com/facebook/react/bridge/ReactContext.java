// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context native modules and views share.
// It knows the host's current activity, forwards activity results and new intents to the listeners, finds native
// modules, and hands calls on JavaScript modules (such as RCTDeviceEventEmitter.emit) to the JavaScript side: a
// listener the start command's call runner sets (by default they are printed).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** The JavaScript side: receives every call Java makes on a JavaScript module. */
    public interface JsListener {
        void onJsCall(String module, String method, Object[] args);
    }

    private static volatile JsListener jsListener = new JsListener() {
        @Override
        public void onJsCall(String module, String method, Object[] args) {
            System.out.println("JS <- " + module + "." + method + Arrays.deepToString(args));
        }
    };

    public static void setJsListener(JsListener listener) {
        jsListener = listener;
    }

    /** What a context and the contexts themed from it share: one instance, one activity, one set of modules. */
    static final class Shared {
        final List<NativeModule> modules = new CopyOnWriteArrayList<>();
        final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
        volatile WeakReference<Activity> currentActivity;
        volatile boolean active;
    }

    private final Shared shared;

    public ReactContext(Context base) {
        super(base);
        this.shared = new Shared();
    }

    /** A context sharing the instance of another (ThemedReactContext). */
    protected ReactContext(Context base, ReactContext sharedWith) {
        super(base);
        this.shared = sharedWith.shared;
    }

    /** Called by the instance manager once the packages' native modules exist. */
    public void initializeWithModules(List<NativeModule> modules) {
        shared.modules.clear();
        shared.modules.addAll(modules);
        shared.active = true;
    }

    public void destroy() {
        shared.active = false;
        shared.currentActivity = null;
    }

    public boolean hasActiveCatalystInstance() {
        return shared.active;
    }

    public List<NativeModule> getNativeModules() {
        return new ArrayList<>(shared.modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : shared.modules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return "toString".equals(method.getName()) ? jsInterface.getSimpleName()
                                    : "hashCode".equals(method.getName()) ? System.identityHashCode(self) : self == args[0];
                        }
                        jsListener.onJsCall(jsInterface.getSimpleName(), method.getName(),
                                args == null ? new Object[0] : args);
                        return null;
                    }
                });
        return jsInterface.cast(proxy);
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = shared.currentActivity;
        return ref == null ? null : ref.get();
    }

    /**
     * Starts an activity for a result from the host's current activity; the result comes back to
     * the activity event listeners. False when there is no current activity.
     */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        shared.activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        shared.activityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        shared.currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        shared.currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : shared.activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        shared.currentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : shared.activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
