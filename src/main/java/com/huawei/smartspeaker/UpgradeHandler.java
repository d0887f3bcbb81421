/*
 * Bridge handlers that start an app upgrade check through UpgradeHelper using the activity from
 * BridgeManager's jsCallModule. The manual check passes the application context and then enables
 * no-new-version and upgrade toasts. The automatic check passes the activity itself and changes no
 * toast setting.
 */
package com.huawei.smartspeaker;

import android.content.Context;

import com.huawei.hilink.rnbridge.bridge.CallbackHandler;

import org.json.JSONObject;

import app.core.ApkUpgradeManager;
import app.core.AppLogger;
import app.core.AppUpgradeChecker;
import app.core.BridgeManager;
import app.core.UpgradeHelper;

public class UpgradeHandler {
    private static final String TAG = UpgradeHandler.class.getSimpleName();

    /**
     * Period code passed to checkUpgrade for user-initiated checks; 1 below marks automatic
     * checks.
     */
    private static final int PERIOD_MANUAL_CHECK = 0;

    private static final int PERIOD_AUTO_CHECK = 1;

    private UpgradeHandler() {
    }

    public static void manualCheckAppUpgrade(JSONObject object, CallbackHandler callbackHandler, int callbackID) {
        AppLogger.debugLog(TAG, "manualCheckAppUpgrade");
        BridgeManager bridge = BridgeManager.getInstance();
        // Without a jsCallModule or activity, the context is null and checkUpgrade receives null.
        Context context = bridge.jsCallModule != null ? bridge.jsCallModule.getActivity() : null;
        Context applicationCtx = context != null ? context.getApplicationContext() : null;
        UpgradeHelper.checkUpgrade(applicationCtx, PERIOD_MANUAL_CHECK);
        // The toast flags are set only after checkUpgrade has been called.
        AppUpgradeChecker.setShowToastOnNoVersion(true);
        ApkUpgradeManager.enableToast();
    }

    public static void autoCheckAppUpgrade(JSONObject object, CallbackHandler callbackHandler, int callbackID) {
        AppLogger.debugLog(TAG, "autoCheckAppUpgrade");
        BridgeManager bridge = BridgeManager.getInstance();
        // The activity itself is passed, not its application context as in the manual check.
        Context context = ((bridge.jsCallModule != null) ?  bridge.jsCallModule.getActivity() : null);
        UpgradeHelper.checkUpgrade(context, PERIOD_AUTO_CHECK);
    }

}
