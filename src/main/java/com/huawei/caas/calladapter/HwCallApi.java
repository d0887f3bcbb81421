package com.huawei.caas.calladapter;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

/**
 * This class represents HwCallApi.
 */
public class HwCallApi {

    /**
     * Same action string CallManager filters on for call-state changes; keep the two in step.
     */
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    /**
     * Action that registerForNewRingingConnection listens for.
     */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    /**
     * Used with MINOR_CONFIGURATION_BYE_REASON when CallManager rejects a filtered call.
     */
    public static final int CONFIG_MAJOR_UTILITY = 23;

    public static final int MINOR_CONFIGURATION_BYE_REASON = 69;

    private HwCallApi() {
    }

    /**
     * Initiates an audio call.
     *
     * @param phoneNumber The phone number of the user you want to call.
     * @return HwCallSession
     */
    public static HwCallSession initiateAudioCall(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        CallSession callSession = CallApi.initiateAudioCall(phoneNumber);
        // A null session from CallApi is returned as null; callers must check.
        if (callSession != null) {
            return new HwCallSession(callSession);
        }
        return null;
    }

    /**
     * Initiates an audio call with extended parameters.
     *
     * @param phoneNumber The phone number of the user you want to call.
     * @param extendedParas Extended parameters.
     * @return HwCallSession
     */
    public static HwCallSession initiateAudioCallWithExtParas(final String phoneNumber,
            final Intent extendedParas) {
        // Only null is rejected here, unlike initiateAudioCall, so an empty number reaches
        // CallApi.
        if (phoneNumber == null) {
            return null;
        }
        CallSession callSession =
                CallApi.initiateAudioCallWithExtParas(phoneNumber, extendedParas);
        if (callSession != null) {
            return new HwCallSession(callSession);
        }
        return null;
    }

    /**
     * Gets HwCallSession object from an ID.
     *
     * @param sessionId Audio call session ID.
     * @return call session object
     */
    public static HwCallSession getCallSessionById(long sessionId) {
        // Each lookup returns a new wrapper, so two lookups of one id give distinct objects.
        CallSession session = CallApi.getCallSessionById(sessionId);
        if (session != null) {
            return new HwCallSession(session);
        }
        return null;
    }

    /**
     * Gets the current foreground call object.
     *
     * @return HwCallSession
     */
    public static HwCallSession getForegroudCallSession() {
        CallSession session = CallApi.getForegroudCallSession();
        if (session != null) {
            return new HwCallSession(session);
        }
        return null;
    }

    /**
     * set the configuration of this RCS service
     *
     * @param majorType Major cfg type.
     * @param minorType Minor cfg option.
     * @param value Configuration value.
     * @return int
     */
    public static int setConfig(int majorType, int minorType, String value) {
        return CallApi.setConfig(majorType, minorType, value);
    }

}
