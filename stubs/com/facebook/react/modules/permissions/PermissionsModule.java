// Stand-in for React Native's com.facebook.react.modules.permissions.PermissionsModule ("PermissionsAndroid"):
// checks permissions and asks for them through the current PermissionAwareActivity.
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class PermissionsModule extends ReactContextBaseJavaModule implements PermissionListener {
    private final SparseArray<Runnable[]> pending = new SparseArray<>();
    private final SparseArray<int[]> results = new SparseArray<>();
    private int requestCode = 0;

    public PermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }

    @ReactMethod
    public void checkPermission(String permission, Promise promise) {
        promise.resolve(getReactApplicationContext().getBaseContext().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    @ReactMethod
    public void shouldShowRequestPermissionRationale(String permission, Promise promise) {
        Activity activity = getCurrentActivity();
        if (!(activity instanceof PermissionAwareActivity)) {
            promise.reject("E_INVALID_ACTIVITY", "Tried to use permissions API but the host Activity doesn't"
                    + " implement PermissionAwareActivity.");
            return;
        }
        promise.resolve(((PermissionAwareActivity) activity).shouldShowRequestPermissionRationale(permission));
    }

    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        requestAll(new String[]{permission}, promise, true);
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, Promise promise) {
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.getString(i);
        }
        requestAll(names, promise, false);
    }

    private void requestAll(final String[] permissions, final Promise promise, final boolean single) {
        final Activity activity = getCurrentActivity();
        if (!(activity instanceof PermissionAwareActivity)) {
            promise.reject("E_INVALID_ACTIVITY", "Tried to use permissions API but the host Activity doesn't"
                    + " implement PermissionAwareActivity.");
            return;
        }
        final int code = requestCode++;
        pending.put(code, new Runnable[]{new Runnable() {
            @Override
            public void run() {
                int[] grants = results.get(code);
                results.remove(code);
                WritableMap answer = new WritableNativeMap();
                for (int i = 0; i < permissions.length; i++) {
                    boolean granted = grants != null && i < grants.length
                            && grants[i] == PackageManager.PERMISSION_GRANTED;
                    answer.putString(permissions[i], granted ? "granted"
                            : ((PermissionAwareActivity) activity).shouldShowRequestPermissionRationale(permissions[i])
                            ? "denied" : "never_ask_again");
                }
                promise.resolve(single ? answer.getString(permissions[0]) : answer);
            }
        }});
        ((PermissionAwareActivity) activity).requestPermissions(permissions, code, this);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable[] done = pending.get(requestCode);
        if (done != null) {
            pending.remove(requestCode);
            results.put(requestCode, grantResults);
            done[0].run();
        }
        return pending.size() == 0;
    }
}
