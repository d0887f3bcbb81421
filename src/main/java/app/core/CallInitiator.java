/*
 * Starts one outgoing call at a time and returns its CallSession. initiateCall refuses the request
 * when callManager.mCallSessions is not empty, registers the new session there, and then, by call
 * type, either dials at once or sends a remote device query through HwVoipManager and dials from
 * the query callback. For device lists, addRemoteCallInfos groups devices by device index and
 * number, filterByProfile and filterDuplicateTypes prune them, and sortByLoginTime orders the rest
 * by latest login. On the failure paths the session is removed from mCallSessions again, which is
 * what lets a later call start.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通话发起功能的管理
 *
 */
public final class CallInitiator {

    private static final String TAG = "HwCallApi";

    /**
     * Request id passed to every initiateCall() call here, and the id the session is created with.
     */
    private static final int REQID_INIT = 0;

    /**
     * Passed, together with the callback's own reqId, to HwVoipManager.parseResponse in all three
     * remote-device callbacks.
     */
    private static final int REQID_GET_REMOTE = 14;

    /**
     * Type selector for filterByProfile; initiateCall's paths reach that method only through
     * addRemoteCallInfos, which passes this audio value.
     */
    private static final int PROFILE_AUDIO_TYPE = 0;

    /**
     * Video selector for filterByProfile: with it a device is dropped only when it supports
     * neither audio nor video.
     */
    private static final int PROFILE_VIDEO_TYPE = 1;

    private static int sessionId = 1;

    /**
     * Flag returned by isAllowed and set to true by allowCalls.
     */
    private static boolean compatOldSDK = true;

    /**
     * Shared manager whose mCallSessions list is the one-call-at-a-time guard checked in
     * initiateCall; sessions are added before dialing and removed on failure.
     */
    static final CallSessionManager callManager = CallSessionManager.getInstance();

    /**
     * 发起呼叫
     *
     * @param callTarget 通话目标实体信息
     * @param intent 应用通知的意图
     * @return 呼叫会话对象
     */
    public static CallSession initiateCall(
            final CallTarget callTarget, final Intent intent) {

        UspLog.d(TAG, "initiateCall remoteInfo");
        // When ResourceFileUtil reports tone resources missing, asks HwVoipManager to fetch them
        // for the locale language, e.g. "en" for an English locale; the return is not checked and
        // setup carries on.
        if (!ResourceFileUtil.checkToneResExist(CaasEngine.getAppContext())) {
            String languageCode = CaasEngine.getAppContext().getResources().getConfiguration().locale.getLanguage();
            HwVoipManager.getInstance().getToneRes(languageCode);
        }

        final String peer = callTarget.phoneNumber;
        // A null or empty number fails before any session is registered, so nothing needs cleaning
        // up on this return.
        if (TextUtils.isEmpty(peer)) {
            UspLog.e(TAG, "initiateCall remoteInfo phoneNumber is null");
            return null;
        }

        // Both of these types later match by deviceComId (isExistSpecifiedComId and
        // isRemotePrivate call comId.equals), so a null or empty id is refused up front.
        if (callTarget.callType == CallTarget.CallType.SPECIFIED_DEVICE.code
                || callTarget.callType == CallTarget.CallType.SMART.code) {
            String comId = callTarget.deviceComId;
            if (TextUtils.isEmpty(comId)) {
                UspLog.e(TAG, "initiateCall remoteInfo deviceComId is null "
                        + "when share device is called.");
                return null;
            }
        }

        // Any existing session blocks a new call, including one whose device query is still
        // outstanding, because query paths keep the session registered while their request is
        // pending.
        if (callManager.mCallSessions.size() > 0) {
            UspLog.e(TAG, "initiateCall fail, already exist callSession");
            return null;
        }

        // Empty when the session is built with it; the switch branches and the query callbacks
        // append to it afterwards.
        final List<CallTarget> targets = new CopyOnWriteArrayList<>();
        // Single-number list used only by the HICALL_DEVICE query; the other query paths build
        // their own list.
        final List<String> peers = new ArrayList<>(1);
        peers.add(peer);
        // Set only in the SPECIFIED_DEVICE branch, where it means either a direct dial or an
        // accepted device query.
        boolean dialed = false;
        final CallSession callSession =
                new CallSession(REQID_INIT, targets, intent);
        // Registered before the switch so that every failure from here on must remove it again,
        // which each early return below does.
        callManager.mCallSessions.add(callSession);
        UspLog.i(TAG, "initiateCall, call type:" + callTarget.callType);
        // fromValue yields null for a code with no matching CallType; the just-registered session
        // is then withdrawn.
        CallTarget.CallType callType = CallTarget.CallType.fromValue(callTarget.callType);
        if (null == callType) {
            UspLog.e(TAG, "initiateCall remoteInfo deviceComId is null "
                    + "when get call type fail.");
            callManager.mCallSessions.remove(callSession);
            return null;
        }

        switch (callType) {
            // Dials immediately with the number reused as deviceComId: this path has no device
            // query, E2E key check, configLocalMedia or addLocalSafeEncryptInfo call.
            case PSTN_DEVICE:
                callTarget.deviceComId = callTarget.phoneNumber;
                targets.add(callTarget);
                applyTargetInfo(callSession, callTarget);
                CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                break;
            // Queries every device registered for the number and dials the filtered set from the
            // success callback; initiateCall returns the session before that happens.
            case HICALL_DEVICE:
                // Only triggers a key refresh; the query and dial continue even when the ECDH info
                // was reported invalid.
                ensureE2eKeys();

                RestfulRequestCallback mGetRemoteDevInfoRspHandler = new RestfulRequestCallback() {
                    @Override
                    public void onRequestSuccess(final int reqId,
                                                 final Object resp) {
                        RestfulResponse resEntity = HwVoipManager.parseResponse
                                (REQID_GET_REMOTE, reqId, resp);
                        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
                        // Only status 20000 with a List extra counts as device data; any other
                        // response becomes an empty list, so addRemoteCallInfos adds no targets
                        // and the dial below still runs with whatever targets holds.
                        if (null != resEntity && null != resEntity.extra
                                && resEntity.status == 20000
                                && resEntity.extra instanceof List) {
                            UspLog.d(TAG, "parseResponse remoteDevInfoEntityList.");
                            remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>) resEntity.extra;
                        }
                        if (null == remoteDevInfoEntityList) {
                            remoteDevInfoEntityList = new ArrayList<>(0);
                        }

                        UspLog.i(TAG, "dialResonatingDevices.");
                        // Fills targets with up to five filtered devices, newest login first, and
                        // copies target details into the session only when exactly one results.
                        addRemoteCallInfos(targets, remoteDevInfoEntityList, callSession);
                        // The picked target only drives configLocalMedia; every entry in targets
                        // stays in the list.
                        CallTarget target = ProfileUtil.pickBestProfile(targets);
                        // Same configuration read as in every other dial path; it supplies the key
                        // that configLocalMedia pairs with the chosen target.
                        String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                        CallSessionManager.getInstance().configLocalMedia(targetKey, target);
                        // addLocalSafeEncryptInfo always runs before initiateCall in the queried branches.
                        CallSessionManager.addLocalSafeEncryptInfo(callSession);
                        CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                    }

                    @Override
                    public void onRequestFailure(final int reqId,
                                                 final Object errorMessage) {
                        UspLog.w(TAG, "initialCallForHiCall failed, statusCode:"
                                + reqId);
                        // Query failure ends the session with error 13 and state 7, then
                        // unregisters it so the single-session guard no longer blocks new calls.
                        callSession.errorCode = 13;
                        callSession.errorMessage = "";
                        CallSessionManager.getInstance().setCallState(callSession, 7);
                        callManager.mCallSessions.remove(callSession);
                    }
                };

                // A non-zero result from getRemoteDeviceInfo means the query was not accepted; the
                // session is dropped and the caller gets null at once.
                if (!requestRemoteDevices(peers, intent
                        .getStringExtra("hw_account_token"),
                        callSession, mGetRemoteDevInfoRspHandler)) {
                    callManager.mCallSessions.remove(callSession);
                    return null;
                }

                break;
            case SPECIFIED_DEVICE:
                // A deviceComId equal to the phone number, e.g. both "100", is dialed directly
                // without a query, the same id convention PSTN_DEVICE sets up.
                if (callTarget.phoneNumber.equals(callTarget.deviceComId)) {
                    targets.add(callTarget);
                    applyTargetInfo(callSession, callTarget);
                    String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                    CallSessionManager.getInstance().configLocalMedia(targetKey, callTarget);

                    CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                    dialed = true;
                } else {
                    // Otherwise the named device must be confirmed by a query before it is dialed.
                    ensureE2eKeys();

                    List<String> peerNumbers = new ArrayList<>();
                    peerNumbers.add(callTarget.phoneNumber);

                    // Queried by plain number regardless of shareInfo, unlike
                    // requestRemoteDevices, which switches to hashes when shareInfo.mode is 0.
                    boolean byHash = false;
                    GetRemoteDevInfoEntityV3 remoteEntity = buildRemoteDevQuery(peerNumbers, byHash);

                    // buildRemoteDevQuery returns null when no account id is configured; dialed
                    // then stays false and the session is removed below.
                    if (null != remoteEntity) {
                        RestfulRequestCallback getRemoteDeviceInfoRspHandler = new RestfulRequestCallback() {
                            @Override
                            public void onRequestSuccess(int reqId, final Object resp) {
                                RestfulResponse resEntity = HwVoipManager.parseResponse
                                        (REQID_GET_REMOTE, reqId, resp);
                                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
                                if (null != resEntity && null != resEntity.extra
                                        && resEntity.status == 20000
                                        && resEntity.extra instanceof List) {
                                    UspLog.d(TAG, "parseResponse remoteDevInfoEntityList.");
                                    remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>)
                                            resEntity.extra;
                                }
                                if (null == remoteDevInfoEntityList) {
                                    remoteDevInfoEntityList = new ArrayList<>(0);
                                }
                                // On a match isExistSpecifiedComId also copies the privacy flag,
                                // profile string, SDK version and device type of the found device
                                // into callTarget before it is dialed.
                                boolean isExist =
                                        isExistSpecifiedComId(remoteDevInfoEntityList, callTarget);
                                if (isExist) {
                                    UspLog.i(TAG, "dialSpecifiedDevice.");
                                    // Encryption info is attached to the target before it joins
                                    // targets, as addRemoteCallInfos also does.
                                    CallSessionManager.setRemoteTransEncryptInfo(callTarget);
                                    targets.add(callTarget);
                                    applyTargetInfo(callSession, callTarget);
                                    String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                                    CallSessionManager.getInstance().configLocalMedia(targetKey, callTarget);
                                    CallSessionManager.addLocalSafeEncryptInfo(callSession);
                                    CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                                } else {
                                    UspLog.e(TAG, "initialCallForQuerySpecified failed, "
                                            + "can not get specify device");
                                    callSession.errorCode = 26;
                                    callSession.errorMessage = "";
                                    CallSessionManager.getInstance().setCallState(callSession, 7);
                                    callManager.mCallSessions.remove(callSession);
                                }
                            }

                            @Override
                            public void onRequestFailure(int reqId, final Object errorMessage) {
                                UspLog.e(TAG, "initialCallForQuerySpecified failed, statusCode:"
                                        + reqId);

                                callSession.errorCode = 13;
                                callSession.errorMessage = "";
                                CallSessionManager.getInstance().setCallState(callSession, 7);
                                callManager.mCallSessions.remove(callSession);
                            }
                        };
                        // intent must be non-null on this path and on the HICALL_DEVICE and SMART
                        // paths, which read the token from it the same way.
                        String accessToken = intent.getStringExtra("hw_account_token");
                        int result = HwVoipManager.getInstance().getRemoteDeviceInfo(accessToken,
                                remoteEntity, getRemoteDeviceInfoRspHandler);
                        // dialed here means only that the query was accepted; the real dial
                        // happens, or fails, later in the callback.
                        if (result == 0) {
                            dialed = true;
                        }
                    }
                }

                // Covers both a missing account id and a rejected query; a direct dial always sets
                // dialed.
                if (!dialed) {
                    callManager.mCallSessions.remove(callSession);
                    return null;
                }

                break;
            // Queries the number, then dials only the named device when it is found and not
            // private, or the filtered device set when it is private, and fails otherwise.
            case SMART:
                ensureE2eKeys();

                List<String> peerNumbers = new ArrayList<>(1);
                peerNumbers.add(callTarget.phoneNumber);

                RestfulRequestCallback getRemoteDeviceInfoRspHandler = new RestfulRequestCallback() {
                    @Override
                    public void onRequestSuccess(int reqId, final Object resp) {
                        RestfulResponse resEntity = HwVoipManager.parseResponse
                                (REQID_GET_REMOTE, reqId, resp);
                        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
                        if (null != resEntity && null != resEntity.extra
                                && resEntity.status == 20000
                                && resEntity.extra instanceof List) {
                            UspLog.d(TAG, "parseResponse remoteDevInfoEntityList.");
                            remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>) resEntity.extra;
                        }
                        if (null == remoteDevInfoEntityList) {
                            remoteDevInfoEntityList = new ArrayList<>(0);
                        }
                        // For example, found with isPrivate false dials that one device; found
                        // with isPrivate true, or not found but isRemotePrivate true, dials the
                        // resonating set; anything else fails with error 26.
                        boolean isExist = isExistSpecifiedComId(remoteDevInfoEntityList, callTarget);
                        if (isExist) {
                            // isPrivate was just refreshed from the matching device by
                            // isExistSpecifiedComId.
                            if (!callTarget.isPrivate) {
                                UspLog.i(TAG, "dialSpecifiedDevice.");
                                CallSessionManager.setRemoteTransEncryptInfo(callTarget);
                                targets.add(callTarget);
                                applyTargetInfo(callSession, callTarget);
                                String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                                CallSessionManager.getInstance().configLocalMedia(targetKey, callTarget);
                                CallSessionManager.addLocalSafeEncryptInfo(callSession);
                                CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                            } else {
                                UspLog.i(TAG, "dialResonatingDevices.");
                                // The passed-in callTarget object is not added here; targets is
                                // built only from the filtered device list, which may contain the
                                // same device.
                                addRemoteCallInfos(targets, remoteDevInfoEntityList, callSession);
                                CallTarget target = ProfileUtil.pickBestProfile(targets);
                                String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                                CallSessionManager.getInstance().configLocalMedia(targetKey, target);
                                CallSessionManager.addLocalSafeEncryptInfo(callSession);
                                CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                            }
                        } else if (isRemotePrivate(remoteDevInfoEntityList, callTarget)) {
                            UspLog.i(TAG, "dialResonatingDevices.");
                            addRemoteCallInfos(targets, remoteDevInfoEntityList, callSession);
                            CallTarget target = ProfileUtil.pickBestProfile(targets);
                            String targetKey = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
                            CallSessionManager.getInstance().configLocalMedia(targetKey, target);
                            CallSessionManager.addLocalSafeEncryptInfo(callSession);
                            CallSessionManager.getInstance().initiateCall(REQID_INIT, callSession);
                        } else {
                            UspLog.e(TAG, "initialCallByDeviceProperties, can not get specify device.");
                            callSession.errorCode = 26;
                            callSession.errorMessage = "";
                            CallSessionManager.getInstance().setCallState(callSession, 7);
                            callManager.mCallSessions.remove(callSession);
                        }
                    }

                    @Override
                    public void onRequestFailure(int reqId, final Object errorMessage) {
                        // Same failure handling as the other query callbacks: error 13, state 7
                        // and unregistering, without a log line.
                        callSession.errorCode = 13;
                        callSession.errorMessage = "";
                        CallSessionManager.getInstance().setCallState(callSession, 7);
                        callManager.mCallSessions.remove(callSession);
                    }
                };

                // Unlike the SPECIFIED_DEVICE query, this request hashes numbers when
                // shareInfo.mode is 0.
                if (!requestRemoteDevices(peerNumbers, intent.getStringExtra("hw_account_token"),
                        callSession, getRemoteDeviceInfoRspHandler)) {
                    callManager.mCallSessions.remove(callSession);
                    return null;
                }

                break;
            // A CallType with no case here returns the registered session without any dial.
            default:
                break;
        }
        // For query-based types the session comes back before any dial; the outcome arrives later
        // through its error code and call state.
        return callSession;
    }

    /**
     * Does not block the call: when the ECDH info is invalid it posts event 107 through
     * notifyCallEvent and asks HwVoipManager to recheck, then returns.
     */
    private static void ensureE2eKeys() {
        if (!(HwVoipManager.getInstance().isE2eEcdhInfoIsValid())) {
            CallSessionManager.notifyCallEvent(107, 0, "", 0, true, 0L);
            HwVoipManager.getInstance().checkEncryptInfo();
            UspLog.w(TAG, "initialCall e2e ecdh info is invalid.");
        }
    }

    /**
     * Builds the device query and returns true only when getRemoteDeviceInfo returns 0; both
     * callers remove the session on false.
     */
    private static boolean requestRemoteDevices(final List<String> peers,
                                                final String token,
                                                final CallSession callSession,
                                                final RestfulRequestCallback mGetRemoteDevInfoRspHandler) {

        // Numbers are queried by hash only when the session has shareInfo with mode 0; a null
        // shareInfo or any other mode queries plain numbers.
        boolean byHash = false;
        if (callSession.shareInfo != null &&
                callSession.shareInfo.mode == 0) {
            byHash = true;
        }
        // A null query, caused by a missing account id, is passed to getRemoteDeviceInfo
        // unchanged.
        GetRemoteDevInfoEntityV3 remoteEntity = buildRemoteDevQuery(peers, byHash);
        return HwVoipManager.getInstance().getRemoteDeviceInfo(
                token, remoteEntity, mGetRemoteDevInfoRspHandler) == 0;
    }

    static GetRemoteDevInfoEntityV3 buildRemoteDevQuery(
            List<String> peers, boolean byHash) {
        // Without an account id no query is built and callers receive null.
        String hwAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(hwAccountId)) {
            UspLog.e(TAG, "initiateCall hwAccountId is null or empty.");
            return null;
        }
        GetRemoteDevInfoEntityV3 remoteEntity = new GetRemoteDevInfoEntityV3();
        remoteEntity.setPhoneNumbers(peers);
        remoteEntity.setAccountId(hwAccountId);
        // One comVersion per number, in the same order and each -1, e.g. two peers give [-1, -1].
        List<Integer> integerListVersion = new ArrayList<>(peers.size());
        for (int i = 0; i < peers.size(); i++) {
            integerListVersion.add(-1);
        }
        remoteEntity.setComVersions(integerListVersion);
        if (byHash) {
            remoteEntity.setQueryType(QueryTypeEnum.PHONEHASH.getName());
        } else {
            remoteEntity.setQueryType(QueryTypeEnum.PHONENUMBER.getName());
        }
        remoteEntity.setTriggeredScenario((short)3);
        // setDeviceType is called only when DeviceType.fromCode maps the configured filter to
        // something other than UNKNOWN.
        int filterType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (DeviceType.fromCode(filterType) != DeviceType.UNKNOWN) {
            remoteEntity.setDeviceType(filterType);
        }
        return remoteEntity;
    }

    /**
     * 添加远端呼叫信息
     *
     * @param targets 解析出来的信息后的通话实体信息
     * @param remoteDevInfoEntityList 获取到的远端呼叫设备列表
     * @param callSession 呼叫会话对象
     */
    private static void addRemoteCallInfos(
            final List<CallTarget> targets,
            final List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
            final CallSession callSession) {
        // A null or empty list adds nothing, but the single-target check at the end still runs on
        // targets as it already stands.
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            UspLog.e(TAG, "addRemoteCallInfos remoteDevInfoEntityList is null.");
        } else {
            // Used only as the initial capacity of the maps and lists below.
            final int totalProfileLevels = 5;
            // Groups kept devices by deviceIndex, then phone number, then device list;
            // filterByProfile and sortByLoginTime walk this same structure.
            Map<Integer, Map<String, List<RemoteDeviceEntity>>>
                    shareDatas = new HashMap<>(totalProfileLevels);
            for (RemoteDevInfoEntityV3 remoteDevInfoEntity : remoteDevInfoEntityList) {
                List<RemoteDeviceEntity> remoteDeviceEntityList = remoteDevInfoEntity.getDeviceList();
                if (null != remoteDeviceEntityList) {
                    // Every device in this entry is grouped under the entry's phone number.
                    String moblieNum = remoteDevInfoEntity.getPhoneNumber();
                    for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
                        PolicyEntity mPolicyEntity
                                = remoteDeviceEntity.getPolicy();
                        // Only devices whose policy reports isSameVibration are considered; a null
                        // policy skips the device.
                        if (mPolicyEntity != null && mPolicyEntity.isSameVibration()) {

                            // With an active share mode the device profile must support a feature
                            // flag: mode 0 needs flag 4, mode 1 needs flag 1, any other mode
                            // checks flag 0. A device with no profile is skipped.
                            if (callSession.shareInfo != null && callSession.shareInfo.mode != -1) {
                                long featureFlag;
                                switch (callSession.shareInfo.mode) {
                                    case 0:
                                        featureFlag = 4L;
                                        break;
                                    case 1:
                                        featureFlag = 1L;
                                        break;
                                    default:
                                        featureFlag = 0L;
                                        break;
                                }
                                ProfileEntity profileEntity = remoteDeviceEntity.getProfile();
                                if (profileEntity == null || !SupportCallFeature.isSupportByFlag
                                        (profileEntity.getSupportCallFeature(), featureFlag)) {
                                    continue;
                                }
                            }

                            // Devices with the same index and number share one list; a new index
                            // starts a new number map.
                            int deviceIndex = remoteDeviceEntity.getDeviceIndex();
                            if (shareDatas.containsKey(deviceIndex)) {
                                Map<String, List<RemoteDeviceEntity>>
                                        map = shareDatas.get(deviceIndex);
                                if (map.containsKey(moblieNum)) {
                                    map.get(moblieNum).add(remoteDeviceEntity);
                                } else {
                                    List<RemoteDeviceEntity>
                                            itemRemoteDeviceList = new ArrayList<>(totalProfileLevels);
                                    itemRemoteDeviceList.add(remoteDeviceEntity);

                                    map.put(moblieNum, itemRemoteDeviceList);
                                }
                            } else {
                                List<RemoteDeviceEntity> itemRemoteDeviceList
                                        = new ArrayList<>(totalProfileLevels);
                                itemRemoteDeviceList.add(remoteDeviceEntity);
                                // 初始化数据
                                Map<String, List<RemoteDeviceEntity>>
                                        map = new HashMap<>(itemRemoteDeviceList.size());
                                map.put(moblieNum, itemRemoteDeviceList);
                                shareDatas.put(deviceIndex, map);
                            }
                        }
                    }
                }
            }
            // 同时满足同一归属的设备数据与支持能力集过滤规则
            filterByProfile(PROFILE_AUDIO_TYPE, shareDatas);
            // 按最后登录时间由近到远取设备
            TreeMap<Long, CallTarget> loginTimeMap = sortByLoginTime(shareDatas);

            // Newest login first. The cap of 5 counts targets already in the list, and each added
            // one is also registered with CallSessionManager.
            for (Map.Entry<Long, CallTarget> entry : loginTimeMap.descendingMap().entrySet()) {
                // 最多呼叫 5 个设备
                if(targets.size() >= 5) {
                    break;
                }
                // Targets built by sortByLoginTime are new objects, so each gets encryption info
                // set before it is added.
                CallTarget callTarget = entry.getValue();
                CallSessionManager.setRemoteTransEncryptInfo(callTarget);
                targets.add(callTarget);
            }
        }
        // Session details come from a target only when exactly one is present; with, e.g., three
        // targets the session's myNumber, deviceComId and deviceType are left as they were.
        if (targets.size() == 1) {
            applyTargetInfo(callSession, targets.get(0));
        }
    }

    /**
     * Copies number, device id and device type into the session, each only when set, so an empty
     * value never clears an existing one; a null target changes nothing.
     */
    private static void applyTargetInfo(final CallSession session, final CallTarget target) {
        if (target == null) {
            return;
        }
        final String phone = target.phoneNumber;
        if (!TextUtils.isEmpty(phone)) {
            session.myNumber = phone;
        }

        final String comId = target.deviceComId;
        if (!TextUtils.isEmpty(comId)) {
            session.deviceComId = comId;
        }

        final DeviceType deviceType = target.deviceType;
        if (deviceType != null) {
            session.deviceType = deviceType.code;
        }
    }

    /**
     * 根据登录时间戳排序，时间戳为最后一次登录时间。
     * @param shareDatas 根据优先级及类型过滤后的设备信息map
     * @return 根据时间戳顺序组装好的TreeMap对象
     */
    static TreeMap<Long, CallTarget> sortByLoginTime(Map<Integer, Map<String, List<RemoteDeviceEntity>>> shareDatas) {
        // The TreeMap keyed by latest login time orders targets oldest first; two devices with the
        // same login time keep only the one put last.
        TreeMap<Long, CallTarget> loginTimeMap = new TreeMap<>();
        for (Map.Entry<Integer, Map<String, List<RemoteDeviceEntity>>> entry
                : shareDatas.entrySet()) {
            Map<String, List<RemoteDeviceEntity>> value = entry.getValue();
            // Empty groups and empty number lists are skipped, so they produce no targets.
            if (null == value || value.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, List<RemoteDeviceEntity>> map
                    : value.entrySet()) {
                List<RemoteDeviceEntity> list = map.getValue();
                if (null == list || list.isEmpty()) {
                    continue;
                }
                String deviceNum = map.getKey();
                for (RemoteDeviceEntity remoteDeviceEntity : list) {
                    // Each surviving device becomes a fresh CallTarget carrying the group's phone
                    // number plus the device's own id, privacy flag, type, profile and SDK
                    // version.
                    CallTarget callTarget = new CallTarget();
                    callTarget.isPrivate = remoteDeviceEntity.isPrivate();
                    callTarget.deviceComId = remoteDeviceEntity.getDeviceComId();
                    callTarget.phoneNumber = deviceNum;
                    callTarget.deviceType = DeviceType.fromCode(remoteDeviceEntity.getDeviceType());
                    // Marked HICALL_DEVICE even when reached from the SMART path.
                    callTarget.callType = CallTarget.CallType.HICALL_DEVICE.code;
                    callTarget.profileStr = remoteDeviceEntity.getProfileStr();
                    callTarget.sdkVersion = remoteDeviceEntity.getSdkVersion();
                    // 该时间戳指最后一次登录时间，当做优先级判断条件
                    loginTimeMap.put(remoteDeviceEntity.getLatestLoginTime(), callTarget);
                }
            }
        }
        return loginTimeMap;
    }

    /**
     * 根据能力集移除终端不兼容对象
     *
     * @param type 能力类型（0 音频，1 视频）
     * @param map 集合的MAP
     */
    private static void filterByProfile(
            final int type,
            final Map<Integer, Map<String, List<RemoteDeviceEntity>>> map) {
        // 同一对端手机归属于同一组
        Iterator<Map.Entry<Integer, Map<String, List<RemoteDeviceEntity>>>>
                entryIt = map.entrySet().iterator();
        // Works per device index group: first drops incompatible devices from each number's list,
        // then, when more than one device remains across the whole group, applies
        // filterDuplicateTypes to it.
        while (entryIt.hasNext()) {
            Map.Entry<Integer, Map<String, List<RemoteDeviceEntity>>>
                    entry = entryIt.next();
            Map<String, List<RemoteDeviceEntity>> value = entry.getValue();
            if (null != value) {
                Iterator<Map.Entry<String, List<RemoteDeviceEntity>>>
                        iterator = value.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<RemoteDeviceEntity>>
                            it = iterator.next();
                    List<RemoteDeviceEntity> rList =
                            it.getValue();
                    if (null != rList && !rList.isEmpty()) {
                        // Collected first and removed afterwards, so rList is not changed while it
                        // is being iterated.
                        List<RemoteDeviceEntity> report =
                                new ArrayList<>(rList.size());
                        for (RemoteDeviceEntity mRemoteDeviceEntity : rList) {
                            if (mRemoteDeviceEntity != null) {
                                // Audio filtering drops a device whose profile says audio is
                                // unsupported; a device with no profile is kept.
                                if (type == PROFILE_AUDIO_TYPE
                                        && mRemoteDeviceEntity.getProfile() != null
                                        && mRemoteDeviceEntity.getProfile().isSupportAudio() == false) {
                                    //添加不兼容对象
                                    report.add(mRemoteDeviceEntity);
                                }
                                // Video filtering drops a device only when its profile supports
                                // neither audio nor video, so an audio-only device stays.
                                if (type == PROFILE_VIDEO_TYPE
                                        && mRemoteDeviceEntity.getProfile() != null
                                        && mRemoteDeviceEntity.getProfile().isSupportAudio() == false
                                        && mRemoteDeviceEntity.getProfile().isSupportVideo() == false) {
                                    //添加不兼容对象
                                    report.add(mRemoteDeviceEntity);
                                }
                            }
                        }
                        //移除不兼容对象
                        rList.removeAll(report);
                    }
                }
            }
            // Counts devices across all numbers in this group; e.g. one device under each of two
            // numbers gives 2, so the type filter runs even though each list holds one device.
            List<RemoteDeviceEntity>
                    allRemoteDeviceList = new ArrayList<>(5);
            Iterator<Map.Entry<String, List<RemoteDeviceEntity>>>
                    iterator = value.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<RemoteDeviceEntity>>
                        numberEntry = iterator.next();
                allRemoteDeviceList
                        .addAll(numberEntry.getValue());
            }
            //数量大于1执行同归属终端类型互斥判断
            if (allRemoteDeviceList.size() > 1) {
                //同一对端手机归属于同一组的设备进行优先级判断,及类型互斥
                filterDuplicateTypes(value);
            }
        }
    }

    /**
     * 类型互斥对设备类型列表进行过滤；
     * 归属类型内三方设备、APP分身进行可通判断
     * 1、三方判断
     * 2、APP分身判断
     *
     * @param map 过滤操作的map
     */
    private static void filterDuplicateTypes(
            final Map<String, List<RemoteDeviceEntity>> map) {
        // A null map is left alone.
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, List<RemoteDeviceEntity>>>
                iterator = map.entrySet().iterator();
        //Remove thirdpart and mutex devies
        while (iterator.hasNext()) {
            Map.Entry<String, List<RemoteDeviceEntity>> next =
                    iterator.next();
            List<RemoteDeviceEntity> value =
                    next.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            List<RemoteDeviceEntity> rmThirdpartDevies
                    = new ArrayList<>(value.size());
            // HANDSET, SPEAKER, WATCH, TV, PAD and CAMERA are kept; any other type, or a code that
            // DeviceType.fromCode maps to null, is marked for removal.
            for (RemoteDeviceEntity remote : value) {
                DeviceType deviceType =
                        DeviceType.fromCode(remote.getDeviceType());
                if (deviceType == null) {
                    rmThirdpartDevies.add(remote);
                    continue;
                }
                switch (deviceType) {
                    case HANDSET:
                    case SPEAKER:
                    case WATCH:
                    case TV:
                    case PAD:
                    case CAMERA:
                        continue;
                    default:
                        rmThirdpartDevies.add(remote);
                        continue;
                }
            }
            // When every device in the list is marked and there are at least two, the first
            // HANDSET_APP is spared, e.g. [HANDSET_APP, other] keeps HANDSET_APP. A lone marked
            // device, or marked devices beside a kept type, are all removed.
            if (rmThirdpartDevies.size() > 1 &&
                    value.size() == rmThirdpartDevies.size()) {
                RemoteDeviceEntity remoteDeviceEntity = null;
                for (RemoteDeviceEntity device : rmThirdpartDevies) {
                    if (DeviceType.fromCode(device.getDeviceType()) ==
                            DeviceType.HANDSET_APP) {
                        remoteDeviceEntity = device;
                        break;
                    }
                }
                if (remoteDeviceEntity != null) {
                    rmThirdpartDevies.remove(remoteDeviceEntity);
                }
            }
            // 移除类型互斥
            value.removeAll(rmThirdpartDevies);
        }
    }

    /**
     * 依据会话id来获取呼叫会话对象
     *
     * @param callSessionId 会话ID
     * @return 呼叫会话对象
     */
    public static CallSession getCallSession(final int callSessionId) {
        // Lookup by session id is delegated to CallSessionManager.
        return CallSessionManager.getInstance().getCallSessionById(callSessionId);
    }

    /**
     * 判断远端设备列表中是否存在通话目标的设备通信ID，存在时回填设备信息
     */
    private static boolean isExistSpecifiedComId(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, CallTarget callTarget) {
        // A null or empty result never matches, so SPECIFIED_DEVICE and SMART treat it as device
        // not found.
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            UspLog.e(TAG, "isExistSpecifiedComId remoteDevInfoEntityList is null.");
            return false;
        }
        String comId = callTarget.deviceComId;
        boolean isFind = false;
        for (RemoteDevInfoEntityV3 remoteDevInfoEntityV3 : remoteDevInfoEntityList) {
            List<RemoteDeviceEntity> remoteDeviceList = remoteDevInfoEntityV3.getDeviceList();
            if (null == remoteDeviceList) {
                continue;
            }
            for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceList) {
                // The first device whose comId matches wins and ends the whole search; its details
                // overwrite callTarget's, which stay untouched when nothing matches.
                if (comId.equals(remoteDeviceEntity.getDeviceComId())) {
                    callTarget.isPrivate = remoteDeviceEntity.isPrivate();
                    callTarget.profileStr = remoteDeviceEntity.getProfileStr();
                    callTarget.sdkVersion = remoteDeviceEntity.getSdkVersion();
                    callTarget.deviceType = DeviceType.fromCode(remoteDeviceEntity.getDeviceType());
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                break;
            }
        }
        if (!isFind) {
            UspLog.e(TAG, "isExistSpecifiedComId not find.");
        }
        return isFind;
    }

    /**
     * 按设备通信ID或设备类型判断远端设备是否为私有设备，并回填到通话目标
     */
    private static boolean isRemotePrivate(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, CallTarget callTarget) {
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            UspLog.e(TAG, "isRemotePrivate remoteDevInfoEntityList is empty.");
            return false;
        }
        // Privacy comes from the exact comId match if one exists; otherwise from the first device,
        // across all entries, whose type code equals callTarget.deviceType.
        String comId = callTarget.deviceComId;
        DeviceType deviceType = callTarget.deviceType;
        boolean isFind = false;
        boolean isPrivate = false;
        boolean isTypeMatched = false;
        for (RemoteDevInfoEntityV3 remoteDevInfoEntityV3 : remoteDevInfoEntityList) {
            if (null == remoteDevInfoEntityV3.getDeviceList()) {
                continue;
            }
            for (RemoteDeviceEntity remoteDeviceEntity : remoteDevInfoEntityV3.getDeviceList()) {
                // An exact match overrides any earlier type match, since isPrivate is reassigned
                // before the search stops.
                if (comId.equals(remoteDeviceEntity.getDeviceComId())) {
                    isPrivate = remoteDeviceEntity.isPrivate();
                    isFind = true;
                    break;
                }
                // 未找到相同通信ID时，取第一个同类型设备的结果
                if (!isTypeMatched && deviceType != null
                        && deviceType.code == remoteDeviceEntity.getDeviceType()) {
                    isPrivate = remoteDeviceEntity.isPrivate();
                    isTypeMatched = true;
                }
            }
            if (isFind) {
                break;
            }
        }
        // For a non-empty list callTarget.isPrivate is always overwritten, false when nothing
        // matched; e.g. no comId match but a same-type device with isPrivate true yields true.
        callTarget.isPrivate = isPrivate;
        UspLog.i(TAG, "isRemotePrivate, find is " + isFind + ", result is " + isPrivate);
        return isPrivate;
    }

    /**
     * 解决兼容问题用的变量
     */
    public static void allowCalls() {
        compatOldSDK = true;
    }

    protected static boolean isAllowed() {
        return compatOldSDK;
    }

    /**
     * int getAudioRouteMode()
     */
    public static int getAudioRouteMode() {
        CallSessionManager manager = CallSessionManager.getInstance();
        // With no mRtcEngine yet the fixed value 1 is returned; otherwise the engine's current
        // route mode.
        if (manager.mRtcEngine == null) {
            return 1;
        } else {
            UspLog.d("CallManager", "etAudioRouteMode...");

            return manager.mRtcEngine.getRouteMode();
        }
    }
}
