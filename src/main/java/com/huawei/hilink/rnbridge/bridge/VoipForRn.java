/*
 * Exposes family-call (VoIP) operations to React Native JavaScript under the module name
 * VOIPForRN. Each @ReactMethod checks its callback and the shared FamilyCallManager, then hands
 * the work to the manager's coordinator, device manager or service, and answers through the JS
 * Callback, usually wrapped in FamilyCallCallbackAdapter. Queries that walk contact, package or
 * call-log lists run on TaskExecutor; task objects are given this module and can reach the private
 * fetch methods through the static run* entries. Removing all device services deletes every other
 * device first and the app device last, guarded by a 20 s timer and an AtomicBoolean so the JS
 * callback fires once. While that removal runs, the volatile mIsDeleteVoipService flag makes
 * device-change and speaker-status events return early.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.call.contactview.ContactActivity;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.database.service.DbFamilyCallLog;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.usp.UspLog;
import com.huawei.voip.support.common.CallLogDeleteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import app.core.AccountAuthHelper;
import app.core.AppSettingsHelper;
import app.core.BatchResponseCollector;
import app.core.CallLogDeleteCallback;
import app.core.CallLogMarkCallback;
import app.core.CheckServiceCallback;
import app.core.ContactLoadCallback;
import app.core.ContactNumberCallback;
import app.core.ContactNumberModifyCallback;
import app.core.ContactUpdateCallback;
import app.core.CreateVoipCallback;
import app.core.DeviceConfigCallback;
import app.core.DeviceEntityDeleteCallback;
import app.core.OutgoingPermissionCallback;
import app.core.PolicyUpdateCallback;
import app.core.RealNameAccountCallback;
import app.core.SpeakerStatusCallback;
import app.core.CallLogMerger;
import app.core.CallLogQuery;
import app.core.CallLogQuery.CallLogFilter;
import app.core.CallLogTask;
import app.core.CallPackage;
import app.core.CommonUtil;
import app.core.Contact;
import app.core.ContactNumberManager;
import app.core.DeviceCallManager;
import app.core.FamilyDeviceInfo;
import app.core.FamilyCallDevice;
import app.core.FamilyCallCoordinator;
import app.core.FamilyCallManager;
import app.core.FamilyCallService;
import app.core.FamilyContactDetailTask;
import app.core.FamilyContactManager;
import app.core.AccountContactManager;
import app.core.FamilyContactTask;
import app.core.GsonUtils;
import app.core.HmsLoginManager;
import app.core.AppLogger;
import app.core.LoginManager;
import app.core.NumberBindingParams;
import app.core.CallPermissionUtils;
import app.core.RealNameHelper;
import app.core.SystemContactLoader;
import app.core.TaskExecutor;
import app.core.VoipCallHelper;

/**
 * One instance serves every JS call and keeps only the context, the manager reference and two
 * volatile flags; init and checkCaasSdkInit look the manager up again if the constructor left it
 * null, while most other methods just return when it is null.
 */
public class VoipForRn extends ReactContextBaseJavaModule {
    /**
     * VOIP模块在RN上的类名。
     */
    private static final String CLASS_NAME = "VOIPForRN";

    /**
     * 类名的字符串表示。
     */
    private static final String TAG = VoipForRn.class.getSimpleName();

    /**
     * 获取通知的事件。
     */
    private static final String GET_PHONE_INFO_EVENT = "getPhoneInfo";

    /**
     * 判断是否是华为设备的常量。
     */
    private static final String HUAWEI_DEVICE = "true";

    /**
     * 判断是不是华为设备的常量。
     */
    private static final String NOT_HUAWEI_DEVICE = "false";

    /**
     * 调用模块失败的返回值。
     */
    private static final String INVOKE_DEFAULT_VALUE = "";

    /**
     * 默认联系人个数。
     */
    private static final int DEFAULT_NEW_CONTACT_COUNT = 0;

    /**
     * 默认手机通讯录个数。
     */
    private static final int DEFAULT_PSTN_COUNT = 0;

    /**
     * 无需延时的标识。
     */
    private static final int NO_DELAY = 0;

    /**
     * 登录失败。
     */
    private static final int LOGIN_FAIL = 1;

    /**
     * 开关设置为关。
     */
    private static final int SWITCH_OFF = 0;

    /**
     * 开关设置为开。
     */
    private static final int SWITCH_OPEN = 1;

    /**
     * 无效的参数。
     */
    private static final int INVALID_PARAMETER = -2;

    /**
     * 初始化状态。
     */
    private static final int INIT_STEP = 0;

    /**
     * 删除服务的超时时间
     */
    private static final long DELETE_SERVICE_TIMEOUT = 20 * 1000;

    /**
     * RN的context指针。
     */
    private ReactApplicationContext mContext = null;

    /**
     * Shared manager obtained from FamilyCallManager.getInstance with the application context.
     * Nearly every method reads its coordinator, device manager or service, and a null value makes
     * most methods return without calling back.
     */
    private FamilyCallManager mFamilyCallManager = null;

    /**
     * 是否正在删除VOIP服务。
     */
    private volatile boolean mIsDeleteVoipService = false;

    /**
     * 是否超时任务已执行。
     */
    private volatile boolean mIsTimeoutTaskExecuted = false;

    /**
     * 构造函数。
     *
     * @param context RN的context指针
     */
    public VoipForRn(ReactApplicationContext context) {
        // Java requires the super call before anything else, so even a null context yields a
        // constructed module whose methods then return early.
        super(context);

        // A null context leaves both mContext and mFamilyCallManager null.
        if (context == null) {
            return;
        }

        this.mContext = context;
        // The listener built by SystemContactLoader forwards its result message to JS as the
        // getPhoneInfo device event; mContext is read inside that callback, so it is assigned just
        // before registration.
        context.addActivityEventListener(SystemContactLoader.createActivityEventListener(context,
                new BatchResponseCollector() {
                    @Override
                    public void onFamilyCallCallback(int statusCode, Object message) {
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(GET_PHONE_INFO_EVENT, message);
                    }
                }));

        // Looked up after the listener is registered; a null result here is retried by init and
        // checkCaasSdkInit.
        mFamilyCallManager = FamilyCallManager.getInstance(context.getApplicationContext());
    }

    /**
     * Reads the login state from the current activity and passes it with the wakeup flag to
     * initFamilyCall; the step argument is only logged.
     */
    @ReactMethod
    public void init(int step, boolean wakeup) {
        if (mContext == null) {
            return;
        }
        AppLogger.infoLog(TAG,
                new Object[] {"VOIPForRN.init=", step, ", isInitFinish=", wakeup});
        // getInstance is called and its result discarded before the static isLoggedIn check, the
        // same order used in checkCaasSdkInit.
        HmsLoginManager.getInstance();
        boolean loginState = HmsLoginManager.isLoggedIn(getCurrentActivity());
        // Retries the lookup when the constructor could not obtain the manager.
        if (mFamilyCallManager == null) {
            mFamilyCallManager = FamilyCallManager.getInstance(mContext.getApplicationContext());
        }
        if (mFamilyCallManager != null) {
            mFamilyCallManager.initFamilyCall(wakeup, loginState);
        }
    }

    /**
     * 查询全双工通话功能是否可用。
     *
     * @param promise 回调函数
     */
    @ReactMethod
    public void checkCaasSdkInit(Callback promise) {
        // Without a callback nothing is initialized, so the init retry below only happens when JS
        // asks for an answer.
        if (promise == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            mFamilyCallManager = FamilyCallManager.getInstance(mContext.getApplicationContext());
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // 判断CaaS是否初始化成功
        if (!(mFamilyCallManager.familyCallInitState > 0)) {
            // When familyCallInitState is 0 or negative, initialization is started again with
            // wakeup false and JS gets the single value 0, the NO_DELAY constant reused as a plain
            // value.
            HmsLoginManager.getInstance();
            boolean loginState = HmsLoginManager.isLoggedIn(getCurrentActivity());
            mFamilyCallManager.initFamilyCall(false, loginState);

            AppLogger.warnLog(TAG, "family call manager can not init");

            promise.invoke(NO_DELAY);
        } else {
            // Otherwise JS gets 1 (LOGIN_FAIL reused as a plain value), the version-support
            // result, the account type and the account id, which falls back to readHwAccountId
            // when accountId is empty.
            promise.invoke(LOGIN_FAIL, mFamilyCallManager.isSupportedVersion(), mFamilyCallManager.accountType,
                    TextUtils.isEmpty(mFamilyCallManager.accountId) ? mFamilyCallManager.readHwAccountId()
                            : mFamilyCallManager.accountId);
        }
    }

    @ReactMethod
    public void getSupportInfo(Callback promise) {
        // Gives the same three values as the ready branch of checkCaasSdkInit, without the leading
        // status value and without any init retry.
        if (mFamilyCallManager == null) {
            return;
        }
        if (promise == null) {
            return;
        }
        promise.invoke(mFamilyCallManager.isSupportedVersion(), mFamilyCallManager.accountType,
                TextUtils.isEmpty(mFamilyCallManager.accountId) ? mFamilyCallManager.readHwAccountId()
                        : mFamilyCallManager.accountId);
    }

    /**
     * 检测是否缺少显示在其它应用上层的权限。只在华为设备且SDK版本大于28时处理
     *
     * @param promise 回调函数
     */
    @ReactMethod
    public void checkOverlayPermission(Callback promise) {
        if (promise == null) {
            return;
        }
        if (mFamilyCallManager != null) {
            boolean isOverlayPermission;
            // The answer is true only when AppSettingsHelper's device flag is set, the SDK is
            // above P (API 28), the manager's context exists and Settings.canDrawOverlays reports
            // no permission, so true means the overlay permission is lacking. Example: on API 28
            // the answer is false whatever the permission state.
            if (!AppSettingsHelper.isHuaweiDevice || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                    || mFamilyCallManager.context == null) {
                isOverlayPermission = false;
            } else {
                isOverlayPermission = !Settings.canDrawOverlays(mFamilyCallManager.context);
                AppLogger.infoFormatted(FamilyCallManager.logTag, "checkOverlayPermission isOverlayPermission %{public}b",
                        isOverlayPermission);
            }
            promise.invoke(isOverlayPermission);
        } else {
            // Without a manager JS still gets an answer, false.
            promise.invoke(false);
        }
    }

    /**
     * 设置在显示在其它应用上层的权限。
     */
    @ReactMethod
    public void setOverlayPermission() {
        // Opens the overlay permission screen through PermissionActivity with the manager's
        // context; nothing is reported back to JS.
        if (mFamilyCallManager == null || mFamilyCallManager.context == null) {
            return;
        }
        PermissionActivity.showOverlayPermission(mFamilyCallManager.context);
    }

    /**
     * 初始化全双工时触发注册流程。
     *
     * @param delayTime 延时等待时间
     */
    @ReactMethod
    public void initFamilyCall(String delayTime) {
        if (mFamilyCallManager == null) {
            return;
        }

        // The delay string goes unchanged to initFamilyCallService together with an integer delay
        // of 0.
        int delayTimeInt = NO_DELAY;
        mFamilyCallManager.initFamilyCallService(delayTime, delayTimeInt);
    }

    @ReactMethod
    public void getHashHwAccountId(String accountId, Callback callback) {
        // The accountId argument is not read; the answer is the manager's accountId or, when that
        // is empty, readHwAccountId.
        if (mFamilyCallManager == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        callback.invoke(
                TextUtils.isEmpty(mFamilyCallManager.accountId) ? mFamilyCallManager.readHwAccountId()
                        : mFamilyCallManager.accountId);
    }

    @ReactMethod
    public void isHwMobile(Callback callback) {
        if (callback == null) {
            return;
        }
        AppLogger.infoFormatted(TAG, "IS_HUAWEI_DEVICE = %{public}b", AppSettingsHelper.isHuaweiDevice);
        // JS receives the string "true" or "false", not a boolean.
        if (AppSettingsHelper.isHuaweiDevice) {
            callback.invoke(HUAWEI_DEVICE);
        } else {
            callback.invoke(NOT_HUAWEI_DEVICE);
        }
    }

    /**
     * 用于实名认证判断。
     *
     * @param promise 回调函数
     */
    @ReactMethod
    public void realNameVerify(Callback promise) {
        if (promise == null) {
            return;
        }
        // The helper wraps the current activity, and RealNameAccountCallback receives both the
        // helper and the JS callback, so the answer to JS comes from that callback once
        // AccountAuthHelper returns the account info.
        RealNameHelper realNameHelper = new RealNameHelper(getReactApplicationContext(), getCurrentActivity());
        AppLogger.debugLog(RealNameHelper.TAG, "startRealNameInfo ");
        Bundle bundle = new Bundle();
        // These request options are fixed for every call and go into the Bundle exactly as
        // written.
        bundle.putInt("loginChannel", 54000100);
        bundle.putInt("reqClientType", 54);
        bundle.putBoolean("AIDL", true);
        bundle.putBoolean("needAuth", false);
        AccountAuthHelper.requestAccountInfo(realNameHelper.activity, "com.huawei.smartspeaker", bundle,
                new RealNameAccountCallback(realNameHelper, promise));
    }

    @ReactMethod
    public void openPhoneContact() {
        if (mContext == null) {
            return;
        }
        // Opens the system picker limited to phone entries, with request code 1.
        Intent phoneIntent = new Intent(Intent.ACTION_PICK);
        phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        // resolveActivity returns null when no app can handle the pick intent; in that case
        // nothing starts and JS gets no signal.
        if (phoneIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivityForResult(phoneIntent, 1, null);
        }
    }

    @ReactMethod
    public void checkVoipServiceStart(Callback callback) {
        if (mFamilyCallManager == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        // A missing coordinator returns without answering; otherwise CheckServiceCallback, which
        // holds the manager and the JS callback, is the only place JS gets answered after
        // queryLocalDevice.
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (coordinator == null) {
            return;
        }

        coordinator.queryLocalDevice(new CheckServiceCallback(mFamilyCallManager, callback));
    }

    @ReactMethod
    public void showContactListView(int type, String devId, String id) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(mContext, ContactActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the React
        // application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The show type and both device ids go to ContactActivity under these extra keys; null or
        // empty ids are passed as they are.
        intent.putExtra("show_type", type);
        intent.putExtra("CONTACT_FOR_DEVICE_ID", devId);
        intent.putExtra("CONTACT_FROM_DEVICE_ID", id);
        mContext.startActivity(intent);
    }

    @ReactMethod
    public void setWakeUpList(String roleArrays, String wakeUpArrays) {
        if (mFamilyCallManager == null) {
            return;
        }
        // Both strings are JSON arrays of strings; if either is empty neither list on the manager
        // is changed, so through this method roles and wake-up lists are replaced together.
        if (TextUtils.isEmpty(roleArrays) || TextUtils.isEmpty(wakeUpArrays)) {
            return;
        }

        mFamilyCallManager.familyRoles = GsonUtils.parseList(roleArrays, String.class);
        mFamilyCallManager.wakeUpArrays = GsonUtils.parseList(wakeUpArrays, String.class);
    }

    @ReactMethod
    public void getFamilyContacts(String deviceId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // An empty deviceId gets no answer at all, while a missing coordinator answers at once
        // with zero counts and an empty array.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(DEFAULT_NEW_CONTACT_COUNT, DEFAULT_PSTN_COUNT, new WritableNativeArray());
            return;
        }
        // 通过TaskExecutor执行RN的查询动作
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The contact walk runs on TaskExecutor, not on the thread that called the
                // ReactMethod, and the callback is invoked from that worker thread.
                doGetFamilyContacts(deviceId, callback);
            }
        });
    }

    /**
     * 查询联系人线程。
     *
     * @param deviceId 设备ID
     * @param callback 回调函数
     */
    private void doGetFamilyContacts(String deviceId, Callback callback) {
        // Contacts of type 1 or 3 count as new. For example, contacts of types 1, 2 and 3 give a
        // count of 2 and three array entries. On success, the callback receives the count, the
        // PSTN count and the JSON array of all non-null contacts.
        WritableArray contactInfoArray = new WritableNativeArray();
        // The coordinator is read again on the worker thread; getFamilyContacts saw it non-null
        // when scheduling the task.
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        FamilyContactManager contactManager = TextUtils.isEmpty(deviceId) ? null
                : coordinator.getContactManager(deviceId);
        List<Contact> appContacts;
        if (contactManager != null) {
            appContacts = new ArrayList<>(25);
            // ContactLoadCallback appends each visited contact to appContacts; the count and array
            // below only see contacts added before forEachContact returns.
            contactManager.contactIndex.forEachContact(new ContactLoadCallback(contactManager, appContacts));
            AppLogger.infoFormatted(FamilyContactManager.logTag, "getFamilyContacts count:%{public}d deviceId:%{public}s",
                    appContacts.size(), VoipCallHelper.maskPhoneNumber(contactManager.deviceId));
        } else {
            // No contact manager for the device yields an empty list, so JS gets zero counts and
            // an empty array.
            appContacts = Collections.emptyList();
        }
        if (appContacts == null) {
            callback.invoke(DEFAULT_NEW_CONTACT_COUNT, DEFAULT_PSTN_COUNT, contactInfoArray);
            return;
        }
        int newContactCount = 0;
        for (Contact contact : appContacts) {
            if (contact == null) {
                continue;
            }
            if ((contact.contactType == 3) || (contact.contactType == 1)) {
                newContactCount++;
            }
            contactInfoArray.pushString(VoipCallHelper.toStringSafe(contact));
        }
        // The middle value is always DEFAULT_PSTN_COUNT, 0.
        callback.invoke(newContactCount, DEFAULT_PSTN_COUNT, contactInfoArray);
    }

    @ReactMethod
    public void getFamilyContact(String deviceId, int type, String value, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing coordinator answers an empty string at once; otherwise FamilyContactTask runs
        // on TaskExecutor and receives this module together with the query and the callback.
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(INVOKE_DEFAULT_VALUE);
            return;
        }
        // 通过TaskExecutor执行RN的查询动作
        TaskExecutor.execute(
                new FamilyContactTask(VoipForRn.this, deviceId, type, value, callback));
    }

    /**
     * 查询联系人线程。
     *
     * @param deviceId 设备ID
     * @param type 查询的类型
     * @param value 查询的值
     * @param callback 回调函数
     */
    private void fetchFamilyContact(String deviceId, int type, String value, Callback callback) {
        // JS gets one string, the contact serialized by toStringSafe, or an empty string when the
        // coordinator finds none; the coordinator is read without a null check, relying on
        // getFamilyContact having seen it non-null.
        Contact contact = mFamilyCallManager.familyCallCoordinator.getFamilyContact(deviceId, type,
                value);
        if (contact != null) {
            callback.invoke(VoipCallHelper.toStringSafe(contact));
        } else {
            callback.invoke(INVOKE_DEFAULT_VALUE);
        }
    }

    @ReactMethod
    public void getFamilyContactDetail(String deviceId, int type, String value, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // The empty array is created here and handed to the task, which fills it through
        // fetchFamilyContactDetail.
        WritableArray contactInfoArray = new WritableNativeArray();
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(contactInfoArray);
            return;
        }
        // 通过TaskExecutor执行RN的查询动作
        TaskExecutor.execute(
                new FamilyContactDetailTask(VoipForRn.this, deviceId, type, value, callback, contactInfoArray));
    }

    /**
     * 查询联系人详情线程。
     *
     * @param deviceId 设备ID
     * @param type 查询的类型
     * @param value 查询的值
     * @param callback 回调函数
     * @param contactInfoArray 存储查询的联系人
     */
    private void fetchFamilyContactDetail(String deviceId, int type, String value, Callback callback,
        WritableArray contactInfoArray) {
        // Each non-null FamilyDeviceInfo from the coordinator becomes one JSON string; a null list
        // answers with the array as passed in, normally empty.
        List<FamilyDeviceInfo> contactInfos = mFamilyCallManager.familyCallCoordinator.getFamilyContactDetail(deviceId,
                type, value);
        if (contactInfos == null) {
            callback.invoke(contactInfoArray);
            return;
        }
        for (FamilyDeviceInfo contactInfo : contactInfos) {
            if (contactInfo == null) {
                continue;
            }
            contactInfoArray.pushString(VoipCallHelper.toStringSafe(contactInfo));
        }
        callback.invoke(contactInfoArray);
    }

    @ReactMethod
    public void checkContactName(String deviceId, String contactNumber, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // JS gets two values: 0 and an empty string when there is no coordinator or no name for
        // the number, otherwise 1 and the name. Example: a number saved under the name Home gives
        // (1, "Home").
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(SWITCH_OFF, INVOKE_DEFAULT_VALUE);
            return;
        }
        String checkContactName = mFamilyCallManager.familyCallCoordinator.checkContactName(deviceId, contactNumber);
        if (TextUtils.isEmpty(checkContactName)) {
            callback.invoke(SWITCH_OFF, INVOKE_DEFAULT_VALUE);
        } else {
            callback.invoke(SWITCH_OPEN, checkContactName);
        }
    }

    @ReactMethod
    public void processDeviceChange(String sWakeupDevices, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // While doDeleteVoipService waits for device deletions this returns without answering JS;
        // the flag is cleared by whichever comes first, the collector report or the 20 s timeout.
        if (mIsDeleteVoipService) {
            AppLogger.warnLog(TAG, "processDeviceChange delete voip service");
            return;
        }
        // Results reach JS through FamilyCallCallbackAdapter as (statusCode, data).
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        mFamilyCallManager.processDeviceChange(sWakeupDevices, adapter);
    }

    @ReactMethod
    public void createNewVoip(String primaryWakeupId, String deviceId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // An empty deviceId answers -2 (INVALID_PARAMETER); an empty primaryWakeupId returns below
        // without answering.
        if (TextUtils.isEmpty(deviceId)) {
            callback.invoke(INVALID_PARAMETER);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        if (TextUtils.isEmpty(primaryWakeupId) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // getValidDevices builds the device list for deviceId and the device manager processes it;
        // CreateVoipCallback holds the adapter and both ids, so the JS answer comes from that
        // callback.
        List<FamilyDeviceInfo> deviceEntities = mFamilyCallManager.getValidDevices(deviceId);
        mFamilyCallManager.familyDeviceManager.processDeviceChange(deviceEntities,
                new CreateVoipCallback(mFamilyCallManager, adapter, primaryWakeupId, deviceId));
    }

    @ReactMethod
    public void deleteVoipService(Callback callback) {
        if (callback == null) {
            AppLogger.warnLog("deleteVoipService:input param invalid");
            return;
        }
        // A missing manager or coordinator answers 3001; an empty device list answers 200 without
        // deleting anything.
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(3001);
            return;
        }
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        // The device list comes from getFamilyContactDetail with query type 2 and the account id
        // as value, falling back to readHwAccountId for that value when accountId is empty.
        List<FamilyDeviceInfo> deviceEntities = coordinator.getFamilyContactDetail(mFamilyCallManager.accountId,
                2, TextUtils.isEmpty(
                        mFamilyCallManager.accountId) ? mFamilyCallManager.readHwAccountId()
                        : mFamilyCallManager.accountId);
        if (deviceEntities == null || deviceEntities.isEmpty()) {
            AppLogger.warnLog(TAG, "deleteVoipService deviceEntities == null is ", (deviceEntities == null));
            callback.invoke(200);
            return;
        }
        doDeleteVoipService(deviceEntities, callback);
    }

    /**
     * 删除所有设备VOIP服务。
     *
     * @param deviceEntities 设备的集合
     * @param callback 回调函数
     */
    private void doDeleteVoipService(List<FamilyDeviceInfo> deviceEntities, final Callback callback) {
        // findAppDeviceEntity removes the app device from deviceEntities, so the emptiness check
        // below asks whether any other device remains. Example: a list holding only the app device
        // becomes empty, and the app device is deleted at once with no timer.
        final FamilyDeviceInfo appDeviceEntity = findAppDeviceEntity(deviceEntities);
        if (deviceEntities.isEmpty()) {
            deleteAppVoipService(appDeviceEntity, callback);
            return;
        }
        // Set before any delete request goes out, so processDeviceChange and
        // processSpeakerStatusChange ignore events during the removal.
        mIsDeleteVoipService = true;
        mIsTimeoutTaskExecuted = false;
        // Only the first of the timeout task and the collector callback wins compareAndSet and
        // goes on to delete the app device; without this the JS callback could be invoked twice,
        // which React Native does not allow for one Callback.
        final AtomicBoolean isFinished = new AtomicBoolean(false);
        // A new Timer with its own thread is created per call and cancelled by whichever path
        // finishes first, after DELETE_SERVICE_TIMEOUT of 20 000 ms at most.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogger.infoLog(TAG, "deleteVoipService timeout: timer task run");
                // Cancelling inside the task ends the timer thread even when the collector path
                // has already won the race.
                timer.cancel();
                if (!isFinished.compareAndSet(false, true)) {
                    return;
                }
                mIsTimeoutTaskExecuted = true;
                mIsDeleteVoipService = false;
                deleteAppVoipService(appDeviceEntity, callback);
            }
        }, DELETE_SERVICE_TIMEOUT);
        // Created with the number of remaining devices, one per deleteDeviceEntity call below; its
        // onFamilyCallCallback moves on to the app device deletion whatever statusCode it carries.
        BatchResponseCollector response = new BatchResponseCollector(deviceEntities.size()) {
            @Override
            public void onFamilyCallCallback(int statusCode, Object message) {
                AppLogger.infoLog(TAG, "deleteVoipService statusCode:",
                        statusCode);
                if (!isFinished.compareAndSet(false, true)) {
                    return;
                }
                // Stops the pending timeout so the timer thread ends; the compareAndSet above
                // already keeps the task from acting.
                timer.cancel();
                mIsDeleteVoipService = false;
                deleteAppVoipService(appDeviceEntity, callback);
            }
        };
        // Null entries and device types other than 3 or 4 report 200 at once inside
        // deleteDeviceEntity, so they still count toward the collector.
        for (FamilyDeviceInfo deviceEntity : deviceEntities) {
            deleteDeviceEntity(deviceEntity, response);
        }
    }

    /**
     * 删除app的voip服务
     *
     * @param appDeviceEntity app的设备
     * @param callback 回调函数
     */
    private void deleteAppVoipService(FamilyDeviceInfo appDeviceEntity, final Callback callback) {
        // JS gets 200 after the app device deletion reports, whatever its status, and only after
        // the family database is cleared. When appDeviceEntity is null, deleteDeviceEntity reports
        // 200 at once, so the database is cleared and JS answered immediately.
        deleteDeviceEntity(appDeviceEntity, new BatchResponseCollector() {
            @Override
            public void onFamilyCallCallback(int statusCode, Object message) {
                AppLogger.infoLog(TAG, "deleteVoipService deleteAppVoipService statusCode:",
                        statusCode);
                clearFamilyDatabase();
                callback.invoke(200);
            }
        });
        // The remaining steps delete the account's call logs on the server and run only when the
        // current contact manager is an AccountContactManager with an apiClient; their result is
        // only logged and does not change the answer to JS.
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (coordinator == null) {
            return;
        }

        if (!(coordinator.currentContactManager instanceof AccountContactManager)) {
            return;
        }

        AccountContactManager familyContactManager = (AccountContactManager) coordinator.currentContactManager;
        BatchResponseCollector response = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T body) {
                AppLogger.infoLog(TAG, "deleteVoipService delete pstn call log statusCode:",
                        statusCode);
            }
        };
        if (familyContactManager.apiClient == null) {
            return;
        }
        // Only stored call logs whose local device id equals the hashed account id are collected.
        // Example: with three stored logs of which two carry that id, two CallLogDeleteEntity
        // items go out in one deleteCallLog request.
        List<FamilyCallLog> familyCallLogs = DbFamilyCallLog.query();
        if (familyCallLogs != null && !familyCallLogs.isEmpty()) {
            String accountId = VoipCallHelper.getHashedAccountId();
            if (TextUtils.isEmpty(accountId)) {
                AppLogger.warnLog(AccountContactManager.TAG, "deleteAllCallLogs accountId is empty.");
                // An empty hashed account id reports 200 to the logging collector and sends
                // nothing.
                response.onBatchCallCallback(200, null);
                return;
            }
            List<CallLogDeleteEntity> deleteEntities = new ArrayList<>();
            for (FamilyCallLog familyCallLog : familyCallLogs) {
                if (familyCallLog != null && TextUtils.equals(accountId, familyCallLog.getLocalDeviceId())) {
                    CallLogDeleteEntity deleteEntity = new CallLogDeleteEntity();
                    deleteEntity.setCallLogId(Long.toString(familyCallLog.getCallLogId()));
                    deleteEntity.setLocalAccountId(accountId);
                    deleteEntities.add(deleteEntity);
                    AppLogger.infoLog(AccountContactManager.TAG, "deleteCallLog callLogId:",
                            familyCallLog.getCallLogId());
                }
            }
            // Stored logs that all belong to other local devices leave the list empty, so no
            // request is sent.
            if (deleteEntities.isEmpty()) {
                AppLogger.warnLog(AccountContactManager.TAG, "deleteAllCallLogs pstn call log is empty.");
                response.onBatchCallCallback(200, null);
                return;
            }
            // FamilyRequestCallback is an inner class created on this manager instance, given 15
            // unchanged, the entities and the logging collector.
            AccountContactManager.FamilyRequestCallback requestCallback =
                    familyContactManager.new FamilyRequestCallback(15, deleteEntities, response);
            familyContactManager.apiClient.deleteCallLog(FamilyCallManager.getAccessToken(),
                    deleteEntities, requestCallback);
            return;
        }
        AppLogger.warnLog(AccountContactManager.TAG, "deleteAllCallLogs data is empty.");
        response.onBatchCallCallback(200, null);
    }

    /**
     * 找出app设备，并从集合中删除。
     * 其余设备删除后再删除app设备的VOIP服务
     *
     * @param deviceEntities 设备的集合
     * @return app设备
     */
    private FamilyDeviceInfo findAppDeviceEntity(List<FamilyDeviceInfo> deviceEntities) {
        // Returns the first non-null device with deviceType 3 and removes it from the caller's
        // list in place. Example: [A type 4, B type 3, C type 4] returns B and leaves [A, C]; a
        // list with no type 3 stays unchanged and null is returned.
        if (deviceEntities == null || deviceEntities.isEmpty()) {
            return null;
        }
        FamilyDeviceInfo appDevice = null;
        for (FamilyDeviceInfo device : deviceEntities) {
            if (device == null) {
                continue;
            }
            if (device.deviceType == 3) {
                appDevice = device;
                break;
            }
        }
        if (appDevice != null) {
            deviceEntities.remove(appDevice);
        }
        return appDevice;
    }

    @ReactMethod
    public void deleteDeviceVoipService(String deviceId, Callback callback) {
        // An empty id, null callback or missing coordinator returns without answering.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }
        AppLogger.infoLog(TAG, "deleteDeviceVoipService deviceId:", CommonUtil.maskTail(deviceId));
        FamilyDeviceInfo deviceEntity =
                mFamilyCallManager.familyCallCoordinator.getLocalDeviceEntity(deviceId);
        // An id with no local entity is treated as already removed and answers 200 immediately.
        if (deviceEntity == null) {
            callback.invoke(200);
            return;
        }

        // Otherwise deleteDeviceEntity reports through the adapter, so JS receives its
        // (statusCode, data).
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        deleteDeviceEntity(deviceEntity, adapter);
    }

    /**
     * 删除一个设备
     *
     * @param deviceEntity 要删除的设备
     * @param response 对应设备响应JS接口的回调
     */
    private void deleteDeviceEntity(FamilyDeviceInfo deviceEntity, BatchResponseCollector response) {
        // Null entities and device types other than 3 and 4 are reported as 200 without any
        // request, so batch callers still get one report for them.
        if (deviceEntity == null) {
            response.onBatchCallCallback(200, null);
            return;
        }
        if (deviceEntity.deviceType != 3 && deviceEntity.deviceType != 4) {
            response.onBatchCallCallback(200, null);
            return;
        }
        AppLogger.infoLog(TAG, "deleteVoipService deviceId:", CommonUtil.maskTail(deviceEntity.deviceId));
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        String deviceId = deviceEntity.deviceId;
        // An empty deviceId or a null response returns without reporting anything.
        if (TextUtils.isEmpty(deviceId) || response == null) {
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "deleteDeviceEntity deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId));
        FamilyCallDevice familyCallDevice = coordinator.localDeviceStore.getLocalDevice(deviceId);
        // A device id that localDeviceStore does not know is reported as 200, the same as a
        // finished deletion.
        if (familyCallDevice == null) {
            response.onBatchCallCallback(200, null);
            return;
        }
        BatchResponseCollector deleteCallback = new DeviceEntityDeleteCallback(coordinator, response);
        AppLogger.infoFormatted(FamilyCallDevice.TAG5, "deleteFamilyCall deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
        // The deletion is queued on the device as operation code 3 with a bare Object payload;
        // DeviceEntityDeleteCallback gets the coordinator and the caller's collector, which
        // receives the result.
        familyCallDevice.enqueue(3, new Object(), deleteCallback);
    }

    @ReactMethod
    public void addContact(String deviceId, String contactData, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing coordinator answers 202.
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(202);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        Contact contact;
        try {
            // JSON that JsonUtil cannot parse is logged and returns without answering JS; deviceId
            // is passed on unchecked.
            contact = JsonUtil.fromJson(contactData, Contact.class);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "parse error");
            return;
        }
        mFamilyCallManager.familyCallCoordinator.addContact(deviceId, contact, adapter);
    }

    @ReactMethod
    public void updateContact(String deviceId, String contactId, String contactData, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(202);
            return;
        }
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        // This local collector answers JS with only the status code and null, leaving out any data
        // the update returns.
        BatchResponseCollector adapter = new BatchResponseCollector() {
            @Override
            public void onFamilyCallCallback(int statusCode, Object message) {
                callback.invoke(statusCode, null);
            }
        };
        // Empty contact data or deviceId returns before parsing, without answering.
        if (TextUtils.isEmpty(contactData) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // parse contact
        Contact contact = GsonUtils.fromJson(contactData, Contact.class);
        if (contact == null) {
            // Contact data that Gson cannot turn into a Contact answers 202.
            adapter.onFamilyCallCallback(202, null);
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "updateContact deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId));
        // The contact manager is looked up by the given deviceId; none answers 3001.
        // ContactUpdateCallback then gets the coordinator, the collector and the parsed contact.
        FamilyContactManager manager = coordinator.getContactManager(deviceId);
        if (manager == null) {
            adapter.onBatchCallCallback(3001, null);
            return;
        }

        manager.updateContact(contact, new ContactUpdateCallback(coordinator, adapter, contact));
    }

    @ReactMethod
    public void deleteContact(String deviceId, String contactData, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(202);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator manager = mFamilyCallManager.familyCallCoordinator;
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(contactData)) {
            return;
        }
        // parse contact
        Contact contact = GsonUtils.fromJson(contactData, Contact.class);
        if (contact == null) {
            // A contact that cannot be parsed answers 200 here, while updateContact answers 202 in
            // the same case.
            adapter.onFamilyCallCallback(200, null);
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "deleteContact deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId));
        // The manager used belongs to settings.accountId, not to the deviceId argument; deviceId
        // is only checked for emptiness and logged.
        FamilyContactManager familyContactManager = manager.getContactManager(manager.settings.accountId);
        if (familyContactManager == null) {
            adapter.onBatchCallCallback(3001, null);
            return;
        }
        familyContactManager.deleteContact(contact, adapter);
    }

    @ReactMethod
    public void refreshContactNumber() {
        // Asks contactService for local devices and, only on a 200 result, runs
        // checkAndUpdateSelectedNumber for the manager's account id; nothing is reported to JS.
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator.phoneNumberIndex == null) {
            return;
        }
        ContactNumberManager numberManager = mFamilyCallManager.familyCallCoordinator.phoneNumberIndex;
        numberManager.contactService.queryLocalDevice(new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T data) {
                AppLogger.infoLog(ContactNumberManager.logTag, "refreshContactNumber statusCode:", statusCode);
                if (statusCode == 200) {
                    numberManager.checkAndUpdateSelectedNumber(numberManager.familyContext.accountId);
                }
            }
        });
    }

    @ReactMethod
    public void requestSmsCode(String number, String dialCode, int messageCode, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(202);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator manager = mFamilyCallManager.familyCallCoordinator;

        // An empty number or dial code returns without answering; the SMS request goes through the
        // contact manager of settings.accountId, and a missing manager answers 3001.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(dialCode)) {
            return;
        }
        FamilyContactManager familyContactManager = manager.getContactManager(manager.settings.accountId);
        if (familyContactManager == null) {
            adapter.onBatchCallCallback(3001, null);
            return;
        }
        familyContactManager.requestSmsCode(number, dialCode, messageCode, adapter);
    }

    /**
     * 获取指定设备的设备信息。
     *
     * @param deviceId 指定的设备ID
     * @param callback 回调函数
     */
    @ReactMethod
    public void getLocalDeviceEntity(String deviceId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(INVOKE_DEFAULT_VALUE);
            return;
        }
        // The id from JS first goes through resolveDeviceId; an empty result answers an empty
        // string, and the lookup below uses the resolved id.
        String deviceIdString = mFamilyCallManager.resolveDeviceId(deviceId);
        if (TextUtils.isEmpty(deviceIdString)) {
            callback.invoke(INVOKE_DEFAULT_VALUE);
            return;
        }
        FamilyDeviceInfo localContact =
                mFamilyCallManager.familyCallCoordinator.getLocalDeviceEntity(deviceIdString);
        if (localContact != null) {
            callback.invoke(VoipCallHelper.toStringSafe(localContact));
        } else {
            callback.invoke(INVOKE_DEFAULT_VALUE);
        }
    }

    /**
     * 获取所有套餐。
     *
     * @param isForce 是否强制刷新
     * @param callback 回调函数
     */
    @ReactMethod
    public void getAllPackages(boolean isForce, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing device manager answers an empty array at once; otherwise the scan runs on
        // TaskExecutor.
        if (mFamilyCallManager.familyDeviceManager == null) {
            callback.invoke(new WritableNativeArray());
            return;
        }
        // 通过TaskExecutor执行RN的查询动作
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doGetAllPackages(isForce, callback);
            }
        });
    }

    /**
     * 获取所有套餐线程。
     *
     * @param isForce 是否强制刷新
     * @param callback 回调函数
     */
    private void doGetAllPackages(boolean isForce, Callback callback) {
        WritableArray callPackagesArray = new WritableNativeArray();
        // 触发刷新
        if (mFamilyCallManager.familyCallCoordinator != null && isForce) {
            // The refresh is started before the scan below, which reads the packages the devices
            // hold at that moment.
            mFamilyCallManager.familyCallCoordinator.refreshCallPackage(NO_DELAY);
        }

        DeviceCallManager deviceManager = mFamilyCallManager.familyDeviceManager;
        List<CallPackage> packages;
        // Only devices of type 3 or 4 that report isReady contribute, and all their non-null
        // packages are included. Example: a ready type 3 device with two packages and an unready
        // type 4 device with one give an array of two strings.
        if (deviceManager.devices != null && !deviceManager.devices.isEmpty()) {
            packages = new ArrayList<>(32);
            for (Map.Entry<String, FamilyCallDevice> entry : deviceManager.devices.entrySet()) {
                if (entry == null) {
                    continue;
                }
                FamilyCallDevice device = entry.getValue();
                if (device == null || (device.type != 3 && device.type != 4)
                        || !device.isReady()) {
                    continue;
                }
                AppLogger.infoFormatted(DeviceCallManager.tag, "getAllPackages:deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(device.deviceId));
                for (CallPackage callPackage : device.getPackages()) {
                    if (callPackage == null) {
                        continue;
                    }
                    AppLogger.infoFormatted(DeviceCallManager.tag,
                            "getAllPackages :packageId:%{public}d packageName:%{public}spackageType:%{public}d, init Time:%{public}d remainingTime:%{public}d effectiveDate:%{public}s,deviceId:%{public}s",
                            callPackage.packageId, callPackage.name, callPackage.payType,
                            callPackage.callDuration, callPackage.totalDuration,
                            VoipCallHelper.formatTimestamp(callPackage.effectiveDate),
                            VoipCallHelper.maskPhoneNumber(callPackage.deviceId));
                    packages.add(callPackage);
                }
            }
        } else {
            packages = Collections.emptyList();
        }
        if (packages == null) {
            callback.invoke(callPackagesArray);
            return;
        }
        for (CallPackage callPackage : packages) {
            if (callPackage == null) {
                continue;
            }
            // Each package becomes one JSON string in the answer array.
            callPackagesArray.pushString(VoipCallHelper.toStringSafe(callPackage));
        }
        callback.invoke(callPackagesArray);
    }

    @ReactMethod
    public void buyCallPackages(String deviceId, String packageIdListString, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing device manager answers (202, ""); empty arguments or an unknown device answer
        // 202 through the adapter.
        if (mFamilyCallManager.familyDeviceManager == null) {
            callback.invoke(202, INVOKE_DEFAULT_VALUE);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        DeviceCallManager manager = mFamilyCallManager.familyDeviceManager;

        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(packageIdListString)) {
            adapter.onFamilyCallCallback(202, null);
            return;
        }
        FamilyCallDevice familyCallDevice = manager.getLocalDevice(deviceId);
        if (familyCallDevice == null) {
            adapter.onFamilyCallCallback(202, null);
            return;
        }
        if (TextUtils.isEmpty(packageIdListString)) {
            return;
        }
        AppLogger.infoFormatted(FamilyCallDevice.TAG5,
                "buyCallPackages deviceId:%{public}s packageIdListString:%{public}s",
                VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId), packageIdListString);
        // The purchase is queued on the device as operation code 4 with the package id list string
        // as given; the adapter answers JS.
        familyCallDevice.enqueue(4, packageIdListString, adapter);
    }

    @ReactMethod
    public void deleteCallLog(String filtersData, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing coordinator answers 3001; empty filter data returns without answering.
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(3001);
            return;
        }

        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (TextUtils.isEmpty(filtersData)) {
            return;
        }
        // filtersData is a JSON array of CallLogFilter objects; a null or empty parse answers
        // 3001.
        List<CallLogFilter> callLogs = GsonUtils.parseList(filtersData, CallLogFilter.class);
        if (callLogs == null || callLogs.isEmpty()) {
            adapter.onBatchCallCallback(3001, null);
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "deleteCallLog callLogs size:%{public}d",
                callLogs.size());
        // The collector is told to expect contactManagers.size() + 1 reports: one from
        // currentContactManager and one per entry in contactManagers. Example: with two managers
        // three reports are needed.
        BatchResponseCollector response = new CallLogDeleteCallback(coordinator, 
                coordinator.contactManagers.size() + 1, adapter);
        coordinator.currentContactManager.deleteCallLogs(callLogs, response);
        for (Map.Entry<String, FamilyContactManager> entry : coordinator.contactManagers.entrySet()) {
            FamilyContactManager manager = entry.getValue();
            // Unregistered managers report 200 immediately, so every expected slot still gets a
            // report.
            if (!manager.isRegistered()) {
                response.onBatchCallCallback(200, null);
                continue;
            }
            manager.deleteCallLogs(callLogs, response);
        }
    }

    @ReactMethod
    public void markCallLog(String deviceId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(3001);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "markCallLog deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId));
        // Same fan-out as deleteCallLog: currentContactManager plus every entry in
        // contactManagers, with unregistered ones counted as 200; deviceId is only checked and
        // logged.
        BatchResponseCollector response = new CallLogMarkCallback(coordinator, coordinator.contactManagers.size() + 1,
                adapter);
        coordinator.currentContactManager.markCallLogsRead(response);
        for (Map.Entry<String, FamilyContactManager> entry : coordinator.contactManagers.entrySet()) {
            FamilyContactManager manager = entry.getValue();
            if (!manager.isRegistered()) {
                response.onBatchCallCallback(200, null);
                continue;
            }
            manager.markCallLogsRead(response);
        }
    }

    @ReactMethod
    public void getMissedCallLogCount(String deviceId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // A missing coordinator answers (3001, 0); a deviceId without a contact manager answers
        // 3001; otherwise queryMissedCallCount answers through the adapter.
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(3001, 0);
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "getMissedCallLogCount DeviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId));
        FamilyContactManager manager = coordinator.getContactManager(deviceId);
        if (manager == null) {
            adapter.onBatchCallCallback(3001, null);
            return;
        }
        manager.queryMissedCallCount(adapter);
    }

    @ReactMethod
    public void refreshCallLog() {
        if (mFamilyCallManager == null) {
            return;
        }

        if (mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }

        // Starts the coordinator's call log refresh; nothing is reported to JS.
        mFamilyCallManager.familyCallCoordinator.refreshCallLog();
    }

    @ReactMethod
    public void getCallLog(String deviceId, int contactId, String phoneNumber, boolean isForce, Callback callback) {
        if (callback == null) {
            return;
        }
        if (mFamilyCallManager == null) {
            return;
        }
        // Both a missing coordinator and a missing callLogRefresher answer (3001, 0); the query
        // below does not read deviceId or isForce.
        if (mFamilyCallManager.familyCallCoordinator == null) {
            callback.invoke(3001, 0);
            return;
        }

        if (mFamilyCallManager.familyCallCoordinator.callLogRefresher == null) {
            callback.invoke(3001, 0);
            return;
        }
        // 通过TaskExecutor执行RN的查询动作
        TaskExecutor.execute(new CallLogTask(VoipForRn.this, contactId, phoneNumber, callback));
    }

    /**
     * 获取合并的通话记录。
     *
     * @param contactId 联系人ID
     * @param phoneNumber 手机号
     * @param callback 回调函数
     */
    private void fetchCallLog(int contactId, String phoneNumber, Callback callback) {
        // Only forwards to doGetCallLog, which runs on the TaskExecutor thread.
        doGetCallLog(contactId, phoneNumber, callback);
    }

    /**
     * 获取通话记录线程。
     *
     * @param contactId 联系人ID
     * @param phoneNumber 手机号
     * @param callback 回调函数
     */
    private void doGetCallLog(int contactId, String phoneNumber, Callback callback) {
        WritableArray callLogArray = new WritableNativeArray();
        CallLogMerger callLogMerger = mFamilyCallManager.familyCallCoordinator.callLogRefresher;
        boolean isMatched = true;
        List<CallLogQuery> callLogs;
        // contactId 0 returns the merged call logs from CallLogMerger; a non-zero contactId with a
        // number filters the stored family call logs; any other input answers 200 with an empty
        // array.
        if (contactId == 0) {
            callLogs = CallLogMerger.loadMergedCallLogs();
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            List<FamilyCallLog> familyCallLogs = DbFamilyCallLog.query();
            if (familyCallLogs != null) {
                callLogs = new ArrayList<>(50);
                AppLogger.infoLog(CallLogMerger.TAG, "getCallLogByRemoteNumber size:", familyCallLogs.size());
                for (FamilyCallLog familyCallLog : familyCallLogs) {
                    // Records with merge flag 2 are skipped and never counted toward the 50.
                    if (familyCallLog == null || familyCallLog.getMergeFlags() == 2) {
                        continue;
                    }
                    String remotePhoneNumber = familyCallLog.getRemotePhoneNumber();
                    List<FamilyContactNode> contactNodes = Collections.emptyList();
                    // Numbers that differ as text are compared by the account's contact manager
                    // through isSameContact, with an empty node list.
                    if (!TextUtils.equals(phoneNumber, remotePhoneNumber)) {
                        isMatched = callLogMerger.contactCache.getContactManager(callLogMerger.context.accountId)
                                .isSameContact(phoneNumber, remotePhoneNumber, contactNodes);
                    }
                    if (isMatched) {
                        callLogs.add(callLogMerger.buildMergedCallLog(familyCallLog));
                        // 最多返回50条
                        if (callLogs.size() >= 50) {
                            break;
                        }
                    }
                    // isMatched is reset for the next record, so a failed match affects only the
                    // current record.
                    isMatched = true;
                }
                familyCallLogs.clear();
            } else {
                callLogs = Collections.emptyList();
            }
        } else {
            callLogs = Collections.emptyList();
        }

        if (callLogs == null) {
            callback.invoke(3001, callLogArray);
            return;
        }

        // Each non-null entry becomes one JSON string, in the order the list holds them.
        for (CallLogQuery callLog : callLogs) {
            if (callLog == null) {
                continue;
            }
            // callTimeText is filled from callStartTime just before serialization, so each entry
            // carries the time as text as well.
            callLog.callTimeText = VoipCallHelper.toStringSafe(callLog.callStartTime);
            callLogArray.pushString(VoipCallHelper.toStringSafe(callLog));
        }
        // 通知给前端查询的结果
        callback.invoke(200, callLogArray);
    }

    @ReactMethod
    public void startCallPeer(String peerId, String hwAccountId, int type) {
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallService == null) {
            return;
        }
        long callId = 0;
        try {
            // On NumberFormatException callId stays 0 and the call attempt continues with that
            // value.
            callId = Long.parseLong(peerId);
        } catch (NumberFormatException exception) {
            AppLogger.errorLog(TAG, "startCallPeer error");
        }

        FamilyCallService familyCallModule = mFamilyCallManager.familyCallService;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // A call already in progress or a missing callContext returns silently.
        if (familyCallModule.isCallingPeer || familyCallModule.callContext == null) {
            AppLogger.infoLog(FamilyCallService.TAG, "startCallPeer in calling");
            return;
        }

        // The record-audio permission request comes first; OutgoingPermissionCallback carries the
        // call id, account id, type and activity for the step after it.
        VoipCallHelper.requestRecordAudioPermission(activity,
                new OutgoingPermissionCallback(familyCallModule, callId, hwAccountId, type, activity));
    }

    /**
     * 通知可全双工小微的状态变化
     *
     * @param status 当前状态
     * @param mac 设备标识
     */
    @ReactMethod
    public void processSpeakerStatusChange(int status, String mac, int speaker) {
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }

        // Ignored while doDeleteVoipService is removing devices.
        if (mIsDeleteVoipService) {
            return;
        }

        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "processSpeakerStatusChange devId:%{public}s type:%{public}d",
                VoipCallHelper.maskPhoneNumber(mac), status);
        // The mac is turned into a device id through settings.resolveDeviceId; an unknown mac is
        // logged and dropped.
        String deviceId = coordinator.settings.resolveDeviceId(mac);
        if (TextUtils.isEmpty(deviceId)) {
            AppLogger.warnFormatted(FamilyCallCoordinator.TAG, "processSpeakerStatusChange can not device devId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(mac));
            return;
        }
        // Status 0 only refreshes call packages. Status 1 re-registers the device when the service
        // state is 1 and its voice version is below 2, setting the count to -1 before
        // registering.
        if (status == 0) {
            coordinator.refreshCallPackage(0);
            return;
        }
        if (status == 1 && coordinator.settings.familyCallInitState == 1) {
            FamilyCallDevice familyCallDevice = coordinator.localDeviceStore.getLocalDevice(deviceId);
            if (familyCallDevice != null && familyCallDevice.version < 2) {
                familyCallDevice.version = -1;
                familyCallDevice.startFamilyCall(coordinator.localDeviceStore.buildDeviceInfo(familyCallDevice),
                        new SpeakerStatusCallback(coordinator));
            }
        }
    }

    @ReactMethod
    public void getFamilyCallConfig(Callback callback) {
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        NumberBindingParams params = new NumberBindingParams();
        // callerPermit is read from localDeviceStore.version, the same field setFamilyCallConfig
        // operation 0 writes when the app device is not ready.
        params.callerPermit = coordinator.localDeviceStore.version;
        params.calleeDeviceId = coordinator.defaultSpeaker;

        // The default speaker is used as callee, falling back to settings.getDeviceId when it is
        // empty.
        if (TextUtils.isEmpty(params.calleeDeviceId)) {
            params.calleeDeviceId = coordinator.settings.getDeviceId();
        }

        // The app device is the local device stored under the account id; without it bindingNumber
        // stays unset.
        FamilyCallDevice app = coordinator.localDeviceStore.getLocalDevice(coordinator.settings.accountId);
        if (app != null) {
            params.bindingNumber = VoipCallHelper.lastElevenChars(app.xinDevId);
        }
        // The country code is the fixed string "+86" for every answer.
        params.countryCode = "+86";

        //获取通讯录号码列表
        if (coordinator.phoneNumberIndex != null) {
            ContactNumberManager numberManager = coordinator.phoneNumberIndex;
            List<String> numberList = new ArrayList<>(10);
            // Each cached number goes through lastElevenChars; empty results are dropped, and the
            // rest are serialized once into both selectNumberList and contactNumberList.
            for (Map.Entry<String, String> entry : numberManager.numberCache.entrySet()) {
                String number = VoipCallHelper.lastElevenChars(entry.getValue());
                if (!TextUtils.isEmpty(number)) {
                    numberList.add(number);
                }
            }
            params.selectNumberList = VoipCallHelper.toStringSafe(numberList);
            params.contactNumberList = params.selectNumberList;
            numberList.clear();
        }

        // JS always gets 200 with the serialized params once the manager, coordinator and callback
        // exist.
        callback.invoke(200, VoipCallHelper.toStringSafe(params));
    }

    @ReactMethod
    public void setFamilyCallConfig(String configData, Callback callback) {
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        BatchResponseCollector adapter = new FamilyCallCallbackAdapter(callback);
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        if (TextUtils.isEmpty(configData)) {
            return;
        }

        // configData is parsed into NumberBindingParams and operationType picks the change;
        // unparseable data answers 202, and an unknown type answers nothing.
        NumberBindingParams params = GsonUtils.fromJson(configData, NumberBindingParams.class);
        if (params == null) {
            adapter.onBatchCallCallback(202, null);
            return;
        }

        switch (params.operationType) {
            // 修改呼入权限
            case 0:
                FamilyCallDevice familyCallDevice = coordinator.localDeviceStore.getLocalDevice(
                        coordinator.settings.accountId);
                FamilyDeviceInfo deviceInfo = coordinator.getLocalDeviceEntity(coordinator.settings.accountId);
                // When the app device or its info is absent or not ready, only the cached
                // callerPermit is updated and 200 answered at once, with no device request.
                if (familyCallDevice == null || deviceInfo == null || !familyCallDevice.isReady()) {
                    coordinator.localDeviceStore.version = params.callerPermit;
                    adapter.onBatchCallCallback(200, null);
                    break;
                }
                // The device's stored policy JSON is parsed again, same-vibration is turned off
                // and callProtection set to contacts for callerPermit 0 and everyone for any other
                // value, then written back before updateDeviceInfo.
                PolicyEntity entity = GsonUtils.fromJson(deviceInfo.policyEntityStr, PolicyEntity.class);
                entity.setSameVibration(false);
                if (params.callerPermit == 0) {
                    entity.setCallProtection("contacts");
                } else {
                    entity.setCallProtection("everyone");
                }
                deviceInfo.policyEntityStr = VoipCallHelper.toStringSafe(entity);
                coordinator.updateDeviceInfo(familyCallDevice, deviceInfo,
                        new PolicyUpdateCallback(coordinator, adapter, params));
                break;
            // 修改被叫端
            case 1:
                // The new callee goes to setDefaultSpeaker, and DeviceConfigCallback answers
                // through the adapter.
                coordinator.setDefaultSpeaker(params.calleeDeviceId, new DeviceConfigCallback(coordinator, adapter));
                break;
            // 修改绑定号码
            case 2:
                //当前绑定的号码索引不为空
                if (coordinator.phoneNumberIndex != null) {
                    ContactNumberManager numberManager = coordinator.phoneNumberIndex;
                    String accountId = coordinator.settings.accountId;
                    // The normalized number is stored in the account's device info and sent with
                    // updateDeviceInfo; ContactNumberCallback receives the same number, and a
                    // missing device or info answers 202.
                    String bindingNumber = VoipCallHelper.normalizeChinaMobile(params.bindingNumber);
                    FamilyCallManager familyCallManager = numberManager.familyContext;
                    FamilyCallDevice bindingDevice;
                    if (familyCallManager.familyDeviceManager != null && !TextUtils.isEmpty(accountId)) {
                        bindingDevice = familyCallManager.familyDeviceManager.getLocalDevice(accountId);
                    } else {
                        bindingDevice = null;
                    }
                    FamilyDeviceInfo bindingDeviceInfo = numberManager.contactService.getLocalDeviceEntity(accountId);
                    if (bindingDevice != null && bindingDeviceInfo != null) {
                        BatchResponseCollector numberCallback =
                                new ContactNumberCallback(numberManager, adapter, bindingNumber);
                        bindingDeviceInfo.phoneNumber = bindingNumber;
                        numberManager.contactService.updateDeviceInfo(bindingDevice, bindingDeviceInfo,
                                numberCallback);
                        break;
                    }
                    adapter.onBatchCallCallback(202, null);
                }
                break;
            case 3:
            case 4:
                //当前绑定的号码索引不为空
                if (coordinator.phoneNumberIndex != null) {
                    ContactNumberManager numberManager = coordinator.phoneNumberIndex;
                    // The log labels operation 3 as add and 4 as delete; both go unchanged to
                    // modifyContactNumber on the account's contact manager.
                    AppLogger.infoLog(ContactNumberManager.logTag, "modifyContactNumber op:",
                            params.operationType == 3 ? "add" : "delete",
                            VoipCallHelper.maskPhoneNumber(params.bindingNumber));
                    if (numberManager.contactService == null) {
                        AppLogger.warnLog(ContactNumberManager.logTag, "modifyContactNumber mContactAdapter error");
                        adapter.onBatchCallCallback(202, null);
                        break;
                    }
                    FamilyCallCoordinator contactAdapter = numberManager.contactService;
                    BatchResponseCollector modifyCallback =
                            new ContactNumberModifyCallback(numberManager, adapter, params);
                    FamilyContactManager contactManager =
                            contactAdapter.getContactManager(contactAdapter.settings.accountId);
                    // A missing contact manager answers 202 through modifyCallback.
                    if (contactManager == null) {
                        modifyCallback.onBatchCallCallback(202, null);
                        break;
                    }
                    contactManager.modifyContactNumber(params, modifyCallback);
                }
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void loginWithoutPhoneNumber(Callback callback) {
        if (callback == null) {
            return;
        }
        // JS gets one status: 1 when the manager, service, callContext, app device record, a
        // number accepted by isChinaMobile, context or READ_PHONE_STATE permission is absent; 0
        // when already logged in; otherwise the value login returns.
        if (mFamilyCallManager == null) {
            callback.invoke(1);
            return;
        }
        FamilyCallService familyCallService = mFamilyCallManager.familyCallService;
        if (familyCallService == null) {
            callback.invoke(1);
            return;
        }
        int statusCode;
        if (familyCallService.callContext != null) {
            FamilyLocalDevice device = DbFamilyLocalDevice.queryAppDeviceInfo();
            if (device == null || TextUtils.isEmpty(device.getDeviceComId())) {
                AppLogger.warnLog(FamilyCallService.TAG, "login can not find localDevice");
                statusCode = LOGIN_FAIL;
            } else if (!VoipCallHelper.isChinaMobile(device.getPhoneNumber())) {
                AppLogger.warnLog(FamilyCallService.TAG, "login fail, phoneNumber is invalid");
                statusCode = LOGIN_FAIL;
            } else {
                // A null login service is logged and treated as login state 0, so the checks go
                // on.
                if (LoginManager.loginService == null) {
                    UspLog.e("SA_LGNAPI", "Login module not initialize.");
                }
                LoginManager.LoginService loginApi = LoginManager.loginService;
                int loginState;
                if (loginApi != null) {
                    loginState = loginApi.getLoginState();
                } else {
                    loginState = 0;
                }
                AppLogger.infoFormatted(FamilyCallService.TAG, "login state:%{public}d", loginState);
                if (loginState == 1) {
                    statusCode = 0;
                } else if (familyCallService.context == null) {
                    statusCode = LOGIN_FAIL;
                } else if (!CallPermissionUtils.hasPermission(familyCallService.context,
                        "android.permission.READ_PHONE_STATE")) {
                    AppLogger.warnLog(FamilyCallService.TAG, "No READ_PHONE_STATE permission to login");
                    statusCode = LOGIN_FAIL;
                } else if (familyCallService.familyCallService != null) {
                    // The result of login(device, 0, true) is passed straight to JS.
                    statusCode = familyCallService.familyCallService.login(device, 0, true);
                } else {
                    statusCode = LOGIN_FAIL;
                }
            }
        } else {
            statusCode = LOGIN_FAIL;
        }
        callback.invoke(statusCode);
    }

    @ReactMethod
    public void loginHiCall() {
        if (mFamilyCallManager == null) {
            AppLogger.warnLog(TAG, "loginHiCall:mFamilyCallManager is invalid");
            return;
        }
        FamilyCallService familyCallService = mFamilyCallManager.familyCallService;
        if (familyCallService == null) {
            AppLogger.warnLog(TAG, "loginHiCall:familyCallModule is invalid");
            return;
        }
        // Starts loginFamilyCallService with no delay and false; nothing is reported to JS.
        familyCallService.loginFamilyCallService(NO_DELAY, false);
    }

    @ReactMethod
    public void clearFamilyDatabase() {
        // Also called by deleteAppVoipService once the app device deletion reports, on that
        // callback's thread.
        AppLogger.infoLog(TAG, "clearFamilyDatabase");
        if (mFamilyCallManager == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        FamilyCallManager.clearFamilyCallData(mContext.getApplicationContext());
    }

    @ReactMethod
    public void checkStereoChanged() {
        if (mFamilyCallManager == null || mFamilyCallManager.familyCallCoordinator == null) {
            return;
        }
        FamilyCallCoordinator coordinator = mFamilyCallManager.familyCallCoordinator;
        String calledId = coordinator.defaultSpeaker;
        // Looks up the default speaker's device, and its master id is computed from devId and
        // deviceId. Only a non-empty master id different from the current default speaker replaces
        // it. Example: default speaker X whose master is Y becomes Y; a master of X or an empty
        // one changes nothing.
        FamilyCallDevice callee = coordinator.localDeviceStore.getLocalDevice(calledId);
        if (callee == null) {
            AppLogger.infoLog(FamilyCallCoordinator.TAG, "checkStereoChanged no callee device found");
            return;
        }
        String masterId = DeviceCallManager.getMasterDeviceId(callee.devId, callee.deviceId);
        if (TextUtils.isEmpty(masterId) || TextUtils.equals(masterId, calledId)) {
            AppLogger.infoLog(FamilyCallCoordinator.TAG, "checkStereoChanged no need to update callee id");
            return;
        }
        coordinator.updateDefaultSpeaker(masterId);
    }

    /**
     * 供后台任务调用的联系人详情查询入口。
     */
    public static void runFamilyContactDetail(VoipForRn module, String deviceId, int type, String value,
        Callback callback, WritableArray contactInfoArray) {
        // Static entry letting task objects built with this module reach the private
        // fetchFamilyContactDetail; the module's manager must have a coordinator.
        module.fetchFamilyContactDetail(deviceId, type, value, callback, contactInfoArray);
    }

    /**
     * 供后台任务调用的通话记录查询入口。
     */
    public static void runCallLog(VoipForRn module, int contactId, String phoneNumber, Callback callback) {
        // Static entry to the private fetchCallLog; the coordinator and its callLogRefresher must
        // exist, as getCallLog checked before scheduling.
        module.fetchCallLog(contactId, phoneNumber, callback);
    }

    /**
     * 供后台任务调用的联系人查询入口。
     */
    public static void runFamilyContact(VoipForRn module, String deviceId, int type, String value,
        Callback callback) {
        // Static entry to the private fetchFamilyContact; the coordinator must exist, as
        // getFamilyContact checked before scheduling.
        module.fetchFamilyContact(deviceId, type, value, callback);
    }

    /**
     * 返回RN模块名。
     */
    @Override
    public String getName() {
        // JS reaches this module under this name, which differs in case from the Java class name.
        return CLASS_NAME;
    }

    /**
     * Bridges a BatchResponseCollector result to a JS Callback as (statusCode, data). React Native
     * allows a single invocation per Callback, so each adapter should deliver only one result.
     */
    public static class FamilyCallCallbackAdapter extends BatchResponseCollector {
        Callback mCallback = null;

        public FamilyCallCallbackAdapter(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onFamilyCallCallback(int statusCode, Object data) {
            // Logs the callback object and status before forwarding; a null callback is only
            // logged.
            AppLogger.debugLog(TAG, "FamilyCallCallbackAdapter callback:", mCallback, " statusCode:", statusCode);
            if (null != mCallback) {
                mCallback.invoke(statusCode, data);
            }
        }
    }
}
