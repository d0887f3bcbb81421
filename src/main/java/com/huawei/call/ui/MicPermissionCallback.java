/*
 * Receives the result of the microphone check that HiCallActivity starts, holding the activity and
 * whether the check was the automatic one from onCreate. onStart, which is logged as onAccept,
 * accepts the incoming session only when autoCheck is false. onStop, which is logged as onReject,
 * ends the session whatever autoCheck is.
 */
package com.huawei.call.ui;

import com.huawei.usp.UspLog;

import app.core.AppLogger;
import app.core.CallSession;
import app.core.CallSessionManager;
import app.core.HiCallManager;
import app.core.Lifecycle;

final class MicPermissionCallback implements Lifecycle {
    final HiCallActivity activity;
    /**
     * This is true when the callback comes from onCreate's automatic check and false when it comes
     * from the answer button.
     */
    final boolean autoCheck;

    MicPermissionCallback(HiCallActivity activity, boolean autoCheck) {
        this.activity = activity;
        this.autoCheck = autoCheck;
    }

    @Override
    public final void onStart() {
        AppLogger.infoFormatted(HiCallActivity.TAG, "incomingCheckMicPermission onAccept isAutoCheck: %{public}b",
                Boolean.valueOf(autoCheck));
        if (autoCheck) {
            return;
        }
        HiCallManager callModule = activity.callModule;
        if (callModule.session != null) {
            CallSession session = callModule.session;
            UspLog.i("HwCallSession", new StringBuilder("accept: callType = ").append(session.callType).toString());
            // The session is accepted with 0 as the second argument; with no session, nothing
            // happens.
            CallSessionManager.getInstance().accept(session, 0);
        }
    }

    @Override
    public final void onStop() {
        AppLogger.infoFormatted(HiCallActivity.TAG, "incomingCheckMicPermission onReject isAutoCheck: %{public}b",
                Boolean.valueOf(autoCheck));
        activity.callModule.endSession();
    }
}
