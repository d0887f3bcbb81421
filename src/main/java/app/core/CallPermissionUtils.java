/*
 * Checks whether one runtime permission is granted for a given context. Only hasPermission carries
 * behaviour; the class cannot be instantiated.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class CallPermissionUtils {
    private static final String TAG = CallPermissionUtils.class.getSimpleName();

    public interface Callback {
    }

    private CallPermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the context is non-null, the permission name is non-empty and the check
        // reports PERMISSION_GRANTED; a null context or empty name gives false without any check.
        return (context == null || TextUtils.isEmpty(permission) || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) ? false : true;
    }
}
