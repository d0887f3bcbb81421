/*
 * Builds Telecom connections for incoming CaaS calls. Each request is turned into a self-managed
 * VoIP connection that copies the request's address, video state and extras, and is then bound to
 * the call session found by the session_id extra.
 */
package com.huawei.caas.connectionservice;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hilink.common.util.CommonLibUtil;

import com.huawei.hilink.common.log.LogUtil;

@SuppressLint("LongLogTag")
@RequiresApi(api = Build.VERSION_CODES.N_MR1)
public class CaasVoipConnectionService extends ConnectionService {

    private static final String TAG = "CaasVoipConnectionService";

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        if (request == null || connectionManagerPhoneAccount == null) {
            return null;
        }
        CaasVoipConnection connection = createCaasVoipConnection(request, true);
        Bundle extras = request.getExtras();
        // Used only when the request has no extras; if extras exist but lack the key, getLong
        // returns 0.
        long sessionId = 0xFF;
        if (extras != null) {
            sessionId = extras.getLong("session_id");
        }
        // The session id is logged in masked form.
        LogUtil.i(TAG, "onCreateIncomingConnection: ", CommonLibUtil.formatStringByStar(String.valueOf(sessionId)));
        HwCallSession hwCallSession = HwCallApi.getCallSessionById(sessionId);
        if (hwCallSession != null) {
            connection.setCallSession(hwCallSession);
        } else {
            onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
        }
        return connection;
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        LogUtil.i(TAG, "onCreateIncomingConnectionFailed");
    }

    /**
     * The context and address are set here before setCallSession runs, because setCallSession
     * reads the address and uses the context to register the QoS receiver.
     */
    private CaasVoipConnection createCaasVoipConnection(
            ConnectionRequest request, boolean isIncoming) {
        CaasVoipConnection connection =
                new CaasVoipConnection(isIncoming);
        connection.setContext(getApplicationContext());
        connection.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
        connection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        connection.setAudioModeIsVoip(true);
        connection.setVideoState(request.getVideoState());
        connection.setExtras(request.getExtras());

        return connection;
    }

}
