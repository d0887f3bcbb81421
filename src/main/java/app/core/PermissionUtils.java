package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hilink.common.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(23)
public final class PermissionUtils {
    /**
     * A null context counts as not granted, and an empty permission name as granted. 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String str) {
        if (!(context != null && !"".equals(context) && !"null".equals(context))) {
            return false;
        }
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, str) == 0;
    }

    /**
     * A null array yields no missing permissions and so returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] strArr) {
        try {
            return getMissingPermissions(context, strArr).isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static List<String> getMissingPermissions(Context context, String[] strArr) {
        if (!(strArr != null && !"".equals(strArr) && !"null".equals(strArr))) {
            return Collections.emptyList();
        }
        List<String> arrayList = new ArrayList<>(strArr.length);
        for (String str : strArr) {
            if (!hasPermission(context, str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * When nothing is missing, onStop is called right away and no request UI is shown. Otherwise
     * only the missing permissions are requested.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] strArr, @NonNull LifecycleCallback lifecycleCallback) {
        List<String> missingPermissions = getMissingPermissions(activity, strArr);
        if (missingPermissions.isEmpty()) {
            lifecycleCallback.onStop();
            return;
        }
        PermissionActivity.requestPermissions2(activity, missingPermissions.toArray(new String[missingPermissions.size()]), lifecycleCallback);
    }
}
