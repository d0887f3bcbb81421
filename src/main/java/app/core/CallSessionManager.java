/*
 * Runs call signalling and media rooms for this process as a lazily created singleton. Outgoing
 * calls go from initiateCall through createRoom to the create-room callback, then to joinRoom and
 * sendInvite. Incoming commands (invite, bye, cancel, alerting, answer, reject, transfer) and
 * RtcEngine room events arrive through the RtcCallback and UpgradeViewListener methods. Each call
 * is a CallSession in mCallSessions, found by session id or by a target's comId, and its integer
 * state and subState choose most branches. setCallState notifies CallStateListener instances and
 * writes the in-call flag, but some transfer paths call CallSession.setState directly and skip
 * those notifications. init must run first so sContext is set, CallManager has this instance as
 * its callback, and the engine exists.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.CallTransferInfo.TransferCommandType;

public class CallSessionManager implements UpgradeViewListener, RtcCallback {

    /**
     * Default log tag for this class; some calls log under "HwCallSession" or "CallMigrateManager"
     * instead, so a search by tag must cover those too.
     */
    private static final String TAG = "CallManager";

    /**
     * Passed to setAudioLogLevel on each engine that createRtcEngine builds; init resets it to 0
     * before building the engine.
     */
    private static int sAudioLogLevel;

    /**
     * When it equals 1, createRtcEngine calls stopPreview on the new engine; init sets it to 0
     * before building the engine.
     */
    private static int sStopPreviewOnInit;

    /**
     * Declared volatile so the unsynchronized first check in getInstance sees a fully constructed
     * object.
     */
    private static volatile CallSessionManager sInstance;

    /**
     * Set by init. Used for the TelecomManager lookup in sendAlertingCmd, the token preferences in
     * buildLocalUserInfo and the Wi-Fi check in the encoder setters; isWifiConnected returns false
     * while it is null.
     */
    private static Context sContext;

    /**
     * Singleton handle captured at class load; the media-related calls in this file go through
     * CallIntents' static methods.
     */
    private static CallIntents sCallIntents = CallIntents.getInstance();

    /**
     * Holds transfer state shared by the handlers below: pendingTransfers, blockedTransferCmds,
     * resumeCallState, timestamp and clientId. onCallDisconnected clears the queues when a
     * transferring session ends.
     */
    private static CallMigrateManager sCallMigrateManager = CallMigrateManager.getInstance();

    private static CallManager sCallManager = CallManager.getInstance();

    /**
     * Room id from the latest matching create-room result in onSessionError; initiateCall reuses
     * it for a session that already has joinedRoom set instead of creating a new room.
     */
    private String mCreatedRoomId;

    /**
     * When non-null, an accepted incoming call goes to this filter before invitation listeners are
     * told; onDownloadEvent passes mFilterResultCallback and schedules a 5000 ms FilterTimeoutTask
     * alongside it.
     */
    public CallFilterListener mCallFilterListener;

    /**
     * Rebuilt from UspCfg by loadLocalCallInfo. sendInvite, handleCallerJoined and the transfer
     * invite in onCallRejected read deviceId, localDeviceId and profileJson from it, so it must be
     * loaded before those run.
     */
    private LocalCallInfo mLocalCallInfo;

    /**
     * Whether an incoming call is waiting for the call filter result.
     */
    boolean mHasFilterResponse;

    /**
     * Local comId cached by loadLocalCallInfo. initiateCall stops without changing state while it
     * is null, and onCallTimeout compares it with the transfer comIds.
     */
    private String mLocalDeviceComId;

    /**
     * Name given to the latest createRoom request. onSessionError drops results whose
     * additionalInfo differs, so when two creates overlap only the last one is handled.
     */
    private String mCreateRoomFlag;

    /**
     * Built by createRtcEngine; initRtcEngine returns at once when it is already set. Most helpers
     * check it for null and return 1 or log instead of calling it.
     */
    public RtcEngine mRtcEngine;

    /**
     * Lock for top-level call session operations
     */
    private final Object mLock = new Object();

    /**
     * Switches the CallIntents broadcasts and configRemoteMedia on. It also picks the enableVideo
     * and muteVideo arguments in joinRoom, so changing it alters how a call's media starts.
     */
    public boolean mEncryptMedia = false;

    /**
     * When true, outgoing invites and answers carry capaFlag "support_tansfer". onDownloadEvent
     * and onClickEvent compare against that exact literal, so the sending and checking code must
     * keep it identical.
     */
    private boolean mSupportTransfer = false;

    /**
     * Copied into the flags of each invite and answer sent from here. Receivers turn bit 0 of the
     * incoming flags into sessionFlag.
     */
    long mFlag = 0L;

    /**
     * Refreshed from CallIntents.hasVideoDevice in accept and in the state-1 branch of
     * handleCreateRoomResult, just before joinRoom reads it to pick the video defaults.
     */
    private boolean mIsCuVideoDeviceEnabled = true;

    /**
     * To indicate whether the camera is enabled
     */
    private boolean mCameraEnabled = true;

    /**
     * Mute status of the outgoing audio of users in a room
     */
    private boolean mMuted = false;

    /**
     * Latched to true by the first enableLocalVideo(false). While set, restoreLocalMediaState
     * reapplies mCameraEnabled when a session enters state 5 or 9. Entering state 7 clears it,
     * together with mCameraEnabled and mMuted.
     */
    private boolean mReenableVideo = false;

    /**
     * Latched by the first setMute(true), so restoreLocalMediaState reapplies mMuted later.
     * Cleared when a session enters state 7.
     */
    private boolean mUnmute = false;

    /**
     * Start and end times in milliseconds for create, join and leave requests. The callbacks log
     * end minus start as the cost; the values feed nothing else.
     */
    private long mCreateRoomStartTime = 0L;

    private long mCreateRoomTime = 0L;

    /**
     * Set by joinRoom and joinChannelForTransfer and read for the cost log in onCallAccepted.
     */
    private long mJoinRoomStartTime = 0L;

    private long mJoinRoomTime = 0L;

    /**
     * Set by leaveRoom and read for the cost log in onCallRejected.
     */
    private long mLeaveRoomStartTime = 0L;

    private long mLeaveRoomTime = 0L;

    /**
     * handleJoinRoomResult applies it through setRole only when it lies between 0 and 360
     * inclusive. The initial -1, and setVideoEncoder resetting it to -1, keep that step from
     * running.
     */
    private int mOrientation = -1;

    /**
     * When true and Wi-Fi is not connected, a requested encoder size whose width or height exceeds
     * mSaveFlowWidth or mSaveFlowHeight is replaced by those two values. Both dimensions are
     * swapped in together, not scaled.
     */
    private boolean mSaveFlow = false;

    /**
     * Whether the RTC server resources are known to be usable; FamilyCallEngine.init resets it to false
     * on every (re)initialisation of the call service.
     */
    public volatile boolean isRtcInitialized = false;

    /**
     * Save-flow height cap; the board caps mMaxWidth and mMaxHeight are applied after it.
     */
    private int mSaveFlowHeight = 1080;

    private int mSaveFlowWidth = 1920;

    /**
     * Sets backed by ConcurrentHashMap, so a listener can be added while setCallState or a
     * notifier is iterating; adding the same listener twice keeps one entry.
     */
    private final Set<CallStateListener> mCallStateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<CallStateListener, Boolean>(8, 0.9f, 1));

    private final Set<CallInvitationListener> mInvitationListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<CallInvitationListener, Boolean>(8, 0.9f, 1));

    private final Set<CallDetailsListener> mCallDetailsListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<CallDetailsListener, Boolean>(8, 0.9f, 1));

    private final Set<Object> mRecvCreateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>(8, 0.9f, 1));

    private final Set<Object> mScreenShareListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>(8, 0.9f, 1));

    /**
     * Registry of live sessions. Membership decides whether setCallState, onCallTypeChanged and
     * notifySetupRemoteSurface notify listeners. When removeCall empties it, mRemoteInviteMap and
     * the CallManager parties are reset.
     */
    final Set<CallSession> mCallSessions =
            Collections.newSetFromMap(new ConcurrentHashMap<CallSession, Boolean>(8, 0.9f, 1));

    /**
     * Last invite sent to or received from each CallTarget. sendInvite clears it before filling
     * it, so it holds the latest session's outgoing invites plus incoming ones added since. Read
     * for the traceId in event reports and by handleCallerJoined.
     */
    private final Map<CallTarget, InviteCmd> mRemoteInviteMap
            = new ConcurrentHashMap<CallTarget, InviteCmd>(8, 0.9f, 1);

    /**
     * Sessions that onDataReceived switches to audio (type 0) after a successful operation 1; it
     * empties the set afterwards.
     */
    private final Set<CallSession> mUpgradedCallSessions =
            Collections.newSetFromMap(new ConcurrentHashMap<CallSession, Boolean>(8, 0.9f, 1));

    /**
     * Qos listeners.
     */
    private final Set<CallListenerBase> mQosListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<CallListenerBase, Boolean>(8, 0.9f, 1));

    /**
     * The two encoder types that configRemoteMedia and configRemoteMediaForWatch set, in this
     * order.
     */
    private final List<Integer> mEncodeTypeList = Arrays.asList(1, 2);

    /**
     * Board caps used by setVideoEncoder and setStartVideoEncoder. A width or height above the cap
     * replaces both dimensions with the caps, and a higher frame rate is lowered to mMaxFps.
     */
    private int mMaxWidth = 1920;

    private int mMaxHeight = 1080;

    private int mMaxFps = 30;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that first
     * builds the singleton; the filter timeout task runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * One callback object, built with this manager, passed to every onCallFilter call.
     */
    private FilterResultCallback mFilterResultCallback = new FilterResultHandler(this);

    /**
     * Private so the instance can only come from getInstance.
     */
    private CallSessionManager() {
    }

    /**
     * Double-checked locking on the class object: after creation the fast path reads the volatile
     * field without locking; the second check under the lock stops two racing threads from
     * building two managers.
     */
    public static CallSessionManager getInstance() {
        if (sInstance == null) {
            synchronized (CallSessionManager.class) {
                if (sInstance == null) {
                    sInstance = new CallSessionManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * A null listener is ignored; the contains check plus set semantics keep one entry per
     * listener.
     */
    public final void addStateChangedListener(CallStateListener listener) {
        if (listener == null) {
            return;
        }

        UspLog.d(TAG, "addCallStateChangedListener..listener =" + listener);
        if (!mCallStateListeners.contains(listener)) {
            mCallStateListeners.add(listener);
        }
    }

    public final void addInvitationListener(CallInvitationListener listener) {
        if (listener == null) {
            return;
        }

        UspLog.d(TAG, "addCallInvitationListener..listener =" + listener);
        if (!mInvitationListeners.contains(listener)) {
            mInvitationListeners.add(listener);
        }
    }

    /**
     * True when some registered session is in a state other than 7. setCallState writes the result
     * as 1 or 0 to UspCfg item 39 of group 16 for the CaasEngine instance.
     */
    private boolean hasLiveSession() {
        for (CallSession session : mCallSessions) {
            if (session.state != 7) {
                return true;
            }
        }
        return false;
    }

    public final void addDetailsListener(CallDetailsListener listener) {
        if (listener == null) {
            return;
        }

        UspLog.d(TAG, "addCallDetailsChangeListener..listener =" + listener);
        if (!mCallDetailsListeners.contains(listener)) {
            mCallDetailsListeners.add(listener);
        }
    }

    public final void addQosListener(CallListenerBase listener) {
        if (listener == null) {
            return;
        }

        UspLog.d(TAG, "addQosHandlerListener..listener =" + listener);
        if (!mQosListeners.contains(listener)) {
            mQosListeners.add(listener);
        }
    }

    /**
     * Returns true at once if an engine exists, false when the app id check fails or
     * createRtcEngine throws. A true result does not by itself mean mRtcEngine is set, because
     * createRtcEngine can return without building an engine.
     */
    public final boolean initRtcEngine(Context context) {
        if (mRtcEngine != null) {
            UspLog.e(TAG, "rtcEngine has already been inited");
            return true;
        }
        if (!HwVoipManager.isAppIdValid()) {
            UspLog.e(TAG, "initRtcEngineAndAppId fail for app id is invalid");
            return false;
        }
        try {
            createRtcEngine(context);
        } catch (Exception e) {
            UspLog.e(TAG, "initRtcEngineAndAppId fail");
            return false;
        }

        UspLog.d(TAG, "initRtcEngineAndAppId success");
        return true;
    }

    /**
     * Enables native logging, decrypts app_id from the sdk_preference file and creates the engine
     * with this singleton as its callback. An empty id or a null engine returns quietly. A new
     * engine gets leaveRoom() at once, and stopPreview() when sStopPreviewOnInit is 1.
     */
    private void createRtcEngine(Context context) throws Exception {
        UspLogSettings.enable();
        UspLogSettings.setLogPath(LogInitializer.getInstance().logConfig);
        String appId = CaasCipherManager.decryptText(context == null ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString("app_id", ""));
        if (TextUtils.isEmpty(appId)) {
            UspLog.e(TAG, "initRtcEngine fail for appid is invalid");
            return;
        }

        mRtcEngine = RtcEngine.create(context, appId, getInstance());
        RtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setAudioLogLevel(sAudioLogLevel);
        mRtcEngine.leaveRoom();
        if (sStopPreviewOnInit == 1) {
            mRtcEngine.stopPreview();
        }
        UspLog.d(TAG, "initRtcEngine success");
    }

    /**
     * Initiate a call.
     *
     * @param type call type
     * @param callSession CallSession
     */
    final void initiateCall(int type, CallSession callSession) {
        // A session already at state 7, which the log calls disconnected, is not started again.
        if (callSession.state == 7) {
            UspLog.w(TAG, "initiateCall callSession is disconnected.");
            return;
        }

        List<CallTarget> callTargetList = callSession.remoteCallInfos;
        // With no targets the session ends with reason 26 and is removed before any room is
        // requested.
        if (callTargetList.isEmpty()) {
            UspLog.e(TAG, "initiateCall remoteCallInfos is empty");
            callSession.reasonCode = 26;
            callSession.reasonDescription = "";
            setCallState(callSession, 7);
            removeCall(callSession);
            return;
        }

        // Local ids are read again from UspCfg on every call; if the local comId is null the
        // method returns and leaves the session's state as it was.
        loadLocalCallInfo();
        if (mLocalDeviceComId == null) {
            UspLog.w(TAG, "initiateCall localCommunicationId is null.");
            return;
        }

        // One target: if peerComId equals the local comId the call ends with reason 7. Several
        // targets: the first target whose comId equals the local comId is dropped and the call
        // goes on with the rest; the loop breaks after one match.
        if (callTargetList.size() == 1) {
            if (mLocalDeviceComId.equals(callSession.peerComId)) {
                UspLog.w(TAG, "initiateCall localCommunicationId and remoteCommunicationId is same.");
                callSession.reasonCode = 7;
                callSession.reasonDescription = "";
                setCallState(callSession, 7);
                removeCall(callSession);
                return;
            }
            callSession.remoteDeviceType = callTargetList.get(0).deviceType;
        } else {
            List<CallTarget> removeList = new ArrayList<>(callTargetList.size());
            for (CallTarget callTarget : callTargetList) {
                if (mLocalDeviceComId.equals(callTarget.comId)) {
                    removeList.add(callTarget);
                    break;
                }
            }
            if (removeList.size() > 0) {
                callTargetList.removeAll(removeList);
            }
        }

        UspLog.i(TAG, String.format("initiateCall ..callType: %s, callSession: %s, mLocalCommunicationId: %s",
                type, callSession, RemoteIdFormatter.maskId(mLocalDeviceComId)));

        // State 1 and the CALLER role are set before the room request, so the create-room result
        // in handleCreateRoomResult takes its state-1 branch (join plus invite).
        setCallState(callSession, 1);
        callSession.callRole = CallSession.CallRole.CALLER;

        // A new call creates a room named by RoomNameBuilder from the local comId and the first
        // target's comId, or "room" followed by the current millisecond count when that name is
        // empty. A session with joinedRoom already set reuses mCreatedRoomId and sends invites at
        // once.
        if (!callSession.joinedRoom) {
            String roomName = RoomNameBuilder.build(mLocalDeviceComId, callTargetList.get(0).comId);
            if (TextUtils.isEmpty(roomName)) {
                createRoom("room" + System.currentTimeMillis(), type, callSession);
            } else {
                createRoom(roomName, type, callSession);
            }
        } else {
            callSession.roomId = mCreatedRoomId;
            callSession.joinedRoom = true;
            sendInvite(callSession);
        }
    }

    /**
     * Reads the local comId and device id (group 16) and the local profile (group 15) for the
     * initial instance into mLocalCallInfo and mLocalDeviceComId. Called by initiateCall and by
     * the two invite branches of onDownloadEvent that build sessions.
     */
    private void loadLocalCallInfo() {
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String localDeviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String localProfile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        mLocalCallInfo = new LocalCallInfo(localComId,
                "", localDeviceId, localProfile);
        mLocalDeviceComId = localComId;
    }

    /**
     * Decides whether a session runs in safe mode. It needs both local keys (group 15, items 5 and
     * 4) non-empty and a non-empty target list in which each target other than the local device
     * supports safe mode; otherwise safeMode becomes false. If the local comId is null it returns
     * without changing safeMode.
     */
    static void addLocalSafeEncryptInfo(CallSession callSession) {
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (localDeviceComId == null) {
            UspLog.d(TAG, "addLocalSafeEncryptInfo.local deviceComId is null.");
            return;
        }

        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] localKeyA = cfg.getDecByteArray(5);
        byte[] localKeyB = cfg.getDecByteArray(4);
        if (localKeyA == null || localKeyA.length <= 0 || localKeyB == null || localKeyB.length <= 0) {
            UspLog.d(TAG, "addLocalSafeEncryptInfo.local encrypt info is invalid, not support safeMode.");
            callSession.safeMode = false;
            return;
        }

        // Targets whose comId equals the local comId are exempt. For example, targets A (safe) and
        // B (not safe) give safeMode false, while A (safe) plus the local device (not safe)
        // passes.
        List<CallTarget> callTargetList = callSession.remoteCallInfos;
        if (callTargetList.size() > 0) {
            for (CallTarget callTarget : callTargetList) {
                if (!callTarget.safeModeSupported && !localDeviceComId.equals(callTarget.comId)) {
                    callSession.safeMode = false;
                    UspLog.d(TAG, "addLocalSafeEncryptInfo ..callSession is not support safeMode.");
                    return;
                }
            }
        } else {
            callSession.safeMode = false;
            UspLog.d(TAG, "addLocalSafeEncryptInfo ..remoteCallInfoList is empty.");
            return;
        }

        // On success the raw keys are stored as UTF-8 strings, and the local encrypt version (item
        // 6) is kept for the version check against incoming invites.
        callSession.localKeyA = new String(localKeyA, StandardCharsets.UTF_8);
        callSession.localKeyB = new String(localKeyB, StandardCharsets.UTF_8);
        callSession.localEncryptVersion = cfg.getUint(6);

        // A new random 30-byte session key per session. sendInvite, sendAlertingCmd,
        // applyEncryptKeyToAnswer and the transfer invite wrap this same key for each peer with
        // UspHiCall.encryptTransKey.
        byte[] sessionKey = new byte[30];
        new SecureRandom().nextBytes(sessionKey);
        callSession.sessionKey = sessionKey;
        callSession.safeMode = true;
        UspLog.d(TAG, "addLocalSafeEncryptInfo ..callSession is support safeMode.");
    }

    /**
     * Sets a target's safeModeSupported from its profile JSON and two local settings in group 16
     * (items 88 and 89). A profile that does not parse gives false. pubKey and pubKeyVersion are
     * copied only when the result is true; otherwise the target keeps its old key fields.
     */
    static void setRemoteTransEncryptInfo(CallTarget callTarget) {
        ProfileEntity profileEntity =
                GsonUtils.fromJson(callTarget.profileJson, ProfileEntity.class);
        if (profileEntity == null) {
            callTarget.safeModeSupported = false;
            return;
        }

        UspCfg configNdcomidInfo = new UspCfg(UspSys.getInitialInstanceId(), 16);
        int localDeviceUseAppAssistant = configNdcomidInfo.getUint(88);
        // Item 88 equal to 1 counts as the local app-assistant condition; any other value does
        // not.
        int connectBothForSafeMode = localDeviceUseAppAssistant == 1 ? 1 : 0;

        int localEncryptVersion = new UspCfg(UspSys.getInitialInstanceId(), 15).getUint(6);
        int appAssistantEncryptLogic = configNdcomidInfo.getUint(89);

        boolean safeModeSupported = false;
        // Item 89 chooses the rule. Both rules need a positive remote pubKeyVersion and a positive
        // local encrypt version, and other values leave safe mode off. For example, a remote that
        // supports safe mode while item 88 is 0 passes rule 1 but fails rule 2.
        switch (appAssistantEncryptLogic) {
            case 1:
                // either the remote supports safe mode or the local app assistant is used
                if (profileEntity.getPubKeyVersion() > 0
                        && localEncryptVersion > 0
                        && (profileEntity.isSupportSafeMode() || connectBothForSafeMode != 0)) {
                    safeModeSupported = true;
                }
                break;
            case 2:
                // both conditions are required
                if (profileEntity.getPubKeyVersion() > 0
                        && localEncryptVersion > 0
                        && profileEntity.isSupportSafeMode()
                        && connectBothForSafeMode != 0) {
                    safeModeSupported = true;
                }
                break;
            default:
                UspLog.d(TAG, "setRemoteTransEncryptInfo..unknow checkLogic: " + appAssistantEncryptLogic);
                break;
        }

        callTarget.safeModeSupported = safeModeSupported;
        if (safeModeSupported) {
            callTarget.pubKey = profileEntity.getPubKey();
            callTarget.pubKeyVersion = profileEntity.getPubKeyVersion();
        }
    }

    /**
     * send invite msg.
     *
     * @param session current callSession.
     */
    final void sendInvite(CallSession session) {
        // Sends one invite per target of the session; a null session or a null target list sends
        // nothing.
        if (session == null) {
            return;
        }

        UspLog.i(TAG, "invite callSession :" + session);

        List<CallTarget> remoteCallInfoList = session.remoteCallInfos;
        if (remoteCallInfoList == null) {
            return;
        }

        // Clearing drops entries from earlier sessions, including incoming invites, so later
        // traceId lookups only find targets invited here.
        mRemoteInviteMap.clear();
        for (CallTarget target : remoteCallInfoList) {
            InviteCmd inviteCmd = new InviteCmd();

            ((BaseCmd) inviteCmd).sessionId = session.sessionId;

            inviteCmd.deviceId = mLocalCallInfo.deviceId;
            inviteCmd.callId = "00000000000000";
            inviteCmd.callerComId = inviteCmd.localDevComId = mLocalCallInfo.localDeviceId;
            int callType = session.callType;
            // Call type 1 maps to VIDEO and any other value to AUDIO, for both localProfile and
            // mediaType.
            inviteCmd.localProfile = callType == 1
                    ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
            inviteCmd.mediaType = callType == 1
                    ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
            inviteCmd.bcId = session.roomId;
            inviteCmd.pathType = InviteCmd.PathType.RTN.value;
            // The local device type from UspCfg is kept to pick media defaults when the local
            // profile does not parse.
            int deviceType = inviteCmd.deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
            inviteCmd.displayType = session.localDisplayType;

            ProfileEntity profileEntity = GsonUtils
                    .fromJson(mLocalCallInfo.profileJson, ProfileEntity.class);
            // Resolution and frame rate come from the local profile. Without one, a local watch
            // uses 320x320 at 10 fps and other devices 1920x1080 at 30 fps.
            if (profileEntity != null) {
                inviteCmd.resolX = profileEntity.getScreenResolutionX();
                inviteCmd.resolY = profileEntity.getScreenResolutionY();
                inviteCmd.frameRate = profileEntity.getFps();
            } else {
                UspLog.i(TAG, "invite: localProfile is null, set default media parameters.");
                if (deviceType == DeviceType.WATCH.ordinal()) {
                    inviteCmd.resolX = 320;
                    inviteCmd.resolY = 320;
                    inviteCmd.frameRate = 10;
                } else {
                    inviteCmd.resolX = 1920;
                    inviteCmd.resolY = 1080;
                    inviteCmd.frameRate = 30;
                }
            }

            // AUTO_CONNECTED can be overridden below by the screen-sharing call type.
            if (session.autoConnected) {
                inviteCmd.callType = InviteCmd.CallType.AUTO_CONNECTED.value;
            }
            inviteCmd.p2pMode = ProfileUtil.getP2pMode(profileEntity);
            inviteCmd.switchType = ProfileUtil.getSwitchMode(profileEntity);

            if (mSupportTransfer) {
                inviteCmd.capaFlag = "support_tansfer";
            }

            // With more than one target each invite is marked SLAVE_DEVICE; a single target gets
            // MASTER_DEVICE.
            if (remoteCallInfoList.size() > 1) {
                inviteCmd.deviceRole = InviteCmd.DeviceRole.SLAVE_DEVICE.value;
            } else {
                inviteCmd.deviceRole = InviteCmd.DeviceRole.MASTER_DEVICE.value;
            }

            String comId = target.comId;
            inviteCmd.calleePhoneNumber = target.phoneNumber;
            inviteCmd.calleeComId = comId;
            inviteCmd.calleeDevComId = comId;
            inviteCmd.traceId = SdkContextProvider.getAppContextCid();

            inviteCmd.flags = mFlag;

            // Encryption is decided per target: the session key is wrapped with the target's
            // public key and localKeyA. If wrapping returns empty, encryptType 0 is sent and the
            // invite still goes out. A target without safe mode gets no encryptType set here.
            if (session.safeMode && target.safeModeSupported) {
                String encryptKey = UspHiCall.encryptTransKey(target.pubKey, session.localKeyA, session.sessionKey);
                if (!TextUtils.isEmpty(encryptKey)) {
                    inviteCmd.encryptedKey = encryptKey;
                    inviteCmd.pubKeyVersion = target.pubKeyVersion;
                    inviteCmd.pubKey = session.localKeyB;
                    inviteCmd.encryptType = 1;
                } else {
                    inviteCmd.encryptType = 0;
                }
                UspLog.i(TAG, "inviteCmd encryptType :" + inviteCmd.encryptType);
            }

            // A shareInfo with mode -1 is handled like a missing one. Mode 0 hides the phone
            // number and sends the session id in lowercase hex as thirdPartyCallIndex (sessionId
            // 255 becomes "ff"). Mode 1 makes the invite a SCREEN_SHARING_CALL.
            boolean hasShareInfo = (session.shareInfo != null && session.shareInfo.mode != -1);
            if (hasShareInfo) {
                ShareInfo shareInfo = session.shareInfo;

                inviteCmd.inviteDevComId = shareInfo.inviteDevComId;
                inviteCmd.transferToComId = shareInfo.transferToComId;
                inviteCmd.callRemark = shareInfo.callRemark;
                boolean hidePhoneNumberFlag = session.shareInfo != null
                        && session.shareInfo.mode == 0;
                if (hidePhoneNumberFlag) {
                    inviteCmd.hidePhoneNumberFlag = 1;
                    inviteCmd.thirdPartyCallIndex = String.format("%x", session.sessionId);
                }
                boolean screenShareCallFlag = session.shareInfo != null
                        && session.shareInfo.mode == 1;
                if (screenShareCallFlag) {
                    inviteCmd.callType = InviteCmd.CallType.SCREEN_SHARING_CALL.value;
                }
            }

            // Recorded before sending so handlers that run later can find this target's invite and
            // traceId.
            mRemoteInviteMap.put(target, inviteCmd);
            CallManager.invite(inviteCmd);
        }
    }

    /**
     * Accept call.
     *
     * @param callSession CallSession
     * @param type Call type
     */
    public final void accept(CallSession callSession, int type) {
        // Answers an incoming call: joins its room and sends the answer, unless the checks below
        // stop it.
        if (callSession == null) {
            return;
        }

        // Ignored in state 10, which the log calls transferring, and once joinRoom has succeeded
        // (joinStarted), so a repeated accept does not join twice.
        if (callSession.state == 10) {
            UspLog.w(TAG, "accept.. current callSession is transferring.");
            return;
        }
        if (callSession.joinStarted) {
            UspLog.w(TAG, "accept.. current callSession already start join room.");
            return;
        }

        // The requested type is stored even when the join is put off, so the later call from
        // onCallRejected accepts with it.
        callSession.callType = type;
        // A waiting call (one that arrived during a connected call) is not joined while
        // CallInitiator disallows it. waitingJoin marks it, so onCallRejected calls accept again
        // once this is the only registered session.
        if (!CallInitiator.isAllowed() && callSession.waitingCall) {
            callSession.waitingJoin = true;
            UspLog.d(TAG, "accept.. current callSession need wait.");
            return;
        }

        UspLog.i(TAG, "accept..roomId=" + RemoteIdFormatter.maskRoomId(callSession.roomId)
                + "MediaType =" + callSession.callType);

        mIsCuVideoDeviceEnabled = CallIntents.hasVideoDevice(callSession);

        // In safe mode the keys go to RTC before the join; setCurrentE2eKeyToRtc does nothing if
        // no remote key is stored for peerComId.
        if (callSession.safeMode) {
            setCurrentE2eKeyToRtc(callSession);
        }

        // The answer is sent right after the join is requested, without waiting for the join
        // result.
        joinRoom(callSession);
        sendAnswer(callSession, false);
    }

    /**
     * Used for transfer answers. It finds the peer's public key in remoteEncryptInfos; encryptType
     * 1 with the wrapped key is set only when that key exists, safeMode is on and wrapping gives a
     * non-empty result, otherwise 0.
     */
    private static void applyEncryptKeyToAnswer(CallSession callSession, AnswerCommand answerCmd) {
        String pubkey = getRemotePublicKey(callSession, callSession.peerComId);
        if (TextUtils.isEmpty(pubkey)) {
            answerCmd.encryptType = 0;
            return;
        }

        String encryptKey = UspHiCall.encryptTransKey(pubkey, callSession.localKeyA, callSession.sessionKey);
        if (callSession.safeMode && !TextUtils.isEmpty(encryptKey)) {
            answerCmd.encryptedKey = encryptKey;
            answerCmd.pubKey = callSession.localKeyB;
            answerCmd.encryptType = 1;
            return;
        }
        answerCmd.encryptType = 0;
    }

    /**
     * Builds the answer for a normal accept (isTransfer false, with displayType) or for a transfer
     * target that created the room (isTransfer true, with the room id as bcId, the RTN path and
     * the wrapped key).
     */
    private void sendAnswer(CallSession callSession, boolean isTransfer) {
        AnswerCommand answerCmd = new AnswerCommand();
        answerCmd.localCapaProfile = callSession.callType == 1
                ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
        answerCmd.mode = callSession.callType == 1
                ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
        answerCmd.comId = callSession.peerComId;
        if (!isTransfer) {
            answerCmd.displayType = callSession.localDisplayType;
        }
        if (mSupportTransfer) {
            answerCmd.capaFlag = "support_tansfer";
        }
        if (isTransfer) {
            answerCmd.bcId = callSession.roomId;
            answerCmd.pathType = InviteCmd.PathType.RTN.value;
            applyEncryptKeyToAnswer(callSession, answerCmd);
        }
        answerCmd.flags = mFlag;
        UspLog.d(TAG, "answerInternal: callSession = " + callSession);
        CallManager.answer(answerCmd);
    }

    /**
     * Terminate call.
     *
     * @param callSession CallSession
     */
    public final void terminate(CallSession callSession) {
        // Ends a call from the local side: signals the peers according to the current state, then
        // moves to state 7 and leaves the room.
        if (callSession == null) {
            return;
        }

        UspLog.i(TAG, "terminate..callSession=" + callSession);
        // The state before the change decides what is sent. States 1 and 3 cancel each target;
        // state 5 sends a bye with reason 16 and the session's role as releasing party; states 9
        // and 10 broadcast transfer status 16; other states send nothing.
        switch (callSession.state) {
            case 1:
            case 3:
                broadcastCancel(callSession);
                break;
            case 5:
                ByeCmd byeCmd = new ByeCmd();
                byeCmd.comId = callSession.peerComId;
                byeCmd.reasonCode = 16;
                byeCmd.reasonDescription = callSession.reasonDescription;
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                byeCmd.releasingParty = callSession.callRole.value;
                CallManager.bye(byeCmd);
                String dstComId = byeCmd.comId;
                if (mEncryptMedia) {
                    CallIntents.broadcastDestination(dstComId);
                }
                break;
            case 9:
            case 10:
                CallMigrateManager.broadcastCallStatus(callSession, 16);
                break;
            default:
                break;
        }

        // The state change comes after the switch so the switch sees the old state. leaveChannel
        // then leaves or deletes the room and removes the session.
        setCallState(callSession, 7);
        leaveChannel(callSession);
    }

    /**
     * Sends a CALLER_CANCEL to each target in remoteCallInfos, reusing one CancelInfo and
     * overwriting its comId for each.
     */
    private void broadcastCancel(CallSession callSession) {
        List<CallTarget> callTargets = callSession.remoteCallInfos;

        CancelInfo cancelInfo = new CancelInfo();
        for (CallTarget target : callTargets) {
            cancelInfo.comId = target.comId;
            cancelInfo.noticeType = CancelInfo.NoticeType.CALLER_CANCEL.value;
            String dstComId = cancelInfo.comId;
            if (mEncryptMedia) {
                CallIntents.broadcastDestination(dstComId);
            }
            CallManager.cancel(cancelInfo);
        }
    }

    /**
     * Collect remote comId.
     *
     * @param callSession CallSession
     * @return List<String>
     */
    final List<String> collectRemoteComIds(CallSession callSession) {
        // Returns null when the local comId is not configured; the session is left untouched in
        // that case.
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(localComId)) {
            return null;
        }

        // Collects, in this order, the origin, transfer-from, local-device and transfer-to comIds
        // that are non-empty and not this device. For example, orig A, transferFrom equal to the
        // local comId, localDev B and an empty transferTo give [A, B].
        List<String> remoteComIds = new ArrayList<>();
        if (!TextUtils.isEmpty(callSession.origComId)
                && !localComId.equals(callSession.origComId)) {
            remoteComIds.add(callSession.origComId);
        }
        if (!TextUtils.isEmpty(callSession.transferFromComId)
                && !localComId.equals(callSession.transferFromComId)) {
            remoteComIds.add(callSession.transferFromComId);
        }
        if (!TextUtils.isEmpty(callSession.localDevComId)
                && !localComId.equals(callSession.localDevComId)) {
            remoteComIds.add(callSession.localDevComId);
        }
        if (!TextUtils.isEmpty(callSession.transferToComId)
                && !localComId.equals(callSession.transferToComId)) {
            remoteComIds.add(callSession.transferToComId);
        }

        // When no other party remains the call ends, keeping reason 19 if it is already set and
        // using 3 otherwise, and null is returned. onErrorEvent relies on this side effect and
        // ignores the list.
        if (0 == remoteComIds.size()) {
            if (19 == callSession.reasonCode) {
                endCall(callSession, 19);
            } else {
                endCall(callSession, 3);
            }
            return null;
        }

        return remoteComIds;
    }

    /**
     * Sends a reject with the session's reason mapped to a wire code: 6 to 21, 7 to 17, 17 to 996,
     * 18 to 997, 20 to 120; other codes pass through. These are the codes onUpgradeProgress
     * switches on. The session's own reasonCode is not changed.
     */
    public final void reject(CallSession callSession) {
        if (callSession == null) {
            return;
        }

        UspLog.d(TAG, "rejectCall callSession..reason =" + callSession.reasonCode);

        RejectInfo rejectInfo = new RejectInfo();
        rejectInfo.comId = callSession.peerComId;
        int reasonCode = callSession.reasonCode;
        switch (callSession.reasonCode) {
            case 6:
                reasonCode = 21;
                break;
            case 7:
                reasonCode = 17;
                break;
            case 17:
                reasonCode = 996;
                break;
            case 18:
                reasonCode = 997;
                break;
            case 20:
                reasonCode = 120;
                break;
            default:
                break;
        }
        rejectInfo.reasonCode = reasonCode;
        rejectInfo.reasonDescription = callSession.reasonDescription;

        CallManager.reject(rejectInfo);
        // A session in state 10 also sends a transfer cancel.
        if (callSession.state == 10) {
            CallMigrateManager.sendTransferCancel(callSession);
        }

        String dstComId = callSession.peerComId;
        if (mEncryptMedia) {
            CallIntents.broadcastDestination(dstComId);
        }

        // With reason 18 the state is left as it is, so no state-7 notification fires, but the
        // session is still removed.
        if (callSession.reasonCode != 18) {
            setCallState(callSession, 7);
        }

        removeCall(callSession);
    }

    /**
     * Cancels each target. Only reason 4 also ends the session; onCallDisconnected calls this
     * after it has already set state 7 and stored reason 1 or 24, so there it only sends the
     * cancels.
     */
    public final void cancel(CallSession callSession) {
        if (callSession == null) {
            return;
        }

        UspLog.d(TAG, "cancelCall callSession .reason=" + callSession.reasonCode);

        broadcastCancel(callSession);

        if (callSession.reasonCode == 4) {
            endCall(callSession, 4);
        }
    }

    /**
     * True when some registered session is in state 5. Used to report WAITING in alerting and to
     * allow a single waiting call.
     */
    private boolean hasConnectedSession() {
        for (CallSession session : mCallSessions) {
            if (session.state == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called directly when no filter is set, otherwise by onCallFilteringComplete or
     * onCallFilterTimeout.
     */
    private void notifyCallIncoming(CallSession callSession) {
        UspLog.d(TAG, "notifyCallIncoming: " + callSession);
        for (CallInvitationListener listener : mInvitationListeners) {
            listener.onCallIncoming(callSession);
        }
    }

    /**
     * Replies to an invite with a status. WAITING if a state-5 session exists or TelecomManager
     * reports a call. Otherwise DONOTDISTURB when a state-4 session found by findSessionByState
     * has that alert status, else FREE. Which state-4 session is found can vary, since set order
     * is not fixed.
     */
    private void sendAlertingCmd(InviteCmd inviteCmd, boolean isSafeMode) {
        AlertingInfo alertingCmd = new AlertingInfo();
        alertingCmd.comId = inviteCmd.callerComId;

        boolean hasConnectedSession = hasConnectedSession();
        boolean isOtherDeviceInCall = false;
        if (!hasConnectedSession) {
            TelecomManager telecomManager =
                    (TelecomManager) sContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && telecomManager.isInCall()) {
                isOtherDeviceInCall = true;
            }
        }
        boolean isBusy = hasConnectedSession || isOtherDeviceInCall;
        if (!isBusy) {
            CallSession currentCallSession = findSessionByState(4);
            if (currentCallSession != null
                    && AlertingInfo.Status.DONOTDISTURB == currentCallSession.alertStatus) {
                alertingCmd.status = AlertingInfo.Status.DONOTDISTURB;
            } else {
                alertingCmd.status = AlertingInfo.Status.FREE;
            }
        } else {
            alertingCmd.status = AlertingInfo.Status.WAITING;
        }

        // The session is found by the invite's session id. displayType is left out for transfer
        // requests, and an unregistered session gets no displayType and no key.
        CallSession callSession = getCallSessionById(((BaseCmd) inviteCmd).sessionId);
        if (callSession != null && inviteCmd.callType != InviteCmd.CallType.CALL_TRANSFER_REQ.value) {
            UspLog.d(TAG, "sendAlerting local display type is" + callSession.localDisplayType);
            alertingCmd.displayType = callSession.localDisplayType;
        }

        // Ordinary invites pass isSafeMode true. This side's session key is wrapped with the
        // public key from the invite; onDeviceStatus is the receiving counterpart that unwraps it.
        if (isSafeMode && callSession != null) {
            if (callSession.safeMode && inviteCmd.encryptType == 1) {
                String encryptKey = UspHiCall.encryptTransKey(inviteCmd.pubKey, callSession.localKeyA,
                        callSession.sessionKey);
                if (!TextUtils.isEmpty(encryptKey)) {
                    alertingCmd.encryptType = 1;
                    alertingCmd.encryptedKey = encryptKey;
                } else {
                    alertingCmd.encryptType = 0;
                }
            } else {
                alertingCmd.encryptType = 0;
            }
        }

        CallManager.alerting(alertingCmd);
    }

    /**
     * Changes the state and notifies. A repeated state is ignored, so listeners hear each change
     * once. Entering 5 or 9 reapplies camera and mute choices made earlier; entering 7 resets them
     * to camera on and unmuted. Listeners and the UspCfg in-call flag are updated only for
     * registered sessions, after the new state is stored.
     */
    final void setCallState(CallSession callSession, int state) {
        if (callSession == null) {
            UspLog.e(TAG, "setCallState - callSession is null");
            return;
        }

        if (callSession.state == state) {
            return;
        }

        switch (state) {
            case 9:
                restoreLocalMediaState();
                break;
            case 7:
                mCameraEnabled = true;
                mMuted = false;
                mReenableVideo = false;
                mUnmute = false;
                break;
            case 5:
                restoreLocalMediaState();
                break;
            default:
                break;
        }

        callSession.setState(state);
        if (mCallSessions.contains(callSession)) {
            for (CallStateListener listener : mCallStateListeners) {
                listener.onCallStateChanged(state, callSession);
            }
            int inCall = hasLiveSession() ? 1 : 0;
            new UspCfg(CaasEngine.getInstanceId(), 16).setUint(39, inCall);
        }
    }

    /**
     * Reapplies only what was changed: the camera if it was ever disabled, and the mute if it was
     * ever turned on.
     */
    private void restoreLocalMediaState() {
        if (mReenableVideo) {
            enableLocalVideo(mCameraEnabled);
        }
        if (mUnmute) {
            setMute(mMuted);
        }
    }

    /**
     * Moves the session to state 9 through setCallState so state listeners are told.
     */
    private void onCallTransferred(CallSession callSession) {
        if (callSession == null) {
            return;
        }

        UspLog.d(TAG, "onCallTransferred ..");
        setCallState(callSession, 9);
    }

    /**
     * An unchanged type is ignored. Details listeners are called before callSession.callType is
     * updated, so during the callback the session still shows the old type. Unregistered sessions
     * keep their old type.
     */
    private void onCallTypeChanged(CallSession callSession, int callType) {
        if (callSession == null) {
            UspLog.e(TAG, "callSession is null");
            return;
        }

        if (callSession.callType == callType) {
            UspLog.i(TAG, "callType is not changed");
            return;
        }

        UspLog.i(TAG, "onCallTypeChanged callType =" + callType);

        if (mCallSessions.contains(callSession)) {
            for (CallDetailsListener listener : mCallDetailsListeners) {
                listener.onCallTypeChanged(callType, callSession);
            }

            callSession.callType = callType;
            if (mEncryptMedia) {
                Intent intent = new Intent();
                intent.putExtra("media_type", callSession.callType);
                for (CallTarget callTarget : callSession.remoteCallInfos) {
                    intent.putExtra("dst_comId", callTarget.comId);
                    CallIntents.notifyCallTypeChanged();
                }
            }
        }
    }

    /**
     * Moves the session to state 3 unless it is already in 5, so an alerting that arrives after
     * connect does not move the call back. Null is ignored, which matters because onDeviceStatus
     * passes its lookup result unchecked.
     */
    private void markRinging(CallSession callSession) {
        if (callSession == null) {
            return;
        }

        if (callSession.state == 5) {
            return;
        }
        setCallState(callSession, 3);
    }

    private void onRemoteDisplayModeChanged(CallSession callSession) {
        if (callSession == null) {
            return;
        }

        if (callSession.state == 7) {
            UspLog.w(TAG, "onRemoteDisplayModeChanged callSession is disconnected.");
            return;
        }

        for (CallDetailsListener listener : mCallDetailsListeners) {
        }
    }

    /**
     * Shorthand for onCallDisconnected with an empty description.
     */
    private void endCall(CallSession callSession, int reason) {
        onCallDisconnected(callSession, reason, "");
    }

    /**
     * Shared teardown. The reason is stored and state 7 set before any room work, so listeners see
     * 7 first. Then a joined session leaves through leaveChannel; otherwise a created room is
     * deleted, peers are told or released, and the session is removed.
     */
    final void onCallDisconnected(CallSession callSession, int reasonCode, String reasonDescription) {
        if (callSession == null) {
            UspLog.w(TAG, "onCallDisconnected - callSession is null");
            return;
        }

        // A session in transfer state 9 or 10 also empties the manager-wide pending and blocked
        // transfer queues and resets resumeCallState to 0.
        if (callSession.state == 10 || callSession.state == 9) {
            CallMigrateManager migrateManager = sCallMigrateManager;
            migrateManager.pendingTransfers.clear();
            migrateManager.blockedTransferCmds.clear();
            migrateManager.resumeCallState = 0;
        }

        callSession.reasonCode = reasonCode;
        callSession.reasonDescription = reasonDescription;
        setCallState(callSession, 7);
        UspLog.i(TAG, "onCallDisconnected: " + reasonCode
                + ", callSession =" + callSession + ", isInRoom =" + callSession.joinedRoom);

        // leaveChannel handles room exit, per-reason release and removal, so this path returns
        // here.
        if (callSession.joinedRoom) {
            leaveChannel(callSession);
            return;
        }

        if (callSession.channelCreated) {
            handleDeleteChannel();
        }

        // Reasons 1 and 24 are the codes this class uses for engine and join failures. For them a
        // callee sends a bye with reason 41 and a caller cancels its targets. Any other reason
        // only releases the per-target CallManager objects.
        if (reasonCode != 1 && reasonCode != 24) {
            for (CallTarget callTarget : callSession.remoteCallInfos) {
                CallManager.removeObjId(callTarget.comId);
            }
        } else {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole == CallSession.CallRole.CALLEE) {
                ByeCmd byeCmd = new ByeCmd();
                byeCmd.comId = callSession.peerComId;
                byeCmd.reasonCode = 41;
                byeCmd.releasingParty = CallSession.CallRole.CALLEE.value;
                CallManager.bye(byeCmd);
                String dstComId = byeCmd.comId;
                if (mEncryptMedia) {
                    CallIntents.broadcastDestination(dstComId);
                }
            }

            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole == CallSession.CallRole.CALLER) {
                cancel(callSession);
            }
        }

        removeCall(callSession);
    }

    /**
     * Incoming invite command.
     *
     * @param inviteCmd the incoming {@link InviteCmd}
     */
    @Override
    public final void onDownloadEvent(InviteCmd inviteCmd) {
        UspLog.d(TAG, "onInvite. .. inviteCmd =" + inviteCmd);

        // Handles an incoming invite by its call type; unknown values are dropped. Basic,
        // auto-connected and screen-sharing invites build an incoming session; the transfer types
        // go to the migrate logic.
        InviteCmd.CallType inviteType = InviteCmd.CallType.fromValue(inviteCmd.callType);
        if (inviteType == null) {
            return;
        }

        boolean isIncoming = false;
        switch (inviteType) {
            case BASIC_CALL:
            case AUTO_CONNECTED:
            case SCREEN_SHARING_CALL: {
                loadLocalCallInfo();
                String remoteComId = inviteCmd.callerComId;
                if (!TextUtils.isEmpty(remoteComId)) {
                    String callId = inviteCmd.callId;
                    // When hidePhoneNumberFlag is 1, the callId is replaced by
                    // Sha256Util.sha256(callId) before it becomes the target's phone number.
                    String phoneNumber = inviteCmd.hidePhoneNumberFlag == 1
                            ? Sha256Util.sha256(callId) : callId;
                    // The remote profile is built from the invite fields rather than fetched;
                    // configLocalMedia later reads it back from profileJson.
                    ProfileEntity profileEntity = new ProfileEntity();
                    profileEntity.setSupportVideo(true);
                    profileEntity.setSupportAudio(true);
                    profileEntity.setScreenResolutionX(inviteCmd.resolX);
                    profileEntity.setScreenResolutionY(inviteCmd.resolY);
                    profileEntity.setFps(inviteCmd.frameRate);
                    CallTarget callTarget = new CallTarget(
                            phoneNumber, CallTarget.CallType.HICALL_DEVICE.code, remoteComId);
                    UspLog.d(TAG, "handleOnIncoming callSession. encryptType =" + inviteCmd.encryptType);
                    // The caller counts as safe-mode capable only if the invite says encryptType 1
                    // and carries a wrapped key.
                    if (inviteCmd.encryptType == 1 && !TextUtils.isEmpty(inviteCmd.encryptedKey)) {
                        profileEntity.setPubKey(inviteCmd.pubKey);
                        profileEntity.setSupportSafeMode(true);
                        callTarget.safeModeSupported = true;
                    }
                    callTarget.profileJson = GsonUtils.toJson(profileEntity);
                    int deviceType = inviteCmd.deviceType;
                    callTarget.deviceType = DeviceType.fromCode(deviceType);
                    callTarget.displayType = inviteCmd.displayType;
                    List<CallTarget> peerInfoList = new CopyOnWriteArrayList<>();
                    peerInfoList.add(callTarget);
                    // Recorded so later handlers can read this invite's traceId.
                    mRemoteInviteMap.put(callTarget, inviteCmd);
                    int mediaType = inviteCmd.mediaType;
                    CallSession callSession = new CallSession(mediaType, peerInfoList, new Intent());
                    callSession.sessionId = ((BaseCmd) inviteCmd).sessionId;
                    // setState is used, not setCallState, so state listeners do not hear state 4;
                    // the call is announced through onCallIncoming instead.
                    callSession.setState(4);
                    callSession.callRole = CallSession.CallRole.CALLEE;
                    callSession.peerComId = remoteComId;
                    callSession.roomId = inviteCmd.bcId;
                    callSession.autoConnected = inviteCmd.callType == InviteCmd.CallType.AUTO_CONNECTED.value;
                    callSession.remoteDeviceType = DeviceType.fromCode(deviceType);
                    callSession.peerInfo =
                            new CallPeerInfo("", phoneNumber, "", inviteCmd.targetDeviceId, deviceType);
                    addLocalSafeEncryptInfo(callSession);

                    boolean encryptKeyChecked = true;
                    // Safe mode needs agreement: the local encrypt version must equal the invite's
                    // pubKeyVersion. On a mismatch the session is registered and rejected with
                    // reason 20 (sent as 120), which lets the caller re-query and re-invite in
                    // handleRejectEncNotMatch.
                    if (callTarget.safeModeSupported && callSession.safeMode) {
                        if (callSession.localEncryptVersion != inviteCmd.pubKeyVersion) {
                            UspLog.e(TAG, "handleOnIncoming encrypt version is not match. local version="
                                    + callSession.localEncryptVersion + ", inviteCmd version="
                                    + inviteCmd.pubKeyVersion);
                            mCallSessions.add(callSession);
                            callSession.reasonCode = 20;
                            callSession.reasonDescription = "";
                            reject(callSession);
                            encryptKeyChecked = false;
                        } else {
                            // Unwraps the caller's session key with localKeyA and stores it as the
                            // remote key for that comId; this side keeps its own sessionKey for
                            // sending. If unwrapping fails, the call goes on without safe mode
                            // instead of being rejected.
                            byte[] key = UspHiCall.decryptTransKey(inviteCmd.pubKey,
                                    callSession.localKeyA, inviteCmd.encryptedKey);
                            if (key != null && key.length > 0) {
                                callTarget.decryptedKey = key;
                                callTarget.pubKey = inviteCmd.pubKey;
                                addRemoteEncryptInfo(callSession, callTarget.comId, callTarget.pubKey, key);
                            } else {
                                UspLog.e(TAG, "handleOnIncoming decode encrypt info is err!");
                                callTarget.safeModeSupported = false;
                                callSession.safeMode = false;
                            }
                        }
                    } else {
                        UspLog.e(TAG, "callSession is not support safeMode!");
                        callSession.safeMode = false;
                    }

                    if (encryptKeyChecked) {
                        // Transfer is turned off unless the caller sent the support literal in
                        // capaFlag.
                        if (!"support_tansfer".equals(inviteCmd.capaFlag)) {
                            callSession.supportTransfer = false;
                        }
                        int displayType = inviteCmd.displayType;
                        if (displayType != callSession.displayType) {
                            callSession.displayType = displayType;
                        }
                        // Bit 0 of the invite flags becomes sessionFlag; flags 3 give true and
                        // flags 2 give false.
                        callSession.sessionFlag = (inviteCmd.flags & 1L) == 1L;
                        // Both share conditions can hold; the screen-sharing one runs last and
                        // wins.
                        if (inviteCmd.hidePhoneNumberFlag == 1) {
                            callSession.shareInfo = new ShareInfo(0, inviteCmd.thirdPartyCallIndex,
                                    inviteCmd.inviteDevComId, inviteCmd.transferToComId, inviteCmd.callRemark);
                        }
                        if (inviteCmd.callType == InviteCmd.CallType.SCREEN_SHARING_CALL.value) {
                            callSession.shareInfo = new ShareInfo(1, null, inviteCmd.inviteDevComId, null, null);
                        }

                        UspLog.d(TAG, "handleOnIncoming callSession. =" + callSession);
                        // Busy rule: with sessions already registered, the invite becomes a
                        // waiting call only when CallInitiator disallows it, exactly one session
                        // exists, that session is in state 5 and its peer differs from the caller.
                        // Otherwise it is rejected with reason 7 (sent as 17). For example, with
                        // one connected call to A, an invite from B waits; the same invite is
                        // rejected when isAllowed is true.
                        boolean isAllowed = CallInitiator.isAllowed();
                        boolean isBusy = false;
                        if (mCallSessions.size() > 0) {
                            UspLog.d(TAG, "handleOnIncoming mCallSessions size =" + mCallSessions.size());
                            boolean hasConnectedSession = hasConnectedSession();
                            if (isAllowed || mCallSessions.size() != 1 || !hasConnectedSession
                                    || remoteComId.equals(mCallSessions.iterator().next().peerComId)) {
                                callSession.reasonCode = 7;
                                callSession.reasonDescription = "";
                                mCallSessions.add(callSession);
                                reject(callSession);
                                isBusy = true;
                            } else {
                                // one connected call: keep the new call waiting
                                callSession.waitingCall = true;
                                // Waiting calls are registered but do not join until accept runs
                                // again from onCallRejected.
                                mCallSessions.add(callSession);
                            }
                        } else {
                            mCallSessions.add(callSession);
                        }

                        // Calls that were not rejected get encoder setup, then filtering or
                        // notification, and afterwards alerting.
                        if (!isBusy) {
                            String localProfile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                            configLocalMedia(localProfile, callTarget);
                            CallFilterListener filterListener = mCallFilterListener;
                            if (filterListener != null) {
                                // The flag marks a filter answer as pending. If none comes, the
                                // 5000 ms timeout notifies anyway, and whichever runs first clears
                                // the flag so the other does nothing.
                                mHasFilterResponse = true;
                                filterListener.onCallFilter(callSession, mFilterResultCallback);
                                mHandler.postDelayed(new FilterTimeoutTask(this, callSession), 5000L);
                            } else {
                                notifyCallIncoming(callSession);
                            }
                            if (mEncryptMedia) {
                                CallIntents.buildCallIntent(inviteCmd, localProfile, null, false,
                                        inviteCmd.mediaType);
                            }
                            isIncoming = true;
                        }
                    }
                }

                // Only calls that were taken in send alerting; rejected and busy invites have
                // already been answered by their reject.
                if (isIncoming) {
                    sendAlertingCmd(inviteCmd, true);
                }
                break;
            }
            // An invite asking this device to take over a call. The session starts in state 10
            // through setState, so listeners are not told, and it is added to sessionStore's set
            // before the device and busy checks.
            case CALL_TRANSFER_REQ: {
                loadLocalCallInfo();
                CallMigrateManager migrateManager = sCallMigrateManager;
                UspLog.i("CallMigrateManager", "onMigrateInviteFromSrc.");
                String remoteComId = inviteCmd.calleeDevComId;
                String phoneNumber = inviteCmd.callId;
                CallTarget callTarget = new CallTarget(phoneNumber, CallTarget.CallType.HICALL_DEVICE.code,
                        remoteComId);
                List<CallTarget> peerInfoList = new CopyOnWriteArrayList<>();
                peerInfoList.add(callTarget);
                CallSession callSession = new CallSession(inviteCmd.mediaType, peerInfoList, new Intent());
                callSession.sessionId = ((BaseCmd) inviteCmd).sessionId;
                callSession.setState(10);
                if (inviteCmd.callerComId.equals(inviteCmd.calleeComId)
                        && inviteCmd.callerComId.equals(remoteComId)) {
                    callSession.callRole = CallSession.CallRole.CALLER_TRANSFER_TARGET;
                } else {
                    callSession.callRole = CallSession.CallRole.CALLEE_TRANSFER_TARGET;
                }
                callSession.peerComId = remoteComId;
                callSession.origComId = inviteCmd.origComId;
                // In transfer invites capaFlag carries the sending device's comId, not the
                // transfer capability literal.
                callSession.transferFromComId = inviteCmd.capaFlag;
                callSession.localDevComId = inviteCmd.localDevComId;
                int deviceType = inviteCmd.deviceType;
                callSession.remoteDeviceType = DeviceType.fromCode(deviceType);
                callSession.peerInfo = new CallPeerInfo("", phoneNumber, "", inviteCmd.targetDeviceId, deviceType);
                migrateManager.setCallTransferState(2, callSession);
                CallMigrateManager.sessionStore.mCallSessions.add(callSession);

                boolean accepted = true;
                // Accepted only when the invite names this device id and this is the only session.
                // The size includes the session just added, so 1 means no other call. A wrong
                // device is refused with reason 17 and a busy one with 18, both through
                // rejectMigrate.
                String localDeviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
                if (!TextUtils.isEmpty(localDeviceId) && localDeviceId.equals(inviteCmd.targetDeviceId)) {
                    int size = CallMigrateManager.sessionStore.mCallSessions.size();
                    if (size <= 1) {
                        addLocalSafeEncryptInfo(callSession);
                        // Safe mode needs the local decision, an encrypted invite and a public
                        // key. The sender's key is stored under its comId (capaFlag) for
                        // unwrapping later.
                        if (inviteCmd.encryptType == 1 && !TextUtils.isEmpty(inviteCmd.pubKey)
                                && callSession.safeMode) {
                            addRemotePublicKey(callSession, inviteCmd.capaFlag, inviteCmd.pubKey);
                        } else {
                            callSession.safeMode = false;
                        }
                        UspLog.d("CallMigrateManager",
                                "onMigrateInvite mCallSessions isSafeMode=" + callSession.safeMode);
                        migrateManager.notifyCallMigrateInvite(callSession);
                    } else {
                        UspLog.d("CallMigrateManager",
                                String.format("onMigrateInvite mCallSessions size=%d", size));
                        callSession.reasonCode = 18;
                        callSession.reasonDescription = "";
                        CallMigrateManager.rejectMigrate(callSession);
                        accepted = false;
                    }
                } else {
                    callSession.reasonCode = 17;
                    callSession.reasonDescription = "";
                    CallMigrateManager.rejectMigrate(callSession);
                    accepted = false;
                }

                // Accepted transfer requests are alerted with isSafeMode false, so no key goes
                // into the alerting.
                if (accepted) {
                    sendAlertingCmd(inviteCmd, false);
                    return;
                }
                break;
            }
            // Transfer execution and tunnel creation go to CallMigrateManager; the boolean selects
            // the tunnel variant.
            case CALL_TRANSFER_EXC:
                sCallMigrateManager.onMigrateInviteFromOriginal(inviteCmd, false);
                return;
            case CALL_TRANSFER_CREATE_TUNNEL:
                sCallMigrateManager.onMigrateInviteFromOriginal(inviteCmd, true);
                break;
            default:
                break;
        }
    }

    /**
     * Bye call.
     *
     * @param byeCmd the incoming {@link ByeCmd}
     */
    @Override
    public final void onDeviceSelected(ByeCmd byeCmd) {
        UspLog.d(TAG, "onBye. ..byeCmd = " + byeCmd);

        // Handles a peer's bye. An empty comId or an unknown session id is ignored, and
        // CallMigrateManager.handleOnBye may take the bye first in transfer cases.
        String remoteComId = byeCmd.comId;
        if (TextUtils.isEmpty(remoteComId)) {
            return;
        }

        if (mEncryptMedia) {
            CallIntents.broadcastDestination(remoteComId);
        }

        CallSession callSession = getCallSessionById(byeCmd.sessionId);
        if (callSession == null) {
            UspLog.w(TAG, "onBye callSession is null");
            return;
        }

        if (sCallMigrateManager.handleOnBye(byeCmd, remoteComId, callSession)) {
            return;
        }

        // A bye from a comId that is not among the session's targets is ignored.
        boolean found = false;
        for (CallTarget callTarget : callSession.remoteCallInfos) {
            if (remoteComId.equals(callTarget.comId)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return;
        }

        // Reason 20 is special. In state 5 the bye is ignored. In other states a caller drops the
        // matching target and keeps ringing the rest, ending only when none remain, and a
        // non-caller ends at once. For example, a caller ringing A and B that gets reason 20 from
        // A keeps ringing B. Other reasons end the call with the CodeMapper code.
        if (byeCmd.reasonCode == 20) {
            boolean keepCall = true;
            if (callSession.state != 5) {
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                if (CallSession.CallRole.CALLER == callSession.callRole) {
                    List<CallTarget> remoteInfos = callSession.remoteCallInfos;

                    List<CallTarget> removeList = new ArrayList<>(remoteInfos.size());
                    for (CallTarget callTarget : remoteInfos) {
                        String comId = callTarget.comId;
                        if (!TextUtils.isEmpty(comId) && comId.equals(byeCmd.comId)) {
                            removeList.add(callTarget);
                            CallManager.removeObjId(comId);
                        }
                    }
                    remoteInfos.removeAll(removeList);
                    if (remoteInfos.isEmpty()) {
                        keepCall = false;
                    }
                } else {
                    keepCall = false;
                }
            }
            if (keepCall) {
                return;
            }
        }

        onCallDisconnected(callSession, CodeMapper.mapCode(byeCmd.reasonCode), byeCmd.reasonDescription);
    }

    /**
     * Cancel call.
     *
     * @param cancelInfo the incoming {@link CancelInfo}
     */
    @Override
    public final void onUpgradeStart(CancelInfo cancelInfo) {
        UspLog.d(TAG, "onCancel. ..cancelCmd = " + cancelInfo);
        // The notice type picks the local reason: CALLEE_ANSWERED gives 12, CALLEE_REJECT gives
        // 14, and any other type gives 4.
        int reasonCode;
        if (cancelInfo.noticeType == CancelInfo.NoticeType.CALLEE_ANSWERED.value) {
            reasonCode = 12;
        } else {
            reasonCode = 4;
        }
        if (cancelInfo.noticeType == CancelInfo.NoticeType.CALLEE_REJECT.value) {
            reasonCode = 14;
        }
        CallSession callSession = getCallSessionById(cancelInfo.sessionId);
        if (callSession == null) {
            return;
        }

        // A transfer cancel ends the session whatever its state.
        if (cancelInfo.noticeType == CancelInfo.NoticeType.TRANSFER_CANCEL.value) {
            onCallDisconnected(callSession, reasonCode, "");
            return;
        }

        String remoteComId = cancelInfo.comId;
        // A cancel from the transfer origin clears origComId and broadcasts status 16; the session
        // ends only if it is still in state 10.
        if (remoteComId.equals(callSession.origComId)) {
            callSession.origComId = null;
            CallMigrateManager.broadcastCallStatus(callSession, 16);
            if (callSession.state == 10) {
                onCallDisconnected(callSession, reasonCode, "");
            }
            return;
        }

        onCallDisconnected(callSession, reasonCode, "");
        if (mEncryptMedia) {
            CallIntents.broadcastDestination(remoteComId);
        }
    }

    /**
     * Alerting call.
     *
     * @param alertingCmd the incoming {@link AlertingInfo}
     */
    @Override
    public final void onDeviceStatus(AlertingInfo alertingCmd) {
        UspLog.d(TAG, "onAlerting. ..alertingCmd = " + alertingCmd);
        String remoteComId = alertingCmd.comId;

        // The session is found by the sender's comId among targets. Alert status is recorded only
        // for WAITING and DONOTDISTURB, so a later FREE does not reset it.
        CallSession callSession = getCallSessionByComId(remoteComId);
        if (callSession != null) {
            switch (alertingCmd.status) {
                case WAITING:
                    callSession.alertStatus = AlertingInfo.Status.WAITING;
                    break;
                case DONOTDISTURB:
                    callSession.alertStatus = AlertingInfo.Status.DONOTDISTURB;
                    break;
                default:
                    break;
            }

            // Outside state 10, the callee's wrapped key is unwrapped with this target's pubKey
            // and localKeyA. On success RTC gets it for that comId and it is stored; on failure,
            // or for an unencrypted alerting, safe mode is turned off for this target only.
            if (callSession.state != 10) {
                CallTarget callTarget = getRemoteCallInfoByComId(remoteComId);
                if (callTarget != null) {
                    callTarget.displayType = alertingCmd.displayType;

                    if (alertingCmd.encryptType == 1 && !TextUtils.isEmpty(alertingCmd.encryptedKey)) {
                        byte[] keyBytes = UspHiCall.decryptTransKey(callTarget.pubKey, callSession.localKeyA,
                                alertingCmd.encryptedKey);
                        if (keyBytes != null && keyBytes.length > 0) {
                            callTarget.decryptedKey = keyBytes;
                            setRtcEncryptKeys(remoteComId, keyBytes);
                            addRemoteEncryptInfo(callSession, callTarget.comId, callTarget.pubKey, keyBytes);
                        } else {
                            callTarget.safeModeSupported = false;
                        }
                    } else {
                        callTarget.safeModeSupported = false;
                    }
                    UspLog.d(TAG, "onAlerting. remoteComId = " + RemoteIdFormatter.maskId(callTarget.comId)
                            + ", isSafeMod = " + callTarget.safeModeSupported);
                }
            }
        }

        markRinging(callSession);
    }

    /**
     * Answer call.
     *
     * @param answerCmd the incoming {@link AnswerCommand}
     */
    @Override
    public final void onClickEvent(AnswerCommand answerCmd) {
        UspLog.d(TAG, "onAnswer. ..answerCmd = " + answerCmd);

        // Holds mLock, which onUpgradeProgress and onErrorEvent also take, so answer, reject and
        // terminate handling for sessions do not interleave.
        synchronized (mLock) {
            CallSession callSession = getCallSessionById(answerCmd.sessionId);
            if (callSession == null) {
                return;
            }

            if (callSession.state == 7) {
                UspLog.w(TAG, "onAnswer callSession is disconnected.");
                return;
            }
            callSession.sessionFlag = (answerCmd.flags & 1L) == 1L;

            // An ordinary answer with no room id and no capaFlag means the peer did not offer
            // transfer support.
            if (callSession.state != 10
                    && TextUtils.isEmpty(answerCmd.bcId)
                    && TextUtils.isEmpty(answerCmd.capaFlag)) {
                callSession.supportTransfer = false;
            }

            CallMigrateManager migrateManager = sCallMigrateManager;
            boolean isNeedReturn = false;
            // && binds tighter than ||, so this reads state != 9 || (subState != 4 && (subState !=
            // 5 || pendingTransferTarget non-empty)). Answers are dropped for a session in state 9
            // with subState 4, or with subState 5 and no pending target.
            if (callSession.state != 9 || callSession.subState != 4
                    && (callSession.subState != 5 || !TextUtils.isEmpty(callSession.pendingTransferTarget))) {
                // A capaFlag other than the support literal marks a transfer answer. It goes to
                // handleTransferIncoming unless the session is in state 10 with subState 3, and
                // handling stops either way.
                if (!TextUtils.isEmpty(answerCmd.capaFlag)
                        && !"support_tansfer".equals(answerCmd.capaFlag)) {
                    if (callSession.state != 10 || callSession.subState != 3) {
                        CallMigrateManager.handleTransferIncoming(answerCmd, callSession);
                    }
                    isNeedReturn = true;
                } else if (!TextUtils.isEmpty(answerCmd.bcId)) {
                    // Read as (state != 9 && subState == 3) || subState == 5. Those answers are
                    // queued in pendingTransfers, and onCallTimeout flushes them later.
                    if (callSession.state != 9 && callSession.subState == 3 || callSession.subState == 5) {
                        migrateManager.pendingTransfers.add(answerCmd);
                    } else {
                        // In state 9 the comId roles rotate: transferFrom takes the old orig,
                        // localDev the answering device, orig the old transferFrom, and transferTo
                        // the old localDev. For example, orig A, from B, local C answered by D
                        // gives from A, local D, orig B, to C.
                        if (callSession.state == 9) {
                            String origComId = callSession.origComId;
                            String transferFromComId = callSession.transferFromComId;
                            String localDevComId = callSession.localDevComId;
                            callSession.transferFromComId = origComId;
                            callSession.localDevComId = answerCmd.comId;
                            callSession.origComId = transferFromComId;
                            callSession.transferToComId = localDevComId;
                            callSession.pendingTransferTarget = null;
                        }
                        // If the room is not joined (and not subState 4 or state 9), the room is
                        // passed to origComId in an AnswerCommand whose capaFlag carries
                        // localDevComId. Otherwise a TRANSFER_TO command goes to transferToComId,
                        // or to origComId when no transfer target is set.
                        if (!callSession.joinedRoom && callSession.subState != 4 && callSession.state != 9) {
                            AnswerCommand answer = new AnswerCommand();
                            answer.comId = callSession.origComId;
                            answer.bcId = answerCmd.bcId;
                            answer.pathType = answerCmd.pathType;
                            answer.capaFlag = callSession.localDevComId;
                            TransferPayload payload = new TransferPayload();
                            payload.deviceCode = migrateManager.clientId;
                            answer.transparentParam = GsonUtils.toJson(payload);
                            CallMigrateManager.applyTransferKeyTo(answerCmd, callSession, answer);
                            CallManager.answer(answer);
                            migrateManager.setCallTransferState(3, callSession);
                        } else {
                            // setState, not setCallState, so the move to 10 reaches no state
                            // listener.
                            callSession.setState(10);
                            CallTransferInfo transferInfo = new CallTransferInfo();
                            if (TextUtils.isEmpty(callSession.transferToComId)) {
                                transferInfo.comId = callSession.origComId;
                            } else {
                                transferInfo.comId = callSession.transferToComId;
                            }
                            transferInfo.roomId = answerCmd.bcId;
                            transferInfo.pathType = answerCmd.pathType;
                            transferInfo.targetComId = callSession.localDevComId;
                            transferInfo.commandType = TransferCommandType.TRANSFER_TO.value;
                            TransferPayload payload = new TransferPayload();
                            payload.deviceCode = migrateManager.clientId;
                            transferInfo.profileJson = GsonUtils.toJson(payload);

                            CallMigrateManager.applyTransferKey(answerCmd, callSession, transferInfo);

                            CallManager.callTransfer(transferInfo);

                            migrateManager.setCallTransferState(3, callSession);
                        }
                    }
                    isNeedReturn = true;
                }
            } else {
                isNeedReturn = true;
            }

            if (isNeedReturn) {
                return;
            }

            // A plain answer records mode and answered on the matching target. If that target has
            // already joined with a different mode the call type changes now; otherwise the join
            // handlers apply it later.
            String remoteComId = answerCmd.comId;
            if (TextUtils.isEmpty(remoteComId)) {
                return;
            }

            int callType = answerCmd.mode;
            for (CallTarget callTarget : callSession.remoteCallInfos) {
                if (remoteComId.equals(callTarget.comId)) {
                    callTarget.mode = callType;
                    callTarget.answered = true;
                    if (callSession.callType != callType && callTarget.joined) {
                        onCallTypeChanged(callSession, callType);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reject call.
     *
     * @param rejectCmd the incoming {@link RejectInfo}
     */
    @Override
    public final void onUpgradeProgress(RejectInfo rejectCmd) {
        UspLog.d(TAG, "onReject. ..rejectCmd =" + rejectCmd);

        // Rejects for a session already in state 5 are ignored.
        synchronized (mLock) {
            CallSession callSession = getCallSessionById(rejectCmd.sessionId);
            if (callSession == null) {
                return;
            }

            if (callSession.state == 5) {
                return;
            }

            // A transfer still in state 10 with subState 0 is cancelled first.
            if (callSession.state == 10 && callSession.subState == 0) {
                CallMigrateManager.sendTransferCancel(callSession);
            }
            String remoteComId = rejectCmd.comId;
            int reasonCode = rejectCmd.reasonCode;
            // Switches on the wire codes that reject() produces: 17 and 125 drop the sender, 21
            // cancels the other targets, 120 tries one re-invite, and 996 and 997 roll back a
            // transfer. Any other code drops the sender and ends with reason 16 once no target
            // remains.
            switch (reasonCode) {
                case 17:
                    handleRejectForComId(rejectCmd, remoteComId, callSession);
                    break;
                // Unless some target has already answered, each other target gets CALLEE_REJECT
                // and is removed, and the session ends with the mapped reason.
                case 21: {
                    boolean answered = false;
                    List<CallTarget> remoteInfos = callSession.remoteCallInfos;

                    List<CallTarget> removeList = new ArrayList<>(remoteInfos.size());
                    for (CallTarget callTarget : remoteInfos) {
                        if (callTarget.answered) {
                            answered = true;
                            break;
                        }
                        if (!remoteComId.equals(callTarget.comId)) {
                            CancelInfo cancelInfo = new CancelInfo();
                            cancelInfo.comId = callTarget.comId;
                            cancelInfo.noticeType = CancelInfo.NoticeType.CALLEE_REJECT.value;
                            String dstComId = cancelInfo.comId;
                            if (mEncryptMedia) {
                                CallIntents.broadcastDestination(dstComId);
                            }
                            CallManager.cancel(cancelInfo);
                            removeList.add(callTarget);
                        }
                    }
                    if (!answered) {
                        remoteInfos.removeAll(removeList);
                        if (mEncryptMedia) {
                            CallIntents.broadcastDestination(remoteComId);
                        }
                        onCallDisconnected(callSession, CodeMapper.mapCode(rejectCmd.reasonCode),
                                rejectCmd.reasonDescription);
                    }
                    break;
                }
                // Returns when a re-query for the re-invite was started, since the call stays open
                // for it.
                case 120:
                    if (!handleRejectEncNotMatch(rejectCmd, remoteComId, callSession)) {
                        return;
                    }
                    break;
                case 125:
                    handleRejectForComId(rejectCmd, remoteComId, callSession);
                    break;
                case 996:
                // A refused transfer: setCallTransferState(6) sees the mapped reason, then the
                // reason is cleared so the session goes on. The earlier subState comes back. If a
                // transfer target was set, the roles swap back: local C, from B, orig A is
                // restored from from A, local D, orig B, to C.
                case 997: {
                    CallMigrateManager migrateManager = sCallMigrateManager;
                    callSession.reasonCode = CodeMapper.mapCode(reasonCode);
                    callSession.reasonDescription = "";
                    int subState = callSession.subState;
                    migrateManager.setCallTransferState(6, callSession);
                    CallManager.removeObjId(remoteComId);
                    callSession.reasonCode = 0;
                    callSession.reasonDescription = "";
                    if (!TextUtils.isEmpty(callSession.pendingTransferTarget)) {
                        callSession.subState = subState;
                        callSession.pendingTransferTarget = null;
                    }
                    String transferToComId = callSession.transferToComId;
                    if (!TextUtils.isEmpty(transferToComId)) {
                        if (callSession.state == 10) {
                            callSession.setState(9);
                        }
                        callSession.subState = subState;
                        callSession.localDevComId = transferToComId;
                        String tmpComId = callSession.transferFromComId;
                        callSession.transferFromComId = callSession.origComId;
                        callSession.origComId = tmpComId;
                        callSession.transferToComId = null;
                    }
                    break;
                }
                default:
                    // Any other code drops the sender.
                    removeRemoteComId(remoteComId, callSession);
                    break;
            }
        }
    }

    /**
     * Drops each target with that comId and releases its CallManager object; when no target
     * remains it ends the session with reason 16.
     */
    private void removeRemoteComId(String remoteComId, CallSession callSession) {
        List<CallTarget> remoteCallInfoList = callSession.remoteCallInfos;

        List<CallTarget> removeList = new ArrayList<>(remoteCallInfoList.size());
        for (CallTarget callTarget : remoteCallInfoList) {
            if (callTarget.comId.equals(remoteComId)) {
                removeList.add(callTarget);
                CallManager.removeObjId(remoteComId);
            }
        }
        remoteCallInfoList.removeAll(removeList);
        if (remoteCallInfoList.isEmpty()) {
            if (mEncryptMedia) {
                CallIntents.broadcastDestination(remoteComId);
            }
            endCall(callSession, 16);
        }
    }

    /**
     * Like removeRemoteComId, but it ends the call with the sender's mapped reason and
     * description.
     */
    private void handleRejectForComId(RejectInfo rejectCmd, String remoteComId, CallSession callSession) {
        List<CallTarget> remoteInfos = callSession.remoteCallInfos;

        List<CallTarget> removeList = new ArrayList<>(remoteInfos.size());
        for (CallTarget callTarget : remoteInfos) {
            if (callTarget.comId.equals(remoteComId)) {
                removeList.add(callTarget);
                CallManager.removeObjId(remoteComId);
            }
        }
        remoteInfos.removeAll(removeList);
        if (remoteInfos.isEmpty()) {
            if (mEncryptMedia) {
                CallIntents.broadcastDestination(remoteComId);
            }
            onCallDisconnected(callSession,
                    CodeMapper.mapCode(rejectCmd.reasonCode), rejectCmd.reasonDescription);
        }
    }

    /**
     * Handles reject code 120. It returns false only after a remote-device query for a re-invite
     * was started; the retry runs once per session (reinviteSent) and only for a single-target
     * call, and RemoteDeviceCallback gets the answer.
     */
    private boolean handleRejectEncNotMatch(RejectInfo rejectCmd,
                                            String remoteComId,
                                            CallSession callSession) {
        List<CallTarget> remoteInfos = callSession.remoteCallInfos;
        if (remoteInfos.size() == 1 && !callSession.reinviteSent) {
            // query the remote device once more and re-invite with its updated encrypt info
            callSession.reinviteSent = true;
            CallTarget callTarget = remoteInfos.get(0);
            List<String> objPhoneNumberList = new ArrayList<>();
            objPhoneNumberList.add(callTarget.phoneNumber);
            GetRemoteDevInfoEntityV3 reqEntity = CallInitiator.buildRemoteDevQuery(objPhoneNumberList, false);
            boolean reinviteSent;
            // If the query cannot be built or started, the call ends with the mapped reason.
            if (reqEntity == null) {
                UspLog.e(TAG, "sendReinviteForEncNotMatch getReqEntity err!");
                reinviteSent = false;
            } else if (HwVoipManager.getInstance().getRemoteDeviceInfo(
                    null, reqEntity, new RemoteDeviceCallback(this, callTarget, callSession)) == 0) {
                reinviteSent = true;
            } else {
                UspLog.e(TAG, "sendReinviteForEncNotMatch getRemoteDeviceInfo err!");
                reinviteSent = false;
            }

            if (!reinviteSent) {
                if (mEncryptMedia) {
                    CallIntents.broadcastDestination(remoteComId);
                }
                endCall(callSession, CodeMapper.mapCode(rejectCmd.reasonCode));
                return true;
            }
            // The peer's old CallManager object is released before the re-invite.
            CallManager.removeObjId(remoteComId);
            return false;
        }

        // A multi-target call, or a second mismatch, just drops the sender.
        List<CallTarget> removeList = new ArrayList<>(remoteInfos.size());
        for (CallTarget callTarget : remoteInfos) {
            if (callTarget.comId.equals(remoteComId)) {
                removeList.add(callTarget);
                CallManager.removeObjId(remoteComId);
            }
        }
        remoteInfos.removeAll(removeList);
        if (remoteInfos.isEmpty()) {
            if (mEncryptMedia) {
                CallIntents.broadcastDestination(remoteComId);
            }
            endCall(callSession, CodeMapper.mapCode(rejectCmd.reasonCode));
        }
        return true;
    }

    /**
     * On terminate.
     *
     * @param baseCmd the incoming {@link BaseCmd}
     */
    @Override
    public final void onErrorEvent(BaseCmd baseCmd) {
        // Handles a peer's termination of a transfer leg; an empty comId or an unknown session id
        // is ignored.
        UspLog.d(TAG, String.format("onTerminated, baseCmd=%s", baseCmd.toString()));

        String remoteComId = baseCmd.comId;
        if (TextUtils.isEmpty(remoteComId)) {
            return;
        }

        CallSession callSession = getCallSessionById(baseCmd.sessionId);
        if (callSession == null) {
            return;
        }

        // The first transfer field matching the sender is cleared (localDevComId only outside
        // state 10). collectRemoteComIds then ends the call if no other party remains. A comId
        // that matches none of the fields changes nothing.
        synchronized (mLock) {
            if (remoteComId.equals(callSession.transferFromComId)) {
                callSession.transferFromComId = null;
                collectRemoteComIds(callSession);
            } else if (remoteComId.equals(callSession.localDevComId) && callSession.state != 10) {
                callSession.localDevComId = null;
                collectRemoteComIds(callSession);
            } else if (remoteComId.equals(callSession.origComId)) {
                callSession.origComId = null;
                collectRemoteComIds(callSession);
            } else if (remoteComId.equals(callSession.transferToComId)) {
                callSession.transferToComId = null;
                collectRemoteComIds(callSession);
            }
        }
    }

    /**
     * Call transfer.
     *
     * @param transferCmd the incoming {@link CallTransferInfo}
     */
    @Override
    public final void onChangeEvent(CallTransferInfo transferCmd) {
        UspLog.d(TAG, "onCallTransfer. ..transferCmd = " + transferCmd);
        CallMigrateManager migrateManager = sCallMigrateManager;
        // Handles transfer commands by type; unknown types are dropped.
        TransferCommandType commandType = TransferCommandType.fromValue(transferCmd.commandType);
        if (commandType == null) {
            return;
        }
        switch (commandType) {
            case TRANSFER_TO:
                migrateManager.onCallTransferTo(transferCmd);
                break;
            // The transfer target accepted: transfer state 4, state 9 with notification, leave the
            // current room, then replay the commands queued while blocked.
            case TRANSFER_ACCEPT: {
                UspLog.d("CallMigrateManager", "onCallTransferAccept.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferAccept callSession is null.");
                    return;
                }

                if (callSession.state == 7) {
                    UspLog.w("CallMigrateManager", "onCallTransferAccept callSession is disconnected.");
                    return;
                }

                migrateManager.setCallTransferState(4, callSession);

                CallSessionManager callManager = CallMigrateManager.sessionStore;
                UspLog.d(TAG, "onCallTransferred ..");
                callManager.setCallState(callSession, 9);

                CallMigrateManager.sessionStore.leaveRoom();

                // Each blocked command is readdressed to localDevComId. A TRANSFER_TO also records
                // its target; in safe mode its key is unwrapped with the previous addressee's
                // public key and wrapped again for the new one. A RESUME_REQ becomes RESUME_CNF.
                // Each command is removed once sent.
                List<CallTransferInfo> cacheCmds = migrateManager.blockedTransferCmds;
                if (!cacheCmds.isEmpty()) {
                    Iterator<CallTransferInfo> iter = cacheCmds.iterator();
                    while (iter.hasNext()) {
                        CallTransferInfo blockedTransferCmd = iter.next();
                        String preComId = blockedTransferCmd.comId;
                        blockedTransferCmd.comId = callSession.localDevComId;
                        if (blockedTransferCmd.commandType == TransferCommandType.TRANSFER_TO.value) {
                            callSession.transferToComId = blockedTransferCmd.targetComId;

                            if (blockedTransferCmd.encryptType == 1 && callSession.safeMode) {
                                // re-encrypt the session key for the new peer
                                byte[] sessionKey = UspHiCall.decryptTransKey(
                                        getRemotePublicKey(callSession, preComId),
                                        callSession.localKeyA, blockedTransferCmd.encryptedKey);
                                String encryptKey = UspHiCall.encryptTransKey(
                                        getRemotePublicKey(callSession, blockedTransferCmd.comId),
                                        callSession.localKeyA, sessionKey);
                                blockedTransferCmd.encryptType = 1;
                                blockedTransferCmd.encryptedKey = encryptKey;
                                addRemoteEncryptInfo(callSession, blockedTransferCmd.targetComId,
                                        blockedTransferCmd.pubKey, sessionKey);
                            }
                        }
                        if (blockedTransferCmd.commandType == TransferCommandType.RESUME_REQ.value) {
                            blockedTransferCmd.commandType = TransferCommandType.RESUME_CNF.value;
                        }
                        CallManager.callTransfer(blockedTransferCmd);
                        iter.remove();
                    }
                }
                return;
            }
            // Valid only in state 9: record the new transfer target and its public key, then let
            // CallMigrateManager set up the tunnel.
            case TRANSFER_UPDATE: {
                UspLog.d("CallMigrateManager", "onCallTransferUpdate.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferUpdate callSession is null.");
                    return;
                }

                if (callSession.state != 9) {
                    UspLog.w("CallMigrateManager", String.format("onCallTransferUpdate callSession=%s", callSession));
                    return;
                }

                callSession.transferToComId = transferCmd.targetComId;

                if (transferCmd.encryptType == 1) {
                    addRemotePublicKey(callSession, transferCmd.targetComId, transferCmd.pubKey);
                }

                CallMigrateManager.createTransferTunnel(callSession);
                return;
            }
            // Bit 0 of flags refreshes sessionFlag. During a transfer in state 10 with subState 3
            // the request is queued and later replayed as RESUME_CNF on TRANSFER_ACCEPT.
            case RESUME_REQ: {
                UspLog.d("CallMigrateManager", "onCallTransferResumeReq.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferResumeReq callSession is null.");
                    return;
                }

                callSession.sessionFlag = (transferCmd.flags & 1L) == 1L;

                if (callSession.state == 10 && callSession.subState == 3) {
                    UspLog.d("CallMigrateManager", "addBlockedTransferCmd transferCmd=" + transferCmd);
                    migrateManager.blockedTransferCmds.add(transferCmd);
                    return;
                }

                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                // The nested role checks send CALLER to onCallTransferResumeForCaller, other
                // non-target roles through the callee branch, and both transfer-target roles to
                // the key update at the end.
                if (callSession.callRole != CallSession.CallRole.CALLER_TRANSFER_TARGET) {
                    UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                    if (callSession.callRole != CallSession.CallRole.CALLEE_TRANSFER_TARGET) {
                        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                        if (callSession.callRole == CallSession.CallRole.CALLER) {
                            CallMigrateManager.onCallTransferResumeForCaller(callSession, transferCmd);
                            return;
                        }

                        String remoteComId = transferCmd.comId;
                        // Callee side with a transfer target, outside state 10 subState 0. In
                        // subState 5 only the device type is noted and resumeCallState set to 2,
                        // so RESUME_CNF later skips that update; otherwise a resume confirmation
                        // goes to the transfer target.
                        if (!TextUtils.isEmpty(callSession.transferToComId)
                                && (callSession.state != 10 || callSession.subState != 0)) {
                            if (callSession.subState == 5) {
                                UspLog.d("CallMigrateManager",
                                        "onCallTransferResumeForCallee: is Callee, resumeCnf block ..");
                                TransferPayload payload = GsonUtils.fromJson(transferCmd.profileJson,
                                        TransferPayload.class);
                                if (payload != null) {
                                    callSession.remoteDeviceType = DeviceType.fromCode(payload.deviceCode);
                                }
                                migrateManager.resumeCallState = 2;
                                return;
                            }
                            UspLog.d("CallMigrateManager",
                                    "onCallTransferResumeForCallee: send resumeCnf cmd to transfer target");
                            CallMigrateManager.sendResumeCnfToTransferTarget(callSession, transferCmd);
                            return;
                        }

                        TransferPayload payload = GsonUtils.fromJson(transferCmd.profileJson,
                                TransferPayload.class);
                        if (payload != null) {
                            callSession.remoteDeviceType = DeviceType.fromCode(payload.deviceCode);
                        }

                        // With no transfer target, localDevComId is kept as pendingTransferTarget,
                        // the remote info switches to the requester, subState becomes 5 and the
                        // room is left. onCallRejected then routes the session to
                        // handleLeaveChannelForResume.
                        if (TextUtils.isEmpty(callSession.transferToComId)
                                && !TextUtils.isEmpty(callSession.localDevComId)) {
                            callSession.pendingTransferTarget = callSession.localDevComId;
                        }

                        CallMigrateManager.updateRemoteCallInfo(callSession, remoteComId);
                        callSession.subState = 5;

                        UspLog.d("CallMigrateManager", "onCallTransferResumeForCallee: leave channel");
                        CallMigrateManager.sessionStore.leaveRoom();
                        return;
                    }
                }

                // A transfer target stores the sender's key when the request carries both a
                // wrapped key and a public key.
                if (!TextUtils.isEmpty(transferCmd.encryptedKey) && !TextUtils.isEmpty(transferCmd.pubKey)) {
                    byte[] key = UspHiCall.decryptTransKey(transferCmd.pubKey,
                            callSession.localKeyA, transferCmd.encryptedKey);
                    addRemoteEncryptInfo(callSession, transferCmd.comId, transferCmd.pubKey, key);
                }
                migrateManager.updateResumeCallInfo(callSession);
                return;
            }
            // Takes the room id from the confirmation. The device type from the payload is applied
            // unless resumeCallState is 2, where it was already taken from the request.
            case RESUME_CNF: {
                UspLog.d("CallMigrateManager", "onCallTransferResumeCnf.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferResumeCnf callSession is null.");
                    return;
                }

                callSession.sessionFlag = (transferCmd.flags & 1L) == 1L;

                callSession.roomId = transferCmd.roomId;

                if (migrateManager.resumeCallState != 2) {
                    TransferPayload payload = GsonUtils.fromJson(transferCmd.profileJson,
                            TransferPayload.class);
                    if (payload != null) {
                        callSession.remoteDeviceType = DeviceType.fromCode(payload.deviceCode);
                    }
                }

                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                // Non-target roles fill in a missing remote key for the transfer target, push keys
                // to RTC in safe mode, and join the new room. Transfer targets instead leave their
                // room and, from state 10 with subState 3, move to subState 5 with no target.
                if (callSession.callRole != CallSession.CallRole.CALLER_TRANSFER_TARGET) {
                    UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                    if (callSession.callRole != CallSession.CallRole.CALLEE_TRANSFER_TARGET) {
                        String remoteComId = transferCmd.comId;
                        byte[] remoteEncryptKey = getRemoteEncryptKey(callSession, remoteComId);

                        if (remoteComId != null && remoteComId.equals(callSession.transferToComId)
                                && (remoteEncryptKey == null || remoteEncryptKey.length <= 0)
                                && !TextUtils.isEmpty(transferCmd.encryptedKey)) {
                            addRemoteEncryptKey(callSession, remoteComId,
                                    UspHiCall.decryptTransKey(getRemotePublicKey(callSession, remoteComId),
                                            callSession.localKeyA, transferCmd.encryptedKey));
                        }

                        if (callSession.safeMode) {
                            CallMigrateManager.sessionStore.setCurrentE2eKeyToRtc(callSession);
                        }

                        CallMigrateManager.sessionStore.joinChannelForTransfer(callSession);
                        return;
                    }
                }

                CallMigrateManager.updateRemoteCallInfo(callSession, transferCmd.targetComId);
                UspLog.d("CallMigrateManager", "onCallTransferResumeCnf: transfer target leave channel..");
                CallMigrateManager.sessionStore.leaveRoom();

                if (callSession.state == 10 && callSession.subState == 3) {
                    callSession.subState = 5;
                    callSession.transferToComId = null;
                }
                return;
            }
            // Mute on and off commands share one path: they are honoured only when sent by
            // transferFromComId and the session is not in state 7.
            case MUTE_ON_CMD: {
                UspLog.d("CallMigrateManager", "onCallTransferMuteOn.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOn callSession is null.");
                    return;
                }

                if (!transferCmd.comId.equals(callSession.transferFromComId)) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOn remoteComId is invalid.");
                    return;
                }

                if (callSession.state == 7) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOn callSession is disconnected.");
                    return;
                }

                migrateManager.notifyCallMigrateControlCmd(callSession);
                return;
            }
            case MUTE_OFF_CMD: {
                UspLog.d("CallMigrateManager", "onCallTransferMuteOn.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOff callSession is null.");
                    return;
                }

                if (!transferCmd.comId.equals(callSession.transferFromComId)) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOff remoteComId is invalid.");
                    return;
                }

                if (callSession.state == 7) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteOff callSession is disconnected.");
                    return;
                }

                migrateManager.notifyCallMigrateControlCmd(callSession);
                return;
            }
            // Mute status reports skip the sender check and need only a session not in state 7.
            case MUTE_ON_STATUS: {
                UspLog.d("CallMigrateManager", "onCallTransferMuteStatusOn.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteStatusOn callSession is null.");
                    return;
                }

                if (callSession.state == 7) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteStatusOn callSession is disconnected.");
                    return;
                }

                migrateManager.notifyCallMigrateControlStatus(callSession);
                return;
            }
            case MUTE_OFF_STATUS: {
                UspLog.d("CallMigrateManager", "onCallTransferMuteStatusOff.");
                CallSession callSession = CallMigrateManager.sessionStore.getCallSessionById(transferCmd.sessionId);
                if (callSession == null) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteStatusOff callSession is null.");
                    return;
                }

                if (callSession.state == 7) {
                    UspLog.w("CallMigrateManager", "onCallTransferMuteStatusOff callSession is disconnected.");
                    return;
                }

                migrateManager.notifyCallMigrateControlStatus(callSession);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Update info command.
     *
     * @param updateCmd the incoming {@link UpdateCmd}
     */
    @Override
    public final void onCompleteEvent(UpdateCmd updateCmd) {
        UspLog.d(TAG, "onUpdateInfo. ..updateComd = " + updateCmd);

        // Applies a peer's update. A new display type is stored; a changed updateFlags value is
        // stored as shareVideoStatus even outside state 5, where only a warning is logged.
        CallSession callSession = getCallSessionById(updateCmd.sessionId);
        if (callSession == null) {
            return;
        }

        int displayMode = updateCmd.displayType;
        if (displayMode != callSession.displayType) {
            callSession.displayType = displayMode;
            onRemoteDisplayModeChanged(callSession);
        }

        int shareVideoStatus = updateCmd.updateFlags;
        if (shareVideoStatus != callSession.shareVideoStatus) {
            callSession.shareVideoStatus = shareVideoStatus;
            if (callSession.state != 5) {
                UspLog.w(TAG, "onInitiatorShareVideoStatusChanged callSession state="
                        + callSession.state);
                return;
            }

            for (CallDetailsListener listener : mCallDetailsListeners) {
            }
        }
    }

    @Override
    public final void onDismiss() {
        UspLog.d(TAG, "onRecvCreate");
        for (Object listener : mRecvCreateListeners) {
        }
    }

    /**
     * Error on a remote party of a call.
     *
     * @param sessionId session id
     * @param comId the remote comId
     * @param errorCode the error code
     * @param errorDesc the error description
     */
    @Override
    public final void onMessage(int sessionId, String comId, int errorCode, String errorDesc) {
        // Handles an error for one peer. Each target with that comId is removed and its invite's
        // traceId is reported with event 55. When no targets remain, the session is saved to
        // CallSession.registry with reason 2 and CallSession.defaultDescription(), set to state 7
        // and removed.
        Set<CallSession> sessions = mCallSessions;
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            return;
        }

        UspLog.d(TAG, "onError disconnect callSession");

        long traceId = 0L;
        CallSession callSession = getCallSessionById(sessionId);
        if (callSession == null) {
            return;
        }
        List<CallTarget> callTargetList = callSession.remoteCallInfos;
        Iterator<CallTarget> iterator = callTargetList.iterator();
        while (iterator.hasNext()) {
            CallTarget target = iterator.next();
            if (comId.equals(target.comId)) {
                callTargetList.remove(target);
                InviteCmd inviteCmd = mRemoteInviteMap.get(target);
                if (inviteCmd != null) {
                    traceId = inviteCmd.traceId;
                }
            }
        }

        int mediaType = callSession.callType;
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        notifyCallEvent(55, errorCode, errorDesc, mediaType,
                callSession.callRole == CallSession.CallRole.CALLER, traceId);

        if (callTargetList.isEmpty()) {
            callSession.reasonCode = 1;
            callSession.reasonDescription = "";
            callSession.reasonCode = 2;
            callSession.reasonDescription = CallSession.defaultDescription();
            CallSession.registry.save(callSession);
            setCallState(callSession, 7);
            mCallSessions.remove(callSession);
        }
    }

    @Override
    public final void onAudioVolume(int rspCode) {
        UspLog.d(TAG, "onEvent rspCode:" + rspCode);
    }

    /**
     * Used when a joined user matches no session. It notifies surfaces for state-5 sessions, or
     * else state-4 sessions. Otherwise it treats state-1 sessions (or, if none, state-3 ones) as
     * answered: state 5, targets marked joined, an answered target's mode applied, and unanswered
     * targets cancelled if some target answered.
     */
    private void handleUserJoined() {
        List<CallSession> connectedSessions = findSessionsByState(5);

        if (!connectedSessions.isEmpty()) {
            for (CallSession session : connectedSessions) {
                UspLog.d(TAG, "onUserJoined calleeSession =" + session);
                notifySetupRemoteSurface(session);
            }
            return;
        }

        List<CallSession> incomingSessions = findSessionsByState(4);
        if (!incomingSessions.isEmpty()) {
            for (CallSession session : incomingSessions) {
                UspLog.d(TAG, "onUserJoined calleeSession =" + session);
                notifySetupRemoteSurface(session);
            }
            return;
        }

        List<CallSession> callerSessions = findSessionsByState(1);
        if (callerSessions.isEmpty()) {
            callerSessions = findSessionsByState(3);
        }
        for (CallSession session : callerSessions) {
            UspLog.d(TAG, "onUserJoined callerSession =" + session);
            if (session != null) {
                UspLog.d(TAG, "onCallActive ..");
                if (mEncryptMedia) {
                    CallIntents.onCallReleased();
                }
                setCallState(session, 5);
            }

            int initialChannelMode = session.callType;
            List<CallTarget> callTargetList = session.remoteCallInfos;
            if (callTargetList != null && !callTargetList.isEmpty()) {
                List<CallTarget> removeList = new ArrayList<>(callTargetList.size());
                // For example, on an audio call with targets A (answered, mode 1) and B
                // (unanswered), the type changes to 1 for A, and B gets CALLEE_ANSWERED and is
                // removed.
                boolean answered = false;
                for (CallTarget callTarget : callTargetList) {
                    if (callTarget.answered) {
                        answered = true;
                        break;
                    }
                }
                for (CallTarget callTarget : callTargetList) {
                    callTarget.joined = true;
                    int callType = callTarget.mode;
                    if (callTarget.answered) {
                        if (initialChannelMode != callType) {
                            onCallTypeChanged(session, callType);
                        }
                        session.remoteDeviceType = callTarget.deviceType;
                        continue;
                    }
                    if (answered) {
                        CancelInfo cancelInfo = new CancelInfo();
                        cancelInfo.comId = callTarget.comId;
                        cancelInfo.noticeType = CancelInfo.NoticeType.CALLEE_ANSWERED.value;
                        String dstComId = cancelInfo.comId;
                        if (mEncryptMedia) {
                            CallIntents.broadcastDestination(dstComId);
                        }
                        CallManager.cancel(cancelInfo);
                        removeList.add(callTarget);
                    }
                }
                if (!removeList.isEmpty()) {
                    callTargetList.removeAll(removeList);
                }
            } else {
                UspLog.e(TAG, "handleCalleeUserJoinedForOpenCall remoteCallInfoList is empty.");
            }
            notifySetupRemoteSurface(session);
        }
    }

    /**
     * Only registered sessions reach the details listeners.
     */
    private void notifySetupRemoteSurface(CallSession session) {
        if (session == null) {
            UspLog.e(TAG, "onSetupRemoteSurface callSession is null");
            return;
        }

        UspLog.i(TAG, "onSetupRemoteSurface..");

        if (mCallSessions.contains(session)) {
            for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
                callDetailsListener.onSetupRemoteSurface(session);
            }
        }
    }

    /**
     * The raw join result reaches details listeners before handleJoinRoomResult acts on it.
     */
    private void notifyJoinRoom(String channel, String userId, int rspCode, String desc) {
        UspLog.i(TAG, "onJoinRoomNotify..");
        for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
            callDetailsListener.onJoinRoom(channel, userId, rspCode, desc);
        }
    }

    private void notifyLeaveRoom(String channel, String userId, int rspCode, String desc) {
        UspLog.i(TAG, "onLeaveRoomNotify..");
        for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
            callDetailsListener.onLeaveRoom(channel, userId, rspCode, desc);
        }
    }

    /**
     * Codes 0 and 409 count as success. If no sessions exist, or none has a matching
     * createRoomFlag, a created room is deleted. On failure the session gets reason 23, is
     * terminated, reported as event 50 and removed.
     */
    private void handleCreateRoomResult(Bundle params) {
        String roomFlag = params.getString("RoomFlag");
        String roomId = params.getString("RoomId");
        int rspCode = params.getInt("Result");
        if (mCallSessions.isEmpty()) {
            if (rspCode == 0 || rspCode == 409) {
                handleDeleteChannel();
            }
            return;
        }

        CallSession session = null;
        for (CallSession callSession : mCallSessions) {
            if (roomFlag.equals(callSession.createRoomFlag)) {
                callSession.roomId = roomId;
                session = callSession;
                break;
            }
        }

        if (session == null) {
            if (rspCode == 0 || rspCode == 409) {
                handleDeleteChannel();
            }
            return;
        }

        String desc = params.getString("Description");
        if (rspCode != 0 && rspCode != 409) {
            session.reasonCode = 23;
            session.reasonDescription = "";
            terminate(session);
            setCallState(session, 7);

            // isCaller is false for CALLEE and CALLEE_TRANSFER_TARGET and true for other roles;
            // handleJoinRoomResult uses the same rule.
            boolean isCaller = true;
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
            if (session.callRole != CallSession.CallRole.CALLEE) {
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
                if (session.callRole == CallSession.CallRole.CALLEE_TRANSFER_TARGET) {
                    isCaller = false;
                }
            } else {
                isCaller = false;
            }

            long traceId = 0L;
            List<CallTarget> infoList = session.remoteCallInfos;
            if (infoList != null && infoList.size() > 0) {
                InviteCmd inviteCmd = mRemoteInviteMap.get(infoList.get(0));
                if (inviteCmd != null) {
                    traceId = inviteCmd.traceId;
                }
            }

            notifyCallEvent(50, rspCode, desc, session.callType, isCaller, traceId);
            mCallSessions.remove(session);
            return;
        }

        // channelCreated lets teardown delete this room if it is never joined.
        session.channelCreated = true;
        // State 1: in safe mode the local keys must be accepted first, else the call ends with
        // reason 1; then join and invite. State 9: announce the transfer update and join. State
        // 10: subState 5 does the same as 9, otherwise the new room goes out in a transfer answer.
        switch (session.state) {
            case 1:
                mIsCuVideoDeviceEnabled = CallIntents.hasVideoDevice(session);
                if (session.safeMode) {
                    mRtcEngine.getState();
                    if (setLocalEncryptKeys(session) != 0) {
                        onCallDisconnected(session, 1, "");
                        break;
                    }
                }
                UspLog.d(TAG, "join room is E2E encrypt: " + session.safeMode);
                joinRoom(session);
                sendInvite(session);
                break;
            case 9:
                CallMigrateManager.sendCallTransferUpdate(session);
                if (session.safeMode) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
                break;
            case 10:
                if (session.subState == 5) {
                    CallMigrateManager.sendCallTransferUpdate(session);
                    if (session.safeMode) {
                        setCurrentE2eKeyToRtc(session);
                    }
                    joinChannelForTransfer(session);
                    return;
                }
                sendAnswer(session, true);
                break;
            default:
                break;
        }
    }

    /**
     * With no sessions the room is left and a failure is reported as event 51 with neutral fields.
     * The session is matched by room id, and unmatched results are ignored.
     */
    private void handleJoinRoomResult(Bundle joinRoomBundle) {
        int rspCode = joinRoomBundle.getInt("Result");
        String desc = joinRoomBundle.getString("Description");
        if (mCallSessions.isEmpty()) {
            leaveRoom();
            if (rspCode != 0) {
                notifyCallEvent(51, rspCode, desc, 0, true, 0L);
            }
            return;
        }

        String roomId = joinRoomBundle.getString("RoomId");

        CallSession session = null;
        for (CallSession callSession : mCallSessions) {
            if (roomId.equals(callSession.roomId)) {
                session = callSession;
                break;
            }
        }
        if (session == null) {
            return;
        }

        String userId = joinRoomBundle.getString("uid");
        if (rspCode == 0) {
            // Video calls outside state 10 subState 5 apply a stored orientation between 0 and 360
            // through setRole.
            if (session.callType == 1 && (session.state != 10 || session.subState != 5)) {
                UspLog.i(TAG, "onSetupLocalSurface..");
                for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
                }

                int orientation = mOrientation;
                if (mRtcEngine != null && orientation >= 0 && orientation <= 360) {
                    UspLog.d(TAG, "setCameraRotate: rotation=" + orientation);
                    mRtcEngine.setRole(orientation);
                }
            }
            // Set only on success; teardown uses it to choose between leaving and deleting the
            // room.
            session.joinedRoom = true;

            UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
            // Roles other than CALLER and CALLEE take no further step here.
            switch (session.callRole) {
                case CALLER:
                    handleCallerJoined(userId, session);
                    break;
                case CALLEE:
                    handleCalleeJoined(userId, session);
                    break;
                default:
                    break;
            }
            return;
        }

        // On failure a transferring session broadcasts status 41, the call ends with reason 24,
        // and event 51 reports the code with the first target's traceId.
        if (session.state == 10) {
            CallMigrateManager.broadcastCallStatus(session, 41);
        }

        endCall(session, 24);
        boolean isCaller;
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
        if (session.callRole != CallSession.CallRole.CALLEE) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
            isCaller = session.callRole != CallSession.CallRole.CALLEE_TRANSFER_TARGET;
        } else {
            isCaller = false;
        }
        long traceId = 0L;
        List<CallTarget> infoList = session.remoteCallInfos;
        if (infoList != null && infoList.size() > 0) {
            InviteCmd inviteCmd = mRemoteInviteMap.get(infoList.get(0));
            if (inviteCmd != null) {
                traceId = inviteCmd.traceId;
            }
        }
        notifyCallEvent(51, rspCode, desc, session.callType, isCaller, traceId);
    }

    /**
     * In state 10 only subState 5 moves to 5. In state 9 a join by transferFromComId sets subState
     * 6. Otherwise the callee's own join moves the call to 5.
     */
    private void handleCalleeJoined(String userId, CallSession session) {
        if (session.state == 10) {
            if (session.subState == 5) {
                UspLog.d(TAG, "onCallActive ..");
                if (mEncryptMedia) {
                    CallIntents.onCallReleased();
                }
                setCallState(session, 5);
            }
            return;
        }

        if (session.state == 9) {
            if (userId.equals(session.transferFromComId)) {
                session.subState = 6;
            }
            return;
        }

        UspLog.d(TAG, "onCallActive ..");
        if (mEncryptMedia) {
            CallIntents.onCallReleased();
        }
        setCallState(session, 5);

        if (mEncryptMedia) {
            Intent intent = new Intent();
            intent.putExtra("media_objId", MediaControl.getObjId());
            intent.putExtra("media_type", session.callType);
            for (CallTarget callTarget : session.remoteCallInfos) {
                intent.putExtra("dst_comId", callTarget.comId);
                if (mEncryptMedia) {
                    CallIntents.onCallConnected();
                }
            }
        }
    }

    /**
     * A caller already in state 7 leaves the room, and in state 9 a join by transferFromComId sets
     * subState 6. With mEncryptMedia set, a call intent is built for each recorded invite.
     */
    private boolean handleCallerJoined(String userId, CallSession session) {
        if (session.state == 7) {
            leaveRoom();
            return true;
        }

        if (session.state == 9) {
            if (userId.equals(session.transferFromComId)) {
                session.subState = 6;
            }
            return true;
        }

        if (mEncryptMedia) {
            for (Map.Entry<CallTarget, InviteCmd> entry : mRemoteInviteMap.entrySet()) {
                InviteCmd inviteCmdEntry = entry.getValue();
                String localProfile = mLocalCallInfo.profileJson;
                CallTarget peerInfo = entry.getKey();
                if (mEncryptMedia) {
                    CallIntents.buildCallIntent(inviteCmdEntry, localProfile, peerInfo, true,
                            inviteCmdEntry.mediaType);
                }
            }
        }
        return false;
    }

    /**
     * Also clears the session's stored remote keys. When the set becomes empty, the invite map and
     * CallManager parties are reset, even if the given session was null or not registered.
     */
    void removeCall(CallSession callSession) {
        UspLog.d(TAG, "removeCall ..callSession =" + callSession);

        if (callSession != null && mCallSessions.contains(callSession)) {
            callSession.remoteEncryptInfos.clear();
            mCallSessions.remove(callSession);
        }

        if (mCallSessions.size() == 0) {
            UspLog.d(TAG, "removeCall ..callSession clear");
            mRemoteInviteMap.clear();
            CallManager.clearParties();
        }
    }

    /**
     * Returns matches in set iteration order, which is not fixed.
     */
    private List<CallSession> findSessionsByState(int state) {
        List<CallSession> callSessions = new ArrayList<>(mCallSessions.size());
        for (CallSession session : mCallSessions) {
            if (session.state == state) {
                callSessions.add(session);
            }
        }
        return callSessions;
    }

    /**
     * Returns one match in set iteration order, which is not fixed, or null.
     */
    private CallSession findSessionByState(int state) {
        for (CallSession session : mCallSessions) {
            if (session.state == state) {
                return session;
            }
        }
        return null;
    }

    final CallSession getCallSessionById(int sessionId) {
        for (CallSession callSession : mCallSessions) {
            if (callSession.sessionId == sessionId) {
                UspLog.d(TAG, "getCallSessionById - session: " + callSession.toString());
                return callSession;
            }
        }

        return null;
    }

    /**
     * Searches only target comIds; onCallTimeout searches transferToComId itself when this returns
     * null.
     */
    final CallSession getCallSessionByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }

        UspLog.d(TAG, "getCallSessionByComId - Sessions size: " + mCallSessions.size());
        for (CallSession session : mCallSessions) {
            List<CallTarget> targets = session.remoteCallInfos;
            for (CallTarget target : targets) {
                if (comId.equals(target.comId)) {
                    UspLog.d(TAG, "getCallSessionByComId - session: " + session.toString());
                    return session;
                }
            }
        }

        return null;
    }

    /**
     * Config the local and remote device media negotiation area.
     *
     * @param localProfileJson local profile json
     * @param callTarget current remote callTarget
     */
    final void configLocalMedia(String localProfileJson, CallTarget callTarget) {
        ProfileEntity localProfile = null;
        ProfileEntity remoteProfile;

        // A remote watch returns early once the watch encoder settings are applied, before the
        // local profile is read.
        if (callTarget != null) {
            remoteProfile = GsonUtils.fromJson(callTarget.profileJson, ProfileEntity.class);
            int deviceType = DeviceType.UNKNOWN.code;
            DeviceType type = callTarget.deviceType;
            if (configRemoteMediaForWatch(remoteProfile, type != null ? type.ordinal() : deviceType)) {
                return;
            }
        } else {
            remoteProfile = null;
        }

        if (localProfileJson != null) {
            localProfile = GsonUtils.fromJson(localProfileJson, ProfileEntity.class);
        }

        boolean handled = false;
        // A local watch fixes negotiation mode 1 and keeps the encoder defaults; other devices use
        // mode 0 and the decision table in configRemoteMedia.
        int localDeviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (localDeviceType == DeviceType.WATCH.ordinal()) {
            UspLog.i(TAG, "cfgLocalMedia for watch, fix media mode.");
            handled = true;
            setMediaNegotiationMode(1);
        }

        if (handled) {
            return;
        }

        setMediaNegotiationMode(0);
        configRemoteMedia(localProfile, remoteProfile);
    }

    /**
     * Uses the remote profile's height, width and fps when positive, else 320, 320 and 10, for
     * both encoder types at bitrate 300. For example, a 454x454 profile with fps 0 gives 454x454
     * at 10 fps.
     */
    private boolean configRemoteMediaForWatch(ProfileEntity remoteProfile, int deviceType) {
        if (deviceType == DeviceType.WATCH.ordinal()) {
            int height = 320;
            int width = 320;
            int frameRate = 10;
            if (remoteProfile != null) {
                UspLog.d(TAG, "cfgRemoteMedia from profile.");
                height = remoteProfile.getScreenResolutionY() > 0
                        ? remoteProfile.getScreenResolutionY() : 320;
                if (remoteProfile.getScreenResolutionX() > 0) {
                    width = remoteProfile.getScreenResolutionX();
                }
                if (remoteProfile.getFps() > 0) {
                    frameRate = remoteProfile.getFps();
                }
            }
            UspLog.i(TAG, "cfgRemoteMedia for watch, height "
                    + height + " width " + width + ", fps " + frameRate);
            setMediaNegotiationMode(1);
            for (int i = 0; i < mEncodeTypeList.size(); i++) {
                int type = mEncodeTypeList.get(i);
                setStartVideoEncoder(width, height, frameRate, type);
                setVideoEncoder(width, height, frameRate, 300, type);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only while mEncryptMedia is set. Each screen is classed by its larger side (SCREEN_2K
     * when there is no profile). UspHiCfg gives a target height and fps per encoder type, with
     * 1080 at 30 fps when pattern_id is 0.
     */
    private void configRemoteMedia(ProfileEntity localProfile, ProfileEntity remoteProfile) {
        if (!mEncryptMedia) {
            return;
        }

        int localSize = ProfileUtil.ScreenClass.SCREEN_2K.ordinal();
        int remoteSize = ProfileUtil.ScreenClass.SCREEN_2K.ordinal();

        if (localProfile != null) {
            int localMaxCap = (localProfile.getScreenResolutionX()
                    > localProfile.getScreenResolutionY())
                    ? localProfile.getScreenResolutionX() : localProfile.getScreenResolutionY();
            localSize = ProfileUtil.getScreenClass(localMaxCap);
        }

        if (remoteProfile != null) {
            int remoteMaxCap = (remoteProfile.getScreenResolutionX()
                    > remoteProfile.getScreenResolutionY())
                    ? remoteProfile.getScreenResolutionX() : remoteProfile.getScreenResolutionY();
            remoteSize = ProfileUtil.getScreenClass(remoteMaxCap);
        }

        for (int i = 0; i < mEncodeTypeList.size(); i++) {
            int type = mEncodeTypeList.get(i);

            UspHiCfg.DecisionConfigInfo configInfo = new UspHiCfg.DecisionConfigInfo();
            UspHiCfg.getDecisionConfigBaseInfo(type, localSize, remoteSize, configInfo);

            int resol;
            int fps;
            if (configInfo.pattern_id != 0) {
                resol = configInfo.target_resol;
                fps = configInfo.target_fps;
            } else {
                resol = 1080;
                fps = 30;
            }

            // Worked values: 720 gives (720 << 4) / 9 = 1280, 1080 gives 1920, and integer
            // division makes 540 give 960.
            int height = resol;
            // 16:9 width from the height
            int width = (height << 4) / 9;
            setStartVideoEncoder(width, height, fps, type);
            setVideoEncoder(width, height, fps, 300, type);
        }
    }

    /**
     * Returns null unless HwVoipManager reports a valid app id and RTC token. The token and its
     * expiry come from sdk_preference; without a context the token is decryptText(null) and the
     * expiry 0.
     */
    private LogEntry buildLocalUserInfo() {
        LogEntry userInfo = null;
        if (HwVoipManager.isAppIdAndRtcTokenValid()) {
            Context context = sContext;
            String token = CaasCipherManager.decryptText(context != null
                    ? SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString("rtn_token", "")
                    : null);
            Context expContext = sContext;
            long expTime = expContext != null
                    ? SdkPreferenceHelper.getPreferences(expContext, "sdk_preference")
                    .getLong("rtn_token_exp_time", 0L)
                    : 0L;
            userInfo = new LogEntry(mLocalDeviceComId, "user_token", token, expTime);
        }
        return userInfo;
    }

    /**
     * Needs user info and an engine, or it logs and returns. The name is stored in mCreateRoomFlag
     * and on the session so the result can be matched later; a non-zero return ends the call with
     * reason 1.
     */
    final void createRoom(String roomName, int type, CallSession callSession) {
        LogEntry userInfo = buildLocalUserInfo();
        if (null == userInfo) {
            UspLog.e(TAG, "createRoom fail for can not get localuserinfo, "
                    + "channel = " + RemoteIdFormatter.maskId(roomName)
                    + " mediaType =" + type);
            return;
        }

        if (mRtcEngine == null) {
            UspLog.e(TAG, "createRoom fail for rtc engine is null, channel = " + RemoteIdFormatter.maskId(roomName)
                    + " mediaType =" + type);
            return;
        }
        UspLog.d(TAG, "createRoom..channelFlag = " + RemoteIdFormatter.maskId(roomName)
                + ", mediaType = " + type);

        mCreateRoomStartTime = System.currentTimeMillis();
        mCreateRoomFlag = roomName;
        callSession.createRoomFlag = roomName;
        int ret = mRtcEngine.sendMessage(userInfo, type, roomName);
        UspLog.d(TAG, "createRoom..ret = " + ret);
        if (ret != 0) {
            endCall(callSession, 1);
        }
    }

    /**
     * Loads the session key into the audio (PortalSrtpKey) and video (SrtpParams) key objects and
     * passes both to joinRoomWithConfig. The first non-zero setKey result, or the engine's result,
     * is returned; handleCreateRoomResult ends the call when it is non-zero.
     */
    private int setLocalEncryptKeys(CallSession callSession) {
        PortalSrtpKey localAudioEncyptKey = new PortalSrtpKey();
        byte[] key = callSession.sessionKey;

        int err = localAudioEncyptKey.setKey(key);
        if (err != 0) {
            UspLog.e(TAG, "setRtcLocalEncryptKey, set audio key err, ret is " + err);
            return err;
        }
        SrtpParams localVideoEncyptKey = new SrtpParams();
        err = localVideoEncyptKey.setKey(key);
        if (err != 0) {
            UspLog.e(TAG, "setRtcLocalEncryptKey, set video key err, ret is " + err);
            return err;
        }

        return mRtcEngine.joinRoomWithConfig(localAudioEncyptKey, localVideoEncyptKey);
    }

    /**
     * Same loading for a peer's key, registered under the given comId through the engine's
     * joinRoom overload.
     */
    private int setRtcEncryptKeys(String flag, byte[] encryptKeys) {
        PortalSrtpKey localAudioEncyptKey = new PortalSrtpKey();

        int err = localAudioEncyptKey.setKey(encryptKeys);
        if (err != 0) {
            UspLog.e(TAG, "setRtcLocalEncryptKey, set audio key err, ret is " + err);
            return err;
        }
        SrtpParams localVideoEncyptKey = new SrtpParams();
        err = localVideoEncyptKey.setKey(encryptKeys);
        if (err != 0) {
            UspLog.e(TAG, "setRtcLocalEncryptKey, set video key err, ret is " + err);
            return err;
        }

        return mRtcEngine.joinRoom(flag, localAudioEncyptKey, localVideoEncyptKey);
    }

    /**
     * Set the encryption key to the RTC service
     *
     * @param curSession current call session
     */
    public final void setCurrentE2eKeyToRtc(CallSession curSession) {
        if (curSession == null) {
            UspLog.w(TAG, "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        // Does nothing unless a remote key is stored for peerComId; then the local key is set
        // first and the peer key second.
        byte[] remoteKey = getRemoteEncryptKey(curSession, curSession.peerComId);
        if (remoteKey != null && remoteKey.length > 0) {
            mRtcEngine.getState();
            setLocalEncryptKeys(curSession);
            setRtcEncryptKeys(curSession.peerComId, remoteKey);
            UspLog.d(TAG, "current hicall is support E2E encrypt.");
        }
    }

    /**
     * Audio calls (type 0) pass true to muteVideo unless both a video device exists and
     * mEncryptMedia is set. Video calls without a device enable video and mute it; with one,
     * mEncryptMedia picks both flags. Success sets joinStarted, which makes accept ignore repeats;
     * failure ends the call with reason 1.
     */
    private void joinRoom(CallSession callSession) {
        String channelFlag = callSession.roomId;
        int mediaType = callSession.callType;
        LogEntry userInfo = buildLocalUserInfo();
        if (null == userInfo) {
            UspLog.e(TAG, "joinRoom fail for can not get local userinfo, "
                    + "roomId = " + RemoteIdFormatter.maskRoomId(channelFlag)
                    + " mediaType =" + mediaType);
            return;
        }
        if (mRtcEngine == null) {
            UspLog.e(TAG,
                    "joinRoom fail for rtc engine is null, roomId = " + RemoteIdFormatter.maskRoomId(channelFlag)
                            + " mediaType =" + mediaType);
            return;
        }
        UspLog.d(TAG,
                "joinRoom =" + RemoteIdFormatter.maskRoomId(channelFlag) + " mediaType =" + mediaType);
        mJoinRoomStartTime = System.currentTimeMillis();

        if (mediaType == 0) {
            boolean isEnabled = false;
            if (!mIsCuVideoDeviceEnabled || !mEncryptMedia) {
                isEnabled = true;
            }
            int ret = mRtcEngine.muteVideo(isEnabled);
            UspLog.d(TAG, "setDefaultStartAudio, ret is " + ret);
        }

        if (mediaType == 1) {
            if (!mIsCuVideoDeviceEnabled) {
                int ret = mRtcEngine.enableVideo(true);
                UspLog.d(TAG, "setDefaultStartVideo, ret is " + ret);
                mRtcEngine.muteVideo(true);
            } else {
                int ret = mRtcEngine.enableVideo(!mEncryptMedia);
                UspLog.d(TAG, "setDefaultStartVideo, ret is " + ret);
                mRtcEngine.muteVideo(!mEncryptMedia);
            }
        }

        int ret = mRtcEngine.sendCommand(userInfo, channelFlag, mediaType);
        UspLog.d(TAG, "joinRoom, ret = " + ret);
        if (ret == 0) {
            callSession.joinStarted = true;
            return;
        }
        endCall(callSession, 1);
    }

    /**
     * A room that was created but not joined is deleted, and a joined one is left with joinedRoom
     * cleared. Reasons 1, 3, 5, 6 and 10 also release the per-target CallManager objects before
     * removal.
     */
    private void leaveChannel(CallSession callSession) {
        UspLog.d(TAG, "leave channel");

        if (callSession == null) {
            return;
        }

        if (!callSession.joinedRoom && callSession.channelCreated) {
            handleDeleteChannel();
        }

        if (callSession.joinedRoom) {
            callSession.joinedRoom = false;
            leaveRoom();
        }

        switch (callSession.reasonCode) {
            case 1:
            case 3:
            case 10:
            case 5:
            case 6:
                for (CallTarget callTarget : callSession.remoteCallInfos) {
                    CallManager.removeObjId(callTarget.comId);
                }
                break;
            default:
                break;
        }

        removeCall(callSession);
    }

    private void handleDeleteChannel() {
        UspLog.d(TAG, "delete channel");
        RtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
    }

    /**
     * Leave the AV room.
     */
    final void leaveRoom() {
        // Stamps the leave start for the cost log in onCallRejected, then calls destroy on the
        // engine if it exists.
        mLeaveRoomStartTime = System.currentTimeMillis();
        RtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine != null) {
            UspLog.d(TAG, "leaveRoom, ret = " + rtcEngine.destroy());
        }
    }

    /**
     * Joins the room for a transfer. Both encoder types are reset to 1920x1080 at 30 fps and
     * bitrate 3000 before the engine check. Unlike joinRoom, joinStarted is set before the
     * request, and a failure ends the call with reason 1.
     */
    final void joinChannelForTransfer(CallSession curCallSession) {
        UspLog.d(TAG, "joinChannelForTransfer.");

        setVideoEncoder(1920, 1080, 30, 3000, 2);
        setVideoEncoder(1920, 1080, 30, 3000, 1);

        if (mRtcEngine == null) {
            return;
        }
        int mediaType = curCallSession.callType;
        if (mediaType == 0) {
            UspLog.d(TAG, "setDefaultStartAudio, ret is " + mRtcEngine.muteVideo(true));
        }

        if (mediaType == 1) {
            UspLog.d(TAG, "setDefaultStartVideo, ret is " + mRtcEngine.enableVideo(true));
            UspLog.d(TAG, "setDefaultStartAudio, ret is " + mRtcEngine.muteVideo(true));
        }

        curCallSession.joinStarted = true;
        mJoinRoomStartTime = System.currentTimeMillis();
        int ret = mRtcEngine.sendCommand(buildLocalUserInfo(), curCallSession.roomId, mediaType);
        UspLog.d(TAG, "joinRoom, ret = " + ret);
        if (ret != 0) {
            onCallDisconnected(curCallSession, 1, "");
        }
    }

    /**
     * Whether local video capture is enabled.
     *
     * @param enabled true for enable,false for disable
     * @return 0 ,success;others,error
     */
    private int enableLocalVideo(boolean enabled) {
        // Returns 1 without an engine. The first disable latches mReenableVideo so
        // restoreLocalMediaState can restore the camera later.
        if (mRtcEngine == null) {
            return 1;
        }
        mCameraEnabled = enabled;
        if (!enabled && !mReenableVideo) {
            mReenableVideo = true;
        }
        UspLog.d(TAG, "enableLocalVideo .isEnabled:" + enabled);
        return mRtcEngine.enableAudio(enabled);
    }

    /**
     * Stop or enable the microphone to send audio stream to the remote end.
     *
     * @param isMuted true:stop the microphone to send audio stream
     *                false: enable the microphone to send audio stream
     * @return 0, success; others, error
     */
    public final int setMute(boolean isMuted) {
        // Returns 1 without an engine. The first mute latches mUnmute so restoreLocalMediaState
        // reapplies the stored choice later.
        if (mRtcEngine == null) {
            return 1;
        }
        mMuted = isMuted;
        if (isMuted && !mUnmute) {
            mUnmute = true;
        }
        UspLog.d(TAG, "setMute isMuted =" + isMuted);
        return mRtcEngine.muteAudio(isMuted);
    }

    /**
     * Set the video device encoder configurations.
     *
     * @param width      the dimension width of the video frame (px).
     * @param height     the dimension height of the video frame (px).
     * @param frameRate  the frame rate (fps) of the video frame.
     * @param bitrate    the bitrate (Kbps) of the video device encoder.
     * @param encodeType the encoder type.
     * @return 0, success; others, error
     */
    private int setVideoEncoder(int width, int height, int frameRate, int bitrate, int encodeType) {
        if (mRtcEngine == null) {
            return 1;
        }
        // Clears the stored orientation, so handleJoinRoomResult does not apply it afterwards.
        mOrientation = -1;
        int targetWidth;
        int targetHeight;

        // Save-flow rule first, then the board cap. For example, 2560x1440 with caps 1920x1080
        // becomes 1920x1080, and a portrait 1080x1920 also becomes 1920x1080 because one dimension
        // over its cap replaces both.
        if (mSaveFlow && ((height > mSaveFlowHeight) || (width > mSaveFlowWidth)) && !isWifiConnected(sContext)) {
            targetHeight = mSaveFlowHeight;
            targetWidth = mSaveFlowWidth;
        } else {
            targetWidth = width;
            targetHeight = height;
        }

        if ((targetHeight > mMaxHeight) || (targetWidth > mMaxWidth)) {
            targetHeight = mMaxHeight;
            targetWidth = mMaxWidth;
            UspLog.d(TAG, "setVideoEncoder update board para mBoardMaxHeight = " + mMaxHeight
                    + " mBoardMaxWidth = " + mMaxWidth);
        }

        // The frame rate is held at mMaxFps: 60 becomes 30, while 25 stays 25.
        int fps = mMaxFps;
        if (frameRate > fps) {
            UspLog.d(TAG, "setVideoEncoder update board para mBoardMaxFps = " + mMaxFps);
        } else {
            fps = frameRate;
        }

        UspLog.d(TAG, "setVideoEncoder width=" + width + " height=" + height
                + " frameRate=" + frameRate + " bitrate=" + bitrate + " encoderType=" + encodeType
                + " orientationMode=0 rotation=-1 saveFlow=" + mSaveFlow + " targetWidth=" + targetWidth
                + " targetHeight=" + targetHeight);
        return mRtcEngine.setVideoEncoder(targetWidth, targetHeight, fps, bitrate, encodeType);
    }

    /**
     * Null-safe; a non-zero engine result is only logged.
     */
    private void setMediaNegotiationMode(int mode) {
        RtcEngine rtcEngine = mRtcEngine;
        if (rtcEngine == null) {
            UspLog.e(TAG, "mRtcEngine is null");
            return;
        }
        int ret = rtcEngine.setVideoLogLevel(mode);
        if (ret != 0) {
            UspLog.e(TAG, "setMediaNegotiationMode err " + ret);
        }
    }

    /**
     * Same clamping as setVideoEncoder, but the result goes to setVideoSize without a bitrate and
     * mOrientation is left as it is.
     */
    private int setStartVideoEncoder(int width, int height, int frameRate, int encodeType) {
        if (mRtcEngine == null) {
            return 1;
        }

        int targetWidth;
        int targetHeight;

        if (mSaveFlow && ((height > mSaveFlowHeight) || (width > mSaveFlowWidth)) && !isWifiConnected(sContext)) {
            targetHeight = mSaveFlowHeight;
            targetWidth = mSaveFlowWidth;
        } else {
            targetWidth = width;
            targetHeight = height;
        }

        if ((targetHeight > mMaxHeight) || (targetWidth > mMaxWidth)) {
            targetHeight = mMaxHeight;
            targetWidth = mMaxWidth;
            UspLog.d(TAG, "setStartVideoEncoder update board para mBoardMaxHeight = "
                    + mMaxHeight
                    + " mBoardMaxWidth = " + mMaxWidth);
        }

        int fps = mMaxFps;
        if (frameRate > fps) {
            UspLog.d(TAG, "setStartVideoEncoder update board para mBoardMaxFps = " + mMaxFps);
        } else {
            fps = frameRate;
        }

        UspLog.d(TAG, "setStartVideoEncoder width=" + width + " height=" + height
                + " frameRate=" + frameRate + " bitrate=300 encoderType=" + encodeType
                + " orientationMode=0 saveFlow=" + mSaveFlow + " targetWidth=" + targetWidth
                + " targetHeight=" + targetHeight);
        return mRtcEngine.setVideoSize(targetWidth, targetHeight, fps, encodeType);
    }

    @Override
    public final void onPeerMessageLegacy(String channel, String userId, int rspCode, String desc) {
        UspLog.e(TAG, String.format("onCreateRoom - channel: %s, uid: %s, result: %d, desc: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(userId), rspCode, desc));
    }

    /**
     * Create-room result (its log calls it onCreateRoom). A result with empty additionalInfo, or
     * one different from the latest mCreateRoomFlag, is ignored. A match stores the room id in
     * mCreatedRoomId and passes a Bundle to handleCreateRoomResult.
     */
    @Override
    public final void onSessionError(String channel, String userId, int rspCode,
                                     String desc, String additionalInfo) {
        UspLog.d(TAG, String.format("onCreateRoom - roomId: %s, userId: %s, result: %d, "
                + "desc: %s, additionalInfo: %s", RemoteIdFormatter.maskId(channel),
                RemoteIdFormatter.maskId(userId), rspCode, desc, RemoteIdFormatter.maskId(additionalInfo)));
        if (TextUtils.isEmpty(additionalInfo)) {
            return;
        }
        if (!additionalInfo.equals(mCreateRoomFlag)) {
            return;
        }
        mCreatedRoomId = channel;
        mCreateRoomTime = System.currentTimeMillis();
        UspLog.d(TAG, "onCreateRoom cost time:" + (mCreateRoomTime - mCreateRoomStartTime));
        Bundle params = new Bundle();
        params.putString("RoomId", channel);
        params.putInt("Result", rspCode);
        params.putString("Description", desc);
        params.putString("RoomFlag", additionalInfo);
        handleCreateRoomResult(params);
    }

    /**
     * Join-room result (logged as onJoinRoom); empty channel or user ids are ignored before timing
     * and dispatch.
     */
    @Override
    public final void onCallAccepted(String channel, String userId, int rspCode, String desc) {
        UspLog.d(TAG, String.format("onJoinRoom - channel: %s, uid: %s, result: %d, desc: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(userId), rspCode, desc));
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(userId)) {
            return;
        }
        mJoinRoomTime = System.currentTimeMillis();
        UspLog.d(TAG, "joinRoom cost time:" + (mJoinRoomTime - mJoinRoomStartTime));

        notifyJoinRoom(channel, userId, rspCode, desc);
        Bundle params = new Bundle();
        params.putString("RoomId", channel);
        params.putInt("Result", rspCode);
        params.putString("Description", desc);
        params.putString("uid", userId);
        handleJoinRoomResult(params);
    }

    /**
     * Leave-room result (logged as onLeaveRoom). A failed leave ends state-1 sessions with reason
     * 1. Each session is then checked for three follow-ups: a waiting call is accepted once it is
     * alone, a state-10 transfer joins the new room and sends a transfer invite, and resume cases
     * go to handleLeaveChannelForResume.
     */
    @Override
    public final void onCallRejected(String channel, String uid, int rspCode, String desc) {
        UspLog.d(TAG, String.format("onLeaveRoom - channel: %s, uid: %s, result: %d, desc: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(uid), rspCode, desc));
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid)) {
            return;
        }
        mLeaveRoomTime = System.currentTimeMillis();
        UspLog.d(TAG, "leaveRoom cost time:" + (mLeaveRoomTime - mLeaveRoomStartTime));

        notifyLeaveRoom(channel, uid, rspCode, desc);

        if (rspCode != 0) {
            List<CallSession> sessions = findSessionsByState(1);
            if (!sessions.isEmpty()) {
                for (CallSession session : sessions) {
                    endCall(session, 1);
                }
            }
        }

        for (CallSession session : mCallSessions) {
            if (session.waitingCall && mCallSessions.size() == 1) {
                session.waitingCall = false;
                if (session.waitingJoin) {
                    // Encoders are reset and joinStarted is cleared so accept does not skip the
                    // join it put off earlier.
                    setVideoEncoder(1920, 1080, 30, 3000, 2);
                    setVideoEncoder(1920, 1080, 30, 3000, 1);
                    session.joinStarted = false;
                    accept(session, session.callType);
                }
            }

            UspLog.d("CallMigrateManager", String.format("handleOnLeaveForTransfer callSession=%s", session));
            if (session.state == 10 && session.subState != 5) {
                String remoteTransferComId = session.transferToComId;
                // The peer is transferToComId, or localDevComId when that is empty.
                // clearCallSessionState is called only for transfer-target roles, and only when a
                // transfer target is set.
                if (TextUtils.isEmpty(remoteTransferComId)) {
                    remoteTransferComId = session.localDevComId;
                } else {
                    UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
                    if (session.callRole != CallSession.CallRole.CALLER_TRANSFER_TARGET) {
                        UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
                        if (session.callRole == CallSession.CallRole.CALLEE_TRANSFER_TARGET) {
                            CallMigrateManager.clearCallSessionState(session);
                        }
                    } else {
                        CallMigrateManager.clearCallSessionState(session);
                    }
                }

                // joinedRoom is cleared before joinChannelForTransfer, so handleJoinRoomResult
                // sets it again on success.
                CallMigrateManager.updateRemoteCallInfo(session, remoteTransferComId);
                session.transferData = null;
                session.joinedRoom = false;

                if (session.safeMode) {
                    CallMigrateManager.sessionStore.setCurrentE2eKeyToRtc(session);
                }

                CallMigrateManager.sessionStore.joinChannelForTransfer(session);

                CallSessionManager callManager = CallMigrateManager.sessionStore;
                UspLog.d(TAG, "sendTransferInvite.");
                // Built like sendInvite's invite, but with type CALL_TRANSFER_EXC, MASTER_DEVICE,
                // capaFlag holding transferFromComId, and no frame rate.
                InviteCmd inviteCmd = new InviteCmd();
                ((BaseCmd) inviteCmd).sessionId = session.sessionId;
                inviteCmd.deviceId = callManager.mLocalCallInfo.deviceId;
                inviteCmd.callId = "00000000000000";
                int callType = session.callType;
                inviteCmd.localProfile = callType == 1
                        ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
                inviteCmd.mediaType = callType == 1
                        ? BaseCmd.MediaType.VIDEO.value : BaseCmd.MediaType.AUDIO.value;
                inviteCmd.bcId = session.roomId;
                inviteCmd.pathType = InviteCmd.PathType.RTN.value;
                inviteCmd.deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
                inviteCmd.displayType = session.localDisplayType;
                ProfileEntity profileEntity = GsonUtils.fromJson(callManager.mLocalCallInfo.profileJson,
                        ProfileEntity.class);
                if (profileEntity != null) {
                    inviteCmd.resolX = profileEntity.getScreenResolutionX();
                    inviteCmd.resolY = profileEntity.getScreenResolutionY();
                } else {
                    UspLog.i(TAG, "invite: localProfile is null, set default resolX(1920) and resolY(1080).");
                    inviteCmd.resolX = 1920;
                    inviteCmd.resolY = 1080;
                }
                inviteCmd.callType = InviteCmd.CallType.CALL_TRANSFER_EXC.value;
                inviteCmd.p2pMode = ProfileUtil.getP2pMode(profileEntity);
                inviteCmd.switchType = ProfileUtil.getSwitchMode(profileEntity);
                inviteCmd.capaFlag = session.transferFromComId;
                inviteCmd.deviceRole = InviteCmd.DeviceRole.MASTER_DEVICE.value;
                inviteCmd.origComId = session.origComId;
                String targetComId;
                if (TextUtils.isEmpty(session.transferToComId)) {
                    targetComId = session.localDevComId;
                } else {
                    targetComId = session.transferToComId;
                    inviteCmd.transferTargetComId = session.transferToComId;
                }
                inviteCmd.localDevComId = callManager.mLocalCallInfo.localDeviceId;
                inviteCmd.calleeDevComId = targetComId;
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + session.callRole);
                // A caller stays callerComId and the target is the callee; any other role puts the
                // target as caller and itself as callee.
                if (session.callRole == CallSession.CallRole.CALLER) {
                    inviteCmd.callerComId = callManager.mLocalCallInfo.localDeviceId;
                    inviteCmd.calleeComId = targetComId;
                } else {
                    inviteCmd.callerComId = targetComId;
                    inviteCmd.calleeComId = callManager.mLocalCallInfo.localDeviceId;
                }
                inviteCmd.traceId = SdkContextProvider.getAppContextCid();
                // The key is wrapped with the public key stored for the target comId; without one
                // the invite goes out unencrypted.
                String remotePubKey = getRemotePublicKey(session, targetComId);
                if (session.safeMode && !TextUtils.isEmpty(remotePubKey)) {
                    inviteCmd.encryptedKey = UspHiCall.encryptTransKey(remotePubKey, session.localKeyA,
                            session.sessionKey);
                    inviteCmd.pubKey = session.localKeyB;
                    inviteCmd.encryptType = 1;
                    UspLog.i(TAG, "invite transfer: add encrypt info.");
                }
                CallManager.invite(inviteCmd);
            }

            if (session.state == 9 || session.subState == 5) {
                CallMigrateManager.handleLeaveChannelForResume(session, uid);
            }
        }
    }

    @Override
    public final void onCallBusy(String channel, String uid, int rspCode, String desc) {
        UspLog.d(TAG, String.format("onDeleteChannel - channel: %s, uid: %s, result: %d, desc: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(uid), rspCode, desc));
    }

    /**
     * Remote user joined (logged as onUserJoined). The session is found by target comId, then by
     * transferToComId; if neither matches, handleUserJoined chooses by session states.
     */
    @Override
    public final void onCallTimeout(String channel, String uid, int videoFmt) {
        UspLog.d(TAG, String.format("onUserJoined - channel: %s, uid: %s, videoFmt: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(uid), videoFmt));
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid)) {
            return;
        }

        CallSession callSession = getCallSessionByComId(uid);
        if (null == callSession) {
            // look for a session whose transfer target is the joined user
            UspLog.d(TAG, "getCallSessionByTransferNewOrigComId - Sessions size: " + mCallSessions.size());
            for (CallSession session : mCallSessions) {
                if (uid.equals(session.transferToComId)) {
                    UspLog.d(TAG, "getCallSessionByTransferNewOrigComId - session: " + session.toString());
                    callSession = session;
                    break;
                }
            }
            if (null == callSession) {
                UspLog.d(TAG, "onUserJoined callSession is empty.");
                handleUserJoined();
                return;
            }
        }

        // A displayType that alerting stored on the target is copied to the session when it
        // differs.
        CallTarget targetInfo = getRemoteCallInfoByComId(uid);
        if (targetInfo != null) {
            int displayType = targetInfo.displayType;
            UspLog.d(TAG, "doDisplayModeChange " + displayType);
            if (callSession.displayType != displayType) {
                callSession.displayType = displayType;
                onRemoteDisplayModeChanged(callSession);
            }
        }

        // Remote surface setup is skipped only for state 10 with subState 5.
        boolean handleUserMediaState = !(callSession.state == 10 && callSession.subState == 5);

        // Three paths. A state-10 transfer (not subState 5) completes: state 9, transfer state 4
        // when this device is the source or local device, and answers from subState 3 flushed. A
        // caller not yet in 5 connects. Otherwise (state 9 or subState 5) a resume confirmation is
        // sent and pending transfers flushed.
        if (callSession.state == 10 && callSession.subState != 5) {
            onCallTransferred(callSession);

            if (mLocalDeviceComId.equals(callSession.transferFromComId)
                    || mLocalDeviceComId.equals(callSession.localDevComId)) {
                sCallMigrateManager.setCallTransferState(4, callSession);
            }
            long startTime = sCallMigrateManager.timestamp;
            if (startTime > 0L) {
                UspLog.d(TAG, "transfer cost time:" + (System.currentTimeMillis() - startTime));
            }
            if (callSession.subState == 3) {
                sCallMigrateManager.flushPendingTransfers(callSession, true);
            }
        } else if (callSession.state != 9 && callSession.subState != 5) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole == CallSession.CallRole.CALLER && callSession.state != 5) {
                handleRemoteUserJoined(uid, callSession);
            }
        } else {
            CallMigrateManager.sendCallTransferResumeCnf(callSession);
            sCallMigrateManager.flushPendingTransfers(callSession, false);
        }
        UspLog.d(TAG, "onUserJoined callSession =" + callSession);
        if (handleUserMediaState) {
            notifySetupRemoteSurface(callSession);
        }
        // Queued TRANSFER_ACCEPT commands go out once a join is seen.
        sendBlockedTransferAccept(callSession);
    }

    /**
     * The first joined callee wins: peerComId becomes that user and state goes to 5. The joined
     * target's answered mode may change the call type, and each other target is cancelled with
     * CALLEE_ANSWERED and removed.
     */
    private void handleRemoteUserJoined(String userId, CallSession session) {
        session.peerComId = userId;
        UspLog.d(TAG, "onCallActive ..");
        if (mEncryptMedia) {
            CallIntents.onCallReleased();
        }
        setCallState(session, 5);

        int initialChannelMode = session.callType;
        Intent intent = new Intent();
        intent.putExtra("media_objId", MediaControl.getObjId());
        intent.putExtra("media_type", initialChannelMode);
        intent.putExtra("dst_comId", userId);
        if (mEncryptMedia) {
            CallIntents.onCallStarted();
        }
        List<CallTarget> callTargetList = session.remoteCallInfos;
        List<CallTarget> removeList = new ArrayList<>(callTargetList.size());
        for (CallTarget targetInfo : callTargetList) {
            if (userId.equals(targetInfo.comId)) {
                targetInfo.joined = true;
                int mediaType = targetInfo.mode;
                if (initialChannelMode != mediaType && targetInfo.answered) {
                    onCallTypeChanged(session, mediaType);
                }

                session.remoteDeviceType = targetInfo.deviceType;
                continue;
            }
            // other callees are cancelled once one has joined
            CancelInfo cancelInfo = new CancelInfo();
            cancelInfo.comId = targetInfo.comId;
            cancelInfo.noticeType = CancelInfo.NoticeType.CALLEE_ANSWERED.value;
            String peerComId = cancelInfo.comId;
            if (mEncryptMedia) {
                CallIntents.broadcastDestination(peerComId);
            }
            CallManager.cancel(cancelInfo);
            removeList.add(targetInfo);
        }
        if (!removeList.isEmpty()) {
            callTargetList.removeAll(removeList);
        }
    }

    /**
     * Sends only for roles other than CALLER and CALLEE; other blocked command types stay queued.
     */
    private static void sendBlockedTransferAccept(CallSession callSession) {
        List<CallTransferInfo> blocedCmdList = sCallMigrateManager.blockedTransferCmds;
        UspLog.d(TAG, "onUserJoined blocedCmdList =" + blocedCmdList.size());
        if (!blocedCmdList.isEmpty()) {
            UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
            if (callSession.callRole != CallSession.CallRole.CALLER) {
                UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
                if (callSession.callRole != CallSession.CallRole.CALLEE) {
                    Iterator<CallTransferInfo> iter = blocedCmdList.iterator();
                    while (iter.hasNext()) {
                        CallTransferInfo callTransferCmd = iter.next();
                        UspLog.d(TAG, "onUserJoined callTransferCmd =" + callTransferCmd.toString());
                        if (callTransferCmd.commandType == TransferCommandType.TRANSFER_ACCEPT.value) {
                            CallManager.callTransfer(callTransferCmd);
                            iter.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Remote user offline (logged as onUserOffline). The session is found by comId, else any
     * state-5 session. Ignored in state 7, in transfer states 9 and 10 with reason 0, and for
     * auto-connected calls on the non-caller side with reason 1. Otherwise event 57 is reported
     * and the call torn down with reason 25 (for reason 1) or 15.
     */
    @Override
    public final void onCallRinging(String channel, String userId, int reason) {
        UspLog.i(TAG, String.format("onUserOffline - channel: %s, uid: %s, reason: %s",
                RemoteIdFormatter.maskId(channel), RemoteIdFormatter.maskId(userId), reason));
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(userId)) {
            return;
        }

        CallSession callSession = getCallSessionByComId(userId);
        if (callSession == null) {
            callSession = findSessionByState(5);
            if (callSession == null) {
                return;
            }
        }

        if (callSession.state == 7) {
            return;
        }

        if ((callSession.state == 10 || callSession.state == 9) && reason == 0) {
            return;
        }
        UspLog.i("HwCallSession", "getCallRole: mCallRole " + callSession.callRole);
        boolean remoteInitiator = callSession.callRole == CallSession.CallRole.CALLER;
        if (callSession.autoConnected && reason == 1 && !remoteInitiator) {
            UspLog.d(TAG, "onUserOffline - return for live view");
            return;
        }

        int mediaType = callSession.callType;
        long traceId = 0L;
        List<CallTarget> infoList = callSession.remoteCallInfos;
        if (infoList != null && infoList.size() > 0) {
            InviteCmd inviteCmd = mRemoteInviteMap.get(infoList.get(0));
            if (inviteCmd != null) {
                traceId = inviteCmd.traceId;
            }
        }
        notifyCallEvent(57, reason, "", mediaType, remoteInitiator, traceId);

        if (reason == 1) {
            callSession.reasonCode = 25;
            callSession.reasonDescription = "";
        } else {
            callSession.reasonCode = 15;
            callSession.reasonDescription = "";
        }

        callSession.disconnectReason = reason;
        terminate(callSession);
        setCallState(callSession, 7);
        removeCall(callSession);
    }

    /**
     * Media switch result (logged as onSwitchMedia). A successful operation 1 moves each session
     * in mUpgradedCallSessions to audio and empties the set.
     */
    @Override
    public final void onDataReceived(int mediaOper, int rspCode, String desc) {
        UspLog.d(TAG, String.format(Locale.ROOT, "onSwitchMedia - mediaOper: %s, result: %s, desc: %s",
                mediaOper, rspCode, desc));
        if (rspCode == 0 && mediaOper == 1) {
            UspLog.d(TAG, "onLocalDowngradeToAudio ..");
            if (!mUpgradedCallSessions.isEmpty()) {
                for (CallSession iCallSession : mUpgradedCallSessions) {
                    onCallTypeChanged(iCallSession, 0);
                }
                UspLog.d(TAG, "onLocalDowngradeToAudio ..mDowngradeCallSessions.size ="
                        + mUpgradedCallSessions.size());
                mUpgradedCallSessions.clear();
            }
        }
    }

    /**
     * A remote media switch moves that user's session to audio (type 0) unless it already is
     * audio.
     */
    @Override
    public final void onMediaEvent(String userId, int mediaOper, int videoFmt) {
        UspLog.d(TAG, String.format("onUserSwitchMedia - userId: %s, mediaOper: %s, videoFmt: %s",
                RemoteIdFormatter.maskId(userId), mediaOper, videoFmt));
        UspLog.d(TAG, "onRemoteDowngradeToAudio ..userId =" + RemoteIdFormatter.maskId(userId));
        CallSession callSession = getCallSessionByComId(userId);
        if (callSession != null && callSession.callType != 0) {
            onCallTypeChanged(getCallSessionByComId(userId), 0);
        }
    }

    @Override
    public final void onRoomReconnecting() {
        for (CallListenerBase handlerListener : mQosListeners) {
        }
    }

    @Override
    public final void onRoomError() {
        for (CallListenerBase handlerListener : mQosListeners) {
        }
    }

    @Override
    public final void onRoomLeft() {
        for (CallListenerBase handlerListener : mQosListeners) {
        }
    }

    @Override
    public final void onRoomDeleted() {
        for (CallListenerBase handlerListener : mQosListeners) {
        }
    }

    @Override
    public final void onVideoFrame(int encodeType, int videoResol, int frameRate, int bitRate) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("enc_type", encodeType);
        broadcastIntent.putExtra("resolution_max", VideoResolutions.getResolutionHeight(videoResol));
        broadcastIntent.putExtra("frame_rate_max", frameRate);
        broadcastIntent.putExtra("bit_rate_max", bitRate);
        if (mEncryptMedia) {
            CallIntents.notifyEncoderParams();
        }
        UspLog.i(TAG, "onEncoderParams: encodeType = " + encodeType + ", videoResol = "
                + VideoResolutions.getResolutionHeight(videoResol)
                + ", frameRate = "
                + frameRate + ", bitRate = " + bitRate);
    }

    /**
     * Each engine warning ends each registered session with reason 1; the concurrent set lets
     * sessions be removed during this loop.
     */
    @Override
    public final void onStateChanged(int errorCode) {
        UspLog.d(TAG, "onWarning errorCode:" + errorCode);
        for (CallSession session : mCallSessions) {
            onCallDisconnected(session, 1, "");
        }
    }

    /**
     * Same teardown as onStateChanged for engine errors.
     */
    @Override
    public final void onNetworkQuality(int errorCode) {
        UspLog.d(TAG, "onError errorCode:" + errorCode);
        for (CallSession session : mCallSessions) {
            onCallDisconnected(session, 1, "");
        }
    }

    @Override
    public final void onRoomJoined() {
        for (CallListenerBase handlerListener : mQosListeners) {
        }
    }

    @Override
    public final void onSessionOpened(String channel, String userId, int rspCode, String desc) {
        UspLog.d(TAG, String.format("onStartScreenShare channel=%s, "
                        + "userId=%s, result=%d, desc=%s", RemoteIdFormatter.maskId(channel),
                RemoteIdFormatter.maskId(userId), rspCode, desc));
        UspLog.i(TAG, "onStartScreenShare..");
        for (Object listener : mScreenShareListeners) {
        }
        EventCenter eventDispatcher = EventCenter.getInstance();
        new ReportEvent(153, 58, 1001, null);
        for (Object listener : eventDispatcher.listeners) {
        }
    }

    @Override
    public final void onPeerStatus(String channel, String userId, int rspCode, String desc) {
        UspLog.d(TAG, String.format("onStopScreenShare channel=%s,"
                        + " userId=%s, result=%d, desc=%s", RemoteIdFormatter.maskId(channel),
                RemoteIdFormatter.maskId(userId), rspCode, desc));
        UspLog.i(TAG, "notifyStopScreenShare..");
        for (Object listener : mScreenShareListeners) {
        }
        EventCenter eventDispatcher = EventCenter.getInstance();
        new ReportEvent(153, 60, 1001, null);
        for (Object listener : eventDispatcher.listeners) {
        }
    }

    @Override
    public final void onCallCancelled(String channel, String userId, String desc) {
        UspLog.d(TAG, String.format("onUserStartScreenShare channel=%s,"
                        + " userId=%s, desc=%s", RemoteIdFormatter.maskId(channel),
                RemoteIdFormatter.maskId(userId), desc));
        UspLog.i(TAG, "notifyUserStartScreenShare..");
        for (Object listener : mScreenShareListeners) {
        }
    }

    @Override
    public final void onInvite(String channel, String userId, String desc) {
        UspLog.d(TAG, String.format("onUserStopScreenShare channel=%s,"
                        + " userId=%s, desc=%s", RemoteIdFormatter.maskId(channel),
                RemoteIdFormatter.maskId(userId), desc));
        UspLog.i(TAG, "notifyUserStopScreenShare..");
        for (Object listener : mScreenShareListeners) {
        }
    }

    /**
     * Event types reported from this class: 50 for create-room failure, 51 for join failure, 55
     * for a peer error and 57 for a remote user going offline.
     */
    static void notifyCallEvent(int eventType, int code, String desc, int callType, boolean callerParty,
                                long traceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", callType);
        bundle.putBoolean("callerParty", callerParty);
        bundle.putLong("traceId", traceId);
        EventCenter eventDispatcher = EventCenter.getInstance();
        new EventMessage(eventType, code, desc, bundle);
        for (Object listener : eventDispatcher.listeners) {
        }
    }

    private static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Searches the targets of all sessions and returns the first match, whichever session the
     * caller looked up.
     */
    private CallTarget getRemoteCallInfoByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        for (CallSession session : mCallSessions) {
            for (CallTarget target : session.remoteCallInfos) {
                if (comId.equals(target.comId)) {
                    UspLog.d(TAG, "getRemoteCallInfoByComId - remoteCallInfo: " + target);
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Insert or update keyed by comId: an existing entry gets both key and public key replaced,
     * otherwise a new entry is added.
     */
    public static void addRemoteEncryptInfo(CallSession callSession, String comId, String pubKey, byte[] key) {
        if (callSession == null) {
            UspLog.w(TAG, "addRemoteEncryptInfo - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "addRemoteEncryptInfo - comId is empty");
            return;
        }
        UspLog.d(TAG, "addRemoteEncryptInfo.. deviceComId: " + RemoteIdFormatter.maskId(comId));
        List<RemoteEncryptInfo> infoList = callSession.remoteEncryptInfos;
        for (RemoteEncryptInfo info : infoList) {
            if (comId.equals(info.comId)) {
                info.encryptKey = key;
                info.pubKey = pubKey;
                return;
            }
        }
        RemoteEncryptInfo info = new RemoteEncryptInfo(comId);
        info.encryptKey = key;
        info.pubKey = pubKey;
        infoList.add(info);
    }

    /**
     * Insert or update that touches only the public key; a new entry starts with a null encrypt
     * key.
     */
    private static void addRemotePublicKey(CallSession callSession, String comId, String pubKey) {
        if (callSession == null) {
            UspLog.w(TAG, "addRemotePublicKey - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "addRemotePublicKey - comId is empty");
            return;
        }
        UspLog.d(TAG, "addRemotePublicKey.. deviceComId: " + RemoteIdFormatter.maskId(comId));
        List<RemoteEncryptInfo> infoList = callSession.remoteEncryptInfos;
        for (RemoteEncryptInfo info : infoList) {
            if (comId.equals(info.comId)) {
                info.pubKey = pubKey;
                return;
            }
        }
        RemoteEncryptInfo info = new RemoteEncryptInfo(comId);
        info.encryptKey = null;
        info.pubKey = pubKey;
        infoList.add(info);
    }

    /**
     * Insert or update that touches only the encrypt key; a new entry starts with a null public
     * key.
     */
    public static void addRemoteEncryptKey(CallSession callSession, String comId, byte[] key) {
        if (callSession == null) {
            UspLog.w(TAG, "addRemoteEncryptKey - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "addRemoteEncryptKey - comId is empty");
            return;
        }
        UspLog.d(TAG, "addRemoteEncryptKey.. deviceComId: " + RemoteIdFormatter.maskId(comId));
        List<RemoteEncryptInfo> infoList = callSession.remoteEncryptInfos;
        for (RemoteEncryptInfo info : infoList) {
            if (comId.equals(info.comId)) {
                info.encryptKey = key;
                return;
            }
        }
        RemoteEncryptInfo info = new RemoteEncryptInfo(comId);
        info.encryptKey = key;
        info.pubKey = null;
        infoList.add(info);
    }

    /**
     * Null for a null session, an empty comId, or no entry.
     */
    public static String getRemotePublicKey(CallSession callSession, String comId) {
        if (callSession == null) {
            UspLog.w(TAG, "getRemotePublicKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "getRemotePublicKey - comId is empty");
            return null;
        }
        for (RemoteEncryptInfo info : callSession.remoteEncryptInfos) {
            if (comId.equals(info.comId)) {
                return info.pubKey;
            }
        }
        return null;
    }

    /**
     * Null for a null session, an empty comId, or no entry.
     */
    private static byte[] getRemoteEncryptKey(CallSession callSession, String comId) {
        if (callSession == null) {
            UspLog.w(TAG, "getRemoteEncryptKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "getRemoteEncryptKey - comId is empty");
            return null;
        }
        for (RemoteEncryptInfo info : callSession.remoteEncryptInfos) {
            if (comId.equals(info.comId)) {
                return info.encryptKey;
            }
        }
        return null;
    }

    /**
     * Removes the first entry for the comId and breaks at once, so iteration does not continue
     * over the changed list.
     */
    public static void removeRemoteEncryptInfo(CallSession callSession, String comId) {
        if (callSession == null) {
            UspLog.w(TAG, "removeRemoteEncryptInfo - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            UspLog.w(TAG, "removeRemoteEncryptInfo - comId is empty");
            return;
        }
        UspLog.d(TAG, "removeRemoteEncryptInfo.. deviceComId: " + RemoteIdFormatter.maskId(comId));
        List<RemoteEncryptInfo> infoList = callSession.remoteEncryptInfos;
        for (RemoteEncryptInfo info : infoList) {
            if (comId.equals(info.comId)) {
                infoList.remove(info);
                break;
            }
        }
    }

    /**
     * Must run before calls are made: stores the context, resets both engine options, registers
     * this singleton with CallManager, and builds the engine when the app id is valid. Exceptions
     * from CallManager.init or createRtcEngine are passed to the caller.
     */
    public static void init(Context context) throws Exception {
        sContext = context;
        sStopPreviewOnInit = 0;
        sAudioLogLevel = 0;
        CallManager.init(sContext, getInstance());
        if (HwVoipManager.isAppIdValid()) {
            getInstance().createRtcEngine(sContext);
        }
    }

    @Override
    public final void onMediaStopped() {
        UspLog.i(TAG, "onEnableLocalVideoNotify..");
        for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
        }
    }

    @Override
    public final void onMediaStarted() {
        UspLog.i(TAG, "onUserEnableLocalVideoNotify..");
        for (CallDetailsListener callDetailsListener : mCallDetailsListeners) {
        }
    }

    /**
     * Finds the device whose comId matches the target among the V3 entries, stores its profile
     * JSON and recomputes the safe-mode fields. Returns false for a null list, an unparseable
     * profile or no match.
     */
    static boolean updateRemoteEncryptInfo(List remoteDevInfoEntityList, CallTarget callTarget) {
        if (remoteDevInfoEntityList == null) {
            UspLog.e(TAG, "updataRemoteEncryptInfo remoteDevInfoEntityList is null.");
            return false;
        }
        String comId = callTarget.comId;
        Iterator iterator = remoteDevInfoEntityList.iterator();
        while (iterator.hasNext()) {
            List<RemoteDeviceEntity> deviceList = ((RemoteDevInfoEntityV3) iterator.next()).getDeviceList();
            if (deviceList == null) {
                continue;
            }
            for (RemoteDeviceEntity entity : deviceList) {
                if (comId.equals(entity.getDeviceComId())) {
                    String profileStr = entity.getProfileStr();
                    if (GsonUtils.fromJson(profileStr, ProfileEntity.class) == null) {
                        return false;
                    }
                    callTarget.profileJson = profileStr;
                    setRemoteTransEncryptInfo(callTarget);
                    UspLog.i(TAG, "updataRemoteEncryptInfo success isSafe = " + callTarget.safeModeSupported
                            + ", new version: " + callTarget.pubKeyVersion);
                    return true;
                }
            }
        }
        UspLog.i(TAG, "updataRemoteEncryptInfo err!");
        return false;
    }

    /**
     * Acts only while a filter answer is pending, and clears the flag first so a later timeout
     * does nothing. A pass notifies listeners; a rejection rejects with reason 9 (sent as 9, which
     * reject does not remap).
     */
    static void onCallFilteringComplete(CallSessionManager callManager, CallSession callSession, boolean rejected) {
        UspLog.d(TAG, "onCallFilteringComplete: " + rejected);
        if (callManager.mHasFilterResponse) {
            callManager.mHasFilterResponse = false;
            if (!rejected) {
                callManager.notifyCallIncoming(callSession);
                return;
            }
            UspLog.d(TAG, "reject call by call filter");
            callSession.reasonCode = 9;
            callSession.reasonDescription = "";
            callManager.reject(callSession);
        }
    }

    static void onCallFilterTimeout(CallSessionManager callManager, CallSession callSession) {
        UspLog.i(TAG, "Incoming call filter timeout.");
        // Acts only if no filter result has arrived and the session is still registered; it
        // notifies, then clears the flag.
        if (callManager.mHasFilterResponse && callManager.mCallSessions.contains(callSession)) {
            callManager.notifyCallIncoming(callSession);
            callManager.mHasFilterResponse = false;
        }
    }

    /**
     * Call filter listener.
     */
    public interface CallFilterListener {
        void onCallFilter(CallSession callSession, FilterResultCallback filterResultCallback);
    }

    /**
     * Call details listener.
     */
    public interface CallDetailsListener {

        /**
         * Receives each raw join-room result before it is processed.
         */
        void onJoinRoom(String channelFlag, String userId, int rspCode, String desc);

        /**
         * Called for registered sessions when remote video should be attached.
         */
        void onSetupRemoteSurface(CallSession session);

        void onCallTypeChanged(int mediaType, CallSession callSession);

        /**
         * Receives each raw leave-room result before the waiting-call and transfer follow-ups run.
         */
        void onLeaveRoom(String channelFlag, String userId, int rspCode, String desc);
    }

    /**
     * Call invitation listener.
     */
    public interface CallInvitationListener {
        /**
         * notification of new incoming call.
         *
         * @param session the incoming CallSession
         */
        void onCallIncoming(CallSession session);
    }

    /**
     * Call state listener.
     */
    public interface CallStateListener {
        /**
         * Call state changed.
         *
         * @param state the new call state
         * @param session the specified CallSession
         */
        void onCallStateChanged(int state, CallSession session);
    }
}
