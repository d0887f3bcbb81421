/*
 * Provides a singleton client that sends account, device, profile, token, resource and
 * configuration requests as UspMessage objects and parses their JSON replies into entity objects.
 * Each public request checks its entity, takes an id from IdPool, builds a message with createMsg
 * or createRcsMsg, registers the callback with RestfulCallbackHub and calls send, releasing the id
 * if building fails. Replies come back through parseResponse, which turns the body's code into a
 * status, caches profile data in UspCfg group 15 and fills RestfulResponse.extra per request type.
 * Static state (mProfile, mDeviceId, ECDH keys mirrored between UspCfg and preferences) links
 * requests to replies, and init must run before getInstance returns anything but null.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.CloudCapabilityEntity;
import com.huawei.caas.voipmgr.common.CloudProfileEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DelVoIPEntity;
import com.huawei.caas.voipmgr.common.DeleteDeviceByAccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetCapabiltyEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.common.GetProfilePictureEntity;
import com.huawei.caas.voipmgr.common.GetRcsComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.caas.voipmgr.common.GetToneResEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.InvitedContactNumberEntity;
import com.huawei.caas.voipmgr.common.MigrateVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ModifyDeviceNotesEntity;
import com.huawei.caas.voipmgr.common.ModifyProfilePictureEntity;
import com.huawei.caas.voipmgr.common.ModifyRcsProfileEntity;
import com.huawei.caas.voipmgr.common.NewVoIPInfoEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.ProfilePictureEntity;
import com.huawei.caas.voipmgr.common.QueryRcsProfileEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RcsDeregistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.RcsPrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.RcsProfileQueryEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityQueryEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ReqRcsSmsCodeEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.caas.voipmgr.resource.FullResV2JsonBean;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.caaskit.R;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AppEnvUtils;
import app.core.CaasCipherManager;
import app.core.CaasEngine;
import app.core.CountryCodeMap;
import app.core.GsonUtils;
import app.core.IdPool;
import app.core.LocaleManager;
import app.core.RegexUtils;
import app.core.Resettable;
import app.core.RestfulCallbackHub;
import app.core.RestfulRequestCallback;
import app.core.RestfulResponse;
import app.core.SdkPreferenceHelper;

/**
 * Holds no per-request state beyond the listener set and the E2E flag; the profile last sent and
 * the device id are static, so they outlive destroy and a later init.
 */
public class HwVoipManager {
    /**
     * Name of the data member that holds the account array in remote device info replies;
     * parseEntity turns that member into a list.
     */
    private static final String ACCOUNT_LIST = "accountList";

    public static final int REQUEST_GET_OWN_VOIP = 1;

    public static final int REQUEST_GET_REMOTE_DEV_INFO = 2;

    public static final int REQUEST_GET_REMOTE_CAPA = 3;

    public static final int REQUEST_GET_OWN_DEVICES = 4;

    public static final int REQUEST_MIGRATE_OWN_VOIP = 5;

    public static final int REQUEST_MODIFY_DEVICE_INFO = 6;

    public static final int REQUEST_GET_PROFILE_PIC = 7;

    public static final int REQUEST_GET_REGION_URL = 8;

    public static final int REQUEST_GET_RCS_COMTOKEN = 9;

    public static final int REQUEST_RCS_REGISTRATION = 10;

    public static final int REQUEST_GET_RCS_PROFILE_QUERY = 11;

    public static final int REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY = 12;

    public static final int REQUEST_GET_CAPASET_INFO = 13;

    public static final int REQUEST_GET_REMOTE_DEV_INFO_V3 = 14;

    public static final int REQUEST_DELETE_DEVICE_BY_ACCOUNTID = 15;

    public static final int REQUEST_GET_CONFIG_SET_INFO = 17;

    public static final int REQUEST_RCS_GET_CHALLENGE = 18;

    private static final String LOG_TAG = "HwVoipManager";

    /**
     * Local return codes for the public request methods; FAIL is also returned when validation or
     * message building stops a request before send.
     */
    private static final int FAIL = 1;

    private static final int SUCCESS = 0;

    /**
     * Business code expected in the body's "code" field; parseResponse only fills extra when the
     * parsed code equals this value and data is present.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * Status parseResponse keeps when the body's code is not a number, so a reply such as code
     * "abc" is treated as a failure.
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * HTTP-style status passed to callbacks for locally produced successes and checked by the tone
     * download callback before parsing.
     */
    private static final int RESPONSE_OK = 200;

    /**
     * Status handed to onRequestFailure by buildHttpFailResponseAndCallback, so callers can tell a
     * locally built failure from a server status.
     */
    private static final int COMM_FAILED = -1;

    /**
     * First key version used when no earlier public key exists or the next version would not be
     * positive.
     */
    private static final int INIT_KEY_VERSION = 1;

    /**
     * A stored period of zero means the value was never saved, so isLocalConfigValid rejects it
     * and the cloud is asked instead.
     */
    private static final int INVALID_PERIOD = 0;

    /**
     * Code written into the body of locally built failure responses.
     */
    private static final int BUSINESS_REQUEST_FAIL = 20100;

    /**
     * Default read for the upload-all-contacts preference; any stored value other than -1 counts
     * as set.
     */
    public static final int SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE = -1;

    private static final String MANUFACTURER_HW = "HUAWEI";

    /**
     * Profile JSON from the last getOwnVoIP or modifyDeviceInfo call; updateCfgCache copies it
     * into UspCfg group 15 field 3 when one of those requests succeeds.
     */
    private static String mProfile;

    /**
     * Device id used to find this device in device lists and to fill tone requests; set only when
     * init creates the instance or through setDeviceId.
     */
    private static String mDeviceId;

    /**
     * Volatile so getInstance, which reads without locking, sees the instance published inside the
     * synchronized block of init.
     */
    private static volatile HwVoipManager sInstance;

    /**
     * UspHiAct.objAlloc returns this value when no object could be allocated, and every caller
     * treats it as failure.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * When false, addE2eEcdhInfo skips key handling and setEcdhInfoToProfile clears the key fields
     * of the profile.
     */
    private boolean mIsSupportE2e = true;

    /**
     * Backed by a ConcurrentHashMap, so checkEncryptInfo can iterate while other threads add or
     * remove listeners without a ConcurrentModificationException.
     */
    private Set<IVoipEventListener> mVoipEventListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<IVoipEventListener, Boolean>(8,
                    0.9F, 1));

    /**
     * Private so instances only come from init; registering the native callback here ties its
     * lifetime to the instance until destroy unsets it.
     */
    private HwVoipManager() {
        setCallBack();
    }

    /**
     * 用户ECDH密钥信息丢失监听
     */
    public interface IVoipEventListener {
        /**
         * ECDH密钥信息丢失响应函数
         */
        void onUserEcdhInfoLost();
    }

    /**
     * 客户端可以添加相关的监听接口
     * @param listener ECDH密钥信息丢失监听
     */
    public void addVoipEventListener(IVoipEventListener listener) {
        // A null listener is ignored rather than stored, because the backing map does not accept
        // null keys.
        if (listener == null) {
            return;
        }
        UspLog.d(LOG_TAG, String.format("IVoipEventListener.. listener = %s", listener));

        // The set already drops duplicates; the contains check only avoids a second add call for a
        // listener that is present.
        if (!mVoipEventListeners.contains(listener)) {
            mVoipEventListeners.add(listener);
        }
    }

    /**
     * 客户端可以移除相关的监听接口
     * @param listener ECDH密钥信息丢失监听
     */
    public void removeVoipEventListener(IVoipEventListener listener) {
        if (listener != null) {
            mVoipEventListeners.remove(listener);
        }
    }

    /**
     * init hwVoipManager sdk.
     * @param userId 用户ID
     * @param deviceId 设备ID
     * @param deviceModel 设备型号
     * @param deviceName 设备名
     * @return hwVoipManager instance
     */
    public static HwVoipManager init(String userId, String deviceId, String deviceModel,
            String deviceName) {
        // Same class lock as the static synchronized destroy, so creation and teardown cannot
        // interleave.
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                // The native layer must initialise first; on a non-zero result no instance is
                // created and init returns null, so later getInstance calls also return null.
                int ret = UspHiAct.initial();
                if (ret != 0) {
                    UspLog.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                // The device id is stored only when the instance is first made; a repeated init
                // with another id leaves the old one, and setDeviceId is the way to change it.
                mDeviceId = deviceId;
            }
            // Runs on every init, even when the instance already exists, so keys saved in
            // preferences are copied back into UspCfg before any request uses them.
            loadEcdhKeyInfo();
            return sInstance;
        }
    }

    /**
     * get hwVoipManager instance.
     * @return hwVoipManager instance
     */
    public static HwVoipManager getInstance() {
        // Returns null before init succeeds or after destroy.
        return sInstance;
    }

    /**
     * Destroy hwVoipManager.
     */
    public static synchronized void destroy() {
        // Deactivates the native layer and unregisters the callback before dropping the instance;
        // parseResponse returns null from then on because it checks sInstance.
        UspLog.i(LOG_TAG, "destroy HwVoipManager");
        UspHiAct.deactivate();

        unsetCallBack();
        sInstance = null;
    }

    /**
     * Builds a message for RCS requests, which authenticate only with the stored RCS communication
     * token; unlike createMsg there is no access-token fallback.
     */
    private UspMessage createRcsMsg(int requestId, int msgId) {
        UspLog.i(LOG_TAG, "createRcsMsg start:");
        String comToken = null;
        // The stored token is read only while its expiry lies in the future; otherwise comToken
        // stays null and the method returns null below.
        if (canUseRcsComToken()) {
            Context context = CaasEngine.getAppContext();
            String encryptCommToken = (context == null) ? null
                    : SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                            .getString("rcs_communication_token", "");
            comToken = CaasCipherManager.decryptText(encryptCommToken);
        }

        // With no usable token no native object is allocated, so the caller only has to release
        // its IdPool id.
        if (TextUtils.isEmpty(comToken)) {
            UspLog.e(LOG_TAG, "createRcsMsg: comToken is null, return error.");
            return null;
        }

        int instanceId = CaasEngine.getInstanceId();
        // Binds the IdPool request id to a native object; the returned handle goes into the
        // message so the reply can be matched to the registered callback.
        int rtnReason = UspHiAct.objAlloc(instanceId, requestId);
        if (rtnReason == INVALID_UOBJ_ID) {
            return null;
        }
        // All requests in this class use message type 150 with the allocated handle and the
        // caller's message id.
        UspMessage msg = new UspMessage(instanceId, 150, 0, rtnReason, msgId);
        if (!TextUtils.isEmpty(comToken)) {
            msg.addString(25, comToken);
        }
        UspLog.i(LOG_TAG, "createRcsMsg End:");
        return msg;
    }

    /**
     * Builds a message for regular requests, attaching the communication token when it is
     * unexpired and otherwise the caller's access token.
     */
    private UspMessage createMsg(int requestId, int msgId, String accessToken) {
        String comToken = null;
        // When the token has expired, only the access token can authenticate the request.
        if (canUseComToken()) {
            Context context = CaasEngine.getAppContext();
            String encryptCommToken = (context == null) ? null
                    : SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                            .getString("communication_token", "");
            comToken = CaasCipherManager.decryptText(encryptCommToken);
        }

        // For example, an expired token plus a null accessToken gives null here; getFullResUrlV2
        // passes null, so it depends on a valid communication token.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            UspLog.e(LOG_TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }

        int instanceId = CaasEngine.getInstanceId();
        int rtnReason = UspHiAct.objAlloc(instanceId, requestId);
        if (rtnReason == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage msg = new UspMessage(instanceId, 150, 0, rtnReason, msgId);
        // The communication token takes priority: when both are present, field 25 carries the
        // token and the access token is not added at all.
        if (!TextUtils.isEmpty(comToken)) {
            msg.addString(25, comToken);
        } else {
            msg.addString(5, accessToken);
        }
        return msg;
    }

    /**
     * Get thumbnail url.
     * @param accessToken The user access token
     * @param thumbNailEntity The get thumbnail entity
     * @param requestCallback RestfulRequestCallback
     * @return ret, 0: success, Non-0: fail
     */
    public int getThumbnailURL(String accessToken, GetThumbNailEntity thumbNailEntity,
                                      RestfulRequestCallback requestCallback) {
        // Validation happens before an id is taken, so a rejected entity never uses an IdPool
        // slot.
        if (thumbNailEntity == null || !thumbNailEntity.isValid()) {
            UspLog.e(LOG_TAG, "getThumbnailURL GetThumbNailEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "getThumbnailURL");

        final UspMessage msg = createMsg(requestId, 10, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        msg.addString(26, thumbNailEntity.getResourceType());
        msg.addUint(27, thumbNailEntity.getVersionId());
        msg.addString(9, thumbNailEntity.getHwAccountId());

        // Only the callback is registered here, without registerMessageType, unlike most other
        // requests in this class.
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        return msg.send();
    }

    /**
     * Get full resource url.
     * @param accessToken The user access token
     * @param fullResEntity The get full resource entity
     * @param requestCallback The get full resource callback
     * @return ret, 0: success, Non-0: fail
     */
    public int getFullResURL(String accessToken, GetFullResEntity fullResEntity,
                                    RestfulRequestCallback requestCallback) {
        // Same flow as getThumbnailURL with message id 11, sending the thumbnail file name instead
        // of a version id.
        if (fullResEntity == null || !fullResEntity.isValid()) {
            UspLog.e(LOG_TAG, "getFullResURL GetFullResEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "getFullResURL");

        final UspMessage msg = createMsg(requestId, 11, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        msg.addString(26, fullResEntity.getResourceType());
        msg.addString(28, fullResEntity.getThumbnailFileName());
        msg.addString(9, fullResEntity.getHwAccountId());

        // The callback is registered before send so a reply that arrives quickly still finds it.
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        return msg.send();
    }

    /**
     * 获取响应的提示音资源，如系统不支持，则本地播放默认提示音。
     */
    public int getToneRes(String country) {
        // Only languages in ResourceFileUtil.TONE_SUPPORT_LANGUAGE trigger a request; any other
        // value, including null, returns SUCCESS with no network call.
        if (country != null && ResourceFileUtil.TONE_SUPPORT_LANGUAGE.contains(country)) {
            GetToneResEntity getToneResEntity = new GetToneResEntity();
            getToneResEntity.setHwAccountId(
                    UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
            getToneResEntity.setDeviceId(mDeviceId);
            getToneResEntity.setOsLanguage(country);
            // The account id comes from UspCfg group 16 field 1 and the device id from mDeviceId;
            // other entity fields keep whatever GetToneResEntity starts with.
            return getToneResUrl(getToneResEntity);
        }
        // SUCCESS here means no request was needed, not that a download started.
        UspLog.d(LOG_TAG, "use default tone");
        return SUCCESS;
    }

    /**
     * Copies the tone entity into a GetFullResV2Entity field by field, then sends it with a
     * callback that downloads the files listed in a 200 reply.
     */
    private int getToneResUrl(final GetToneResEntity getToneResEntity) {
        GetFullResV2Entity getFullResEntityV2 = new GetFullResV2Entity();
        getFullResEntityV2.setHwAccountId(getToneResEntity.getHwAccountId());
        getFullResEntityV2.setDeviceId(getToneResEntity.getDeviceId());
        getFullResEntityV2.setDeviceType(getToneResEntity.getDeviceType());
        getFullResEntityV2.setCountryCode(getToneResEntity.getCountryCode());
        getFullResEntityV2.setOsLanguage(getToneResEntity.getOsLanguage());
        getFullResEntityV2.setDeviceModel(getToneResEntity.getDeviceModel());
        getFullResEntityV2.setResourceType(getToneResEntity.getResourceType());
        getFullResEntityV2.setFileNameJsonArray(getToneResEntity.getFileNameJsonArray());

        // The return value only reports whether the request was sent; downloads happen later
        // inside the callback.
        return getFullResUrlV2(getFullResEntityV2, new RestfulRequestCallback() {
            @Override
            public void onRequestSuccess(final int statusCode, final Object descripton) {
                UspLog.d(LOG_TAG, "queryOriginalResUrlV2 Success! statusCode:" + statusCode);
                // Only a non-null body with status 200 is parsed; the body is cast to String, so
                // the callback hub has to deliver the raw JSON text.
                if (descripton != null && statusCode == RESPONSE_OK) {
                    queryOriginalResUrlV2Success((String) descripton, getToneResEntity.getOsLanguage());
                }
            }

            @Override
            public void onRequestFailure(final int statusCode, final Object descripton) {
                UspLog.e(LOG_TAG, "queryOriginalResUrl Failure! statusCode: " + statusCode);
            }
        } );
    }

    /**
     * Sends message 19 with a null access token, so createMsg succeeds only while the stored
     * communication token is unexpired.
     */
    private int getFullResUrlV2(GetFullResV2Entity getFullResEntityV2, RestfulRequestCallback callback) {
        if (getFullResEntityV2 == null || !getFullResEntityV2.isValid()) {
            UspLog.e(LOG_TAG, "getFullResUrlV2 GetFullResEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "getFullResUrlV2 start");

        final UspMessage msg = createMsg(requestId, 19, null);
        if (msg == null) {
            IdPool.release(requestId);
            UspLog.e(LOG_TAG, "getFullResUrlV2 createMsg failed");
            return FAIL;
        }
        msg.addString(9, getFullResEntityV2.getHwAccountId());
        msg.addString(10, getFullResEntityV2.getDeviceId());
        // The device type is sent as its enum ordinal, so reordering that enum's constants changes
        // the value sent.
        msg.addUint(11, getFullResEntityV2.getDeviceType().ordinal());
        msg.addString(24, getFullResEntityV2.getCountryCode());
        msg.addString(30, getFullResEntityV2.getOsLanguage());
        msg.addString(12, getFullResEntityV2.getDeviceModel());
        msg.addString(26, getFullResEntityV2.getResourceType());
        msg.addString(31, getFullResEntityV2.getFileNameJsonArray());
        // The callback passed in is registered without a message type.
        RestfulCallbackHub.registerCallback(requestId, callback);
        return msg.send();
    }

    // 解析请求响应体。通过下载链接下载提示音
    private void queryOriginalResUrlV2Success(final String response, final String countryCode) {
        UspLog.i(LOG_TAG, "queryOriginalResUrlSuccess");
        FullResV2JsonBean fullResV2JsonBean =
                GsonUtils.fromJson(response, FullResV2JsonBean.class);
        // A body that fails to parse or has no data list ends quietly; the failure callback is not
        // invoked for this case.
        if (fullResV2JsonBean == null || fullResV2JsonBean.getData() == null) {
            return;
        }
        // Each entry is handled on its own, so one bad entry is skipped without stopping the rest.
        for (FullResV2JsonBean.Data dataInfoBean : fullResV2JsonBean.getData()) {
            if (dataInfoBean == null || dataInfoBean.getResourceInfo() == null
                    || dataInfoBean.getResourceInfo().getUrl() == null
                    || dataInfoBean.getResourceInfo().getMethod() == null
                    || dataInfoBean.getFileName() == null) {
                continue;
            }
            String url = dataInfoBean.getResourceInfo().getUrl();
            String method = dataInfoBean.getResourceInfo().getMethod();
            String fileName = dataInfoBean.getFileName();
            // The target is built from a fixed root folder plus the language, with the
            // server-supplied file name checked by isInsideFolder before use.
            String toneFolder = "/HuaweiToneResource/" + countryCode;
            // A file name such as "../x.mp3" resolves outside the language folder and is skipped,
            // while "ring.mp3" passes.
            if (!isInsideFolder(toneFolder, fileName)) {
                UspLog.e(LOG_TAG, "queryOriginalResUrlSuccess: invalid file name");
                continue;
            }
            final String toneFilePath =
                    "/HuaweiToneResource/" + countryCode + "/" + fileName;
            ResourceDownloader.getInstance().downloadOriginalResFile(url, method, toneFilePath);
        }
    }

    /**
     * Checks by canonical paths that folder/fileName stays under folder, which also resolves "."
     * and ".." parts.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            String basePath = new File(folder).getCanonicalPath();
            String targetPath = new File(folder, fileName).getCanonicalPath();
            // Appending the separator rejects both the folder itself and siblings sharing its
            // prefix: with base /a/en, /a/en/x passes while /a/enx and /a/en fail.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 通过sdk区分e2e模式和非e2e模式
    private void addE2eEcdhInfo(ProfileEntity profileEntity) {
        // Starts as false, so when E2E is off setEcdhInfoToProfile strips the key fields from the
        // profile.
        boolean isSafeMode = false;
        if (mIsSupportE2e) {
            if (profileEntity != null && !isE2eEcdhInfoIsValid()) {
                // 本地不存在key，生成新的key-pair，版本号加一
                int pubKeyVersion = INIT_KEY_VERSION;
                // The next version builds on the profile's version only when the profile already
                // carries a public key; version 3 with a key gives 4, an empty key gives 1.
                if (!TextUtils.isEmpty(profileEntity.getPubKey())) {
                    pubKeyVersion = profileEntity.getPubKeyVersion() + 1;
                }
                // Catches a non-positive version or an overflow: a stored version of
                // Integer.MAX_VALUE plus one wraps negative and is reset to 1 here.
                if (pubKeyVersion <= 0) {
                    pubKeyVersion = INIT_KEY_VERSION;
                }
                // The native call generates the pair into UspCfg group 15; a non-zero result means
                // no new keys, and the profile's key fields are then cleared.
                if (UspHiAct.genEcdhKeyPair(CaasEngine.getInstanceId()) != 0) {
                    UspLog.e(LOG_TAG, "addE2eEcdhInfo genEcdhKeyPair is err!");
                    isSafeMode = false;
                } else {
                    // The version is written before saveEcdhInfo so the new pair and its version
                    // are persisted together.
                    UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                    uspCfg.setUint(6, pubKeyVersion);
                    UspLog.i(LOG_TAG,
                            "addE2eEcdhInfo generate new key pair, new version:" + pubKeyVersion);
                    isSafeMode = true;
                    // 保存生成的新ecdh密钥
                    saveEcdhInfo();
                }
            } else {
                // Also reached for a null profile; setEcdhInfoToProfile then returns at once, so
                // nothing is generated or changed.
                isSafeMode = true;
            }
        }
        UspLog.i(LOG_TAG,
                "addE2eEcdhInfo is supportE2e: " + mIsSupportE2e + ", safeMode: " + isSafeMode);
        // Writes the key state decided above back into the same ProfileEntity the caller passed,
        // which is then serialized into the request.
        setEcdhInfoToProfile(profileEntity, isSafeMode);
    }

    /**
     * getOwnVoIP, 获取用户在某设备的VoIP账号信息
     * @return 结果， 0：成功，非0：失败
     */
    public int getOwnVoIP(String accessToken, GetVoIPEntity getVoIPEntity,
                                 RestfulRequestCallback callback2EngineCallback) {
        // A rejected entity leaves both the profile and the stored keys untouched because key
        // handling happens after this check.
        if (getVoIPEntity == null || !getVoIPEntity.isValid()) {
            UspLog.e(LOG_TAG, "getOwnVoIp GetVoIPEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "getOwnVoIP");

        // 处理ecdh e2e料子
        ProfileEntity profileEntity = getVoIPEntity.getProfile();
        // Runs before the message is built so the serialized profile below already carries the
        // public key and version; it may also generate and save a new key pair.
        addE2eEcdhInfo(profileEntity);

        // Message id 0; if it cannot be built the id is released, but any key pair created above
        // stays saved.
        final UspMessage msg = createMsg(requestId, 0, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        // Kept so a successful reply of type REQUEST_GET_OWN_VOIP lets updateCfgCache store this
        // exact profile JSON.
        mProfile = GsonUtils.toJson(profileEntity);
        msg.addString(6, getVoIPEntity.getUserId());
        msg.addString(7, getVoIPEntity.getUserName());
        msg.addString(8, getVoIPEntity.getNickName());
        msg.addString(9, getVoIPEntity.getAccountId());
        msg.addString(10, getVoIPEntity.getDeviceId());
        msg.addString(21, getVoIPEntity.getOldDeviceId());
        msg.addUint(11, getVoIPEntity.getDeviceType());
        msg.addString(12, getVoIPEntity.getDeviceModel());
        msg.addString(14, getVoIPEntity.getPhoneNumber());
        // Serializes the profile again from the entity; both copies include the key fields set by
        // addE2eEcdhInfo.
        msg.addString(13, GsonUtils.toJson(getVoIPEntity.getProfile()));
        msg.addString(15, getVoIPEntity.getSmsCode());
        msg.addString(20, GsonUtils.toJson(getVoIPEntity.getPolicy()));
        RestfulCallbackHub.registerCallback(requestId, callback2EngineCallback);
        // The message type pairs this request id with reply id 0 in the callback hub.
        RestfulCallbackHub.registerMessageType(requestId, 150, 0);
        return msg.send();
    }

    /**
     * doRcsRegistration, 注册RCS号码
     * @return 结果， 0：成功，非0：失败
     */
    public int doRcsRegistration(RcsRegistrationRequestEntity requestEntity,
                                        RestfulRequestCallback requestCallback) {
        // RCS registration uses createRcsMsg, so it needs an unexpired RCS communication token
        // from getRcsComToken.
        if (requestEntity == null || !requestEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRcsReg RcsRegistrationRequestEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "RcsRegistration");

        // Message id 26; a null result comes from a missing or expired RCS token or a failed
        // native allocation.
        final UspMessage msg =
                createRcsMsg(requestId, 26);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        UspLog.i(LOG_TAG, "RcsRegistration adding msg body:");
        // getDeviceType().intValue() unboxes, so the entity must hold a non-null device type.
        msg.addString(14, requestEntity.getPhoneNumber());
        msg.addString(8, requestEntity.getNickName());
        msg.addString(10, requestEntity.getDeviceId());
        msg.addString(21, requestEntity.getOldDeviceId());
        msg.addUint(11, requestEntity.getDeviceType().intValue());
        msg.addString(12, requestEntity.getDeviceModel());
        msg.addString(13, GsonUtils.toJson(requestEntity.getProfile()));
        msg.addString(15, requestEntity.getSmsCode());
        msg.addString(32, GsonUtils.toJson(requestEntity.getRcsCarrierConfig()));
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        // Registered as message type 56 in the callback hub.
        RestfulCallbackHub.registerMessageType(requestId, 150, 56);
        return msg.send();
    }

    /**
     * doRcsDeregistration, 解注册RCS号码
     * @return 结果， 0：成功，非0：失败
     */
    public int doRcsDeregistration(RcsDeregistrationRequestEntity requestEntity,
                                          RestfulRequestCallback requestCallback) {
        // Deregistration sends only the number, device id and device type under message id 31 with
        // reply type 78.
        if (requestEntity == null || !requestEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRcsDereg RcsDeregistrationRequestEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "RcsDeregistration");

        // Needs the RCS communication token, like every other createRcsMsg caller.
        final UspMessage msg =
                createRcsMsg(requestId, 31);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        UspLog.i(LOG_TAG, "RcsDeRregistration adding msg body:");
        msg.addString(14, requestEntity.getPhoneNumber());
        msg.addString(10, requestEntity.getDeviceId());
        msg.addUint(11, requestEntity.getDeviceType().intValue());
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 78);
        return msg.send();
    }

    /**
     * migrateOwnVoIP, 用户在多设备登录时，将其它登录设备VoIP账号迁移至本设备。
     * @return 结果， 0：成功，其他：失败
     */
    public int migrateOwnVoIP(String accessToken, MigrateVoIPEntity migrateVoIPEntity,
                                     RestfulRequestCallback requestCallback) {
        // Sends message id 8 with the account, old device, target device and profile string; reply
        // type 8.
        if (migrateVoIPEntity == null || !migrateVoIPEntity.isValid()) {
            UspLog.e(LOG_TAG, "migrateOwnVoIP MigrateVoIPEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "migrateOwnVoIP");
        // Uses the access token only when no unexpired communication token is stored.
        final UspMessage msg = createMsg(requestId, 8, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        msg.addString(9, migrateVoIPEntity.getAccountId());
        msg.addString(21, migrateVoIPEntity.getOldDeviceId());
        msg.addUint(11, migrateVoIPEntity.getDeviceType());
        msg.addString(16, migrateVoIPEntity.getDeviceComId());
        msg.addString(22, migrateVoIPEntity.getNewDeviceId());
        msg.addString(23, migrateVoIPEntity.getNewDeviceModel());
        msg.addString(13, migrateVoIPEntity.getProfileStr());
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        // The registered type is 8, matching the message id used above.
        RestfulCallbackHub.registerMessageType(requestId, 150, 8);
        return msg.send();
    }

    /**
     * requestSmsCode, 获取短信验证码
     * @return ret, 0: success, Non-0: fail
     */
    public int requestSmsCode(String accessToken, ReqSmsCodeEntity reqSmsCodeEntity,
                                     RestfulRequestCallback requestCallback) {
        // The SMS request body also gets the app's current language before it is serialized.
        if (reqSmsCodeEntity == null || !reqSmsCodeEntity.isValid()) {
            UspLog.e(LOG_TAG, "requestSmsCode ReqSmsCodeEntity is invalid");
            return FAIL;
        }
        Locale locale = null;
        // From API 24 the first entry of the locale list is used; older levels only have the
        // single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = CaasEngine.getAppContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = CaasEngine.getAppContext().getResources().getConfiguration().locale;
        }

        // Builds "language_COUNTRY": locale en-US gives "en_US", a locale with no country gives
        // "en", and an empty language leaves the entity's language unchanged.
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                language += "_" + locale.getCountry();
            }
            reqSmsCodeEntity.setLanguage(language);
        }
        UspLog.i(LOG_TAG, "requestSmsCode");

        // Sent through requestByJSONBody with message id 1 and reply type 1.
        return requestByJSONBody(accessToken, reqSmsCodeEntity, requestCallback,
                1, 1);
    }

    /**
     * requestRcsSmsCode, 获取短信验证码
     * @return ret, 0: success, Non-0: fail
     */
    public int requestRcsSmsCode(
            ReqRcsSmsCodeEntity reqRcsSmsCodeEntity, RestfulRequestCallback requestCallback) {
        // Each RCS JSON request below checks its entity, then hands it to requestRcsByJSONBody
        // with its own message id and reply type.
        if (reqRcsSmsCodeEntity == null || !reqRcsSmsCodeEntity.isValid()) {
            UspLog.e(LOG_TAG, "requestRcsSmsCode ReqRcsSmsCodeEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "requestRcsSmsCode");
        // Message id 23, reply type 53.
        return requestRcsByJSONBody(reqRcsSmsCodeEntity, requestCallback, 23,
                53);
    }

    /**
     * modifyRcsProfile, 更新RCS号码属性
     * @return ret, 0: success, Non-0: fail
     */
    public int modifyRcsProfile(
            ModifyRcsProfileEntity modifyRcsProfileEntity, RestfulRequestCallback requestCallback) {
        if (modifyRcsProfileEntity == null || !modifyRcsProfileEntity.isValid()) {
            UspLog.e(LOG_TAG, "modifyRcsProfile ModifyRcsProfileEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "modifyRcsProfile");
        return requestRcsByJSONBody(
                modifyRcsProfileEntity, requestCallback, 24, 54);
    }

    /**
     * queryRcsProfile, 查询RCS属性
     * @return 结果， 0：成功，其他：失败
     */
    public int queryRcsProfile(
            QueryRcsProfileEntity queryRcsProfileEntity, RestfulRequestCallback requestCallback) {
        if (queryRcsProfileEntity == null || !queryRcsProfileEntity.isValid()) {
            UspLog.e(LOG_TAG, "queryRcsProfile QueryRcsProfileEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "queryRcsProfile");
        return requestRcsByJSONBody(
                queryRcsProfileEntity, requestCallback, 25, 55);
    }

    /**
     * queryRcsRemoteCapability, 获取RCS联系人能力
     * @return ret, 0: success, Non-0: fail
     */
    public int queryRcsRemoteCapability(RcsRemoteCapabilityQueryEntity rcsRemoteCapQryEntity,
                                               RestfulRequestCallback requestCallback) {
        if (rcsRemoteCapQryEntity == null || !rcsRemoteCapQryEntity.isValid()) {
            UspLog.e(LOG_TAG, "queryRcsRemoteCapability RcsRemoteCapabilityQueryEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "queryRcsRemoteCapability");
        return requestRcsByJSONBody(rcsRemoteCapQryEntity, requestCallback, 27,
                58);
    }

    /**
     * modifyContactNum, 增量更新通信录数据
     * @return ret, 0: success, Non-0: fail
     */
    public int modifyContactNum(String accessToken, ModifyContactNumEntity modifyContactNumEntity,
                                       RestfulRequestCallback requestCallback) {
        // The number change is sent as separate fields, not as JSON, under message id 2.
        if (modifyContactNumEntity == null || !modifyContactNumEntity.isValid()) {
            UspLog.e(LOG_TAG, "modifyContactNum ModifyContactNumEntity is invalid");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "modifyContactNum");

        // A null message releases the id; the entity has already been checked, so nothing else
        // needs undoing.
        final UspMessage msg = createMsg(requestId, 2, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        msg.addString(9, modifyContactNumEntity.getAccountId());
        msg.addString(10, modifyContactNumEntity.getDeviceId());
        // The operation type is sent as an unsigned int next to the number and SMS code.
        msg.addUint(17, modifyContactNumEntity.getOperationType());
        msg.addString(18, modifyContactNumEntity.getPhoneNumber1());
        msg.addString(15, modifyContactNumEntity.getSmsCode());

        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 2);
        return msg.send();
    }

    /**
     * modifyDeviceInfo, 更新设备信息
     * @return ret, 0: success, Non-0: fail
     */
    public int modifyDeviceInfo(
            String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        // Used both by callers and by the complex capability flow, which relies on this method to
        // add key info and send the merged profile.
        if (modifyDevInfoEntity == null || !modifyDevInfoEntity.isValid()) {
            UspLog.e(LOG_TAG, "modifyDeviceInfo ModifyDevInfoEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "modifyDeviceInfo");
        // 处理ecdh e2e料子
        ProfileEntity profileEntity = modifyDevInfoEntity.getProfile();
        // Key handling changes profileEntity in place, before the entity is serialized by
        // requestByJSONBody.
        addE2eEcdhInfo(profileEntity);
        mProfile = GsonUtils.toJson(profileEntity);

        // mProfile ends up as the entity's profile string after setProfile, which is what
        // updateCfgCache stores when a REQUEST_MODIFY_DEVICE_INFO reply succeeds.
        modifyDevInfoEntity.setProfile(profileEntity);
        mProfile = modifyDevInfoEntity.getProfileStr();

        // Message id 3, reply type 3.
        return requestByJSONBody(
                accessToken, modifyDevInfoEntity, callback, 3, 3);
    }

    /**
     * delOwnVoIP, 删除用户的VoIP账号
     * @return 结果， 0：成功，其他：失败
     */
    public int delOwnVoIP(String accessToken, DelVoIPEntity delVoIPEntity,
                                 RestfulRequestCallback requestCallback) {
        // Only null is rejected here; the entity has no isValid check before its account and
        // device ids are sent.
        if (delVoIPEntity == null) {
            UspLog.e(LOG_TAG, "delOwnVoIP delVoIP is null");
            return FAIL;
        }

        final int requestId = IdPool.acquire();
        UspLog.i(LOG_TAG, "delOwnVoIP");
        final UspMessage msg = createMsg(requestId, 4, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        msg.addString(9, delVoIPEntity.getAccountId());
        msg.addString(10, delVoIPEntity.getDeviceId());

        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 4);
        return msg.send();
    }

    /**
     * getRcsComToken, 获取RCScomToken
     * @return ret, 0: success, Non-0: fail
     */
    public int getRcsComToken(
            GetRcsComTokenEntity getRcsComTokenEntity, RestfulRequestCallback requestCallback) {
        // Gets a fresh RCS token; the message is built directly, so no existing RCS token is
        // needed.
        if (getRcsComTokenEntity == null || !getRcsComTokenEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRcsComToken requestPara is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRcsComToken");
        // Serializing first means a failed conversion returns before an id is taken, so nothing
        // has to be released.
        String jsonBody = GsonUtils.toJson(getRcsComTokenEntity);
        if (jsonBody == null) {
            return FAIL;
        }

        // From here on every failure path releases the id before returning.
        int requestId = IdPool.acquire();

        int instanceId = CaasEngine.getInstanceId();
        // Same native allocation as createMsg, done inline because this request carries only the
        // JSON body.
        int rtnReason = UspHiAct.objAlloc(instanceId, requestId);
        if (rtnReason == INVALID_UOBJ_ID) {
            IdPool.release(requestId);
            return FAIL;
        }

        // Blanks the stored RCS token and resets its expiry only after allocation succeeds, so a
        // failed allocation leaves the old token usable.
        clearRcsComToken();
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 57);
        UspMessage msg = new UspMessage(instanceId, 150, 0,
                rtnReason, 22);
        msg.addString(3, jsonBody);
        return msg.send();
    }

    /**
     * getComToken, 获取CommToken
     * @return ret, 0: success, Non-0: fail
     */
    public int getComToken(String authCode, GetComTokenEntity getComTokenEntity,
                                  RestfulRequestCallback requestCallback) {
        // The auth code is sent as field 29; an empty code fails before anything else is checked.
        if (TextUtils.isEmpty(authCode)) {
            UspLog.e(LOG_TAG, "getComToken: authCode is invalid, return error.");
            return FAIL;
        }

        if (getComTokenEntity == null || !getComTokenEntity.isValid()) {
            UspLog.e(LOG_TAG, "getComToken requestPara is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getComToken");
        // The entity is sent as JSON in field 3 next to the auth code.
        String jsonBody = GsonUtils.toJson(getComTokenEntity);
        if (jsonBody == null) {
            return FAIL;
        }

        int requestId = IdPool.acquire();

        int instanceId = CaasEngine.getInstanceId();
        int rtnReason = UspHiAct.objAlloc(instanceId, requestId);
        if (rtnReason == INVALID_UOBJ_ID) {
            IdPool.release(requestId);
            return FAIL;
        }

        // Sets the stored expiry to 0 and blanks the token, so canUseComToken is false and
        // createMsg falls back to access tokens until a new token is stored.
        clearComToken();
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 11);
        UspMessage msg = new UspMessage(instanceId, 150, 0,
                rtnReason, 13);
        // Message id 13 is registered as reply type 11 in the callback hub.
        msg.addString(29, authCode);
        msg.addString(3, jsonBody);
        return msg.send();
    }

    /**
     * getRtnToken, 获取RtnToken
     * @return ret, 0: success, Non-0: fail
     */
    public int getRtnToken(String accessToken, GetRtnTokenEntity rtnTokenEntity,
                                  RestfulRequestCallback requestCallback) {
        // The RTN token request uses createMsg, so it needs a valid communication token or an
        // access token.
        if (rtnTokenEntity == null || !rtnTokenEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRtnToken requestPara is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRtnToken");

        int requestId = IdPool.acquire();

        UspMessage msg = createMsg(requestId, 16, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        // The stored RTN token is cleared only after the message was built, so a failed build
        // keeps the previous token.
        SdkPreferenceHelper.clearRtnToken(CaasEngine.getAppContext());
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 16);

        msg.addString(9, rtnTokenEntity.getAccountId());
        msg.addString(10, rtnTokenEntity.getDeviceId());
        msg.addUint(11, rtnTokenEntity.getDeviceType().intValue());
        msg.addString(16, rtnTokenEntity.getLocalComId());
        return msg.send();
    }

    /**
     * getRemoteCapability, 获取联系人的VoIP业务function能力信息
     * @return ret, 0: success, Non-0: fail
     */
    public int getRemoteCapability(String accessToken, GetRemoteCapaEntity getRemoteCapaEntity,
                                          RestfulRequestCallback requestCallback) {
        // Sent as JSON with message id 12; the reply is registered as type 10.
        if (getRemoteCapaEntity == null || !getRemoteCapaEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRemoteCapability GetRemoteCapaEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRemoteCapability");

        return requestByJSONBody(accessToken, getRemoteCapaEntity, requestCallback,
                12, 10);
    }

    /**
     * getRemoteDeviceInfo, 获取某个VoIP用户的设备信息
     * @return ret, 0: success, Non-0: fail
     */
    public int getRemoteDeviceInfo(String accessToken,
                                          GetRemoteDevInfoEntity getRemoteDevInfoEntity,
                                          RestfulRequestCallback requestCallback) {
        if (getRemoteDevInfoEntity == null || !getRemoteDevInfoEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRemoteDeviceInfo GetRemoteDevInfoEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRemoteDeviceInfo");

        // Version with GetRemoteDevInfoEntity: message id 6, reply type 6; replies of type
        // REQUEST_GET_REMOTE_DEV_INFO are parsed from the account list.
        return requestByJSONBody(accessToken, getRemoteDevInfoEntity, requestCallback,
                6, 6);
    }

    /**
     * getRemoteDeviceInfo, 获取某个VoIP用户的设备信息
     * @return ret, 0: success, Non-0: fail
     */
    public int getRemoteDeviceInfo(String accessToken,
                                          GetRemoteDevInfoEntityV3 getRemoteDevInfoEntity,
                                          RestfulRequestCallback requestCallback) {
        if (getRemoteDevInfoEntity == null || !getRemoteDevInfoEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRemoteDeviceInfoV3 GetRemoteDevInfoEntityV3 is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRemoteDeviceInfoV3");

        // V3 overload chosen by the entity's static type: message id 29, reply type 76.
        return requestByJSONBody(accessToken, getRemoteDevInfoEntity, requestCallback,
                29,
                76);
    }

    /**
     * Shared path for JSON requests: serialize the entity into field 3, build the message with
     * createMsg, register callback and message type, then send.
     */
    private int requestByJSONBody(String accessToken, Object reqParam,
                                         RestfulRequestCallback requestCallback, int msgId, int restId) {
        // Serialization comes before IdPool.acquire so a null JSON result needs no release.
        String jsonBody = GsonUtils.toJson(reqParam);
        if (jsonBody == null) {
            return FAIL;
        }

        // The id must be released on every path that returns before registerCallback; after
        // registration the callback hub holds it.
        int requestId = IdPool.acquire();

        UspMessage msg = createMsg(requestId, msgId, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        // Field 3 carries the whole JSON body; the per-request id and type are the msgId and
        // restId arguments.
        msg.addString(3, jsonBody);
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, restId);
        // Logs the app and SDK versions with each JSON request.
        printSdkVer();
        return msg.send();
    }

    /**
     * Formats the versions for the log; app version "1.2.3" becomes "1-2-3", and an SDK version
     * like "2.1.android" becomes "2-1-*".
     */
    private void printSdkVer() {
        String appVer = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 16);
        String appVerModified = appVer;
        if (!TextUtils.isEmpty(appVer)) {
            // An empty app version is logged unchanged because replace is skipped.
            appVerModified = appVer.replace('.', '-');
        }
        // Assumes CaasEngine.getVersion returns non-null, since replace is called on it directly.
        String sdkVerModified =
                CaasEngine.getVersion().replace('.', '-').replace("android", "*");
        UspLog.i(LOG_TAG, "appVer: " + appVerModified + ", sdkVer: " + sdkVerModified);
    }

    /**
     * RCS counterpart of requestByJSONBody: same steps but authenticated by createRcsMsg, and no
     * version logging.
     */
    private int requestRcsByJSONBody(Object reqParam, RestfulRequestCallback requestCallback,
                                            int msgId, int restId) {
        String jsonBody = GsonUtils.toJson(reqParam);
        if (jsonBody == null) {
            return FAIL;
        }

        int requestId = IdPool.acquire();

        // A missing or expired RCS token makes this null, and the id is released.
        UspMessage msg = createRcsMsg(requestId, msgId);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }

        msg.addString(3, jsonBody);
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, restId);
        return msg.send();
    }

    /**
     * 查询用户已登录设备列表
     * @param accessToken 访问token
     * @param accountIdEntity 用户账号信息
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int getOwnDevices(String accessToken, AccountIdEntity accountIdEntity,
                                    final RestfulRequestCallback callback) {
        // Only a non-null entity is validated; a null one goes on to requestByJSONBody.
        if (accountIdEntity != null && !accountIdEntity.isValid()) {
            UspLog.e(LOG_TAG, "getOwnDevices AccountIdEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getOwnDevices");

        // Message id 7, reply type 7; the complex capability flow also uses this request to find
        // the current device's profile.
        return requestByJSONBody(
                accessToken, accountIdEntity, callback, 7, 7);
    }

    /**
     * 修改设备备注信息
     * @param accessToken 访问token
     * @param modifyDeviceNotesEntity 修改设置备注信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int modifyDeviceNotes(String accessToken,
                                        ModifyDeviceNotesEntity modifyDeviceNotesEntity,
                                        RestfulRequestCallback callback) {
        if (modifyDeviceNotesEntity == null || !modifyDeviceNotesEntity.isValid()) {
            UspLog.e(LOG_TAG, "modifyDeviceNotes ModifyDeviceNotesEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "modifyDeviceNotes");

        return requestByJSONBody(
                accessToken, modifyDeviceNotesEntity, callback, 9,
                9);
    }

    /**
     * 修改用户头像
     * @param accessToken 访问token
     * @param modifyProfilePictureEntity 用户头像修改信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int modifyProfilePicture(String accessToken,
                                           ModifyProfilePictureEntity modifyProfilePictureEntity,
                                           RestfulRequestCallback callback) {
        // Message id 17 with reply type 14.
        if (modifyProfilePictureEntity == null || !modifyProfilePictureEntity.isValid()) {
            UspLog.e(LOG_TAG, "modifyProfilePicture: ModifyProfilePictureEntity is invalid.");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "modifyProfilePicture");

        return requestByJSONBody(accessToken, modifyProfilePictureEntity, callback,
                17, 14);
    }

    /**
     * 获取用户头像
     * @param accessToken 访问token
     * @param getProfilePictureEntity 获取用户头像信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int getProfilePicture(String accessToken, GetProfilePictureEntity getProfilePictureEntity,
            RestfulRequestCallback callback) {
        if (getProfilePictureEntity == null || !getProfilePictureEntity.isValid()) {
            UspLog.e(LOG_TAG, "getProfilePicture: GetProfilePictureEntity is invalid.");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getProfilePicture");

        return requestByJSONBody(accessToken, getProfilePictureEntity, callback,
                18, 15);
    }

    /**
     * 设置服务器配置
     * @param msisdnCloudInfo 服务器地址信息
     * @param appSrc APP标识
     * @param isOversea 是否为海外版本
     * @return 结果，0/成功，其他，失败
     */
    public int setServerCfg(int msisdnCloudInfo, String appSrc, boolean isOversea) {
        // Writes server settings into UspCfg group 15 fields 0 to 2 and sets group 8 field 17 to
        // 2.
        int instanceId = CaasEngine.getInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 15);
        // Return codes are ORed, so any failing write makes the result non-zero; for example 0 | 0
        // | 1 | 0 gives 1, though two different error codes can merge.
        int ret = uspCfg.setString(0, appSrc);
        ret |= uspCfg.setUint(1, msisdnCloudInfo);
        ret |= uspCfg.setUint(2, (isOversea ? 1 : 0));

        // Static setter form, addressing the instance id directly instead of through a UspCfg
        // object.
        ret |= UspCfg.setUint(instanceId, 8, 17, 2);
        return ret;
    }

    /**
     * 设置客户端设备信息
     * @param osLanguage 操作系统语言
     * @param appVersion app版本号
     * @param deviceId app设备ID
     * @param capaInfo 移动应用信息
     * @param loginToTest 是否登录到TEST
     * @return 结果， 0：成功，其他：失败
     */
    public int setBasicAppInfo(String osLanguage, String appVersion,
                                      String deviceId, String capaInfo,
                                      String loginToTest) {
        // The app version is required; the other arguments are not written anywhere in this
        // method.
        if (TextUtils.isEmpty(appVersion)) {
            UspLog.e(LOG_TAG, "app version is null");
            return FAIL;
        }

        int instanceId = CaasEngine.getInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 16);
        String manufacturer = Build.MANUFACTURER;
        UspLog.d(LOG_TAG, "MANUFACTURER: " + manufacturer);
        // Manufacturer match is case-insensitive, and the version from AppEnvUtils is written only
        // if RegexUtils.validateVersion accepts it; its write result is not added to ret.
        if (MANUFACTURER_HW.equalsIgnoreCase(manufacturer)) {
            String emuiVersion = AppEnvUtils.getEmuiVersion();
            if (RegexUtils.validateVersion(emuiVersion)) {
                uspCfg.setString(20, emuiVersion);
            }
        }
        String deviceModel = Build.MODEL;
        String packageName = AppEnvUtils.getPackageName(CaasEngine.getAppContext());
        String osVersion = "Android " + Build.VERSION.RELEASE;
        // Writes model, app version, package name, OS version and SDK version into group 16, ORing
        // the results as in setServerCfg.
        int ret = uspCfg.setString(17, deviceModel);
        ret |= uspCfg.setString(16, appVersion);
        ret |= uspCfg.setString(15, packageName);
        ret |= uspCfg.setString(56, osVersion);
        ret |= uspCfg.setString(25, CaasEngine.getVersion());
        printSdkVer();
        return ret;
    }

    /**
     * Registers one HwVoipMgrCallBack with the solution handle; it is created by the constructor,
     * so each new instance registers again.
     */
    private static void setCallBack() {
        HwVoipMgrCallBack hwVoipMgrCallBack = new HwVoipMgrCallBack();
        UspHiAct.setCallback(CaasEngine.getSolutionHandle(), hwVoipMgrCallBack);
    }

    /**
     * Called only from destroy, after UspHiAct.deactivate.
     */
    private static void unsetCallBack() {
        UspHiAct.unsetCallback(CaasEngine.getSolutionHandle());
    }

    /**
     * 注册响应认证失败监听
     * @param listener 认证失败监听
     */
    public void registerRestfulStateListener(Resettable listener) {
        // Listeners are kept by RestfulCallbackHub, not by this instance, so they outlive destroy
        // unless removed.
        RestfulCallbackHub.addAuthListener(listener);
    }

    /**
     * 取消注册响应认证失败监听
     * @param listener 认证失败监听
     */
    public void unregisterRestfulStateListener(Resettable listener) {
        RestfulCallbackHub.removeAuthListener(listener);
    }

    /**
     * 响应报文解析
     * @param requestId  请求ID
     * @param statusCode 请求回包状态码
     * @param responseParam 请求回包Json体
     * @return 解析后的RestfulResponse
     */
    public static RestfulResponse parseResponse(
            int requestId, int statusCode, Object responseParam) {
        // Returns null after destroy or before init, so callers must handle a null result.
        if (sInstance == null) {
            return null;
        }

        UspLog.d(LOG_TAG, String.format("parseResponse - requestId: %d, statusCode: %d", requestId, statusCode));

        // Only JSON text is parsed; any other description object yields null.
        if (!(responseParam instanceof String)) {
            UspLog.e(LOG_TAG, "parseResponse response is not a string");
            return null;
        }

        RestfulResponse restfulResponse =
                GsonUtils.fromJson((String) responseParam, RestfulResponse.class);
        if (restfulResponse == null) {
            UspLog.e(LOG_TAG, "parseResponse result is null");
            return null;
        }

        // A non-numeric code leaves the status at 202; "20000" gives 20000 and reaches the success
        // branch.
        int status = HTTP_REQUEST_FAIL;
        String code = restfulResponse.code;

        // Integer.valueOf throws NumberFormatException for null as well, so a missing code also
        // keeps 202.
        try {
            status = Integer.valueOf(code).intValue();
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, "parseResponse code is not number format " + code);
        }

        restfulResponse.status = status;

        // Runs before entity parsing and uses only the status, so the profile cache is updated
        // even when data is null.
        updateCfgCache(requestId, status);
        // Success needs both code 20000 and non-null data; other replies are returned with extra
        // unset.
        if (status == HTTP_REQUEST_SUCESS && restfulResponse.data != null) {
            handleRequestId(requestId, restfulResponse);
        } else {
            UspLog.i(LOG_TAG,
                    "parseResponse: voip operation[" + requestId + "] failed statusCode = " + code);
        }
        return restfulResponse;
    }

    /**
     * Picks the entity class by request type; parseEntity fills extra in place, so the object
     * passed in is the one parseResponse returns.
     */
    private static RestfulResponse handleRequestId(int requestId, RestfulResponse restfulResponse) {
        RestfulResponse response = restfulResponse;
        switch (requestId) {
            case REQUEST_GET_OWN_VOIP:
                // A null title means the whole data object is parsed as one entity.
                response = parseEntity(null, VoIPInfoEntity.class, restfulResponse);
                break;
            case REQUEST_GET_REMOTE_DEV_INFO:
                // These replies wrap their entries in an "accountList" member, which parseEntity
                // turns into a list.
                response = parseEntity(ACCOUNT_LIST, RemoteDevInfoEntity.class, restfulResponse);
                break;
            case REQUEST_GET_REMOTE_CAPA:
                response = parseEntity(null, RemoteDevCapaEntity.class, restfulResponse);
                break;
            // Parsing must come first, because both helpers read the DevInfoEntity from extra.
            case REQUEST_GET_OWN_DEVICES:
                response = parseEntity(null, DevInfoEntity.class, restfulResponse);
                // Derives the country ISO from this device's number before setCfgCache caches its
                // profile.
                setRegisterPhoneNumberIso(response);
                setCfgCache(response);
                break;
            case REQUEST_MIGRATE_OWN_VOIP:
                response = parseEntity(null, NewVoIPInfoEntity.class, restfulResponse);
                break;
            // The data itself is an array, so the two-argument overload parses it directly as a
            // list.
            case REQUEST_GET_PROFILE_PIC:
                response = parseEntity(ProfilePictureEntity.class, restfulResponse);
                break;
            case REQUEST_GET_REGION_URL:
                response = parseEntity(null, RegionUrlEntity.class, restfulResponse);
                break;
            case REQUEST_GET_RCS_COMTOKEN:
                response = parseEntity(null, RcsComTokenEntity.class, restfulResponse);
                break;
            case REQUEST_RCS_REGISTRATION:
                response = parseEntity(null, RcsRegistrationEntity.class, restfulResponse);
                break;
            case REQUEST_GET_RCS_PROFILE_QUERY:
                response = parseEntity(null, RcsProfileQueryEntity.class, restfulResponse);
                break;
            case REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY:
                response = parseEntity(
                        "rcsCapabilityList", RcsRemoteCapabilityEntity.class, restfulResponse);
                break;
            case REQUEST_GET_CAPASET_INFO:
                response = parseEntity(null, CloudCapabilityEntity.class, restfulResponse);
                break;
            case REQUEST_GET_REMOTE_DEV_INFO_V3:
                response = parseEntity(ACCOUNT_LIST, RemoteDevInfoEntityV3.class, restfulResponse);
                break;
            case REQUEST_GET_CONFIG_SET_INFO:
                response = parseEntity(null, ConfigSetEntity.class, restfulResponse);
                break;
            case REQUEST_RCS_GET_CHALLENGE:
                response = parseEntity(null, RcsGetChallengeEntity.class, restfulResponse);
                break;
            // Types such as REQUEST_MODIFY_DEVICE_INFO keep extra untouched; their effect is
            // handled in updateCfgCache.
            default:
                break;
        }
        return response;
    }

    /**
     * Stores the last sent profile after a successful getOwnVoIP or modifyDeviceInfo reply, making
     * it the cached complex profile read by getComplexProfileFromCache.
     */
    private static void updateCfgCache(int requestId, int status) {
        if (!(status == HTTP_REQUEST_SUCESS)) {
            return;
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        // Only these two request types carry a profile saved in mProfile; other types write
        // nothing.
        switch (requestId) {
            case REQUEST_GET_OWN_VOIP:
            case REQUEST_MODIFY_DEVICE_INFO:
                // A null mProfile leaves the previous cached profile in place.
                if (mProfile != null) {
                    uspCfg.setString(3, mProfile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the profile string of the list entry whose device id equals mDeviceId into UspCfg
     * group 15 field 3, the same slot getComplexProfileFromCache reads.
     */
    private static void setCfgCache(RestfulResponse response) {
        if (response == null) {
            return;
        }
        if (response.extra != null) {
            Object extraData = response.extra;
            if (extraData instanceof DevInfoEntity) {
                List<DeviceEntity> devList = ((DevInfoEntity) extraData).getDeviceList();
                if (devList == null || devList.size() == 0) {
                    return;
                }
                // Stops at the first matching entry; when no device matches, or mDeviceId is null,
                // the cache is left unchanged.
                for (DeviceEntity deviceEntity : devList) {
                    if (deviceEntity.getDeviceId() != null
                            && deviceEntity.getDeviceId().equals(mDeviceId)) {
                        UspCfg uspCfg =
                                new UspCfg(UspSys.getInitialInstanceId(), 15);
                        uspCfg.setString(3,
                                deviceEntity.getProfileStr());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Fills result.extra from result.data: with no title the whole data becomes one entity; with a
     * title the member of that name becomes a list.
     */
    private static RestfulResponse parseEntity(
            String arrayListTitle, Class entityList, RestfulResponse result) {
        String jsonString = GsonUtils.toJson(result.data);
        // Data is first turned back into JSON text because RestfulResponse.data holds the
        // already-deserialized generic form.
        if (arrayListTitle == null || arrayListTitle.isEmpty()) {
            result.extra = GsonUtils.fromJson(jsonString, entityList);
        }
        // When the titled member exists, extra is replaced by the parsed list, so a titled call
        // yields a list rather than a single entity.
        JsonObject jsonObject = GsonUtils.parseJsonObject(jsonString);
        if (jsonObject != null && jsonObject.get(arrayListTitle) != null) {
            String json = jsonObject.get(arrayListTitle).toString();
            if (json != null) {
                result.extra = GsonUtils.parseList(json, entityList);
            }
        }
        return result;
    }

    /**
     * For replies whose data is itself an array; a null JSON string leaves extra unset.
     */
    private static RestfulResponse parseEntity(Class entityList, RestfulResponse result) {
        String jsonString = GsonUtils.toJson(result.data);
        if (jsonString != null) {
            result.extra = GsonUtils.parseList(jsonString, entityList);
        }
        return result;
    }

    /**
     * Sets LocaleManager's country ISO from the phone number registered for this device, starting
     * from "CN" when nothing better is found.
     */
    private static void setRegisterPhoneNumberIso(RestfulResponse result) {
        if (result == null) {
            UspLog.e(LOG_TAG, "setRegisterPhoneNumberIso: response is null, return.");
            return;
        }
        String phoneNumber = null;
        // Stays "CN" when no device matches, the number is empty, no international prefix matches,
        // or no country code matches.
        String countryCode = "CN";
        if (result.extra instanceof DevInfoEntity) {
            List<DeviceEntity> devList = ((DevInfoEntity) result.extra).getDeviceList();
            if (devList == null || devList.size() == 0) {
                return;
            }

            // The first entry whose id equals mDeviceId supplies the number.
            for (DeviceEntity deviceEntity : devList) {
                if (mDeviceId != null && mDeviceId.equals(deviceEntity.getDeviceId())) {
                    phoneNumber = deviceEntity.getPhoneNumber();
                    break;
                }
            }

            // The singleton is obtained before the static prefix list is read.
            LocaleManager.getInstance();
            if (!TextUtils.isEmpty(phoneNumber)) {
                Map<Integer, List<String>> countryCodeRegions = CountryCodeMap.countryCodeRegions;
                // 去掉国际前缀后按国家码匹配地区
                int prefixLength = 0;
                // The first listed prefix the number starts with is stripped; with a two-character
                // prefix, "0044123" leaves "44123".
                for (String prefix : LocaleManager.internationalPrefixes) {
                    if (phoneNumber.startsWith(prefix)) {
                        prefixLength = prefix.length();
                        break;
                    }
                }
                // A number without a recognised international prefix keeps the default, since the
                // country code cannot be separated from it.
                if (prefixLength > 0) {
                    String nationalNumber = phoneNumber.substring(prefixLength);
                    boolean isMatched = false;
                    // Matching goes by string prefix in the map's iteration order, so the first
                    // entry whose code starts the national number decides the region.
                    for (Map.Entry<Integer, List<String>> entry : countryCodeRegions.entrySet()) {
                        if (nationalNumber.startsWith(Integer.toString(entry.getKey().intValue()))) {
                            List<String> regions = entry.getValue();
                            if (regions != null) {
                                // The first region listed for the code is used; a null list leaves
                                // the default while still counting as a match.
                                countryCode = regions.get(0);
                            }
                            isMatched = true;
                            break;
                        }
                    }
                    if (!isMatched) {
                        UspLog.d("PhoneNumberUtil",
                                "getCountryIsoFromNumber: no matched country code, return the default country code.");
                    }
                }
            }
            // Written whenever the extra is a non-empty device list, even if it is only the
            // default.
            LocaleManager.getInstance().countryIso = countryCode;
        }
    }

    /**
     * A communication token is usable only while its stored expiry, in epoch milliseconds, lies in
     * the future; a missing context or stored 0 means unusable.
     */
    private boolean canUseComToken() {
        Context context = CaasEngine.getAppContext();
        long expiry = (context == null) ? 0 : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getLong("communication_token_exp", 0);
        // For example, an expiry 5000 ms ahead returns true, while an expiry equal to the current
        // time returns false.
        return expiry != 0
                && expiry - Calendar.getInstance().getTimeInMillis() > 0;
    }

    /**
     * Same rule as canUseComToken for the RCS token, read from the RCS preference file, and it
     * logs both times when the token is unusable.
     */
    private boolean canUseRcsComToken() {
        Context context = CaasEngine.getAppContext();
        long rcsComTokenExpiry = (context == null) ? 0 : SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").getLong("rcs_communication_token_exp", 0);
        if (rcsComTokenExpiry != 0 && rcsComTokenExpiry - Calendar.getInstance().getTimeInMillis() > 0) {
            return true;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "canUseRcsComToken is false for rcsComTokenExpiry expires: %d, calender: %d", rcsComTokenExpiry, Calendar.getInstance().getTimeInMillis()));
        return false;
    }

    /**
     * Resets the RCS expiry through SdkPreferenceHelper and blanks the stored RCS token, so
     * createRcsMsg refuses to build until a new token is saved.
     */
    private void clearRcsComToken() {
        UspLog.d(LOG_TAG, "clearRcsComToken is started: ");
        // Uses the helper's own expiry writer, while the token string is written directly into the
        // RCS preference file below.
        SdkPreferenceHelper.saveRcsTokenExpiry(CaasEngine.getAppContext(), 0L);

        Context context = CaasEngine.getAppContext();
        String rcsCommToken = "";
        if (TextUtils.isEmpty(rcsCommToken)) {
            UspLog.w("sdk_rcs_preference", "clear com token!!!");
        }

        // commit writes synchronously, so the blank token is in place before the request is sent.
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").edit().putString(
                    "rcs_communication_token", "").commit();
        }
    }

    /**
     * Sets the expiry to 0 first, which alone makes canUseComToken false, then blanks the stored
     * token string.
     */
    private void clearComToken() {
        Context context = CaasEngine.getAppContext();
        // Both writes are skipped when there is no app context.
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putLong(
                    "communication_token_exp", 0).commit();
        }

        Context tokenContext = CaasEngine.getAppContext();
        String commToken = "";
        if (TextUtils.isEmpty(commToken)) {
            UspLog.w("sdk_preference", "clear com token!!!");
        }

        // With the token blank, createMsg has to use the caller's access token until a new token
        // arrives.
        if (tokenContext != null) {
            SdkPreferenceHelper.getPreferences(tokenContext, "sdk_preference").edit().putString(
                    "communication_token", "").commit();
        }
    }

    /**
     * 获取TokenExpiryTime
     * @return Token有效时间
     */
    public long getComTokenExpiryTime() {
        // Returns the stored expiry in epoch milliseconds, the same value canUseComToken compares
        // with the clock, or 0 when nothing is stored or there is no context.
        Context context = CaasEngine.getAppContext();
        if (context == null) {
            return 0;
        }
        return SdkPreferenceHelper.getPreferences(context, "sdk_preference").getLong("communication_token_exp", 0);
    }

    /**
     * isAppIdAndRtcTokenValid
     * @return 是否有效
     */
    public static boolean isAppIdAndRtcTokenValid() {
        // True only when a decrypted app id and RTN token both exist and the RTN expiry lies in
        // the future.
        Context context = CaasEngine.getAppContext();
        String appId = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("app_id", "");
        appId = CaasCipherManager.decryptText(appId);
        context = CaasEngine.getAppContext();
        String encryptRtnToken = (context == null) ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString(
                        "rtn_token", "");
        String rtnToken = CaasCipherManager.decryptText(encryptRtnToken);
        context = CaasEngine.getAppContext();
        Long rtnTokenExp = (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getLong(
                        "rtn_token_exp", 0);
        // Missing app id or token returns false without checking the expiry.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(rtnToken)) {
            // This expiry is in epoch seconds, so the current time is divided by 1000; for example
            // an expiry of now plus 60 s is valid.
            if (rtnTokenExp != 0
                    && rtnTokenExp - Calendar.getInstance().getTimeInMillis() / 1000L > 0) {
                return true;
            }
            UspLog.d(LOG_TAG, "isAppIdAndRtcTokenValid is false for rtnToken expires");
        }
        return false;
    }

    /**
     * isAppIdValid
     * @return 是否有效
     */
    public static boolean isAppIdValid() {
        // Decrypts the stored app id; a missing context or missing value gives an empty result and
        // false.
        Context context = CaasEngine.getAppContext();
        String encryptAppId = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("app_id", "");
        String appId = CaasCipherManager.decryptText(encryptAppId);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * 删除设备信息
     * @param accessToken 访问token
     * @param getDeviceDeleteEntity 删除设备信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int deleteDeviceInfo(
            String accessToken, GetDeviceDeleteEntity getDeviceDeleteEntity, RestfulRequestCallback callback) {
        if (getDeviceDeleteEntity == null || !getDeviceDeleteEntity.isValid()) {
            UspLog.e(LOG_TAG, "deleteDeviceInfo GetDeviceDeleteEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "deleteDeviceInfo");

        // Message id 14, reply type 12.
        return requestByJSONBody(accessToken, getDeviceDeleteEntity, callback, 14,
                12);
    }

    /**
     * 上传邀请联系人号码
     * @param accessToken 访问token
     * @param invitedContactNumberEntity 邀请联系人号码信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int uploadInvitedContactNumber(String accessToken,
            InvitedContactNumberEntity invitedContactNumberEntity, RestfulRequestCallback callback) {
        if (invitedContactNumberEntity == null || !invitedContactNumberEntity.isValid()) {
            UspLog.e(LOG_TAG, "uploadInvitedContactNumber InvitedContactNumberEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "uploadInvitedContactNumber");

        return requestByJSONBody(accessToken, invitedContactNumberEntity, callback,
                15, 13);
    }

    /**
     * 获取设备支持的国家列表
     * @return 支持国家列表
     */
    public String[] getSupportCountries() {
        // Reads the country string array from the app's resources; null means no context,
        // resources or package manager, or the package was not found.
        String[] countries = null;
        Context context = CaasEngine.getAppContext();
        if (context == null) {
            UspLog.e(LOG_TAG, "context null");
            return null;
        }

        if (context.getResources() == null) {
            UspLog.e(LOG_TAG, "context.getResources null");
            return null;
        }

        if (context.getPackageManager() == null) {
            UspLog.e(LOG_TAG, "context getPackageManager null");
            return null;
        }

        try {
            // Resources are loaded through the PackageManager for the app's own package, so
            // NameNotFoundException must be caught.
            Resources resources = context.getPackageManager().getResourcesForApplication(
                    context.getPackageName());
            if (resources == null) {
                UspLog.e(LOG_TAG, "context resources null");
                return null;
            }
            countries = resources.getStringArray(R.array.country);
        } catch (PackageManager.NameNotFoundException e) {
            UspLog.e(LOG_TAG, "NameNotFoundException");
        }

        return countries;
    }

    /**
     * 更新隐私声明信息
     * @param accessToken 访问token
     * @param protocolPrivacyEntity 隐私声明信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int updatePrivacyStatementInfo(String accessToken,
            PrivacyStatementEntity protocolPrivacyEntity, RestfulRequestCallback callback) {
        if (protocolPrivacyEntity == null || !protocolPrivacyEntity.isValid()) {
            UspLog.e(LOG_TAG, "privacyEntity ProtocolPrivacyEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "updatePrivacyStatementInfo");

        // Message id 20, reply type 17.
        return requestByJSONBody(accessToken, protocolPrivacyEntity, callback,
                20, 17);
    }

    /**
     * update RCS privacy statement info
     * @param rcsPrivacyStatementEntity RCS privacy statement info
     * @param requestCallback REST request results callback
     * @return ret, 0: success, Non-0: fail
     */
    public int updateRcsPrivacyStatementInfo(
            RcsPrivacyStatementEntity rcsPrivacyStatementEntity, RestfulRequestCallback requestCallback) {
        if (rcsPrivacyStatementEntity == null || !rcsPrivacyStatementEntity.isValid()) {
            UspLog.e(LOG_TAG, "rcsPrivacyStatementEntity RcsPrivacyStatementEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "updateRcsPrivacyStatementInfo");

        // RCS privacy update: message id 30, reply type 77, through the RCS token path.
        return requestRcsByJSONBody(rcsPrivacyStatementEntity, requestCallback,
                30,
                77);
    }

    /**
     * 获取服务器地址
     * @param accessToken 访问token
     * @param getRegionUrlEntity 获取服务器URL信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int getRegionUrl(String accessToken, GetRegionUrlEntity getRegionUrlEntity,
            RestfulRequestCallback callback) {
        if (getRegionUrlEntity == null || !getRegionUrlEntity.isValid()) {
            UspLog.e(LOG_TAG, "getRegionUrl request para is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getRegionUrl");
        // Sends only the account and device ids as fields, not a JSON body; replies of type
        // REQUEST_GET_REGION_URL are parsed into RegionUrlEntity.
        final int requestId = IdPool.acquire();

        final UspMessage msg = createMsg(requestId, 21, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        msg.addString(9, getRegionUrlEntity.getAccountId());
        msg.addString(10, getRegionUrlEntity.getDeviceId());
        RestfulCallbackHub.registerCallback(requestId, callback);
        // Reply type 18 for message id 21.
        RestfulCallbackHub.registerMessageType(requestId, 150,
                18);
        return msg.send();
    }

    /**
     * 获取能力集信息
     * @param accessToken 访问token
     * @param getCapabiltyEntity 获取能力集信息类
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int getCapabilitySetInfo(String accessToken, GetCapabiltyEntity getCapabiltyEntity,
            RestfulRequestCallback callback) {
        if (getCapabiltyEntity == null || !getCapabiltyEntity.isValid()) {
            UspLog.e(LOG_TAG, "CloudProfileEntity request is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "getCapabilitySetInfo");

        // Message id 28, reply type 75; processWithoutLocalCloudCap relies on this request to
        // fetch the cloud capability set.
        return requestByJSONBody(accessToken, getCapabiltyEntity, callback,
                28, 75);
    }

    /**
     * Get complex capability.
     * @param accessToken The user access token
     * @param getCapabiltyEntity The get capability entity
     * @param callback The complex capability callback
     * @return The profile entity
     */
    public ProfileEntity getComplexCapability(String accessToken,
            GetCapabiltyEntity getCapabiltyEntity, final RestfulRequestCallback callback) {
        // Delivers the device's effective capabilities through the callback; the return value is
        // the profile when one is known right away, otherwise null while the device list is
        // fetched.
        if (callback == null) {
            UspLog.e(LOG_TAG, "getComplexCapability: callback is null, return");
            return null;
        }

        UspLog.i(LOG_TAG, "getComplexCapability..");
        // Without both a stored client capability and a stored cloud capability the two cannot be
        // combined locally, so the cached or server profile is used.
        if (!isLocalClientCapExist() || shouldGetCloudCapFromServer()) {
            UspLog.i(LOG_TAG,
                    "getComplexCapability: getComplexCap from cache or server"
                            + "since local cap is null.");
            // The cached complex profile lives in UspCfg group 15 field 3, filled by
            // updateCfgCache and setCfgCache.
            ProfileEntity profileEntity = getComplexProfileFromCache();
            if (profileEntity == null) {
                // The entity is only needed to query the device list, so it is checked just on
                // this path.
                if (getCapabiltyEntity == null) {
                    UspLog.e(LOG_TAG, "getComplexCapability: GetCapabiltyEntity is null, return");
                    return null;
                }

                AccountIdEntity accountIdEntity = new AccountIdEntity();
                accountIdEntity.setAccountId(getCapabiltyEntity.getAccountId());
                accountIdEntity.setDeviceType(getCapabiltyEntity.getDeviceType());

                UspLog.i(LOG_TAG, "getComplexCapability by getOwnDevice..");
                // Fetches all devices of the account and reports the profile of the one whose id
                // equals getCapabiltyEntity's device id.
                int result = getOwnDevices(accessToken, accountIdEntity, new RestfulRequestCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object description) {
                        // The reply is parsed as REQUEST_GET_OWN_DEVICES, which also caches this
                        // device's profile and country ISO.
                        RestfulResponse restfulResponse = parseResponse(REQUEST_GET_OWN_DEVICES,
                                statusCode, description);
                        if (restfulResponse == null) {
                            UspLog.e(LOG_TAG, "getOwnDevices fail, parseResponse is null");
                            buildHttpFailResponseAndCallback(
                                    "getOwnDevice success, but parseResponse is null.", callback);
                            return;
                        }

                        if (restfulResponse.extra instanceof DevInfoEntity) {
                            List<DeviceEntity> deviceList =
                                    ((DevInfoEntity) restfulResponse.extra).getDeviceList();
                            if (deviceList != null && deviceList.size() != 0) {
                                for (DeviceEntity deviceEntity : deviceList) {
                                    // The requested device id is compared with each entry; the
                                    // first match's profile goes to onRequestSuccess.
                                    if (getCapabiltyEntity
                                            .getDeviceId()
                                            .equals(deviceEntity.getDeviceId())) {
                                        ProfileEntity profile = deviceEntity.getProfile();
                                        callback.onRequestSuccess(statusCode, profile);
                                        return;
                                    }
                                }
                                // A non-empty list with no matching device is reported as a
                                // locally built failure.
                                UspLog.e(LOG_TAG, "getOwnDevices fail, device is not found");
                                buildHttpFailResponseAndCallback(
                                        "getOwnDevice success, but device is not found.", callback);
                            } else {
                                UspLog.e(LOG_TAG, "getOwnDevices fail, deviceList is empty");
                                buildHttpFailResponseAndCallback(
                                        "getOwnDevice success, but deviceList is empty.", callback);
                            }
                        } else {
                            UspLog.e(LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                            buildHttpFailResponseAndCallback(
                                    "getOwnDevice success, but ResponseResult is wrong.", callback);
                        }
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object description) {
                        UspLog.e(
                                LOG_TAG,
                                "getOwnDevices onRequestFailure, status code:" + statusCode);

                        // A transport failure is passed on unchanged.
                        callback.onRequestFailure(statusCode, description);
                    }
                });
                // If the request could not even be sent, the caller's callback is failed at once,
                // so it hears of the error once either way.
                if (result != 0) {
                    buildHttpFailResponseAndCallback("call getOwnDevice call failed.", callback);
                }
                // profileEntity is null on this path, because the result arrives later through the
                // callback.
                return profileEntity;
            } else {
                // A cached profile is reported synchronously with status 200 and also returned.
                callback.onRequestSuccess(RESPONSE_OK, profileEntity);
                return profileEntity;
            }
        } else {
            // Both stored capabilities exist, so no request is made and the result is computed on
            // the calling thread.
            UspLog.i(LOG_TAG, "getComplexCapability by local cloud cap and local client cap.");
            CloudProfileEntity cloudProfileEntity = getCloudCapFromLocal();
            ProfileEntity clientProfileEntity = getClientCapFromLocal();
            // Each flag is kept only when both sides support it; a null result, for example from
            // unparseable stored JSON, is still passed to onRequestSuccess.
            ProfileEntity profileEntity =
                    compareClientCapWithCloudCap(clientProfileEntity, cloudProfileEntity);
            callback.onRequestSuccess(RESPONSE_OK, profileEntity);
            return profileEntity;
        }
    }

    /**
     * Update complex capability.
     * @param forceRefresh Force to refresh cache data
     * @param accessToken The user access token
     * @param modifyDevInfoEntity The modify device information entity
     * @param callback The complex capability callback
     * @return ret, 0: success, Non-0: fail
     */
    public int updateComplexCapability(boolean forceRefresh, String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        // A profile is required because every later path compares or merges it.
        if (modifyDevInfoEntity == null || !modifyDevInfoEntity.isValid()
                || modifyDevInfoEntity.getProfile() == null) {
            UspLog.e(LOG_TAG, "updateComplexCapability ModifyDevInfoEntity is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "updateComplexCapability: profileEntity of app is "
                + modifyDevInfoEntity.getProfile());
        // Without a stored cloud capability, or when refreshing is forced, the cloud set is
        // fetched first; otherwise the stored one is used.
        if (shouldGetCloudCapFromServer() || forceRefresh) {
            return processWithoutLocalCloudCap(accessToken, modifyDevInfoEntity, callback);
        } else {
            return processWithLocalCloudCap(accessToken, modifyDevInfoEntity, callback);
        }
    }

    /**
     * deleteDeviceByAccountId, 按账号删除设备
     * @return ret, 0: success, Non-0: fail
     */
    public int deleteDeviceByAccountId(String accessToken,
            DeleteDeviceByAccountIdEntity deleteDeviceByAccountIdEntity,
            RestfulRequestCallback requestCallback) {
        if (deleteDeviceByAccountIdEntity == null || !deleteDeviceByAccountIdEntity.isValid()) {
            UspLog.e(
                    LOG_TAG, "DeleteDeviceByAccountIdEntity request is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "deleteDeviceByAccountId");

        // Message id 32, reply type 79.
        return requestByJSONBody(accessToken, deleteDeviceByAccountIdEntity, requestCallback,
                32, 79);
    }

    /**
     * 获取RCS挑战值
     * @param rcsGetChallengeEntity rcs获取挑战值的实体类
     * @param requestCallback 回调
     * @return ret, 0: success, Non-0: fail
     */
    public int requestRcsGetChallenge(GetRcsGetChallengeEntity rcsGetChallengeEntity,
            RestfulRequestCallback requestCallback) {
        // The entity is only null-checked; there is no isValid check, and a callback is required.
        if (rcsGetChallengeEntity == null) {
            UspLog.e(LOG_TAG, "getComToken request is invalid");
            return FAIL;
        }

        if (requestCallback == null) {
            UspLog.e(LOG_TAG, "requestRcsGetChallenge callback is invalid");
            return FAIL;
        }

        UspLog.i(LOG_TAG, "requestRcsGetChallenge");
        String jsonBody = GsonUtils.toJson(rcsGetChallengeEntity);
        if (jsonBody == null) {
            return FAIL;
        }

        // Built directly without any token, like the token requests, and registered as reply type
        // 84 for message id 35.
        int requestId = IdPool.acquire();

        int instanceId = CaasEngine.getInstanceId();
        int rtnReason = UspHiAct.objAlloc(instanceId, requestId);
        if (rtnReason == INVALID_UOBJ_ID) {
            IdPool.release(requestId);
            return FAIL;
        }

        // Registration happens after allocation succeeds, so the failure path above only has to
        // release the id.
        RestfulCallbackHub.registerCallback(requestId, requestCallback);
        RestfulCallbackHub.registerMessageType(requestId, 150, 84);
        UspMessage msg = new UspMessage(instanceId, 150, 0,
                rtnReason, 35);
        msg.addString(3, jsonBody);
        return msg.send();
    }

    /**
     * Fetches the cloud capability set, stores it and the client profile, merges them into the
     * entity's profile, and then sends modifyDeviceInfo.
     */
    private int processWithoutLocalCloudCap(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        UspLog.i(LOG_TAG, "processWithoutLocalCloudCap: get cloud cap from server..");
        GetCapabiltyEntity getCapabiltyEntity = new GetCapabiltyEntity();
        getCapabiltyEntity.setAccountId(modifyDevInfoEntity.getAccountId());
        getCapabiltyEntity.setDeviceId(modifyDevInfoEntity.getDeviceId());
        getCapabiltyEntity.setDeviceModel(Build.MODEL);
        // Message failures inside the callback reach the caller's callback, while a failure to
        // send this first request returns a non-zero value here.
        return getCapabilitySetInfo(accessToken, getCapabiltyEntity, new RestfulRequestCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object description) {
                RestfulResponse restfulResponse = parseResponse(REQUEST_GET_CAPASET_INFO,
                        statusCode, description);
                if (restfulResponse == null) {
                    UspLog.e(LOG_TAG, "getCapabilitySetInfo fail, parseResponse is null.");
                    buildHttpFailResponseAndCallback(
                            "getCapabilitySetInfo success, but parseResponse is null.", callback);
                    return;
                }

                // Anything other than a CloudCapabilityEntity, including a failed business code
                // that leaves extra unset, ends in a local failure callback.
                if (restfulResponse.extra instanceof CloudCapabilityEntity) {
                    CloudCapabilityEntity cloudCapabilityEntity =
                            (CloudCapabilityEntity) restfulResponse.extra;
                    Context context = CaasEngine.getAppContext();
                    String cloudProfileStr = cloudCapabilityEntity.getProfile();
                    // The raw cloud profile JSON is stored so later calls can skip this request.
                    if (context != null) {
                        SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putString(
                                "capability_cloud", cloudProfileStr).commit();
                    }

                    // The client profile is stored before merging, so the saved client capability
                    // keeps the app's original flags.
                    Context clientProfileContext = CaasEngine.getAppContext();
                    String clientProfileStr =
                            GsonUtils.toJson(modifyDevInfoEntity.getProfile());
                    if (clientProfileContext != null) {
                        SdkPreferenceHelper.getPreferences(clientProfileContext, "sdk_preference").edit().putString(
                                "capability_client", clientProfileStr).commit();
                    }

                    // compareClientCapWithCloudCap changes the entity's own profile, so the merged
                    // flags are what modifyDeviceInfo sends; its return value is not needed.
                    CloudProfileEntity cloudProfileEntity =
                            GsonUtils.fromJson(
                                    cloudCapabilityEntity.getProfile(), CloudProfileEntity.class);
                    // If the cloud profile fails to parse, the merge returns null and the profile
                    // is sent unmerged.
                    compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), cloudProfileEntity);

                    // The same callback handles the modifyDeviceInfo reply, and a send failure
                    // reports through buildHttpFailResponseAndCallback.
                    int result =
                            modifyDeviceInfo(accessToken, modifyDevInfoEntity, callback);
                    if (result != 0) {
                        UspLog.e(LOG_TAG, "getCapabilitySetInfo: modifyDeviceInfo fail");
                        buildHttpFailResponseAndCallback("modifyDeviceInfo call failed.", callback);
                    }
                } else {
                    UspLog.e(LOG_TAG,
                            "getCapabilitySetInfo: CloudCapabilityEntity wrong, "
                                    + restfulResponse.extra);
                    buildHttpFailResponseAndCallback(
                            "getCapabilitySetInfo success, but ResponseResult is wrong.", callback);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object description) {
                UspLog.e(
                        LOG_TAG,
                        "getCapabilitySetInfo onRequestFailure, status code:" + statusCode);

                // The caller's callback may be null here, unlike in getComplexCapability.
                if (callback != null) {
                    callback.onRequestFailure(statusCode, description);
                }
            }
        });
    }

    /**
     * The cloud capability is stored locally; what happens next depends on whether a client
     * capability was stored earlier.
     */
    private int processWithLocalCloudCap(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        UspLog.i(LOG_TAG, "processWithLocalCloudCap: get cloud cap from local..");
        if (!isLocalClientCapExist()) {
            return processWithoutLocalClientCap(accessToken, modifyDevInfoEntity, callback);
        } else {
            return processWithLocalClientCap(accessToken, modifyDevInfoEntity, callback);
        }
    }

    /**
     * Uploads the profile only when it differs from the stored client capability or the key
     * material changed; otherwise a success is built locally.
     */
    private int processWithLocalClientCap(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        ProfileEntity localClientCap = getClientCapFromLocal();
        if (localClientCap != null) {
            UspLog.i(LOG_TAG, "processWithLocalClientCap:localClientCap = " + localClientCap.toString());
        }
        // Compares the new app profile with the stored client profile through
        // ProfileEntity.equals, then checks the ECDH key state.
        if (shouldModifyProfileToServer(modifyDevInfoEntity.getProfile(), localClientCap)) {
            UspLog.i(LOG_TAG, "processWithLocalClientCap: modify profile to server..");
            Context context = CaasEngine.getAppContext();
            // The unmerged profile becomes the new stored client capability before the merge below
            // changes it.
            String clientProfileStr = GsonUtils.toJson(modifyDevInfoEntity.getProfile());
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putString(
                        "capability_client", clientProfileStr).commit();
            }

            // The stored cloud capability is merged into the entity's profile in place before
            // sending.
            CloudProfileEntity cloudProfileEntity = getCloudCapFromLocal();
            compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), cloudProfileEntity);

            // A send failure returns that code without calling the callback, unlike
            // processWithoutLocalCloudCap.
            int result =
                    modifyDeviceInfo(accessToken, modifyDevInfoEntity, callback);
            if (result != 0) {
                UspLog.e(LOG_TAG, "processWithLocalClientCap: modifyDeviceInfo fail");
                return result;
            }
        } else {
            UspLog.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            // No request is made; the callback gets status 200 with a body whose code is 20000.
            buildHttpSuccessResponseAndCallback("result is success", callback);
        }
        // Returned when the update was sent or not needed; the result arrives through the
        // callback.
        return 0;
    }

    /**
     * First sight of a client capability: stores it, then compares against the cached complex
     * profile or fetches it from the device list.
     */
    private int processWithoutLocalClientCap(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, RestfulRequestCallback callback) {
        UspLog.i(LOG_TAG, "processWithoutLocalClientCap..");
        Context context = CaasEngine.getAppContext();
        String clientProfileStr = GsonUtils.toJson(modifyDevInfoEntity.getProfile());
        // Stored unmerged, as in the other paths.
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putString(
                    "capability_client", clientProfileStr).commit();
        }

        // The cached complex profile in UspCfg group 15 field 3 is what the server last accepted
        // or returned for this device.
        ProfileEntity profileEntity = getComplexProfileFromCache();
        if (profileEntity == null) {
            return processWithoutComplexCapCache(accessToken, modifyDevInfoEntity, callback);
        } else {
            return processWithComplexCapCache(
                    accessToken, modifyDevInfoEntity, profileEntity, callback);
        }
    }

    /**
     * Merges the new profile with the stored cloud capability, then uploads only if the merged
     * result differs from the given profile or the key changed.
     */
    private int processWithComplexCapCache(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, ProfileEntity profileEntity,
            RestfulRequestCallback callback) {
        CloudProfileEntity cloudProfileEntity = getCloudCapFromLocal();
        // If no cloud capability is stored, the merge returns null and shouldModifyProfileToServer
        // then returns false for both checks, so nothing is sent.
        ProfileEntity compareResult =
                compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), cloudProfileEntity);
        // For example, a merged profile with video off against a cached one with video on differs,
        // so modifyDeviceInfo is sent.
        if (shouldModifyProfileToServer(compareResult, profileEntity)) {
            UspLog.i(LOG_TAG, "processWithComplexCapCache: modify profile to server..");
            int result =
                    modifyDeviceInfo(accessToken, modifyDevInfoEntity, callback);
            if (result != 0) {
                UspLog.e(LOG_TAG, "processWithComplexCapCache: modifyDeviceInfo fail");
                return result;
            }
        } else {
            UspLog.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", callback);
        }
        return 0;
    }

    /**
     * Gets this device's server profile through getOwnDevices and hands it to
     * processWithComplexCapCache as the comparison base.
     */
    private int processWithoutComplexCapCache(String accessToken,
            ModifyDevInfoEntity modifyDevInfoEntity, final RestfulRequestCallback callback) {
        UspLog.i(LOG_TAG, "processWithoutComplexCapCache:GetOwnDevice..");
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(modifyDevInfoEntity.getAccountId());
        accountIdEntity.setDeviceType(modifyDevInfoEntity.getDeviceType());
        // The list request's return code is passed back; comparison happens later in the callback.
        int result = getOwnDevices(accessToken, accountIdEntity, new RestfulRequestCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object description) {
                RestfulResponse restfulResponse = parseResponse(REQUEST_GET_OWN_DEVICES,
                        statusCode, description);
                if (restfulResponse == null) {
                    UspLog.e(LOG_TAG, "getOwnDevices fail, parseResponse is null");
                    buildHttpFailResponseAndCallback(
                            "getOwnDevice success, but parseResponse is null.", callback);
                    return;
                }

                if (restfulResponse.extra instanceof DevInfoEntity) {
                    List<DeviceEntity> deviceList = ((DevInfoEntity) restfulResponse.extra).getDeviceList();
                    if (deviceList != null && deviceList.size() != 0) {
                        for (DeviceEntity deviceEntity : deviceList) {
                            // The device is found by the entity's own device id, not by mDeviceId.
                            if (modifyDevInfoEntity.getDeviceId().equals(deviceEntity.getDeviceId())) {
                                ProfileEntity profileEntity = deviceEntity.getProfile();
                                // The return code of processWithComplexCapCache is not checked
                                // here, so a send failure inside it does not reach the callback.
                                processWithComplexCapCache(
                                        accessToken, modifyDevInfoEntity, profileEntity, callback);
                                return;
                            }
                        }
                        UspLog.e(LOG_TAG, "getOwnDevices fail, device is not found");
                        buildHttpFailResponseAndCallback(
                                "getOwnDevice success, but device is not found.", callback);
                    } else {
                        UspLog.e(LOG_TAG, "getOwnDevices fail, deviceList is empty");
                        buildHttpFailResponseAndCallback(
                                "getOwnDevice success, but deviceList is empty.", callback);
                    }
                } else {
                    UspLog.e(LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                    buildHttpFailResponseAndCallback(
                            "getOwnDevice success, but ResponseResult is wrong.", callback);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object description) {
                UspLog.e(
                        LOG_TAG,
                        "getOwnDevices onRequestFailure, status code:" + statusCode);

                if (callback != null) {
                    callback.onRequestFailure(statusCode, description);
                }
            }
        });
        // A non-zero result only logs here; the caller receives it as the return value.
        if (result != 0) {
            UspLog.e(LOG_TAG, "processWithoutComplexCapCache: getOwnDevices fail");
        }
        return result;
    }

    /**
     * The cloud capability counts as missing when the stored string is empty or there is no
     * context.
     */
    private boolean shouldGetCloudCapFromServer() {
        Context context = CaasEngine.getAppContext();
        String cloudCapStr = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("capability_cloud", "");
        if (TextUtils.isEmpty(cloudCapStr)) {
            return true;
        }
        return false;
    }

    /**
     * Logs the stored string and reports whether any client capability has been saved.
     */
    private boolean isLocalClientCapExist() {
        Context context = CaasEngine.getAppContext();
        String clientCapStr = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("capability_client", "");
        UspLog.i(LOG_TAG, "isLocalClientCapExist: clientCap = " + clientCapStr);
        if (TextUtils.isEmpty(clientCapStr)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored cloud capability parsed as CloudProfileEntity, or null when nothing is
     * stored.
     */
    private CloudProfileEntity getCloudCapFromLocal() {
        Context context = CaasEngine.getAppContext();
        String profileStr = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("capability_cloud", "");
        if (TextUtils.isEmpty(profileStr)) {
            return null;
        } else {
            return GsonUtils.fromJson(profileStr, CloudProfileEntity.class);
        }
    }

    /**
     * Returns the stored client capability parsed as ProfileEntity, or null when nothing is
     * stored.
     */
    private ProfileEntity getClientCapFromLocal() {
        Context context = CaasEngine.getAppContext();
        String profileStr = (context == null) ? null : SdkPreferenceHelper.getPreferences(context,
                "sdk_preference").getString("capability_client", "");
        if (TextUtils.isEmpty(profileStr)) {
            return null;
        } else {
            return GsonUtils.fromJson(profileStr, ProfileEntity.class);
        }
    }

    /**
     * Reads the cached complex profile from UspCfg group 15 field 3, written by updateCfgCache or
     * setCfgCache.
     */
    private ProfileEntity getComplexProfileFromCache() {
        UspLog.i(LOG_TAG, "getComplexProfileFromCache..");
        String profileStr =
                UspCfg.getString(
                        UspSys.getInitialInstanceId(),
                        15,
                        3);
        if (TextUtils.isEmpty(profileStr)) {
            return null;
        } else {
            return GsonUtils.fromJson(profileStr, ProfileEntity.class);
        }
    }

    /**
     * Sets each of six support flags of the client profile to client AND cloud, changing the
     * client object in place and returning it.
     */
    private ProfileEntity compareClientCapWithCloudCap(ProfileEntity clientCapEntity,
            CloudProfileEntity cloudCapEntity) {
        // A null side returns null without changing the client profile.
        if (clientCapEntity == null || cloudCapEntity == null) {
            UspLog.e(LOG_TAG, "compareClientCapWithCloudCap: clientCap or cloudCap is null");
            return null;
        }
        // For example, client audio true with cloud audio false gives false, while true and true
        // stays true.
        clientCapEntity.setSupportAudio(
                clientCapEntity.isSupportAudio() && cloudCapEntity.isSupportAudio());
        clientCapEntity.setSupportVideo(
                clientCapEntity.isSupportVideo() && cloudCapEntity.isSupportVideo());
        clientCapEntity.setSupportSendMessage(
                clientCapEntity.isSupportSendMessage() && cloudCapEntity.isSupportSendMessage());
        clientCapEntity.setSupportRecvMessage(
                clientCapEntity.isSupportRecvMessage() && cloudCapEntity.isSupportRecvMessage());
        clientCapEntity.setSupportGroupMessage(
                clientCapEntity.isSupportGroupMessage() && cloudCapEntity.isSupportGroupMessage());
        clientCapEntity.setSupportMultiTerminalMessage(
                clientCapEntity.isSupportMultiTerminalMessage()
                        && cloudCapEntity.isSupportMultiTerminalMessage());
        return clientCapEntity;
    }

    // 获取属性与扩展中的pub_key进行比较，如不一致，需要上报最新的公钥信息
    private boolean ecdhKeyIsChanged(ProfileEntity profileEntity) {
        // Decides whether the public key held in the SDK differs from the one in the given
        // profile, in which case the profile must be uploaded again.
        if (profileEntity == null) {
            return false;
        }

        // Missing keys in UspCfg or preferences count as a change.
        if (!isE2eEcdhInfoIsValid()) {
            return true;
        }
        String localKey = "";
        int localVersion;
        String newKey;

        // SDK内部静态的存储密钥
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        // Reads the public key decrypted from UspCfg group 15 field 4, the same slot
        // setEcdhInfoToProfile copies into profiles.
        byte[] buffer = uspCfg.getDecByteArray(4);
        if (buffer != null && buffer.length > 0) {
            localKey = new String(buffer, StandardCharsets.UTF_8);
            // Key text and version must both match; profile version 3 against a stored version 4
            // counts as changed even if the keys are equal.
            localVersion = uspCfg.getUint(6);
            newKey = profileEntity.getPubKey();
            // 匹配相关的数据
            if (TextUtils.isEmpty(localKey) || TextUtils.isEmpty(newKey)
                    || localVersion != profileEntity.getPubKeyVersion() || !localKey.equals(newKey)) {
                UspLog.i(LOG_TAG, "ecdhKeyIsChanged ecdh info is not equals!");
                return true;
            } else {
                return false;
            }
        }
        // An empty stored key also counts as changed.
        return true;
    }

    // 本地存储的属性与云侧属性不同（比较方式只是比较字段的值）或本地pub_key有改变则需要上传属性到云侧
    private boolean shouldModifyProfileToServer(
            ProfileEntity localProfile, ProfileEntity cloudProfile) {
        // Both profiles must be non-null to differ; otherwise the decision falls to the key check,
        // which returns false for a null local profile.
        if (localProfile != null && cloudProfile != null && !localProfile.equals(cloudProfile)) {
            return true;
        }

        // A key mismatch forces an upload even when all other fields compare equal.
        if (ecdhKeyIsChanged(localProfile)) {
            // 云侧存储的扩展中的pubKey与本端持有pubkey不同。
            UspLog.i(LOG_TAG, "shouldModifyProfileToServer pubKey is not equals!");
            return true;
        }
        return false;
    }

    /**
     * Reports a locally built failure: status -1 and a JSON body with code 20100 and the given
     * description; a null callback is skipped.
     */
    private void buildHttpFailResponseAndCallback(String descripiton, RestfulRequestCallback callback) {
        RestfulResponse restfulResponse = new RestfulResponse();
        restfulResponse.code = Integer.toString(BUSINESS_REQUEST_FAIL);
        restfulResponse.description = descripiton;
        if (callback != null) {
            // The body is JSON text, the same form parseResponse expects from the server.
            callback.onRequestFailure(COMM_FAILED, GsonUtils.toJson(restfulResponse));
        }
    }

    /**
     * Reports a local success: status 200 and a JSON body with code 20000, which parseResponse
     * would treat as success with no data.
     */
    private void buildHttpSuccessResponseAndCallback(String descripiton, RestfulRequestCallback callback) {
        RestfulResponse restfulResponse = new RestfulResponse();
        restfulResponse.code = Integer.toString(HTTP_REQUEST_SUCESS);
        restfulResponse.description = descripiton;
        if (callback != null) {
            callback.onRequestSuccess(RESPONSE_OK, GsonUtils.toJson(restfulResponse));
        }
    }

    /**
     * Copies the decrypted ECDH keys and their version from preferences into UspCfg group 15
     * fields 4, 5 and 6, the slots every key check and profile update reads.
     */
    private static void loadEcdhKeyInfo() {
        int ecdhKeyVersion = 0;
        Context context = CaasEngine.getAppContext();
        // Without a context the version stays 0 and both keys are read as null, so the UspCfg
        // slots are left unchanged.
        if (context != null) {
            ecdhKeyVersion = SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                .getInt("encrypt_ecdh_key_version", 0);
        }
        Context publicKeyContext = CaasEngine.getAppContext();
        String encryptEcdhPublicKey = (publicKeyContext == null) ? null
            : SdkPreferenceHelper.getPreferences(publicKeyContext, "sdk_preference")
                .getString("encrypt_ecdh_public_key", "");
        // Each key is decrypted separately; both must be non-empty or none of the three slots is
        // written.
        String ecdhPublicKey = CaasCipherManager.decryptText(encryptEcdhPublicKey);
        Context privateKeyContext = CaasEngine.getAppContext();
        String encryptEcdhPrivateKey = (privateKeyContext == null) ? null
            : SdkPreferenceHelper.getPreferences(privateKeyContext, "sdk_preference")
                .getString("encrypt_ecdh_private_key", "");
        String ecdhPrivateKey = CaasCipherManager.decryptText(encryptEcdhPrivateKey);
        // UspCfg is left as it was, so isE2eEcdhInfoIsValid will report false unless keys were
        // already present there.
        if (TextUtils.isEmpty(ecdhPublicKey) || TextUtils.isEmpty(ecdhPrivateKey)) {
            UspLog.e(LOG_TAG, "load ecdh encrypt info err!");
        } else {
            UspLog.i(LOG_TAG, "load ecdh encrypt info success!");
            // The version is written with the keys, so a later saveEcdhInfo writes back the same
            // version.
            UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
            uspCfg.setString(4, ecdhPublicKey);
            uspCfg.setString(5, ecdhPrivateKey);
            uspCfg.setUint(6, ecdhKeyVersion);
        }
    }

    /**
     * Reverse of loadEcdhKeyInfo: reads the pair and version from UspCfg, encrypts the keys and
     * stores all three in preferences.
     */
    private void saveEcdhInfo() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] publicKeyBuffer = uspCfg.getDecByteArray(4);
        byte[] privateKeyBuffer = uspCfg.getDecByteArray(5);
        int keyVersion = uspCfg.getUint(6);
        // Both keys must be present, otherwise nothing is written and the preferences keep the
        // previous pair.
        if ((publicKeyBuffer == null || publicKeyBuffer.length <= 0)
            || (privateKeyBuffer == null || privateKeyBuffer.length <= 0)) {
            UspLog.e(LOG_TAG, "saveEcdhInfo err!");
            return;
        }
        Context context = CaasEngine.getAppContext();
        if (context != null) {
            // Each value is committed on its own, in the order version, public key, private key.
            SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit()
                .putInt("encrypt_ecdh_key_version", keyVersion).commit();
        }
        Context publicKeyContext = CaasEngine.getAppContext();
        // The key bytes are treated as UTF-8 text before encryption, matching how loadEcdhKeyInfo
        // writes them back as strings.
        String encryptEcdhPublicKey =
            CaasCipherManager.encryptText(new String(publicKeyBuffer, StandardCharsets.UTF_8));
        if (publicKeyContext != null) {
            SdkPreferenceHelper.getPreferences(publicKeyContext, "sdk_preference").edit()
                .putString("encrypt_ecdh_public_key", encryptEcdhPublicKey).commit();
        }
        Context privateKeyContext = CaasEngine.getAppContext();
        String encryptEcdhPrivateKey =
            CaasCipherManager.encryptText(new String(privateKeyBuffer, StandardCharsets.UTF_8));
        if (privateKeyContext != null) {
            SdkPreferenceHelper.getPreferences(privateKeyContext, "sdk_preference").edit()
                .putString("encrypt_ecdh_private_key", encryptEcdhPrivateKey).commit();
        }
        UspLog.i(LOG_TAG, "saveEcdhInfo success!");
    }

    // SDK内部设置属性
    private void setEcdhInfoToProfile(ProfileEntity profileEntity, boolean isSafeMode) {
        // Writes key support into the profile: with isSafeMode true and both keys present it sets
        // the public key and version and enables the supportSafeMode flag; in all other cases it
        // clears them.
        if (profileEntity == null) {
            UspLog.i(LOG_TAG, "setEcdhInfoToProfile profileEntity is null!");
            return;
        }
        // Clearing sets version 0 and key null, so a later addE2eEcdhInfo on this profile starts
        // again at INIT_KEY_VERSION.
        if (!isSafeMode) {
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
            return;
        }
        // 从SDK静态存储里面拿到pubKey
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        // The private key is read only to confirm the pair is complete; only the public key and
        // version go into the profile.
        byte[] pubKey = uspCfg.getDecByteArray(4);
        byte[] priKey = uspCfg.getDecByteArray(5);
        int version = uspCfg.getUint(6);
        // A half-present pair is treated like a missing one and clears the profile fields.
        if (pubKey != null && pubKey.length > 0 && priKey != null && priKey.length > 0) {
            // 匹配相关的数据完整性
            profileEntity.setPubKey(new String(pubKey, StandardCharsets.UTF_8));
            profileEntity.setPubKeyVersion(version);
            profileEntity.setSupportSafeMode(true);
        } else {
            UspLog.e(LOG_TAG, "setEcdhInfoToProfile encrypt info is null!");
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
        }
    }

    /**
     * ecdhInfoIsValid.
     *
     * @return true, false
     */
    public boolean isE2eEcdhInfoIsValid() {
        // Valid only when both UspCfg and the encrypted preferences hold a public and a private
        // key; either store missing them gives false.
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = uspCfg.getDecByteArray(4);
        byte[] priKey = uspCfg.getDecByteArray(5);
        boolean isValid = true;
        // The UspCfg check does not return early, so both stores are always checked and logged.
        if (pubKey == null || pubKey.length <= 0 || priKey == null || priKey.length <= 0) {
            isValid = false;
            UspLog.i(LOG_TAG, "ecdhInfoIsValid: uspCfg key info is Null");
        }
        // No context gives null encrypted values, which the check below treats as missing keys.
        Context context = CaasEngine.getAppContext();
        String encryptEcdhPublicKey = (context == null) ? null : SdkPreferenceHelper.getPreferences(
                context, "sdk_preference").getString("encrypt_ecdh_public_key", "");
        String ecdhPublicKey = CaasCipherManager.decryptText(encryptEcdhPublicKey);
        context = CaasEngine.getAppContext();
        String encryptEcdhPrivateKey = (context == null) ? null : SdkPreferenceHelper.getPreferences(
                context, "sdk_preference").getString("encrypt_ecdh_private_key", "");
        String ecdhPrivateKey = CaasCipherManager.decryptText(encryptEcdhPrivateKey);
        // For example, keys present in UspCfg but erased from preferences still give false.
        if (TextUtils.isEmpty(ecdhPublicKey) || TextUtils.isEmpty(ecdhPrivateKey)) {
            isValid = false;
            UspLog.i(LOG_TAG, "ecdhInfoIsValid: SharedPreferencesUtils key info is Null");
        }
        UspLog.i(LOG_TAG, "ecdhInfoIsValid: " + isValid);
        return isValid;
    }

    /**
     *  检查本地ECDH密钥信息，缺失时通知监听者。
     */
    public void checkEncryptInfo() {
        // Listeners are notified only when keys are missing; they run on the calling thread, in
        // the set's iteration order.
        if (isE2eEcdhInfoIsValid()) {
            return;
        }
        // Each registered listener receives onUserEcdhInfoLost.
        UspLog.d(LOG_TAG, "notify User ecdh encrypt infomation lost.");
        // 通知用户重新进行密钥交换
        for (HwVoipManager.IVoipEventListener VoipEventListener : mVoipEventListeners) {
            VoipEventListener.onUserEcdhInfoLost();
        }
    }

    /**
     * 设置是否支持E2E，默认为支持
     * @param isSupportE2e 是否支持E2E
     */
    public void setIsSupportE2e(boolean isSupportE2e) {
        // Read by addE2eEcdhInfo on the next getOwnVoIP or modifyDeviceInfo; earlier profiles are
        // not changed.
        mIsSupportE2e = isSupportE2e;
    }

    /**
     * 设置deviceId
     * @param deviceId 设备Id
     */
    public static void setDeviceId(String deviceId) {
        // Changes the static id used by setCfgCache, setRegisterPhoneNumberIso and getToneRes
        // without needing an instance.
        mDeviceId = deviceId;
    }

    /**
     * 获取配置集信息
     * @param accessToken 访问token
     * @param getConfigEntity 配置集参数
     * @param callback 请求结果回调
     * @return 结果， 0：成功，其他：失败
     */
    public int getConfigSetInfo(
        String accessToken, GetConfigEntity getConfigEntity, RestfulRequestCallback callback) {
        // The entity is checked even when the answer comes from preferences.
        if (getConfigEntity == null || !getConfigEntity.isValid()) {
            UspLog.e(LOG_TAG, "getConfigSetInfo parameter is invalid");
            return FAIL;
        }
        // 获取本地配置信息,优先获取本地配置
        if (isLocalConfigValid()) {
            // All four stored values are set, so the callback is answered synchronously with a
            // built JSON body and no request is sent.
            UspLog.i(LOG_TAG, "getConfigSetInfo from local");
            if (callback != null) {
                callback.onRequestSuccess(RESPONSE_OK, getLocalConfigSetInfo());
            }
            return SUCCESS;
        }

        // Only reached when at least one stored value is missing, as checked by
        // isLocalConfigValid.
        final int requestId = IdPool.acquire();

        final UspMessage msg = createMsg(requestId, 34, accessToken);
        if (msg == null) {
            IdPool.release(requestId);
            return FAIL;
        }
        UspLog.i(LOG_TAG, "getConfigSetInfo from cloud");
        // Sends device, account and communication ids as fields under message id 34; replies of
        // type REQUEST_GET_CONFIG_SET_INFO parse into ConfigSetEntity.
        msg.addString(10, getConfigEntity.getDeviceId());
        msg.addString(9, getConfigEntity.getAccountId());
        msg.addString(16, getConfigEntity.getComId());
        RestfulCallbackHub.registerCallback(requestId, callback);
        RestfulCallbackHub.registerMessageType(requestId, 150,
            83);
        return msg.send();
    }

    /**
     * True only when all four config values have been stored with non-default values.
     */
    private boolean isLocalConfigValid() {
        Context context = CaasEngine.getAppContext();
        // Upload-all-contacts uses -1 as unset, so a stored 0 is valid; the three periods use 0 as
        // unset.
        int supportAllContacts = (context == null) ? -1
            : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                "support_upload_all_contacts", SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE);
        int capabilityDiscoveryPeriod =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                    "capability_discovery_period", INVALID_PERIOD);
        int queryPeriodByRecentContacts =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                    "query_period_by_recent_contacts", INVALID_PERIOD);
        int queryPeriodByContacts =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                      .getInt("query_period_by_contacts", INVALID_PERIOD);
        // For example, support 1 with periods 3600, 600 and 0 fails because the last period is
        // unset.
        if (supportAllContacts != SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE
            && capabilityDiscoveryPeriod != INVALID_PERIOD
            && queryPeriodByRecentContacts != INVALID_PERIOD
            && queryPeriodByContacts != INVALID_PERIOD) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds a reply shaped like the server's from the four stored values, so callers parse
     * local and cloud answers the same way.
     */
    private String getLocalConfigSetInfo() {
        Context context = CaasEngine.getAppContext();
        int capabilityDiscoveryPeriod =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                    "capability_discovery_period", INVALID_PERIOD);
        int supportAllContacts = (context == null) ? -1
            : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                "support_upload_all_contacts", SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE);
        int queryPeriodByRecentContacts =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt(
                    "query_period_by_recent_contacts", INVALID_PERIOD);
        int queryPeriodByContacts =
            (context == null) ? 0
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                      .getInt("query_period_by_contacts", INVALID_PERIOD);
        // Field values come straight from preferences; isLocalConfigValid has already checked that
        // they are set.
        ConfigSetEntity configSetJsonBean = new ConfigSetEntity();
        configSetJsonBean.setCapabilityDiscoveryPeriod(capabilityDiscoveryPeriod);
        configSetJsonBean.setQueryPeriodByRecentContacts(queryPeriodByRecentContacts);
        configSetJsonBean.setQueryPeriodByContacts(queryPeriodByContacts);
        configSetJsonBean.setSupportUploadAllContacts(supportAllContacts);
        RestfulResponse restfulResponse = new RestfulResponse();
        restfulResponse.description = "get local config success";
        // Code and status are both 20000 so parseResponse-style checks treat this body as a
        // success.
        restfulResponse.code = HTTP_REQUEST_SUCESS + "";
        restfulResponse.status = HTTP_REQUEST_SUCESS;
        restfulResponse.data = configSetJsonBean;
        return GsonUtils.toJson(restfulResponse);
    }
}
