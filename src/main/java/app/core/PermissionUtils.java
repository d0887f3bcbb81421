/*
 * Checks runtime permissions and requests only the ones not yet granted. hasPermission decides a
 * single permission, and getMissingPermissions collects the ungranted ones from an array.
 * requestPermissions passes that list, with the callback, to PermissionActivity. When nothing is
 * missing, it calls the callback's onStop at once instead.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hilink.common.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public final class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        if (!(context != null && !"".equals(context) && !"null".equals(context))) {
            return false;
        }
        // This is checked after the context, so an empty name counts as granted only when a
        // context is present.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An IllegalArgumentException from the check counts as not all granted rather than
        // propagating.
        try {
            return getMissingPermissions(context, permissions).isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static List<String> getMissingPermissions(Context context, String[] permissions) {
        // A null array means nothing is missing, so hasAllPermissions returns true and
        // requestPermissions calls onStop.
        if (!(permissions != null && !"".equals(permissions) && !"null".equals(permissions))) {
            return Collections.emptyList();
        }
        List<String> missing = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull LifecycleCallback lifecycleCallback) {
        List<String> missingPermissions = getMissingPermissions(activity, permissions);
        if (missingPermissions.isEmpty()) {
            lifecycleCallback.onStop();
            return;
        }
        // The array is sized to the list, so toArray fills it instead of allocating another.
        PermissionActivity.requestPermissionsWithCallback(activity, missingPermissions.toArray(new String[missingPermissions.size()]), lifecycleCallback);
    }
}
