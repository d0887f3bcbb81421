/*
 * Turns call events into calls on one registered Callback listener, kept in the static field
 * mCallback. Each static callCb method passes its arguments unchanged to the matching interface
 * method. It returns that method's int, or 1 when no listener is set; callCbCheckReferredCall
 * returns false instead. callCbSipInfo first decodes its byte payload as UTF-8 text. resetSpk does
 * not forward anything: it reads the speaker position from SciMedia and the call type, status and
 * count from SciCall, picks a position and applies it through SciMedia.switchSpkTo. Until
 * setCallback runs, every event is dropped and the default result is returned.
 */
package com.huawei.sci;

public class SciCallCb {

    public static final int NET_QTY_GOOD    = 0;
    public static final int NET_QTY_NORMAL  = 1;
    public static final int NET_QTY_BAD     = 2;
    public static final int LONG_TIME_NORTP = 3;

    /**
     * One listener shared by every static method of this class; each setCallback call overwrites
     * it, so only the most recently registered listener receives events.
     */
    static Callback mCallback;

    // interface of sci call callback
    public interface Callback {
        /**
         * Receives the eleven incoming-call values in the same order callCbIncoming takes them;
         * the wrapper's bCoupled arrives here as bCoupld.
         */
        int     sciCallCbIncoming(long callId, boolean bVideo, boolean bMulti, boolean bSilent,
            boolean bCoupld, String nullNumber, String externName, String  peerUri, String  peerDispName,
            String  alias, String  content);
        int     sciCallCbAlerting(long callId, long cnferId, boolean bVideo, boolean bEarly);
        int     sciCallCbTalking(long callId, long cnferId, boolean bVideo, boolean bEarly,
            String remoteIdentity);
        int     sciCallCbTermed(long callId, long cause, long sipStatus, long startTime, long connectTime,
            long endTime, String remoteParty, String pcDispName);
        int     sciCallCbMediaModified(long callId);
        int     sciCallCbOutgoing(long callId, long cnferId);
        int     sciCallCbHoldResult(long callId, long holdId, long cause);
        int     sciCallCbUnHoldResult(long callId, long unholdId, long cause, boolean bConfConflict);
        /**
         * The only member that returns boolean; its wrapper answers false, not 1, when no listener
         * is registered.
         */
        boolean sciCallCbCheckReferredCall(String calledNumber);
        int     sciCallCbHeld(long callId, long holdId);
        int     sciCallCbUnHeld(long callId, long unholdId, boolean bConfConflict);
        int     sciCallCbConfEnter(long callId, long parentId, long newCallId);
        int     sciCallCbResolutionChange(long callId, int width, int height, int angle);
        int     sciCallCbNetQty(long callId, long direct, long rate);
        int     sciCallCbAudioDelay(int iMs);
        int     sciCallCbNetStatusChange(long callId, int type, int event);
        int     sciCallCbVideoArrived(long callId, long direct, long frameRate);
        int     sciCallCbEncodeResolutionChange(long callId, int width, int height, int angle, boolean bFlip);
        int     sciCallCbFirstFrameArrived(long callId, long width);

        /**
         * The wrapper passes a value it calls direct into mediaType. The assistant add, remove and
         * first-frame methods below do the same, with the wrapper's direct landing in mediaType or
         * width.
         */
        int sciCallCbVideoAddReq(long callId, long mediaType);

        int sciCallCbStopPictureDisplay(long callId, long type);

        int sciCallCbAssistantVideoAddReq(long callId, long mediaType);

        int sciCallCbAssistantVideoRmvReq(long callId, long mediaType);

        int sciCallCbAssistFirstFrameArrived(long callId, long width);

        int sciCallCbAssistantStatusChange(long callId, long status);

        int sciCallCbAssistantErrStatusChange(long callId, long status);

        int     sciCallCbVideoAdded(long callId, long result);
        /**
         * Reached through callCbVideoAddFailed, while sciCallCbVideoCanceled is reached through
         * callCbVideoAddCanceled, so the wrapper names differ from these methods; each wrapper's
         * type argument lands in cause.
         */
        int     sciCallCbVideoRejected(long callId, long cause);
        int     sciCallCbVideoCanceled(long callId, long cause);
        int     sciCallCbVideoRemoved(long callId, long cause);
        int     sciCallCbForwarded(long callId, long remoteId);
        int     sciCallCbVideoStarted(long callId, long type);
        int     sciCallCbCameraSwitched(long callId, long camera);
        /**
         * callCbTransferResult and callCbTransferTermed pass their callId into this holdId
         * parameter and forward conferId and cause unchanged.
         */
        int     sciCallCbTransferResult(long holdId, long conferId, long cause);
        int     sciCallCbTransferTermed(long holdId, long conferId, long cause);
        int     sciCallCbCameraStarted(long callId, long deviceId);
        int     sciCallCbMediaErr(int mediaType, int err, int param);
        /**
         * infoBody arrives already decoded, while infoLen is forwarded as the wrapper received it
         * and is not recomputed. It can differ from infoBody.length(): the two UTF-8 bytes 0xC3
         * 0xA9 decode to the single character é.
         */
        int     sciCallCbSipInfo(long callId, int type, int infoLen, String infoBody);

        int     sciCallCbDiagnosesReport(long callId, int iPlatformType, int bSaveToLocal);
        int     sciCallCbVolumeReport(int channelId, int nVolume);
        int     sciCallCbDtmfEventReport(long callId,int digit);
        /**
         * The only member with no parameters; callCbMicAlreadyUse returns its result, or 1 when no
         * listener is set.
         */
        int sciCallCbMicAlreadyUse();
    };

    /**
     * Uses the same default of 1 as every int wrapper in this class when nothing is registered.
     */
    public static int callCbMicAlreadyUse(){
        int ret = 1;
        if(mCallback != null){
            ret = mCallback.sciCallCbMicAlreadyUse();
        }
        return ret;
    }

    /**
     * Returns straight from the branch rather than through a ret local, with the same outcome as
     * the other wrappers: the listener's value or 1.
     */
    public static int callCbIncoming(long callId, boolean bVideo, boolean bMulti, boolean bSilent,
        boolean bCoupled, String nullNumber, String externName, String  peerUri, String  peerDispName,
        String alias, String content) {
        if (mCallback != null) {
            return mCallback.sciCallCbIncoming(callId, bVideo, bMulti, bSilent, bCoupled, nullNumber, externName,
                                               peerUri, peerDispName, alias, content);
        }
        return 1;
    }

    public static int callCbAlerting(long callId, long cnferId, boolean bVideo, boolean bEarly) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAlerting(callId, cnferId, bVideo, bEarly);
        }
        return ret;
    }

    /**
     * remoteIdentity is forwarded as given, null included; none of the wrappers inspect the
     * strings they pass on.
     */
    public static int callCbTalking(long callId, long cnferId, boolean bVideo, boolean bEarly,
        String remoteIdentity) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbTalking(callId, cnferId, bVideo, bEarly, remoteIdentity);
        }
        return ret;
    }

    /**
     * The cause, SIP status and three times are forwarded as raw longs, with no unit conversion
     * and no check that startTime, connectTime and endTime are in order.
     */
    public static int callCbTermed(long callId, long cause, long sipStatus, long startTime, long connectTime,
        long endTime, String remoteParty, String pcDispName) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbTermed(callId, cause, sipStatus, startTime, connectTime, endTime, remoteParty,
                                            pcDispName);
        }
        return ret;
    }
    public static int callCbMediaModified(long callId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbMediaModified(callId);
        }
        return ret;
    }
    /**
     * The argument order is callId then cnferId, matching sciCallCbOutgoing; conference outgoing
     * events go through SciConfCb.confCbOutgoing, keyed by localId instead.
     */
    public static int callCbOutgoing(long callId, long cnferId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbOutgoing(callId, cnferId);
        }
        return ret;
    }
    public static int callCbHoldResult(long callId, long holdId, long cause) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbHoldResult(callId, holdId, cause);
        }
        return ret;
    }
    public static int callCbUnHoldResult(long callId, long unholdId, long cause, boolean bConfConflict) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbUnHoldResult(callId, unholdId, cause, bConfConflict);
        }
        return ret;
    }
    /**
     * The listener decides for calledNumber; with no listener the answer is false.
     */
    public static boolean callCbCheckReferredCall(String calledNumber) {
        if (mCallback != null) {
            return mCallback.sciCallCbCheckReferredCall(calledNumber);
        }
        return false;
    }
    public static int callCbHeld(long callId, long holdId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbHeld(callId, holdId);
        }
        return ret;
    }
    /**
     * bConfConflict is passed straight through; the matching callCbHeld carries no such flag.
     */
    public static int callCbUnHeld(long callId, long unholdId, boolean bConfConflict) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbUnHeld(callId, unholdId, bConfConflict);
        }
        return ret;
    }
    /**
     * parentId and newCallId follow callId in the same order the listener method declares them.
     */
    public static int callCbConfEnter(long callId, long parentId, long newCallId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbConfEnter(callId, parentId, newCallId);
        }
        return ret;
    }
    public static int callCbNetQty(long callId, long direct, long rate) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbNetQty(callId, direct, rate);
        }
        return ret;
    }
    public static int callCbVideoArrived(long callId, long direct, long frameRate) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoArrived(callId, direct, frameRate);
        }
        return ret;
    }
    /**
     * This is separate from callCbEncodeResolutionChange, which also carries a bFlip flag to
     * sciCallCbEncodeResolutionChange.
     */
    public static int callCbResolutionChange(long callId, int width, int height, int angle) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbResolutionChange(callId, width, height, angle);
        }
        return ret;
    }
    public static int callCbEncodeResolutionChange(long callId, int width, int height, int angle, boolean bFlip) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbEncodeResolutionChange(callId, width, height, angle, bFlip);
        }
        return ret;
    }
    /**
     * The second value, named width, is forwarded unchanged; no height is passed for a first
     * frame.
     */
    public static int callCbFirstFrameArrived(long callId, long width) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbFirstFrameArrived(callId, width);
        }
        return ret;
    }

    public static int callCbVideoAddReq(long callId, long direct) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoAddReq(callId, direct);
        }
        return ret;
    }

    public static int callCbStopPictureDisplay(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbStopPictureDisplay(callId, type);
        }
        return ret;
    }

    public static int callCbAssistantVideoAddReq(long callId, long direct) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAssistantVideoAddReq(callId, direct);
        }
        return ret;
    }

    public static int callCbAssistantVideoRmvReq(long callId, long direct) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAssistantVideoRmvReq(callId, direct);
        }
        return ret;
    }

    public static int callCbAssistFirstFrameArrived(long callId, long direct) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAssistFirstFrameArrived(callId, direct);
        }
        return ret;
    }

    public static int callCbAssistantStatusChange(long callId, long param) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAssistantStatusChange(callId, param);
        }
        return ret;
    }    

    public static int callCbAssistantErrStatusChange(long callId, long param) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAssistantErrStatusChange(callId, param);
        }
        return ret;
    }

    public static int callCbVideoAdded(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoAdded(callId, type);
        }
        return ret;
    }

    public static int callCbVideoAddFailed(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoRejected(callId, type);
        }
        return ret;
    }

    public static int callCbVideoAddCanceled(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoCanceled(callId, type);
        }
        return ret;
    }

    public static int callCbVideoRemoved(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoRemoved(callId, type);
        }
        return ret;
    }

    public static int callCbForwarded(long callId, long remoteId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbForwarded(callId, remoteId);
        }
        return ret;
    }

    public static int callCbVideoStarted(long callId, long type) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVideoStarted(callId, type);
        }
        return ret;
    }

    public static int callCbCameraSwitched(long callId, long camera) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbCameraSwitched(callId, camera);
        }
        return ret;
    }

    public static int callCbCameraStarted(long callId, long camera) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbCameraStarted(callId, camera);
        }
        return ret;
    }

    public static int callCbTransferResult(long callId, long conferId, long cause) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbTransferResult(callId, conferId, cause);
        }
        return ret;
    }

    public static int callCbTransferTermed(long callId, long conferId, long cause) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbTransferTermed(callId, conferId, cause);
        }
        return ret;
    }

    public static int callCbMediaErr(int mediaType, int err, int param) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbMediaErr(mediaType, err, param);
        }
        return ret;
    }

    /**
     * Returns 1 without decoding when no listener is set. Otherwise decodes infoBody as UTF-8,
     * where malformed sequences become replacement characters rather than errors. A null array
     * makes the String constructor throw NullPointerException; the catch logs it and returns 1
     * without notifying the listener.
     */
    public static int callCbSipInfo(long callId, int type, int infoLen, byte[] infoBody){
        int ret = 1;
        // Stays null only on paths that return before it is used.
        String pcInfoBody = null;
        if (mCallback != null) {
            try{
                pcInfoBody = new String(infoBody, "utf-8");
            }
            catch (Exception e) {
                SciLog.d("SCI_CALL", "callCbSipInfo: get pcInfoBody failed.");
                return ret;
            }
            ret = mCallback.sciCallCbSipInfo(callId, type, infoLen, pcInfoBody);
        }
        return ret;
    }

    public static int callCbDiagnosesReport(long callId, int iPlatformType, int bSaveToLocal) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbDiagnosesReport(callId, iPlatformType, bSaveToLocal);
        }
        return ret;
    }

    public static int callCbVolumeReport(int channelId, int nVolume) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbVolumeReport(channelId, nVolume);
        }
        return ret;
    }

    /**
     * The digit goes to the listener as an int without any range check.
     */
    public static int callCbDtmfEventReport(long lCallID,int digit){
        int ret = 1;
        if(mCallback !=null){
            ret = mCallback.sciCallCbDtmfEventReport(lCallID,digit);
        }
        return ret;
    }


    /**
     * The value is forwarded unchanged as the listener's iMs argument.
     */
    public static int callCbAudioDelay(int delay) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbAudioDelay(delay);
        }
        return ret;
    }

    public static int callCbNetStatusChange(long callId, int type, int event) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbNetStatusChange(callId, type, event);
        }
        return ret;
    }

    // 切换回原设备。
    public static int resetSpk(long callId) {
        // Read once to decide which of the two branches applies.
        int iOldSpkPos = SciMedia.getSpkPos();
        int iRet = 0;
        int iSpkPos = iOldSpkPos;

        // Example: with the speaker unset and a call of type 1, iSpkPos becomes
        // getVideoCallDftSpkPos(). A call type not matched below keeps SPEAKER_NOSET, so
        // switchSpkTo is asked to apply 2.
        if (SciMedia.SPEAKER_NOSET == iOldSpkPos) {
            int iCallType = SciCall.getCallType(callId);

            // call types 0 and 3 use the audio default, type 1 the video default
            if ((0 == iCallType) || (3 == iCallType)) {
                iSpkPos = SciCall.getAudioCallDftSpkPos();
            } else if (1 == iCallType) {
                iSpkPos = SciCall.getVideoCallDftSpkPos();
            }
        } else {
            // a single call in status 9 leaves the speaker unset
            if (9 == SciCall.getCallStatus(callId)
                    && 1 == SciCall.getCallCount()) {
                iSpkPos = SciMedia.SPEAKER_NOSET;
            } else {
                // The position is read again from SciMedia rather than reusing iOldSpkPos, so the
                // current route is applied again; for example, two calls with handsfree active
                // reapply SPEAKER_HANDFREE.
                iSpkPos = SciMedia.getSpkPos();
            }
        }

        // switchSpkTo returns 1 without switching when SciCall reports no calls, so resetSpk fails
        // in that case; its result becomes resetSpk's return value.
        iRet = SciMedia.switchSpkTo(iSpkPos);
        if (0 != iRet) {
            // iSpkPos is logged on both outcomes, so the chosen position is visible whether or not
            // switching succeeded.
            SciLog.d("SCI_CALL", "resetSpk to %d failed.", iSpkPos);
        } else {
            SciLog.d("SCI_CALL", "resetSpk to %d ok.", iSpkPos);
        }

        return iRet;
    }


    /**
     * Installs cb for every wrapper; passing null stops delivery, after which the wrappers return
     * their defaults.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

};
