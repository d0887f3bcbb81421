package app.core;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspLog;

import java.util.List;

/**
 * Answers the second remote-device query sent when a peer rejected the call because the encrypt
 * info did not match: with the peer's fresh profile the target's encrypt info is updated and the
 * invite is sent again; without it the call ends.
 */
final class RemoteDeviceCallback implements RestfulRequestCallback {
    private static final String TAG = "CallManager";

    private static final int REQID_GET_REMOTE = 14;

    private final CallSessionManager callManager;

    private final CallTarget callTarget;

    private final CallSession callSession;

    RemoteDeviceCallback(CallSessionManager callManager, CallTarget callTarget, CallSession callSession) {
        this.callManager = callManager;
        this.callTarget = callTarget;
        this.callSession = callSession;
    }

    @Override
    public void onRequestSuccess(int reqId, Object resp) {
        RestfulResponse resEntity = HwVoipManager.parseResponse(REQID_GET_REMOTE, reqId, resp);
        List remoteDevInfoEntityList = null;
        if (resEntity != null && resEntity.status == 20000 && resEntity.extra instanceof List) {
            remoteDevInfoEntityList = (List) resEntity.extra;
        }
        if (CallSessionManager.updateRemoteEncryptInfo(remoteDevInfoEntityList, callTarget)) {
            UspLog.i(TAG, "sendReinviteForEncNotMatch: re-invite");
            callManager.sendInvite(callSession);
        } else {
            callManager.onCallDisconnected(callSession, 1, "");
        }
    }

    @Override
    public void onRequestFailure(int reqId, Object errorMessage) {
        UspLog.w(TAG, "sendReinviteForEncNotMatch query failed, statusCode:" + reqId);
        callManager.onCallDisconnected(callSession, 1, "");
    }
}
