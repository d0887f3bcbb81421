/*
 * Moves an active call between devices. It reacts to migrate invites, transfer-to, resume and bye
 * commands by rewriting a CallSession's identifiers (objId, peerId, originId, targetId,
 * transferId, pendingId), its state and its transferState. It sends the matching answer, transfer,
 * bye and cancel commands through CallManager and keeps per-id encryption keys in
 * CallSessionManager in step with each identifier change. The singleton holds shared queues that
 * later events drain: blockedTransferCmds (replayed by updateResumeCallInfo), pendingTransfers
 * (sent by sendPendingTransfers or flushPendingTransfers) and resumeCallState (consumed by
 * handleOnBye). Only handleOnBye takes the lock; the other methods touch these queues and the
 * session without it.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton; all session lookups, room changes and disconnects go through the
 * shared static sessionStore.
 */
public class CallMigrateManager {
    private static final String TAG = "CallMigrateManager";
    /**
     * Volatile so the instance written by getInstance is visible to every thread that reads it.
     */
    private static volatile CallMigrateManager instance;
    static CallSessionManager sessionStore = CallSessionManager.getInstance();
    private static CallManager signalSender = CallManager.getInstance();
    /**
     * Scratch field that the pending-transfer loops refresh from config just before copying it
     * into the outgoing payload's deviceCode.
     */
    int clientId;
    /**
     * Guards only handleOnBye; the other methods mutate sessions and queues without holding it.
     */
    private final Object lock = new Object();
    long timestamp = 0L;
    /**
     * Transfer commands held back while a session is mid-transfer. updateResumeCallInfo replays
     * only entries whose commandType is TRANSFER_TO; entries of any other type stay in the list.
     */
    List<CallTransferInfo> blockedTransferCmds = new ArrayList<>();
    // 0: nothing blocked, 1: a resume call is blocked, 2: a transfer resume is blocked
    int resumeCallState = 0;
    /**
     * Answer commands waiting to be forwarded as TRANSFER_TO. Entries with an empty bcId are
     * skipped by both drain loops and stay queued.
     */
    List<AnswerCommand> pendingTransfers = new ArrayList<>();
    /**
     * Concurrent-backed set (initial capacity 8, load factor 0.9, concurrency level 1), so
     * iteration tolerates concurrent add or remove.
     */
    private final Set<Object> observers =
            Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>(8, 0.9f, 1));

    /**
     * Returns the same instance on every call. The method-level lock already serializes callers,
     * so the inner check sees the result of any earlier call.
     */
    public static synchronized CallMigrateManager getInstance() {
        if (instance == null) {
            synchronized (CallMigrateManager.class) {
                if (instance == null) {
                    instance = new CallMigrateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the session's encryption info for its current objId and then removes the session
     * from the store. Nothing is removed when the session is already in state 7.
     */
    static void rejectMigrate(CallSession callSession) {
        UspLog.i(TAG, String.format("rejectMigrate, callSession=%s", callSession));
        // state 7: disconnected
        if (callSession.state == 7) {
            UspLog.w(TAG, "rejectMigrate callSession is disconnected.");
            return;
        }
        CallSessionManager.removeRemoteEncryptInfo(callSession, callSession.objId);
        sessionStore.removeCall(callSession);
    }

    /**
     * Sends a TRANSFER_CANCEL to pendingId if it is set, otherwise to peerId. Example: peerId "A"
     * and pendingId "B" send the cancel to "B" and clear pendingId, so a second call would cancel
     * "A".
     */
    static void sendTransferCancel(CallSession callSession) {
        UspLog.d(TAG, "sendTransferCancel.");
        CancelInfo cancelInfo = new CancelInfo();
        String callId = callSession.peerId;

        String pendingId = callSession.pendingId;
        if (!TextUtils.isEmpty(pendingId)) {
            callId = pendingId;
            callSession.pendingId = null;
        }
        cancelInfo.objId = callId;
        cancelInfo.noticeType = CancelInfo.NoticeType.TRANSFER_CANCEL.value;
        // The key is dropped for the same id the cancel is addressed to, before the cancel is
        // sent.
        CallSessionManager.removeRemoteEncryptInfo(callSession, callId);
        CallManager.cancel(cancelInfo);
    }

    /**
     * Takes one of two paths. With pendingAllowed, it answers using the invite's own profiles and
     * touches no session. Otherwise it finds the session by a source comId and acts only when that
     * session exists and is in state 10: it queues a TRANSFER_ACCEPT, moves the session to the
     * invite's ids, answers, and sets transferState 3.
     */
    final void onMigrateInviteFromOriginal(InviteCmd inviteCmd, boolean pendingAllowed) {
        UspLog.i(TAG, "onMigrateInviteFromOriginal.");
        CallSession callSession;
        if (inviteCmd == null) {
            return;
        }
        if (pendingAllowed) {
            // The answer's localCapaProfile comes from the invite's localProfile and its mode from
            // the invite's remoteProfile.
            AnswerCommand answerCmd = new AnswerCommand();
            answerCmd.localCapaProfile = inviteCmd.localProfile;
            answerCmd.mode = inviteCmd.remoteProfile;
            answerCmd.objId = inviteCmd.objId;
            CallManager.answer(answerCmd);
            return;
        }

        String sourceId;
        // Without a replaceOrigComId, the session is looked up by transferFromComId; with one, it
        // is looked up by origComId.
        if (TextUtils.isEmpty(inviteCmd.replaceOrigComId)) {
            sourceId = inviteCmd.transferFromComId;
        } else {
            sourceId = inviteCmd.origComId;
        }
        callSession = sessionStore.getCallSessionByComId(sourceId);
        // A missing session, or any state other than 10, makes the invite a silent no-op.
        if (callSession != null && callSession.state == 10) {
            if (callSession.state == 7) {
                UspLog.w(TAG, "onMigrateInviteFromOriginal callSession is disconnected.");
                return;
            }
            UspLog.i(TAG, String.format(
                    "receive migrate invite from caller. callSession=%s", callSession));
            UspLog.i(TAG, String.format("sendCallTransferAccept. callSession=%s", callSession));
            // Built from the session's ids before they are overwritten below, so the accept
            // carries the old objId, comId and peerId. It is queued, not sent.
            CallTransferInfo transferCmd = new CallTransferInfo();
            transferCmd.objId = callSession.objId;
            transferCmd.comId = callSession.comId;
            transferCmd.peerId = callSession.peerId;
            transferCmd.commandType = CallTransferInfo.TransferCommandType.TRANSFER_ACCEPT.value;
            UspLog.d(TAG, "addBlockedTransferCmd transferCmd=" + transferCmd);
            blockedTransferCmds.add(transferCmd);
            // The transfer key is decrypted with the invite's pubKey and the session's localKeyA,
            // then stored under the invite's objId. That is the id the session switches to just
            // below.
            if (inviteCmd.encryptType == 1
                    && !TextUtils.isEmpty(inviteCmd.encryptedKey)) {
                byte[] transKey = UspHiCall.decryptTransKey(inviteCmd.pubKey,
                        callSession.localKeyA, inviteCmd.encryptedKey);
                CallSessionManager.addRemoteEncryptInfo(callSession, inviteCmd.objId, inviteCmd.pubKey, transKey);
            }

            callSession.inviteMediaType = inviteCmd.mediaType;
            callSession.objId = inviteCmd.objId;
            // Without a replace id, origin, target and peer ids all come from the invite. With
            // one, only transferId records the new objId and the existing ids are kept.
            if (TextUtils.isEmpty(inviteCmd.replaceOrigComId)) {
                callSession.originId = inviteCmd.origComId;
                callSession.targetId = inviteCmd.transferFromComId;
                callSession.peerId = inviteCmd.localDevComId;
            } else {
                callSession.transferId = inviteCmd.objId;
            }
            // Keeps the first remote target's comId equal to the new objId.
            if (callSession.remoteCallInfos != null && callSession.remoteCallInfos.size() > 0) {
                callSession.remoteCallInfos.get(0).comId = inviteCmd.objId;
            }

            // Pushes the current end-to-end key to RTC only after the ids have been rewritten.
            if (callSession.encryptEnabled) {
                sessionStore.setCurrentE2eKeyToRtc(callSession);
            }
            sessionStore.mCallSessions.add(callSession);

            // Profile and mode both follow the session's mediaType: 1 gives VIDEO, and any other
            // value gives AUDIO.
            AnswerCommand answerCmd = new AnswerCommand();
            answerCmd.localCapaProfile = callSession.mediaType == 1
                    ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
            answerCmd.mode = callSession.mediaType == 1
                    ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
            answerCmd.objId = callSession.objId;
            answerCmd.displayType = callSession.displayType;
            answerCmd.flags = sessionStore.mFlag;
            CallManager.answer(answerCmd);
            // Goes through setCallTransferState, so nothing changes when transferState is already
            // 3.
            setCallTransferState(3, callSession);
        }
    }

    final void notifyCallMigrateInvite(CallSession callSession) {
        UspLog.d(TAG, String.format("notifyCallMigrateInvite: callSession=%s", callSession));
        // observers are iterated without being called back
        for (Object observer : this.observers) {
        }
    }

    /**
     * Like notifyCallMigrateInvite, this and notifyCallMigrateControlStatus only log the session
     * and walk the observer set.
     */
    final void notifyCallMigrateControlCmd(CallSession callSession) {
        UspLog.d(TAG, String.format("notifyCallMigrateControlCmd: callSession=%s", callSession));
        for (Object observer : this.observers) {
        }
    }

    final void notifyCallMigrateControlStatus(CallSession callSession) {
        UspLog.d(TAG, String.format("notifyCallMigrateControlStatus: callSession=%s", callSession));
        for (Object observer : this.observers) {
        }
    }

    /**
     * A null session is logged and ignored, and an unchanged value returns early. Writes that
     * assign transferState directly elsewhere in this class bypass this method and its observer
     * loop.
     */
    final void setCallTransferState(int transferState, CallSession callSession) {
        if (callSession == null) {
            UspLog.e(TAG, "setCallTransferState - callSession is null");
            return;
        }
        int oldState = callSession.transferState;
        if (oldState == transferState) {
            return;
        }
        callSession.transferState = transferState;
        for (Object observer : this.observers) {
        }
    }

    /**
     * Sends RESUME_REQ to the session's targetId, copying peerId and payload from the incoming
     * command. If either argument is null, nothing is sent.
     */
    static void sendCallTransferResumeReqToOrigin(
            CallSession callSession, CallTransferInfo transferCmd) {
        if (callSession == null || transferCmd == null) {
            UspLog.e(TAG, "sendCallTransferResumeReqToOrigin fail, return.");
            return;
        }
        UspLog.d(TAG, "sendCallTransferResumeReqToOrigin ..");
        CallTransferInfo resumeCmd = new CallTransferInfo();
        resumeCmd.objId = callSession.targetId;
        resumeCmd.peerId = transferCmd.peerId;
        resumeCmd.commandType = CallTransferInfo.TransferCommandType.RESUME_REQ.value;
        resumeCmd.payload = transferCmd.payload;
        CallManager.callTransfer(resumeCmd);
    }

    /**
     * Sends RESUME_CNF for the session's objId with a payload carrying this device's code. A
     * transfer key is attached only when the session's role is CALLER_TRANSFER_TARGET or
     * CALLEE_TRANSFER_TARGET.
     */
    static void sendCallTransferResumeCnf(CallSession callSession) {
        if (callSession == null) {
            UspLog.e(TAG, "sendCallTransferResumeCnf fail, return.");
            return;
        }
        UspLog.d(TAG, "sendCallTransferResumeCnf..");
        CallTransferInfo transferCmd = new CallTransferInfo();
        transferCmd.objId = callSession.objId;
        transferCmd.comId = callSession.comId;
        transferCmd.commandType = CallTransferInfo.TransferCommandType.RESUME_CNF.value;

        // Reads an unsigned config value for the initial instance; it becomes deviceCode in the
        // JSON payload.
        int clientId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        TransferPayload payload = new TransferPayload();
        payload.deviceCode = clientId;
        transferCmd.payload = GsonUtils.toJson(payload);
        transferCmd.flags = sessionStore.mFlag;
        String transKey = CallSessionManager.getRemotePublicKey(callSession, callSession.objId);
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        // Any role other than the two transfer-target roles sends the confirmation at once,
        // without key fields.
        if (callSession.callRole != CallSession.CallRole.CALLER_TRANSFER_TARGET) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole != CallSession.CallRole.CALLEE_TRANSFER_TARGET) {
                CallManager.callTransfer(transferCmd);
                return;
            }
        }
        // For a transfer target, the sessionKey is encrypted only if a remote public key exists
        // for objId and encryption is enabled. Otherwise the command still goes out, without the
        // key.
        if (!TextUtils.isEmpty(transKey) && callSession.encryptEnabled) {
            transferCmd.encryptedKey = UspHiCall.encryptTransKey(
                    transKey, callSession.localKeyA, callSession.sessionKey);
            transferCmd.encryptType = 1;
            UspLog.d(TAG, "sendCallTransferResumeCnf..add encrypt info");
        }
        CallManager.callTransfer(transferCmd);
    }

    /**
     * Relays RESUME_CNF to the session's peerId, copying the incoming command's peerId and
     * payload. It then writes transferState 5 directly, so setCallTransferState's observer loop
     * does not run.
     */
    static void sendResumeCnfToTransferTarget(CallSession callSession,
                                              CallTransferInfo transferCmd) {
        if (callSession == null || transferCmd == null) {
            UspLog.e(TAG, "sendResumeCnfToTransferTarget fail, return.");
            return;
        }
        UspLog.d(TAG, "sendResumeCnfToTransferTarget..");
        CallTransferInfo cnf = new CallTransferInfo();
        cnf.objId = callSession.peerId;
        cnf.comId = callSession.comId;
        cnf.peerId = transferCmd.peerId;
        cnf.commandType = CallTransferInfo.TransferCommandType.RESUME_CNF.value;
        cnf.payload = transferCmd.payload;
        CallManager.callTransfer(cnf);
        callSession.transferState = 5;
    }

    /**
     * Sends MUTE_ON_STATUS or MUTE_OFF_STATUS to targetId and returns CallManager.callTransfer's
     * result. The session must be non-null, because its fields are read with no check.
     */
    public static int sendMuteStatus(CallSession callSession, boolean isMuteOn) {
        CallTransferInfo callTransferInfo = new CallTransferInfo();
        callTransferInfo.objId = callSession.targetId;
        if (isMuteOn) {
            callTransferInfo.commandType = CallTransferInfo.TransferCommandType.MUTE_ON_STATUS.value;
        } else {
            callTransferInfo.commandType = CallTransferInfo.TransferCommandType.MUTE_OFF_STATUS.value;
        }
        return CallManager.callTransfer(callTransferInfo);
    }

    /**
     * Looks the session up by sessionId and ignores the command if there is none or it is in state
     * 7. Otherwise the command is either queued in blockedTransferCmds or applied: state becomes
     * 10, the remote device type is taken from the payload, and one of the two leave-channel
     * handlers runs.
     */
    final void onCallTransferTo(CallTransferInfo info) {
        UspLog.d(TAG, "onCallTransferTo.");
        int callId = info.sessionId;
        CallSession callSession = sessionStore.getCallSessionById(callId);
        if (callSession == null) {
            UspLog.w(TAG, "onCallTransferTo callSession is null.");
            return;
        }
        if (callSession.state == 7) {
            UspLog.w(TAG, "onCallTransferTo callSession is disconnected.");
            return;
        }
        // A CALLEE already in transferState 3 queues the command instead of starting a second
        // transfer.
        if (callSession.transferState == 3) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole == CallSession.CallRole.CALLEE) {
                UspLog.d(TAG, "addBlockedTransferCmd transferCmd=" + info);
                blockedTransferCmds.add(info);
                return;
            }
        }
        // Held until updateResumeCallInfo, running with transferState 6, resets the state and
        // replays queued TRANSFER_TO commands.
        if (callSession.state == 9
                && callSession.transferState == 6) {
            UspLog.d(TAG, "addBlockedTransferCmd transferCmd=" + info);
            blockedTransferCmds.add(info);
            return;
        }
        callSession.setState(10);
        final String payload = info.payload;
        // An empty payload, or one GsonUtils parses to null, leaves remoteDeviceType unchanged.
        if (!TextUtils.isEmpty(payload)) {
            TransferPayload transferPayload =
                    GsonUtils.fromJson(payload, TransferPayload.class);
            if (transferPayload != null) {
                callSession.remoteDeviceType = DeviceType.fromCode(transferPayload.deviceCode);
            }
        }
        // transferState 4, or transferState 3 with a peerId, takes the transfer-to path. Example:
        // transferState 3 with an empty peerId falls through to leaveChannelForTransferFrom.
        if (callSession.transferState == 4
                || (callSession.transferState == 3
                && !TextUtils.isEmpty(callSession.peerId))) {
            leaveChannelForTransferTo(info, callSession);
        } else {
            leaveChannelForTransferFrom(info, callSession);
        }
    }

    /**
     * Records the command's peerId as transferId and adopts its comId. It then stores any transfer
     * key under that peerId, sets transferState 3 and leaves the room.
     */
    private static void leaveChannelForTransferTo(CallTransferInfo info, CallSession callSession) {
        UspLog.d(TAG, "leaveChannelForTransferTo.");
        callSession.transferId = info.peerId;
        callSession.comId = info.comId;
        // The key is decrypted with the remote public key already held for info.objId. This needs
        // encryptType 1, a non-empty encryptedKey and encryption enabled on the session.
        if (info.encryptType == 1
                && !TextUtils.isEmpty(info.encryptedKey)
                && callSession.encryptEnabled) {
            String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, info.objId);
            byte[] transKey = UspHiCall.decryptTransKey(
                    callTransferEnDeId, callSession.localKeyA, info.encryptedKey);
            CallSessionManager.addRemoteEncryptInfo(callSession, info.peerId, info.pubKey, transKey);
        }
        callSession.transferState = 3;
        // Leaving the room comes last, after ids and keys are updated.
        sessionStore.leaveRoom();
    }

    /**
     * Runs only when the session has no transferId. In that case it saves the current peerId as
     * pendingId, so sendTransferCancel and updateResumeCallInfo can restore or cancel it. It also
     * takes the local id from config as originId and the command's objId and peerId as targetId
     * and peerId.
     */
    private static void leaveChannelForTransferFrom(CallTransferInfo info, CallSession callSession) {
        UspLog.d(TAG, "leaveChannelForTransferFrom.");
        // Local device id read from config for the initial instance.
        String local = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String callId = callSession.peerId;
        if (TextUtils.isEmpty(callSession.transferId)) {
            if (!TextUtils.isEmpty(callId)) {
                callSession.pendingId = callId;
            }
            callSession.originId = local;
            callSession.targetId = info.objId;
            callSession.peerId = info.peerId;
            // The decryption uses the remote public key registered for the session's objId. The
            // result is stored under the command's peerId with the command's pubKey.
            if (info.encryptType == 1
                    && callSession.encryptEnabled) {
                String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callSession.objId);
                byte[] transKey = UspHiCall.decryptTransKey(callTransferEnDeId,
                        callSession.localKeyA, info.encryptedKey);
                CallSessionManager.addRemoteEncryptInfo(callSession, info.peerId, info.pubKey, transKey);
            }
        }
        // comId and transferState 3 are applied whether or not the ids were rewritten above.
        callSession.comId = info.comId;
        callSession.transferState = 3;
        sessionStore.leaveRoom();
    }

    /**
     * Builds a CALL_TRANSFER_CREATE_TUNNEL invite over the RTN path, addressed to transferId, with
     * localDevComId set to targetId. The caller name and number are targetId for a CALLER and
     * transferId for a CALLEE; other roles leave them unset. Profiles follow mediaType as in the
     * answer paths, and each invite gets a fresh traceId.
     */
    static void createTransferTunnel(CallSession callSession) {
        String local = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.sessionTag = callSession.sessionTag;
        inviteCmd.sessionId = local;
        inviteCmd.callId = "00000000000000";
        String targetDeviceComId = callSession.targetId;
        String transCallId = callSession.transferId;
        inviteCmd.localDevComId = targetDeviceComId;
        inviteCmd.objId = transCallId;
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        if (callSession.callRole == CallSession.CallRole.CALLER) {
            inviteCmd.callerName = targetDeviceComId;
            inviteCmd.callerPhoneNumber = targetDeviceComId;
        }
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        if (callSession.callRole == CallSession.CallRole.CALLEE) {
            inviteCmd.callerName = transCallId;
            inviteCmd.callerPhoneNumber = transCallId;
        }
        int mediaType = callSession.mediaType;
        inviteCmd.localProfile = mediaType == 1
                ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
        inviteCmd.remoteProfile = mediaType == 1
                ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
        inviteCmd.channelType = InviteCmd.PathType.RTN.value;
        inviteCmd.callType = InviteCmd.CallType.CALL_TRANSFER_CREATE_TUNNEL.value;
        inviteCmd.traceId = AppEnvUtils.generateUniqueId();
        CallManager.invite(inviteCmd);
    }

    /**
     * If there is no transferId, or the session is in state 10 with transferState 0, it adopts the
     * command's objId, sets transferState 5 and leaves the room. Otherwise it forwards RESUME_CNF
     * to the transfer target through sendResumeCnfToTransferTarget.
     */
    static void onCallTransferResumeForCaller(CallSession callSession, CallTransferInfo transferCmd) {
        String transferFromId = transferCmd.objId;
        if (TextUtils.isEmpty(callSession.transferId)
                || (callSession.state == 10
                && callSession.transferState == 0)) {
            final String payload = transferCmd.payload;
            TransferPayload transferPayload =
                    GsonUtils.fromJson(payload, TransferPayload.class);
            if (transferPayload != null) {
                callSession.remoteDeviceType = DeviceType.fromCode(transferPayload.deviceCode);
            }
            // Makes the command's objId the session's objId. handleLeaveChannelForResume builds
            // its room name from that objId.
            updateRemoteCallInfo(callSession, transferFromId);
            callSession.transferState = 5;
            UspLog.d(TAG, "onCallTransferResumeForCaller: leave channel");
            sessionStore.leaveRoom();
        } else {
            UspLog.d(TAG, "onCallTransferResumeForCaller: send resumeCnf cmd to transfer target");
            sendResumeCnfToTransferTarget(callSession, transferCmd);
        }
    }

    /**
     * Settles a session after a resume completes, branching on transferState 6.
     */
    final void updateResumeCallInfo(CallSession callSession) {
        // Outside transferState 6, it first sends a bye with reason 998 to transferId, or to
        // peerId when transferId is empty, and drops that id's key. It then picks the session's
        // new ids and state from transferId, pendingId, state and transferState.
        if (callSession.transferState != 6) {
            String callId = callSession.transferId;
            if (TextUtils.isEmpty(callId)) {
                callId = callSession.peerId;
            }
            ByeCmd byeCmd = new ByeCmd();
            byeCmd.objId = callId;
            byeCmd.reasonCode = 998;
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            byeCmd.releasingParty = callSession.callRole.value;
            CallManager.bye(byeCmd);
            CallSessionManager.removeRemoteEncryptInfo(callSession, callId);
            UspLog.i(TAG, "updateResumeCallRecipientInfo..");
            if (!TextUtils.isEmpty(callSession.transferId)
                    || !TextUtils.isEmpty(callSession.pendingId)) {
                // State 10 with transferState 5: transferState returns to 0 and transferId is
                // cleared only when nothing is pending. Each pending transfer that is sent sets
                // transferState back to 3.
                if (callSession.state == 10
                        && callSession.transferState == 5) {
                    callSession.transferState = 0;
                    if (pendingTransfers.size() == 0) {
                        callSession.transferId = null;
                    }
                    sendPendingTransfers(callSession);
                } else if ((callSession.state == 9
                        || callSession.state == 5)
                        && callSession.transferState == 5) {
                    // Only when a transferId is set and the state is 5 does this return the
                    // session to state 10 with transferState 0.
                    if (!TextUtils.isEmpty(callSession.transferId)
                            && callSession.state == 5) {
                        callSession.setState(10);
                        callSession.transferState = 0;
                    }
                    String pendingId = callSession.pendingId;
                    // Restores the call held in pendingId. Example: originId "L", targetId "T" and
                    // pendingId "P" become targetId "L", originId "T" and peerId "P", with
                    // pendingId cleared.
                    if (!TextUtils.isEmpty(pendingId)) {
                        String transferFromId = callSession.targetId;
                        callSession.targetId = callSession.originId;
                        callSession.originId = transferFromId;
                        callSession.peerId = pendingId;
                        callSession.pendingId = null;
                        callSession.setState(10);
                        callSession.transferState = 0;
                    }
                    // Queued transfers keep transferId and put transferState at 3 before they are
                    // sent.
                    if (pendingTransfers.size() == 0) {
                        callSession.transferId = null;
                    } else {
                        callSession.transferState = 3;
                    }
                    sendPendingTransfers(callSession);
                } else {
                    callSession.transferId = null;
                }
            } else {
                // With neither transferId nor pendingId, the call drops to state 5 through the
                // store, and every peer id is cleared.
                sessionStore.setCallState(callSession, 5);
                callSession.transferState = 0;
                callSession.originId = null;
                callSession.targetId = null;
                callSession.peerId = null;
            }
        } else {
            // transferState 6 branch. With no transferId the call goes to state 5. Otherwise
            // transferId becomes both the objId and the peerId, and origin and target swap.
            // Afterwards, queued TRANSFER_TO commands are replayed.
            UspLog.i(TAG, "updateResumeCallInitiatorInfo..");
            if (TextUtils.isEmpty(callSession.transferId)) {
                sessionStore.setCallState(callSession, 5);
                callSession.originId = null;
                callSession.targetId = null;
                callSession.peerId = null;
            } else {
                updateRemoteCallInfo(callSession, callSession.transferId);
                String oldOriginId = callSession.originId;
                String oldTargetId = callSession.targetId;
                String transferId = callSession.transferId;
                callSession.targetId = oldOriginId;
                callSession.originId = oldTargetId;
                callSession.peerId = transferId;
                callSession.transferId = null;
            }
            callSession.transferState = 0;
            // Iterates a copy because onCallTransferTo may add entries back into
            // blockedTransferCmds. Entries are removed from the original list, not the copy.
            List<CallTransferInfo> callTransferInfos = new ArrayList<>(blockedTransferCmds);
            if (callTransferInfos != null && !callTransferInfos.isEmpty()) {
                Iterator<CallTransferInfo> it = callTransferInfos.iterator();
                while (it.hasNext()) {
                    CallTransferInfo transferCmd = it.next();
                    // Replay starts with transferState 0. The first replayed command moves it to
                    // 3, so for a CALLEE session later ones in the same copy are queued again by
                    // onCallTransferTo.
                    if (transferCmd.commandType == CallTransferInfo.TransferCommandType.TRANSFER_TO.value) {
                        blockedTransferCmds.remove(transferCmd);
                        onCallTransferTo(transferCmd);
                    }
                }
            }
        }
    }

    /**
     * For each pending answer that has a bcId, it sets state 10, sends TRANSFER_TO to originId
     * with the answer's bcId, capaFlag and this device's code, sets transferState 3, and removes
     * the entry.
     */
    private void sendPendingTransfers(CallSession callSession) {
        Iterator<AnswerCommand> it = pendingTransfers.iterator();
        while (it.hasNext()) {
            AnswerCommand answerCmd = it.next();
            if (TextUtils.isEmpty(answerCmd.bcId)) {
                continue;
            }

            callSession.setState(10);
            CallTransferInfo callTransferInfo = new CallTransferInfo();
            callTransferInfo.objId = callSession.originId;
            callTransferInfo.comId = answerCmd.bcId;
            callTransferInfo.capaFlag = answerCmd.capaFlag;
            callTransferInfo.peerId = callSession.peerId;
            callTransferInfo.commandType = CallTransferInfo.TransferCommandType.TRANSFER_TO.value;

            // Refreshed from config on every iteration before being written into the payload.
            clientId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
            TransferPayload payload = new TransferPayload();
            payload.deviceCode = this.clientId;
            final String payLoadStr = GsonUtils.toJson(payload);
            callTransferInfo.payload = payLoadStr;

            // Re-wraps the key in two steps. The answer's key is decrypted with its pubKey and
            // registered under the answer's objId, then encrypted for the public key held for
            // originId. If encryption yields an empty string, the command goes out without key
            // fields.
            if (callSession.encryptEnabled && answerCmd.encryptType == 1
                    && !TextUtils.isEmpty(answerCmd.encryptedKey)) {
                byte[] transKey = UspHiCall.decryptTransKey(answerCmd.pubKey,
                        callSession.localKeyA, answerCmd.encryptedKey);
                CallSessionManager.addRemoteEncryptInfo(callSession, answerCmd.objId, answerCmd.pubKey, transKey);
                String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callSession.originId);
                String encryptedTransKey = UspHiCall.encryptTransKey(
                        callTransferEnDeId, callSession.localKeyA, transKey);
                if (!TextUtils.isEmpty(encryptedTransKey)) {
                    callTransferInfo.encryptType = 1;
                    callTransferInfo.encryptedKey = encryptedTransKey;
                    callTransferInfo.keyType = answerCmd.keyType;
                }
            }
            CallManager.callTransfer(callTransferInfo);
            setCallTransferState(3, callSession);
            // Removed through the iterator after sending, so the loop continues over the remaining
            // entries.
            it.remove();
        }
    }

    /**
     * A null session or an empty id leaves everything unchanged. Otherwise objId and the first
     * remote target's comId and deviceType follow the given id.
     */
    static void updateRemoteCallInfo(CallSession callSession, String remoteComId) {
        UspLog.d(TAG, String.format("updateRemoteCallInfo, callSession=%s", callSession));
        if (callSession == null || TextUtils.isEmpty(remoteComId)) {
            UspLog.i(TAG, "updateRemoteCallInfo: callSession is null or remoteComId is empty, return");
            return;
        }

        callSession.objId = remoteComId;
        List<CallTarget> remoteCallInfos = callSession.remoteCallInfos;
        if (remoteCallInfos != null && remoteCallInfos.size() > 0) {
            remoteCallInfos.get(0).comId = remoteComId;
            remoteCallInfos.get(0).deviceType = callSession.remoteDeviceType;
        }
    }

    /**
     * Runs under the lock and returns true when it handles the bye. Reason codes 999 and 998 are
     * checked first. After that, the first matching id wins, in this order: targetId, peerId or
     * pendingId, originId, transferId. If no case matches, it returns false.
     */
    final boolean handleOnBye(ByeCmd cmd, String objId, CallSession callSession) {
        synchronized (this.lock) {
            int reasonCode = cmd.reasonCode;
            // Reason 999 always ends with terminated(objId) and true, whether or not the resume
            // block runs.
            if (reasonCode == 999) {
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                // A bye from the transfer leg rolls objId back to originId, clears transferId and
                // sets transferState 4.
                if (objId.equals(callSession.transferId)) {
                    updateRemoteCallInfo(callSession, callSession.originId);
                    callSession.transferId = null;
                    callSession.transferState = 4;
                }
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                resume:
                {
                    // The resume block applies only to a CALLEE. Because state 2 resets
                    // resumeCallState to 0 before state 1 is checked, at most one of the two
                    // branches acts per bye.
                    if (callSession.callRole == CallSession.CallRole.CALLEE) {
                        if (resumeCallState == 2) {
                            resumeCallState = 0;
                            updateRemoteCallInfo(callSession, callSession.targetId);
                            UspLog.d(TAG, "handleOnByeForResumeCall: There is blocked transfer resume cmd, leave channel");
                            sessionStore.leaveRoom();
                        }
                        if (resumeCallState == 1) {
                            resumeCallState = 0;
                            UspLog.d(TAG, "handleOnByeForResumeCall: There is blocked resumeCall cmd, initial resuming call");
                            // A CALLEE still in transferState 5 re-blocks the resume, leaving
                            // resumeCallState at 1 for a later bye.
                            if (callSession.transferState == 5) {
                                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                                if (callSession.callRole == CallSession.CallRole.CALLEE) {
                                    UspLog.d(TAG, "resumeCall: blocked ..");
                                    resumeCallState = 1;
                                    break resume;
                                }
                            }
                            UspLog.d(TAG, "resumeCall..");
                            CallTransferInfo callTransferInfo = new CallTransferInfo();
                            // The resume target falls back in order: transferId, then originId,
                            // then objId. Example: empty transferId and originId "O" give "O". A
                            // key is attached only when transferId is set.
                            String transferObjId = callSession.transferId;
                            if (TextUtils.isEmpty(transferObjId)) {
                                transferObjId = callSession.originId;
                                if (TextUtils.isEmpty(transferObjId)) {
                                    transferObjId = callSession.objId;
                                }
                            } else {
                                String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callSession.transferId);
                                if (!TextUtils.isEmpty(callTransferEnDeId)
                                        && callSession.encryptEnabled) {
                                    String encryptedTransKey = UspHiCall.encryptTransKey(
                                            callTransferEnDeId, callSession.localKeyA,
                                            callSession.sessionKey);
                                    if (!TextUtils.isEmpty(encryptedTransKey)) {
                                        callTransferInfo.encryptType = 1;
                                        callTransferInfo.keyType = callSession.transKeyType;
                                        callTransferInfo.encryptedKey = encryptedTransKey;
                                        UspLog.d(TAG, "resumeCall..add encrypt info.");
                                    }
                                }
                            }
                            callTransferInfo.objId = transferObjId;
                            callTransferInfo.peerId = callSession.targetId;
                            callTransferInfo.commandType = CallTransferInfo.TransferCommandType.RESUME_REQ.value;
                            int clientId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
                            TransferPayload transferPayload = new TransferPayload();
                            transferPayload.deviceCode = clientId;
                            String transferPayloadStr = GsonUtils.toJson(transferPayload);
                            callTransferInfo.payload = transferPayloadStr;
                            callTransferInfo.flags = sessionStore.mFlag;
                            CallManager.callTransfer(callTransferInfo);
                            // Set through setCallTransferState after sending, so the session waits
                            // in transferState 5 for the confirmation.
                            setCallTransferState(5, callSession);
                        }
                    }
                }
                UspLog.d(TAG, "handleOnByeForResumeCall: resume call clear, send terminated");
                CallManager.getInstance().terminated(objId);
                return true;
            }
            // Reason 998 sends a bye with reason 999 to targetId, and also to originId when a
            // transfer is active. It removes each leg's key and then disconnects the session with
            // code 3.
            if (reasonCode == 998) {
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                ByeCmd bye = new ByeCmd();
                bye.objId = callSession.targetId;
                bye.reasonCode = 999;
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                bye.releasingParty = callSession.callRole.value;
                CallManager.bye(bye);
                CallSessionManager.removeRemoteEncryptInfo(callSession, bye.objId);
                if (!TextUtils.isEmpty(callSession.transferId)) {
                    ByeCmd originBye = new ByeCmd();
                    originBye.objId = callSession.originId;
                    originBye.reasonCode = 999;
                    UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                    originBye.releasingParty = callSession.callRole.value;
                    CallManager.bye(originBye);
                    CallSessionManager.removeRemoteEncryptInfo(callSession, originBye.objId);
                }
                sessionStore.onCallDisconnected(callSession, 3, "");
                return true;
            }

            // A bye from the target leg clears targetId, then terminates and resets through
            // resetCallSession.
            if (objId.equals(callSession.targetId)) {
                callSession.targetId = null;
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                resetCallSession(cmd, objId, callSession);
                return true;
            }
            // Failure codes are handled first. Only when handleCallFailure declines is the peer
            // leg cleared and reset.
            if (objId.equals(callSession.peerId) || objId.equals(callSession.pendingId)) {
                boolean callFailureHandled = handleCallFailure(cmd, objId, callSession);
                if (callFailureHandled) {
                    return true;
                }
                callSession.peerId = null;
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                resetCallSession(cmd, objId, callSession);
                return true;
            }
            if (objId.equals(callSession.originId)) {
                boolean callFailureHandled = handleCallFailure(cmd, objId, callSession);
                if (callFailureHandled) {
                    return true;
                }
                callSession.originId = null;
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                resetCallSession(cmd, objId, callSession);
                return true;
            }
            if (objId.equals(callSession.transferId)) {
                callSession.transferId = null;
                CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
                resetCallSession(cmd, objId, callSession);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only for reason codes 18 and 20 and returns false for all others, so the caller falls
     * back to a normal reset. When the session is in state 10 with transferState 0, a bye from
     * originId cancels the transfer and disconnects the call. Any other id clears the session
     * state first. The code is then recorded while transferState 6 is set and terminated is sent,
     * and cleared again afterwards.
     */
    private boolean handleCallFailure(ByeCmd cmd, String objId, CallSession callSession) {
        if (cmd.reasonCode == 18
                || cmd.reasonCode == 20) {
            int code = CodeMapper.mapCode(cmd.reasonCode);
            if (callSession.state == 10
                    && callSession.transferState == 0) {
                if (objId.equals(callSession.originId)) {
                    sendTransferCancel(callSession);
                    sessionStore.onCallDisconnected(callSession, code, cmd.reasonDescription);
                    return true;
                }
                clearCallSessionState(callSession);
            }

            callSession.reasonCode = code;
            callSession.reasonDesc = "";
            // Saved before transferState becomes 6 so it can be restored for a failed pending leg.
            int origTransferState = callSession.transferState;
            setCallTransferState(6, callSession);
            CallManager.terminated(objId);

            callSession.reasonCode = 0;
            callSession.reasonDesc = "";
            // A failure on the pendingId leg while in state 9 restores the earlier transferState
            // and forgets pendingId.
            if (callSession.state == 9
                    && objId.equals(callSession.pendingId)) {
                callSession.transferState = origTransferState;
                callSession.pendingId = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Terminates objId and sends a bye with reason 16 to every remote id. Only a mapped code of 19
     * is recorded on the session, and only a session in state 10 is disconnected.
     */
    private static void resetCallSession(ByeCmd cmd, String objId, CallSession callSession) {
        CallManager.terminated(objId);
        broadcastCallStatus(callSession, 16);
        int code = CodeMapper.mapCode(cmd.reasonCode);
        if (code == 19) {
            callSession.reasonCode = code;
            callSession.reasonDesc = "";
        }

        if (callSession.state == 10) {
            sessionStore.onCallDisconnected(callSession, code, cmd.reasonDescription);
        }
    }

    /**
     * Has three outcomes. A CALLEE without resumeFlag goes to state 4. Otherwise, with no
     * transferId, it goes to state 5; in both cases all ids are cleared. With a transferId, the
     * session swaps onto it: origin "O", target "T" and transfer "X" become origin "T", target "O"
     * and peer "X", in state 9.
     */
    static void clearCallSessionState(CallSession callSession) {
        if (!callSession.resumeFlag) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole == CallSession.CallRole.CALLEE) {
                callSession.targetId = null;
                callSession.peerId = null;
                callSession.originId = null;
                callSession.setState(4);
                return;
            }
        }
        if (TextUtils.isEmpty(callSession.transferId)) {
            callSession.targetId = null;
            callSession.peerId = null;
            callSession.originId = null;
            callSession.setState(5);
            return;
        }
        String oldOriginId = callSession.originId;
        String transferId = callSession.transferId;
        callSession.originId = callSession.targetId;
        callSession.targetId = oldOriginId;
        callSession.peerId = transferId;
        callSession.transferId = null;
        callSession.setState(9);
    }

    /**
     * A null id list sends nothing. One ByeCmd object is reused with its objId overwritten for
     * each id, and each send is followed by removing that id's key.
     */
    static void broadcastCallStatus(CallSession callSession, int reasonCode) {
        List<String> objIds = sessionStore.collectRemoteComIds(callSession);
        if (objIds == null) {
            return;
        }

        ByeCmd bye = new ByeCmd();
        bye.reasonCode = reasonCode;
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        bye.releasingParty = callSession.callRole.value;
        for (String objId : objIds) {
            bye.objId = objId;
            CallManager.bye(bye);
            CallSessionManager.removeRemoteEncryptInfo(callSession, objId);
        }
    }

    /**
     * Same loop as sendPendingTransfers, with two differences: it never sets state 10, and it
     * addresses transferId or else peerId instead of originId. With resumeFlag it first rotates
     * the ids: peerId becomes transferId, the answer's objId becomes peerId, origin and target
     * swap, and pendingId is cleared.
     */
    final void flushPendingTransfers(CallSession callSession, boolean resumeFlag) {
        Iterator<AnswerCommand> it = pendingTransfers.iterator();
        while (it.hasNext()) {
            AnswerCommand answerCmd = it.next();
            if (TextUtils.isEmpty(answerCmd.bcId)) {
                continue;
            }
            if (resumeFlag) {
                callSession.transferId = callSession.peerId;
                String peerId = answerCmd.objId;
                callSession.peerId = peerId;
                String originId = callSession.targetId;
                callSession.targetId = callSession.originId;
                callSession.originId = originId;
                callSession.pendingId = null;
            }
            CallTransferInfo callTransferInfo = new CallTransferInfo();
            // With resumeFlag, transferId was just set from the old peerId, so that old peer is
            // the address unless it was empty.
            if (TextUtils.isEmpty(callSession.transferId)) {
                callTransferInfo.objId = callSession.peerId;
            } else {
                callTransferInfo.objId = callSession.transferId;
            }
            callTransferInfo.comId = answerCmd.bcId;
            callTransferInfo.capaFlag = answerCmd.capaFlag;
            callTransferInfo.peerId = callSession.peerId;
            callTransferInfo.commandType = CallTransferInfo.TransferCommandType.TRANSFER_TO.value;

            clientId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
            TransferPayload payload = new TransferPayload();
            payload.deviceCode = this.clientId;
            final String payLoadStr = GsonUtils.toJson(payload);
            callTransferInfo.payload = payLoadStr;

            if (callSession.encryptEnabled && answerCmd.encryptType == 1
                    && !TextUtils.isEmpty(answerCmd.encryptedKey)) {
                byte[] transKey = UspHiCall.decryptTransKey(answerCmd.pubKey,
                        callSession.localKeyA, answerCmd.encryptedKey);
                CallSessionManager.addRemoteEncryptInfo(callSession, answerCmd.objId, answerCmd.pubKey, transKey);
                // The key is re-encrypted for whichever id the command is addressed to.
                String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callTransferInfo.objId);
                String encryptedTransKey = UspHiCall.encryptTransKey(
                        callTransferEnDeId, callSession.localKeyA, transKey);
                if (!TextUtils.isEmpty(encryptedTransKey)) {
                    callTransferInfo.encryptType = 1;
                    callTransferInfo.encryptedKey = encryptedTransKey;
                    callTransferInfo.keyType = answerCmd.keyType;
                }
            }

            CallManager.callTransfer(callTransferInfo);
            setCallTransferState(3, callSession);
            it.remove();
        }
    }

    /**
     * Decrypts the answer's transfer key and registers only the key, without a pubKey, under the
     * answer's objId. It then re-encrypts the key for the public key held for
     * callTransferInfo.objId and writes the result into callTransferInfo. Key fields are set only
     * for a non-empty result.
     */
    static void applyTransferKey(AnswerCommand answerCmd, CallSession callSession,
                                 CallTransferInfo callTransferInfo) {
        if (callSession.encryptEnabled && answerCmd.encryptType == 1) {
            byte[] transKey = UspHiCall.decryptTransKey(answerCmd.pubKey,
                    callSession.localKeyA, answerCmd.encryptedKey);
            CallSessionManager.addRemoteEncryptKey(callSession, answerCmd.objId, transKey);
            String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callTransferInfo.objId);
            String encryptedTransKey = UspHiCall.encryptTransKey(
                    callTransferEnDeId, callSession.localKeyA, transKey);
            if (!TextUtils.isEmpty(encryptedTransKey)) {
                callTransferInfo.encryptType = 1;
                callTransferInfo.encryptedKey = encryptedTransKey;
                callTransferInfo.keyType = answerCmd.keyType;
            }
        }
    }

    /**
     * Same re-wrapping as applyTransferKey, but it also registers the answer's pubKey and writes
     * the result into an AnswerCommand.
     */
    static void applyTransferKeyTo(AnswerCommand answerCmd, CallSession callSession,
                                   AnswerCommand callTransferInfo) {
        if (callSession.encryptEnabled && answerCmd.encryptType == 1) {
            byte[] transKey = UspHiCall.decryptTransKey(answerCmd.pubKey,
                    callSession.localKeyA, answerCmd.encryptedKey);
            CallSessionManager.addRemoteEncryptInfo(callSession, answerCmd.objId, answerCmd.pubKey, transKey);
            String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, callTransferInfo.objId);
            String encryptedTransKey = UspHiCall.encryptTransKey(
                    callTransferEnDeId, callSession.localKeyA, transKey);
            if (!TextUtils.isEmpty(encryptedTransKey)) {
                callTransferInfo.encryptType = 1;
                callTransferInfo.encryptedKey = encryptedTransKey;
                callTransferInfo.keyType = answerCmd.keyType;
            }
        }
    }

    /**
     * Accepts an incoming transfer. It sets state 10, reads the device type from transparentParam,
     * stores any key under targetDeviceComId, points the ids at the answered device, sets
     * transferState 3 and leaves the room. It then cancels every other remote target.
     */
    static void handleTransferIncoming(AnswerCommand answerCmd, CallSession callSession) {
        callSession.setState(10);
        final String payload = answerCmd.transparentParam;
        if (!TextUtils.isEmpty(payload)) {
            TransferPayload transferPayload = GsonUtils.fromJson(payload, TransferPayload.class);
            if (transferPayload != null) {
                callSession.remoteDeviceType = DeviceType.fromCode(transferPayload.deviceCode);
            }
        }
        if (answerCmd.encryptType == 1
                && !TextUtils.isEmpty(answerCmd.encryptedKey)
                && callSession.encryptEnabled) {
            // The key is decrypted with the public key already held for the answering objId.
            String callTransferEnDeId = CallSessionManager.getRemotePublicKey(callSession, answerCmd.objId);
            byte[] transKey = UspHiCall.decryptTransKey(callTransferEnDeId,
                    callSession.localKeyA, answerCmd.encryptedKey);
            CallSessionManager.addRemoteEncryptInfo(callSession, answerCmd.targetDeviceComId, answerCmd.pubKey, transKey);
        }

        UspLog.d(TAG, "leaveChannelForTransferIncoming.");
        String originId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        callSession.originId = originId;
        callSession.targetId = answerCmd.objId;
        callSession.peerId = answerCmd.targetDeviceComId;
        callSession.comId = answerCmd.bcId;
        callSession.transferState = 3;
        sessionStore.leaveRoom();
        String answeredObjId = answerCmd.objId;
        List<CallTarget> remoteCallInfos = callSession.remoteCallInfos;
        // remoteCallInfos and answerCmd.objId must be non-null, because size() and equals() are
        // called on them. Targets are collected and removed after the loop, since removing inside
        // the for-each would break the iteration.
        List<CallTarget> toBeRemovedInfos = new ArrayList<>(remoteCallInfos.size());
        for (CallTarget callTarget : remoteCallInfos) {
            if (!answeredObjId.equals(callTarget.comId)) {
                CancelInfo cancelInfo = new CancelInfo();
                cancelInfo.objId = callTarget.comId;
                cancelInfo.noticeType = CancelInfo.NoticeType.CALLEE_ANSWERED.value;
                String canceledObjId = cancelInfo.objId;
                // The destination is broadcast only when the store's mEncryptMedia is set.
                if (sessionStore.mEncryptMedia) {
                    CallIntents.broadcastDestination(canceledObjId);
                }
                CallManager.cancel(cancelInfo);
                toBeRemovedInfos.add(callTarget);
                CallSessionManager.removeRemoteEncryptInfo(callSession, callTarget.comId);
            }
        }
        remoteCallInfos.removeAll(toBeRemovedInfos);
    }

    /**
     * Clears the room name and resumeFlag. It creates a new room, named from the local id and
     * objId, when the id that left is the peer or origin, or when the session is in state 10 with
     * transferState 5. Otherwise nothing more happens.
     */
    static void handleLeaveChannelForResume(CallSession callSession, String objId) {
        callSession.roomName = null;
        callSession.resumeFlag = false;
        if (objId.equals(callSession.peerId)
                || objId.equals(callSession.originId)
                || (callSession.state == 10
                && callSession.transferState == 5)) {
            UspLog.d(TAG, "handleOnLeaveChannelForResumeCall: create new room");
            String local = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
            String roomName = RoomNameBuilder.build(local, callSession.objId);
            sessionStore.createRoom(roomName, 1, callSession);
        }
    }

    /**
     * When getRemotePublicKey returns a value for transferId, it goes into pubKey and encryptType is 1.
     */
    static void sendCallTransferUpdate(CallSession callSession) {
        UspLog.d(TAG, "sendCallTransferUpdate..");
        // Tells the target leg about the transfer leg: objId is targetId and peerId is transferId.
        CallTransferInfo transInfo = new CallTransferInfo();
        transInfo.objId = callSession.targetId;
        transInfo.peerId = callSession.transferId;
        transInfo.commandType = CallTransferInfo.TransferCommandType.TRANSFER_UPDATE.value;
        String transKey = CallSessionManager.getRemotePublicKey(callSession, transInfo.peerId);
        if (!TextUtils.isEmpty(transKey)) {
            transInfo.encryptType = 1;
            transInfo.pubKey = transKey;
        }
        CallManager.callTransfer(transInfo);
    }
}
