package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionUtils2 {
    private static final String TAG = PermissionUtils2.class.getSimpleName();

    public interface Callback2 {
    }

    private PermissionUtils2() {
    }

    /**
     * False for a null context or an empty permission. Otherwise true only for result 0,
     * PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (context == null || TextUtils.isEmpty(permission) || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) ? false : true;
    }
}
