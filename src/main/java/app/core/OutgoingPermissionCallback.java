/*
 * Runs the outgoing-call checks when the start callback fires. It needs a network connection,
 * requests a credential refresh when the RTN token is invalid, and schedules an immediate login
 * when the login state is 0 or 2. It then marks FamilyCallService as calling and starts the call,
 * asking for confirmation through MobileNetworkDialog first when getConnectedType returns 0. The
 * stop callback only logs.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.call.caas.R;
import com.huawei.usp.UspLog;

/**
 * The type Outgoing permission callback.
 */
public final class OutgoingPermissionCallback implements Lifecycle {
    final long contactId;

    final String deviceCommId;

    final int deviceType;

    final Activity activity;

    final FamilyCallService manager;

    public OutgoingPermissionCallback(FamilyCallService iManager,
        long iContactId, String iDeviceCommId, int iDeviceType, Activity iActivity) {
        manager = iManager;
        contactId = iContactId;
        deviceCommId = iDeviceCommId;
        deviceType = iDeviceType;
        activity = iActivity;
    }

    @Override
    public void onStart() {
        int connectedType = ConnectivityUtils.getConnectedType();
        Context appContext = activity.getApplicationContext();
        // Type -1 shows a network error toast and returns before isCallingPeer is touched.
        if (connectedType == -1) {
            AppLogger.warnLog(FamilyCallService.TAG, "no network connected when call peer");
            ToastUtil.showShort(appContext, appContext.getString(R.string.networkError));
            return;
        }
        // Without an engine nothing else happens and isCallingPeer stays as it was.
        if (manager.familyCallService != null) {
            boolean isRtnTokenValid = FamilyCallEngine.getRtnTokenStatus() == 1;
            if (!isRtnTokenValid) {
                manager.refreshAppId(0);
            }
            if (LoginManager.loginService == null) {
                UspLog.e("SA_LGNAPI", "Login module not initialize.");
            }
            LoginManager.LoginService loginService = LoginManager.loginService;
            int status;
            if (loginService != null) {
                status = loginService.getLoginState();
            } else {
                status = 0;
            }
            if (status == 0 ||
                status == 2) {
                manager.sendLoginMessage(0, 0,
                    false);
            }
            AppLogger.infoFormatted(FamilyCallService.TAG,
                "call peer status:%{public}d connectedType:%{public}d isRtnTokenValid:%{public}b",
                status, connectedType, isRtnTokenValid);
            // Set before either path, so a dialog left open still counts as calling until onNo or
            // startCall resets it.
            manager.isCallingPeer = true;
            if (connectedType != 0) {
                manager.startCall(contactId, deviceCommId, deviceType);
                return;
            }
            MobileNetworkDialog.MobileNetworkDialogBuilder builder =
                new MobileNetworkDialog.MobileNetworkDialogBuilder(activity);
            builder.messageResId = R.string.mobileNetworkTip;
            builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                @Override
                public void onYes(DialogInterface dialog) {
                    dialog.dismiss();
                    manager.startCall(contactId, deviceCommId, deviceType);
                }
                @Override
                public void onNo(DialogInterface dialog) {
                    dialog.dismiss();
                    manager.isCallingPeer = false;
                }
            };
            builder.buildDialog().show();
        }
    }

    @Override
    public void onStop() {
        AppLogger.warnLog(FamilyCallService.TAG, "outgoingCheckMicPermission rejected");
    }
}
