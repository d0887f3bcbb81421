/*
 * Drives the cloud half of Bluetooth network setup for a device being added, as a singleton state
 * machine whose steps are messages handled in order on its own HandlerThread. It fetches a home
 * id, then in parallel a verify code with device id and psk and an auth code from login, then a
 * session, and from these builds the registration JSON that DeviceBtTask writes to the device with
 * the Wi-Fi credentials. Cloud calls run on a thread pool and post their results back as
 * TimerHandler messages whose arg1 is usually the remaining retry count. mAppStateStr records
 * progress so a callback set later is still told a final state. Expected order: setmAddDeviceInfo,
 * startGetConfigData, setWifiInfo and setWifiCharacteristic in either order, then stopBleData and
 * clearNetConfigData or clearRegisterMessage.
 */
package com.huawei.hilink.networkconfig.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.database.DbConfig;
import com.huawei.hilink.networkconfig.coap.CoapIdentifyCodeBLEntity;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.common.BtDataCallback;
import com.huawei.hilink.networkconfig.common.BtDataEntity;
import com.huawei.hilink.networkconfig.common.MulticastInfo;
import com.huawei.hilink.networkconfig.common.RegisterSessionMessage;
import com.huawei.hilink.networkconfig.common.RegisterSessionResponse;
import com.huawei.hilink.networkconfig.common.RegisterSessionResponseCallback;
import com.huawei.hilink.networkconfig.device.DeviceVersionType;
import com.huawei.hilink.networkconfig.logic.DeviceBtTask;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;
import com.huawei.hilink.networkconfig.utils.SessionUtil;
import com.huawei.hilink.rnbridge.bridge.LoginHms;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves each setup run, so startGetConfigData and clearRegisterMessage reset
 * its fields instead of a new object being made.
 */
public class BtDataConfigHelper {
    private static final String TAG = BtDataConfigHelper.class.getSimpleName();

    /* 重试次数和个数：获取homeid缓存、获取验证码verifyCode、获取校验码authCode、获取session、配网*/
    private static final int CYCLE_INDEX_10 = 10;
    /**
     * Retry budget used when an expired auth code is fetched again.
     */
    private static final int CYCLE_INDEX_5 = 5;
    /**
     * Retry budget for the first verify code and auth code fetches, and for fetching the verify
     * code again after it expires.
     */
    private static final int CYCLE_INDEX_3 = 3;
    /**
     * Retry budget for the session request; also sent as arg1 with the session success message.
     */
    private static final int CYCLE_INDEX_2 = 2;
    /**
     * Count handed to LoginData for both login and logout.
     */
    private static final int CYCLE_COUNT_NUM_5 = 5;
    /* 验证码失效时间：180:3min；authCode失效时间：300:5min */
    private static final long STATE_VERIFY_CODE_INVALID_TIME = 180000;
    /**
     * Expiry delays in milliseconds: 180000 for the verify code and 300000 for the auth code; when
     * one fires, that code is cleared and fetched again.
     */
    private static final long STATE_AUTH_CODE_INVALID_TIME = 300000;
    private static final int CONFIG_BLUETOOTH_DATA_RETRY_COUNT = 2;

    /**
     * Message codes handled by TimerHandler; callers pass retry counts in arg1 and fetched data in
     * obj.
     */
    private static final int STATE_GET_HOME_ID_FROM_CACHE = 1028;
    private static final int STATE_GET_VC_DI_AND_AC = 1029;
    private static final int STATE_GET_VERIFY_CODE_AND_DEVID = 1030;
    private static final int STATE_GET_AUTH_CODE_FROM_UP = 1031;
    private static final int STATE_GET_SESSION = 1032;
    private static final int STATE_CONFIG_BLE_DATA_SUCCESS = 1033;
    private static final int STATE_START_BLE_DATA_TASK = 1034;
    private static final int STATE_RE_LOGIN_HWACCOUNT = 1035;
    private static final int STATE_VERIFY_CODE_INVALID = 1036;
    private static final int STATE_AUTH_CODE_INVALID = 1037;

    private static final Object LOCK = new Object();
    /**
     * volatile is needed so double-checked locking in getInstance never returns a half-built
     * instance.
     */
    private static volatile BtDataConfigHelper sInstance;

    /**
     * Made again by each startGetConfigData and set to null by destroyHandlerThread; once
     * mTimerHandler is null every later post is skipped, which halts the machine.
     */
    private HandlerThread mHandlerThread;
    private TimerHandler mTimerHandler;
    private AddDeviceInfo mAddDeviceInfo;
    private DeviceBtTask mDeviceSoftAPTask;
    /**
     * Holds ssid, password, device SN, device ssid and encrypt mode, and is passed to
     * DeviceBtTask.
     */
    private MulticastInfo mInfo;
    /**
     * Last progress string; checkErrorState and checkSuccessState test it, and setBtDataCallback
     * repeats a final one to a late callback.
     */
    private String mAppStateStr;
    private BtDataCallback mCallback;
    /**
     * Serialized CoapIdentifyCodeBLEntity from configBleData; startBleDataTask does nothing while
     * it is empty.
     */
    private String mRegisterMessage;
    /**
     * clearRegisterMessage does not reset it, so a later run skips the cloud fetch and goes
     * straight to the code fetches.
     */
    private String mHomeId;
    /**
     * Collects verify code, psk, device id, auth code, session and register code, which come in
     * through separate messages.
     */
    private BtDataEntity mBleDataEntity;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Set when verify or auth code retries run out; it makes checkErrorState true whatever
     * mAppStateStr says.
     */
    private volatile boolean isGetCloudCodeFailed = false;
    private boolean mIsHaveErrorState;
    /**
     * Lets the logout and login again path run at most once per run, until clearRegisterMessage
     * clears it.
     */
    private boolean mIsLogut;
    private BluetoothGattCharacteristic mWifiCharacteristic;
    /**
     * This flag and mIsAuthCodeValid must both be true before a session is requested, so the
     * session starts when the second code comes in.
     */
    private volatile boolean mIsVerifyCodeValid;
    /**
     * SHA-256 then Base64 of the SN; sent with the session request and handed to onRefreshData.
     */
    private String mCurrentSnHash;
    /*mIsNotNeedCheckInvalid = true 时，verifyCode和authCode 不需要检查有效性*/
    private boolean mIsNotNeedCheckInvalid;
    private volatile boolean mIsAuthCodeValid;

    /**
     * register session response callback
     */
    private final RegisterSessionResponseCallback registerSessionResponseCallback =
            new RegisterSessionResponseCallback() {
        // Saves the returned device id, then passes the access token and register code to the
        // handler as STATE_CONFIG_BLE_DATA_SUCCESS so mBleDataEntity is filled on the handler
        // thread.
        @Override
        public void onSuccess(RegisterSessionResponse regsterResponse) {
            LogUtil.d(TAG, "currentDevId:" + CommonLibUtil.formatStringByStar(regsterResponse.getDeviceId()));
            mAddDeviceInfo.setXinDevId(regsterResponse.getDeviceId());
            LogUtil.i(TAG, "Success to get Session,then send session to device.");
            mAppStateStr = "get_session_success";
            RegisterSessionMessage message = new
                    RegisterSessionMessage(regsterResponse.getAccessToken(), regsterResponse.getRegisterCode());
            if (mTimerHandler != null) {
                mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_CONFIG_BLE_DATA_SUCCESS,
                        CYCLE_INDEX_2, 0, message));
            }
        }

        // Asks for the session again after 2 s with one retry fewer; appData goes as msg.obj, and
        // getSession stores a String obj as the auth code. For example, retryCount 2 is sent as
        // arg1 1.
        @Override
        public void onFailure(RegisterSessionResponse regsterResponse, int retryCount, String appData) {
            if (mTimerHandler != null) {
                LogUtil.e(TAG, "session reponse handle failed ,try get session again");
                mTimerHandler.sendMessageDelayed(mTimerHandler
                                .obtainMessage(STATE_GET_SESSION, retryCount - 1,
                                        0, appData),
                        2000L);
            } else {
                LogUtil.e(TAG, "session reponse handle failed , mTimerHandler is null");
            }
        }
    };

    /**
     * Private so that only getInstance creates the instance.
     */
    private BtDataConfigHelper() {
    }

    private void initHandlerThread() {
        mHandlerThread = new HandlerThread("BleDataConfigHelperThread");
        mHandlerThread.start();
        // The handler is bound to the new looper, so every state message runs in turn on this one
        // thread.
        mTimerHandler = new TimerHandler(this, mHandlerThread.getLooper());
    }

    /**
     * Double-checked locking: the unlocked check skips LOCK once the instance exists, and the
     * second check stops two threads from both creating it.
     */
    public static BtDataConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BtDataConfigHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Must be set before startGetConfigData, which reads the SN from it at once.
     */
    public void setmAddDeviceInfo(AddDeviceInfo addDeviceInfo) {
        mAddDeviceInfo = addDeviceInfo;
    }

    /**
     * start cloud config information
     */
    public void startGetConfigData() {
        // Both code flags start false, so a session is only requested once codes from this run
        // have come in.
        mIsNotNeedCheckInvalid = false;
        mIsVerifyCodeValid = false;
        mIsAuthCodeValid = false;
        // A new entity seeded with the SN, which getSessionWithAuthCode later hashes.
        mBleDataEntity = new BtDataEntity();
        mBleDataEntity.setSn(mAddDeviceInfo.getSn());
        mInfo = new MulticastInfo();
        initHandlerThread();
        if (mTimerHandler != null) {
            // Removing a pending message first stops two home id chains running at once.
            mTimerHandler.removeMessages(STATE_GET_HOME_ID_FROM_CACHE);
            mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_HOME_ID_FROM_CACHE,
                    CYCLE_INDEX_10, 0));
        }
    }

    /**
     * set wifi name and psd
     *
     * @param ssid 热点名称
     * @param psd  热点密码
     */
    public void setWifiInfo(String ssid, String psd) {
        // Once Wi-Fi credentials are known, expiry timers are cancelled and no longer set again.
        // mBleDataEntity and mInfo are created by startGetConfigData, which must have run first.
        mIsNotNeedCheckInvalid = true;
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(STATE_VERIFY_CODE_INVALID);
            mTimerHandler.removeMessages(STATE_AUTH_CODE_INVALID);
        }
        mBleDataEntity.setWifiName(ssid);
        mBleDataEntity.setWifiPassword(psd);

        mInfo.setSsid(ssid);
        mInfo.setPsd(psd);
    }

    /**
     * Each failure waits 5 s and comes back with one try fewer. With 10 tries there are 10 fetches
     * and 10 waits, so about 50 s pass before get_home_id_failed is reported.
     */
    private void getHomeIDFromCache(int retryCount) {
        if (retryCount <= 0) {
            mAppStateStr = "get_home_id_failed";
            callbackErrorStateStr();
            LogUtil.e(TAG, "Fail to find or create home in iot.");
            return;
        }

        // homeid 已缓存时不重新从云端获取
        ThreadPoolUtils.execute(() -> {
            if (mHomeId == null) {
                String homeID = SendIotManager.getInstance().getHomeID();
                if (TextUtils.isEmpty(homeID)) {
                    if (mTimerHandler != null) {
                        mTimerHandler.sendMessageDelayed(mTimerHandler
                                        .obtainMessage(STATE_GET_HOME_ID_FROM_CACHE, retryCount - 1,
                                                0),
                                5000L);
                    }
                    return;
                }
                mHomeId = homeID;
                LogUtil.i(TAG, "Success to get homeid.");
                mAppStateStr = "get_home_id_success";
                if (mTimerHandler != null) {
                    // arg1 is not used here; the STATE_GET_VC_DI_AND_AC case always starts both
                    // fetches with CYCLE_INDEX_3.
                    mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_VC_DI_AND_AC, 1,
                            0));
                }
            } else {
                LogUtil.i(TAG, "Success to get homeid.");
                if (mTimerHandler != null) {
                    mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_VC_DI_AND_AC, 1,
                            0));
                }
            }
        });
    }

    /**
     * A null cloud response is retried at once, with no delay, until retryCount reaches 0.
     */
    private void getVerifyCodeAndDevId(int retryCount) {
        // 从云获取 验证码 devId psk
        if (retryCount <= 0) {
            mAppStateStr = "get_vc_devId_failed";
            isGetCloudCodeFailed = true;
            callbackErrorStateStr();
            LogUtil.e(TAG, "fail to get verify code from iot.");
            return;
        }
        ThreadPoolUtils.execute(() -> {
            JSONObject verifyCodeJson = SendIotManager.getInstance().getVerifyCode(mHomeId);
            // A new entity is passed as msg.obj, so getSession copies its fields into
            // mBleDataEntity on the handler thread.
            BtDataEntity bleDataEntity = new BtDataEntity();
            if (verifyCodeJson != null) {
                verifyCodeAndDevIdHandle(retryCount, verifyCodeJson, bleDataEntity);
            } else {
                if (mTimerHandler != null) {
                    mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_VERIFY_CODE_AND_DEVID,
                            retryCount - 1, 0));
                }
            }
        });
    }

    /**
     * optString returns an empty string for a missing key, so a missing devId or verifyCode does
     * not fail here; only a missing psk makes getString throw and triggers a retry.
     */
    private void verifyCodeAndDevIdHandle(int retryCount, JSONObject verifyCodeJson, BtDataEntity bleDataEntity) {
        String deviceId = verifyCodeJson.optString("devId");
        if (!TextUtils.isEmpty(deviceId)) {
            mAddDeviceInfo.setDeviceId(deviceId);
        }
        String verifyCode = verifyCodeJson.optString("verifyCode");

        String psk;
        try {
            psk = verifyCodeJson.getString("psk");
        } catch (JSONException e) {
            LogUtil.e(TAG, "verifyCodeAndDevIdHandle");
            if (mTimerHandler != null) {
                mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_VERIFY_CODE_AND_DEVID,
                        retryCount - 1, 0));
                // The retry is only posted while the handler exists; after teardown the chain ends
                // here.
                return;
            }
            return;
        }

        bleDataEntity.setDeviceId(deviceId);
        bleDataEntity.setVerifyCode(verifyCode);
        bleDataEntity.setPsk(psk);
        LogUtil.i(TAG, "Success to get verify code and devId.");
        mAppStateStr = "get_vc_devId_success";

        if (mTimerHandler == null) {
            return;
        }

        // The flag is set before posting so getSessionWithAuthCode sees it when the message is
        // handled.
        mIsVerifyCodeValid = true;
        mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_SESSION, CYCLE_INDEX_2,
                0, bleDataEntity));

        // 设置 verifyCode 失效类型，并设置定时器，时间到后重新获取
        if (!mIsNotNeedCheckInvalid) {
            // The timer only matters while the other code is still pending, because
            // getSessionWithAuthCode cancels both timers once both codes are valid.
            mTimerHandler.removeMessages(STATE_VERIFY_CODE_INVALID);
            mTimerHandler.sendMessageDelayed(mTimerHandler.obtainMessage(STATE_VERIFY_CODE_INVALID,
                    CYCLE_INDEX_3, 0), STATE_VERIFY_CODE_INVALID_TIME);
        }
    }


    /**
     * isGetCloudCodeFailed is set before the callback, so the callback reports
     * get_vc_or_ac_failed; mAppStateStr then becomes get_authe_code_failed, which checkErrorState
     * also counts as an error.
     */
    private void getAuthCodeFromUP(int retryCount) {
        if (retryCount <= 0) {
            isGetCloudCodeFailed = true;
            callbackErrorStateStr();
            mAppStateStr = "get_authe_code_failed";
            LogUtil.e(TAG, "Fail to login.");
            return;
        }

        LoginData loginData = new LoginData();
        loginData.setActivity(null);
        loginData.setCount(CYCLE_COUNT_NUM_5);
        loginData.setCall(loginCallFromHMS);
        // On failure loginCallFromHMS casts data to int and subtracts one to get the next retry
        // count.
        loginData.setReLoginCount(retryCount);
        LoginHms.getInstance().login(loginData, 0);
    }


    /**
     * On a failure with one specific error string, and only if no logout has been tried yet, the
     * account is logged out and logged in again; any other failure retries with one try fewer.
     */
    private final IBaseCall<Throwable, Object> loginCallFromHMS = (throwable, data) -> {
        if (throwable != null) {
            LogUtil.e(TAG, throwable);
            // 获取失败，如果是账号异常，执行账号无效处理，否则接口内部重试
            if (mTimerHandler == null) {
                return;
            }
            if ("2005".equals(throwable.toString()) && !mIsLogut) {
                // 登出账号重新登入
                mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_RE_LOGIN_HWACCOUNT,
                        ((int) data) - 1, 0));
            } else {
                mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_AUTH_CODE_FROM_UP,
                        ((int) data) - 1, 0));
            }
            return;
        }
        LogUtil.i(TAG, "Success to get auth code.");
        mAppStateStr = "get_authe_code_success";
        if (mTimerHandler == null) {
            return;
        }

        // 标识 authCode 有效
        mIsAuthCodeValid = true;
        // The auth code reaches getSession as a String msg.obj, which getSession stores on the
        // entity.
        if (!(data instanceof LoginResult)) {
            return;
        }
        mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_SESSION, CYCLE_INDEX_2,
                0, ((LoginResult) data).getAuthcode()));
        // 设置 authCode 失效类型，并设置定时器，时间到后重新获取
        if (!mIsNotNeedCheckInvalid) {
            mTimerHandler.removeMessages(STATE_AUTH_CODE_INVALID);
            mTimerHandler.sendMessageDelayed(mTimerHandler.obtainMessage(STATE_AUTH_CODE_INVALID,
                    CYCLE_INDEX_5, 0), STATE_AUTH_CODE_INVALID_TIME);
        }
    };

    /**
     * Both fetches post STATE_GET_SESSION, so this gate lets the first arrival return quietly. For
     * example, the verify code comes first, the auth code is still empty, so it returns; then the
     * auth code comes and both checks pass.
     */
    private void getSessionWithAuthCode(int retryCount, BtDataEntity bleDataEntity) {
        // 从VOS获取 session
        String authCode = bleDataEntity.getAuthcode();
        String deviceId = bleDataEntity.getDeviceId();
        if (TextUtils.isEmpty(authCode)) {
            LogUtil.e(TAG, "getSessionWithAuthCode authCode is null");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.e(TAG, "getSessionWithAuthCode devId is null");
            return;
        }
        if (!mIsAuthCodeValid || !mIsVerifyCodeValid) {
            LogUtil.d(TAG, "mIsAuthCodeValid= " + mIsAuthCodeValid, "mIsVerifyCodeValid= " + mIsVerifyCodeValid);
            return;
        }
        if (mTimerHandler != null) {
            LogUtil.d(TAG, "verifyCode and authCode is ok.");
            // Both timers are cancelled so neither code is cleared while the session request is
            // running.
            mTimerHandler.removeMessages(STATE_VERIFY_CODE_INVALID);
            mTimerHandler.removeMessages(STATE_AUTH_CODE_INVALID);
        }
        // Retries are checked only after both codes are present, so get_session_failed is reported
        // only for real session attempts.
        if (retryCount <= 0) {
            mAppStateStr = "get_session_failed";
            callbackErrorStateStr();
            LogUtil.e(TAG, "Fail to send auth code to vos.");
            return;
        }
        String sn = bleDataEntity.getSn();
        if (TextUtils.isEmpty(sn)) {
            LogUtil.d(TAG, "sn is null");
        } else {
            // If the SN is empty, the hash from an earlier call is kept and sent.
            mCurrentSnHash = CommonLibUtil.sha256AndBase64EncodeStr(sn);
        }
        LogUtil.d(TAG, "Send currentSnHash:" + CommonLibUtil.formatStringByStar(mCurrentSnHash));
        // The VOS request runs on the pool; SessionUtil hands the result to
        // registerSessionResponseCallback, which posts back to the handler.
        ThreadPoolUtils.execute(() -> {
            LogUtil.d(TAG, "current thread:" + Thread.currentThread().getId()
                    + " authCode：" + CommonLibUtil.formatStringByStar(authCode));
            String sessionResponse = SendVOSManager.getInstance().sendCode(deviceId, authCode, mCurrentSnHash);
            LogUtil.d(TAG, "current thread:" + Thread.currentThread().getId()
                    + " sessionResponse：" + CommonLibUtil.formatStringByStar(sessionResponse));
            SessionUtil.handleSessionResponse(sessionResponse, retryCount,
                    authCode, registerSessionResponseCallback);
        });
    }


    /**
     * mIsLogut is set first so that a failure during login again cannot start a second logout.
     */
    private void logoutHwAccount() {
        mIsLogut = true;
        LoginData loginData = new LoginData();
        loginData.setActivity(null);
        loginData.setCount(CYCLE_COUNT_NUM_5);
        loginData.setCall(logoutCallBack);
        LoginHms.getInstance().logout(loginData);
    }

    /**
     * Whatever the result of the logout, the auth code fetch starts again with 2 tries.
     */
    private final IBaseCall<Throwable, Object> logoutCallBack = (throwable, data) -> {
        if (mTimerHandler != null) {
            mTimerHandler.sendMessage(mTimerHandler.obtainMessage(STATE_GET_AUTH_CODE_FROM_UP, 2, 0));
        }
    };

    /**
     * Clearing all messages stops pending retries and expiry timers, so an error ends this run's
     * state machine.
     */
    private void callbackErrorStateStr() {
        if (isGetCloudCodeFailed) {
            mAppStateStr = "get_vc_or_ac_failed";
        }

        if (mCallback != null) {
            mCallback.onState(mAppStateStr);
        }

        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void callbackSuccessStateStr() {
        if (mCallback != null) {
            mCallback.onState(mAppStateStr);
            mCallback.onRefreshData(mAddDeviceInfo, mCurrentSnHash);
        }
    }

    /**
     * set callback
     *
     * @param callback BtDataCallback
     */
    public void setBtDataCallback(BtDataCallback callback) {
        // Repeats a final state that happened before any callback was set.
        mCallback = callback;
        if (checkErrorState(mAppStateStr)) {
            callbackErrorStateStr();
        }
        if (checkSuccessState(mAppStateStr)) {
            callbackSuccessStateStr();
        }
    }

    /**
     * initialize the bluetooth
     *
     * @param bluetoothLeService    bluetoothLeService
     * @param wifiCharacteristic    wifiCharacteristic
     */
    public void setWifiCharacteristic(BluetoothLeService bluetoothLeService,
                                      BluetoothGattCharacteristic wifiCharacteristic) {
        // In an error state the references are kept but nothing is sent.
        mBluetoothLeService = bluetoothLeService;
        mWifiCharacteristic = wifiCharacteristic;
        if (checkErrorState(mAppStateStr)) {
            return;
        }
        startSendConfigData();
    }

    /**
     * Posting, rather than calling directly, keeps the check on the handler thread after earlier
     * messages; startBleDataTask returns quietly until all inputs are ready, so it can be called
     * as each one comes in.
     */
    public void startSendConfigData() {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessage(STATE_START_BLE_DATA_TASK);
        }
    }

    /**
     * isGetCloudCodeFailed alone is enough to make this true.
     */
    private boolean checkErrorState(final String errState) {
        return "get_home_id_failed".equals(errState) || "get_vc_devId_failed".equals(errState)
                || isGetCloudCodeFailed || "get_authe_code_failed".equals(errState)
                || "get_session_failed".equals(errState);
    }

    private boolean checkSuccessState(final String successState) {
        return "config_data_success".equals(successState);
    }

    /**
     * Routes each message code to its step; the handler only does the work on the helper passed
     * in.
     */
    private static class TimerHandler extends StaticHandler<BtDataConfigHelper> {
        TimerHandler(BtDataConfigHelper helper, Looper looper) {
            super(helper, looper);
        }

        @Override
        public void handleMessage(BtDataConfigHelper helper, Message msg) {
            LogUtil.d(TAG, "msg.what " + msg.what);
            switch (msg.what) {
                case STATE_GET_HOME_ID_FROM_CACHE:
                    helper.getHomeIDFromCache(msg.arg1);
                    break;
                case STATE_GET_VC_DI_AND_AC:
                    // Both fetches go off the handler thread, one on the pool and one through
                    // login, so they run at the same time.
                    helper.getVerifyCodeAndDevId(CYCLE_INDEX_3);
                    helper.getAuthCodeFromUP(CYCLE_INDEX_3);
                    break;
                case STATE_GET_VERIFY_CODE_AND_DEVID:
                    helper.getVerifyCodeAndDevId(msg.arg1);
                    break;
                case STATE_GET_AUTH_CODE_FROM_UP:
                    helper.getAuthCodeFromUP(msg.arg1);
                    break;
                case STATE_GET_SESSION:
                    helper.getSession(msg);
                    break;
                case STATE_CONFIG_BLE_DATA_SUCCESS:
                    // Session data is applied only when obj is a RegisterSessionMessage;
                    // configBleData still runs with whatever the entity holds.
                    if (msg.obj instanceof RegisterSessionMessage) {
                        RegisterSessionMessage registerSessionMessage = (RegisterSessionMessage) msg.obj;
                        helper.mBleDataEntity.setSession(registerSessionMessage.getSession());
                        helper.mBleDataEntity.setRegisterCode(registerSessionMessage.getRegisterCode());
                    }
                    helper.configBleData(msg.arg1, helper.mBleDataEntity);
                    break;
                case STATE_START_BLE_DATA_TASK:
                    helper.startBleDataTask();
                    break;
                case STATE_RE_LOGIN_HWACCOUNT:
                    helper.logoutHwAccount();
                    break;
                case STATE_VERIFY_CODE_INVALID:
                    LogUtil.d(TAG, "verifyCode 和 deviceId 失效 重新获取");
                    helper.getVerifyCodeInvalid(msg);
                    break;
                case STATE_AUTH_CODE_INVALID:
                    LogUtil.d(TAG, "authCode 失效 重新获取");
                    // The auth code is cleared before fetching again, so getSessionWithAuthCode
                    // stops at its empty check until a new code comes in.
                    helper.mIsAuthCodeValid = false;
                    helper.mBleDataEntity.setAuthcode("");
                    helper.getAuthCodeFromUP(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * obj is a BtDataEntity from the verify code path, or a String auth code from the login or
     * session retry path; the shared entity collects both before the gate check.
     */
    private void getSession(Message msg) {
        if (msg.obj instanceof BtDataEntity) {
            BtDataEntity bleDataEntity = (BtDataEntity) msg.obj;
            mBleDataEntity.setDeviceId(bleDataEntity.getDeviceId());
            mBleDataEntity.setVerifyCode(bleDataEntity.getVerifyCode());
            mBleDataEntity.setPsk(bleDataEntity.getPsk());
        } else if (msg.obj instanceof String) {
            mBleDataEntity.setAuthcode((String) msg.obj);
        }
        getSessionWithAuthCode(msg.arg1, mBleDataEntity);
    }

    /**
     * Clearing the fields and flag stops any session request until a new verify code comes in.
     */
    private void getVerifyCodeInvalid(Message msg) {
        mBleDataEntity.setDeviceId(null);
        mBleDataEntity.setVerifyCode(null);
        mBleDataEntity.setPsk(null);
        mIsVerifyCodeValid = false;
        getVerifyCodeAndDevId(msg.arg1);
    }


    /**
     * retryCount is not read here. The method builds the registration JSON, records device SN and
     * ssid, and reports config_data_success.
     */
    private void configBleData(int retryCount, BtDataEntity bleDataEntity) {
        String verifyCode = bleDataEntity.getVerifyCode();
        String psk = bleDataEntity.getPsk();
        String deviceId = bleDataEntity.getDeviceId();

        CoapIdentifyCodeBLEntity entity = new CoapIdentifyCodeBLEntity();
        entity.setCode(verifyCode);
        entity.setDevId(deviceId);
        entity.setPsk(psk);

        // Stays an empty string when DbConfig holds no String under "id".
        String homePassword = "";
        Object homePasswordObj = DbConfig.get("id");
        if (!(homePasswordObj instanceof String)) {
            LogUtil.d(TAG, "uid is null");
        } else {
            homePassword = (String) homePasswordObj;
        }

        String sessionStr = bleDataEntity.getSession();
        String registerCode = bleDataEntity.getRegisterCode();
        com.alibaba.fastjson.JSONObject regsterServiceJson = new com.alibaba.fastjson.JSONObject();
        regsterServiceJson.put("session", sessionStr);
        regsterServiceJson.put("serverUrl", getCloudUrl());
        regsterServiceJson.put("uid", homePassword);
        // registerCode is added only for devices of the NEW_VERSION type.
        if (mAddDeviceInfo.getDeviceVersionType() == DeviceVersionType.NEW_VERSION) {
            regsterServiceJson.put("registerCode", registerCode);
        }
        entity.setAppData(regsterServiceJson.toString());

        LogUtil.d(TAG, "session : " + CommonLibUtil.formatStringByStar(sessionStr));
        LogUtil.d(TAG, "verifyCode : " + CommonLibUtil.formatStringByStar(verifyCode));
        LogUtil.d(TAG, "authCode : " + CommonLibUtil.formatStringByStar(bleDataEntity.getAuthcode()));
        LogUtil.d(TAG, "psk : " + CommonLibUtil.formatStringByStar(psk));
        LogUtil.d(TAG, "devId : " + CommonLibUtil.formatStringByStar(deviceId));
        LogUtil.d(TAG, "entity.appData : " + CommonLibUtil.formatStringByStar(entity.getAppData()));

        HomeAddCloudHostUtils.setCoapIdentifyCodeEntityCloudHost(entity);

        // Serialized with fastjson after the cloud host is set, so the JSON includes it.
        mRegisterMessage = JSON.toJSONString(entity);

        // device SN and device ssid: product id plus last character of the SN
        String deviceSnStr = mAddDeviceInfo.getDeviceSn();
        mInfo.setDeviceSN(deviceSnStr);
        // The device ssid is the product id plus the last character of the SN; for example,
        // product id AB12 and SN XY9 give AB129. The SN must be non-null and non-empty, or
        // substring throws.
        mInfo.setDeviceSsid(mAddDeviceInfo.getProdId() + deviceSnStr.substring(deviceSnStr.length() - 1));
        mInfo.setEncryptMode(mAddDeviceInfo.getEncryptMode());
        LogUtil.d(TAG, "configBleData success !");
        // Kept as the state so a callback set later also receives success and the refreshed data.
        mAppStateStr = "config_data_success";
        callbackSuccessStateStr();
    }

    /**
     * Returns an empty string when the config value is missing, is not a String, is not valid
     * JSON, or has no speakerCloudForDevice key, since getString throws JSONException on a missing
     * key.
     */
    public String getCloudUrl() {
        // get the cloud url
        Object serviceUrlObj = DbConfig.get("serviceUrl");
        if (!(serviceUrlObj instanceof String)) {
            LogUtil.i(TAG, "object is not String or object is null ");
            return "";
        }
        String serviceUrl = (String) serviceUrlObj;
        try {
            JSONObject serviceJson = new JSONObject(serviceUrl);
            String homeCloud = serviceJson.getString("speakerCloudForDevice");
            LogUtil.i(TAG, "homeCloud", CommonLibUtil.formatStringByStar(homeCloud));
            return homeCloud;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getCloudUrl error");
            return "";
        }
    }

    /**
     * Sends only when both the config data and the GATT references are ready, so setWifiInfo,
     * configBleData and setWifiCharacteristic may arrive in any order.
     */
    private void startBleDataTask() {
        if (TextUtils.isEmpty(mInfo.getSsid())
                || TextUtils.isEmpty(mRegisterMessage)) {
            LogUtil.d(TAG, "startBleDataTask wifi name psd 注册信息 gatt参数 is null ssid: "
                    + (mInfo.getSsid() == null) +
                    "  mRegisterMessage: " + (mRegisterMessage == null));
            return;
        }

        if (mBluetoothLeService == null || mWifiCharacteristic == null) {
            LogUtil.d(TAG, "mBluetoothLeService: " + (mBluetoothLeService == null)
                    + "  mWifiCharacteristic: " + (mWifiCharacteristic == null));
            return;
        }

        LogUtil.d(TAG, "startBleDataTask wifi name psd 注册信息 gatt参数 is ok");

        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(STATE_VERIFY_CODE_INVALID);
        }

        // An existing task is reused, so it keeps the mInfo and registration message it was built
        // with until stopBleData clears it.
        if (mDeviceSoftAPTask == null) {
            LogUtil.d(TAG, " startDeviceBtTask");
            mDeviceSoftAPTask = new DeviceBtTask(mInfo, mRegisterMessage,
                    mBluetoothLeService, mWifiCharacteristic, 1);
        }

        mDeviceSoftAPTask.startDeviceBtTask();
    }

    /**
     * stop ble data
     */
    public void stopBleData() {
        // The task is nulled so the next startBleDataTask builds a new one from current data.
        if (mDeviceSoftAPTask != null) {
            mDeviceSoftAPTask.stopDeviceBtTask();
            LogUtil.d(TAG, "stopDeviceBtTask");
        }
        mDeviceSoftAPTask = null;
    }

    /**
     * Full reset: also drops Bluetooth references and the callback; mInfo is cleared in place
     * rather than replaced.
     */
    public void clearNetConfigData() {
        LogUtil.d(TAG, "clearNetConfigData");
        if (mInfo != null) {
            mInfo.clearData();
        }
        mBluetoothLeService = null;
        mWifiCharacteristic = null;
        mCallback = null;
        clearRegisterMessage();
    }

    /**
     * Resets run state but keeps mHomeId, the callback, Bluetooth references and any DeviceBtTask.
     */
    public void clearRegisterMessage() {
        LogUtil.d(TAG, "clearRegisterMessage");
        destroyHandlerThread();
        mIsHaveErrorState = false;
        mAppStateStr = null;
        mRegisterMessage = null;
        mIsLogut = false;
        isGetCloudCodeFailed = false;
    }

    /**
     * quitSafely lets messages already due finish and drops later ones; nulling mTimerHandler
     * makes pool work still running skip its posts.
     */
    private void destroyHandlerThread() {
        if (mHandlerThread != null) {
            LogUtil.d(TAG, "destroyHandlerThread");
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (mTimerHandler != null) {
            LogUtil.d(TAG, "destroyTimeHandler");
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
    }
}
