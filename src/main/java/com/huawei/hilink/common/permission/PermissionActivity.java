/*
 * Runs a runtime permission request in a standalone screen and reports the outcome through a
 * static callback shared with its callers. A caller stores the callback and starts the screen with
 * the permission names as an Intent extra. onCreate either opens the system overlay settings
 * screen, when the only name is the overlay settings action, or asks the platform for the
 * permissions on API 23 and later. onRequestPermissionsResult maps each result to onStart, onError
 * or onStop and finishes the screen, and onDestroy clears the static callback unless a newer
 * request has replaced it.
 */
package com.huawei.hilink.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.LifecycleCallback;

import com.huawei.hilink.common.util.SafeIntent;

public class PermissionActivity extends Activity {

    /**
     * Shared by all instances and both launchers; each call to requestPermissionsWithCallback
     * overwrites it, so only the latest caller receives results, and showOverlayPermission leaves
     * it unchanged.
     */
    private static LifecycleCallback callback;

    /**
     * The callback this screen asked for. It is released when the finished screen is destroyed,
     * unless a newer request has replaced it.
     */
    private LifecycleCallback requestCallback;

    /**
     * 申请权限
     *
     * @param context    上下文
     * @param permission 权限
     * @param pc         回调
     */
    public static void requestPermissionsWithCallback(@NonNull Context context, @NonNull String[] permission,
        @NonNull LifecycleCallback pc) throws IllegalArgumentException {
        // Set before the screen starts because a callback object can't travel in the Intent;
        // onCreate reads it later.
        callback = pc;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permission);
        // Lets a non-Activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //将intent传给PermissionActivity
        context.startActivity(intent);
    }

    /**
     * 显示授权弹窗
     *
     * @param context 授权对象
     */
    public static void showOverlayPermission(@NonNull Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        // The overlay settings action is passed as the single entry of the permissions array,
        // which onCreate detects so it opens settings instead of requesting permissions.
        intent.putExtra("permissions", new String[]{"android.settings.action.MANAGE_OVERLAY_PERMISSION"});
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取数据
        Intent intent = getIntent();
        if (intent == null || "".equals(intent) || "null".equals(intent)) {
            return;
        }
        //获取安全的Intent，防止攻击
        SafeIntent safeIntent = new SafeIntent(intent);
        if (!safeIntent.hasExtra("permissions")) {
            return;
        }
        //获取要申请的权限或者权限组
        String[] permissions = safeIntent.getStringArrayExtra("permissions");
        if (permissions == null || "".equals(permissions) || "null".equals(permissions)) {
            return;
        }
        // 是否需要显示授权弹窗
        boolean isNeedShowOverlayWindow = permissions != null
                && permissions.length == 1
                && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permissions[0]);
        // Overlay access is granted in the system settings screen, not through requestPermissions,
        // so this path opens that screen for this package, finishes at once and fires no callback.
        if (isNeedShowOverlayWindow) {
            Intent overlayWindowIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            overlayWindowIntent.setData(Uri.parse("package:" + getPackageName()));
            overlayWindowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(overlayWindowIntent);
            finish();
            return;
        }
        // requestPermissions exists only from API 23; below that, permissions are granted at
        // install time and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限,request_code为返回码标记,onRequestPermissionsResult返回时对应的就是这个标记
            requestCallback = callback;
            requestPermissions(permissions, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the screen is destroyed for a configuration change, so the
        // callback survives recreation; for example, screen A finishing after request B stored its
        // callback leaves B's callback in place.
        if (isFinishing() && callback == requestCallback) {
            callback = null;
        }
        requestCallback = null;
    }

    /**
     * 动态申请权限成功或者失败后自动回调方法
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //当权限回调code为1000时执行
        if (requestCode != 1000) {
            return;
        }
        //遍历权限组依次判断是否能弹出授权窗口
        boolean[] shouldShow = new boolean[permissions.length];
        // The platform returns true for a permission the user denied but may still be asked for,
        // and false after a permanent denial.
        for (int i = 0; i < permissions.length; i++) {
            shouldShow[i] = shouldShowRequestPermissionRationale(permissions[i]); // 标记权限能否弹授权窗口
        }
        if (callback == null || "".equals(callback) || "null".equals(callback)) {
            return;
        }
        //统计出已授予的个数
        int grants = 0;
        // Every denied permission fires a callback, onStart if it can be asked again and onError
        // otherwise. One result can therefore fire several callbacks. Empty result arrays, as from
        // an interrupted request, grant nothing and fire onStart once.
        for (int i = 0; i < permissions.length; i++) {
            //未授予
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShow[i]) {
                    callback.onStart();
                } else {
                    callback.onError();
                }
            } else {
                //累加变量
                grants++;
            }
        }
        //授予的个数和请求的权限数组数量相同
        if (grantResults.length == 0) {
            callback.onStart();
        } else if (grants == permissions.length) {
            // With two permissions requested and one granted, grants is 1, so only the denial
            // callback fires and onStop does not.
            callback.onStop();
        }
        finish();
    }
}
