// Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity: an activity that asks for
// permissions on a module's behalf and hands the result to its PermissionListener.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    int checkPermission(String permission, int pid, int uid);

    int checkSelfPermission(String permission);

    boolean shouldShowRequestPermissionRationale(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
