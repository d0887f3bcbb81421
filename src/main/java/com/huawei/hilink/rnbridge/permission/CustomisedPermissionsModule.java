/*
 * Replaces React Native's "PermissionsAndroid" module with one that answers JavaScript permission
 * checks and requests. Both request methods first resolve whatever getCheckedPermission can decide
 * without asking the user. The remaining permissions go to the PermissionAwareActivity under a
 * fresh request code, with a Callback stored in mPermissionCallbacks under that code.
 * onRequestPermissionsResult finds the callback by code, passes it the grant results and the
 * activity, then removes it; the callback maps each result to "granted", "denied" or
 * "never_ask_again" and resolves the promise.
 */
package com.huawei.hilink.rnbridge.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.ArrayList;

@ReactModule(name = "PermissionsAndroid")
public class CustomisedPermissionsModule extends PermissionsModule {

    private static final String INVALID_ACTIVITY = "E_INVALID_ACTIVITY";

    private static final String BACK_PERMISSION_GRANTED = "granted";
    private static final String BACK_PERMISSION_DENIED = "denied";
    private static final String BACK_PERMISSION_NEVER_ASK_AGAIN = "never_ask_again";

    /**
     * Grant value used when the system returns an empty result array; because it differs from
     * PERMISSION_GRANTED, it maps to denied or never_ask_again.
     */
    private static final int DEFAULT_PERMISSION = -1;

    /**
     * Positions in the args of each stored Callback: onRequestPermissionsResult invokes it with
     * (grantResults, activity), so index 0 holds the int array and index 1 the activity.
     */
    private static final int ACTIVITY_INDEX = 1;
    private static final int RESULT_INDEX = 0;
    private static final int DEFAULT_INDEX_SIZE = 0;

    private int mPermissionRequestCode = 0;
    private final SparseArray<Callback> mPermissionCallbacks = new SparseArray<>();

    public CustomisedPermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    @Override
    public void checkPermission(String permission, Promise promise) {
        if (TextUtils.isEmpty(permission) || promise == null) {
            return;
        }
        super.checkPermission(permission, promise);
    }

    @ReactMethod
    @Override
    public void shouldShowRequestPermissionRationale(String permission, Promise promise) {
        if (TextUtils.isEmpty(permission) || promise == null) {
            return;
        }
        super.shouldShowRequestPermissionRationale(permission, promise);
    }

    /**
     * Returns the already known permission state, or an empty string if it has to be requested.
     */
    private String getCheckedPermission(String permission) {
        Context context = this.getReactApplicationContext().getBaseContext();

        String checkedPermission;
        // Below API 23 permissions are granted at install, so the check is final and a non-grant
        // is reported as "denied". From API 23 only a grant is final; anything else returns "" so
        // the caller asks at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                checkedPermission = BACK_PERMISSION_GRANTED;
            } else {
                checkedPermission = BACK_PERMISSION_DENIED;
            }
        } else if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            checkedPermission = BACK_PERMISSION_GRANTED;
        } else {
            checkedPermission = "";
        }
        return checkedPermission;
    }

    /**
     * A non-grant becomes "denied" when the activity says a rationale should be shown, meaning the
     * user can still be asked again, and "never_ask_again" when it says no.
     */
    private String parsePermission(int grantResult, PermissionAwareActivity activity, String permission) {
        String parsedPermission;
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            parsedPermission = BACK_PERMISSION_GRANTED;
        } else {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                parsedPermission = BACK_PERMISSION_DENIED;
            } else {
                parsedPermission = BACK_PERMISSION_NEVER_ASK_AGAIN;
            }
        }
        return parsedPermission;
    }

    @ReactMethod
    @Override
    public void requestPermission(final String permission, final Promise promise) {
        if (TextUtils.isEmpty(permission) || promise == null) {
            return;
        }

        // An already decided state resolves at once without touching the activity, e.g. a granted
        // permission resolves "granted" with no dialog.
        String checkedPermission = getCheckedPermission(permission);
        if (!TextUtils.isEmpty(checkedPermission)) {
            promise.resolve(checkedPermission);
            return;
        }

        try {
            // Throws IllegalStateException when no suitable activity is present; that is caught
            // below and rejects with E_INVALID_ACTIVITY before any callback is stored.
            PermissionAwareActivity activity = getPermissionAwareActivity();
            mPermissionCallbacks.put(mPermissionRequestCode, new Callback() {
                @Override
                public void invoke(Object... args) {
                    if (args == null) {
                        return;
                    }

                    if (args[RESULT_INDEX] instanceof int[] && args[ACTIVITY_INDEX] instanceof PermissionAwareActivity) {
                        int[] requestPermissionResult = (int[]) args[RESULT_INDEX];

                        PermissionAwareActivity activity = (PermissionAwareActivity) args[ACTIVITY_INDEX];
                        int grantResult = requestPermissionResult.length > 0 ? requestPermissionResult[RESULT_INDEX] : DEFAULT_PERMISSION;

                        String parsedPermission = parsePermission(grantResult, activity, permission);

                        promise.resolve(parsedPermission);
                    }
                }
            });
            // The callback is stored first and the code is incremented only after
            // requestPermissions returns, so the request and its callback share one code and each
            // pending request gets a distinct key.
            activity.requestPermissions(new String[]{permission}, mPermissionRequestCode, this);
            mPermissionRequestCode++;
        } catch (IllegalStateException e) {
            promise.reject(INVALID_ACTIVITY, e);
        }
    }

    @ReactMethod
    @Override
    public void requestMultiplePermissions(final ReadableArray permissions, final Promise promise) {
        if (permissions == null || promise == null) {
            return;
        }

        // results gathers both the pre-decided states and, later, the runtime answers, keyed by
        // permission name. permissionsToCheck keeps the order in which names are sent, so result i
        // matches name i.
        final WritableMap results = new WritableNativeMap();
        final ArrayList<String> permissionsToCheck = new ArrayList<>();
        int checkedPermissionNum = 0;

        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.getString(i);
            String checkedPermission = getCheckedPermission(permission);
            if (TextUtils.isEmpty(checkedPermission)) {
                permissionsToCheck.add(permission);
            } else {
                results.putString(permission, checkedPermission);
                checkedPermissionNum++;
            }
        }

        // If every permission was decided up front, e.g. all granted, the map resolves with no
        // system request; an empty input array also resolves here with an empty map, since 0
        // equals 0.
        if (permissions.size() == checkedPermissionNum) {
            promise.resolve(results);
            return;
        }

        try {
            final PermissionAwareActivity activity = getPermissionAwareActivity();
            mPermissionCallbacks.put(mPermissionRequestCode, new Callback() {
                @Override
                public void invoke(Object... args) {
                    if (args == null) {
                        return;
                    }

                    if (!(args[RESULT_INDEX] instanceof int[] && args[ACTIVITY_INDEX] instanceof PermissionAwareActivity)) {
                        return;
                    }

                    int[] requestPermissionResult = (int[]) args[RESULT_INDEX];

                    PermissionAwareActivity activity = (PermissionAwareActivity) args[ACTIVITY_INDEX];

                    for (int i = DEFAULT_INDEX_SIZE; i < permissionsToCheck.size(); i++) {
                        final String permission = permissionsToCheck.get(i);
                        // Pairs each name with the grant result at the same index, because both
                        // follow the array passed to requestPermissions.
                        int grantResult = requestPermissionResult.length > 0 ? requestPermissionResult[i] : DEFAULT_PERMISSION;

                        String parsedPermission = parsePermission(grantResult, activity, permission);
                        results.putString(permission, parsedPermission);
                    }

                    promise.resolve(results);
                }
            });
            activity.requestPermissions(permissionsToCheck.toArray(new String[0]), mPermissionRequestCode, this);
            mPermissionRequestCode++;
        } catch (IllegalStateException e) {
            promise.reject(INVALID_ACTIVITY, e);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no grant results no callback is invoked or removed; the return value only reports
        // whether any requests are still pending.
        if (grantResults == null) {
            return mPermissionCallbacks.size() == 0;
        }

        if (mPermissionCallbacks.get(requestCode) != null) {
            mPermissionCallbacks.get(requestCode).invoke(grantResults, getPermissionAwareActivity());
            mPermissionCallbacks.remove(requestCode);
        }
        return mPermissionCallbacks.size() == 0;
    }

    /**
     * Requires the current activity to implement PermissionAwareActivity, since requests and
     * rationale checks go through that interface; otherwise throws IllegalStateException.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null || !(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Activity is illegal ,please check.");
        }
        return (PermissionAwareActivity) activity;
    }

    /**
     * Returning true lets this module replace the built-in module registered under the same name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }
}
