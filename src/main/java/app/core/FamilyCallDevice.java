/*
 * Tracks one family-call device's number, version and fee packages, and drives its setup and
 * teardown through queued events. startFamilyCall first resolves an unknown version (-1) with
 * event 6. It then either logs in at once, when isReady finds the device data complete, or queues
 * event 1 to apply for a number; a successful apply logs in and starts a package query. agingCall
 * queues event 2 at most once after the device disappears from the device database. dispatch runs
 * each event against a contact manager taken from the coordinator, and one finish callback per
 * event adjusts the status, answers the caller and then ends the run or asks for the next step.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.PhoneBook;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A family-call device whose actions (apply number, update delete flag, release, buy packages,
 * update info, query version) run one at a time through the EventDispatcher queue, using event
 * codes 1 to 6.
 */
public class FamilyCallDevice extends EventDispatcher {
    public final static String TAG5 = FamilyCallDevice.class.getSimpleName();
    /* 设备类型 */
    public int type;
    public String deviceId;
    public String xinDevId;
    public String devId;
    /* 设备号码 */
    public String deviceCommId;
    /* 设备名称，申请号码时由设备信息带入 */
    public String deviceName;
    /* 超时不活跃 需要移除 */
    public boolean validDevice = true;
    /**
     * -1 means the version is not yet known and makes startFamilyCall queue event 6 first; values
     * of 2 or more pick the account-specific contact manager in several branches below.
     */
    public int version;
    /**
     * Copied from eventManager.familyCallCoordinator once, in the constructor, and used by every
     * event branch to find a contact manager.
     */
    private FamilyCallCoordinator callManager = null;
    private FamilyCallManager eventManager = null;
    /**
     * Package records for this device; reads and writes of the list go through LOCK.
     */
    private List<CallPackage> packages = new ArrayList<>(2);
    /**
     * Counts consecutive retried package queries; reset to 0 by each call that is not a retry.
     */
    private int retryCount = 0;
    /**
     * Compared by agingCall, which returns early when the same value is passed again.
     */
    long agingTime;

    /**
     * Static, so one monitor is shared by every device instance, not one per device.
     */
    private final static Object LOCK = new Object();

    public FamilyCallDevice(@NonNull String deviceId, int deviceType,
                            @NonNull FamilyCallManager eventManager) {
        this.deviceId = deviceId;
        this.type = deviceType;
        this.eventManager = eventManager;
        this.callManager = eventManager.familyCallCoordinator;
        // Example: a device of type 4 under account type 1 starts at -1 and needs a version query;
        // a type 3 device, or any device under another account type, starts at 2.
        this.version = deviceType != 3 && eventManager.accountType == 1
                ? -1
                : 2;
    }

    /**
     * A null deviceInfo is ignored and the callback is not called. Calling this marks the device
     * valid again, which undoes an earlier agingCall.
     */
    public final void startFamilyCall(FamilyDeviceInfo deviceInfo, BatchResponseCollector callback) {
        if (deviceInfo == null) {
            return;
        }
        this.validDevice = true;
        AppLogger.infoFormatted(TAG5, "startFamilyCall deviceId:%{public}s type:%{public}s, version:%{public}d devId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId),
                FamilyDeviceInfo.toDeviceTypeName(deviceInfo.deviceType),
                version,
                VoipCallHelper.maskPhoneNumber(deviceInfo.devId));

        if (version == -1) {
            /* 版本检查 */
            enqueue(6, deviceInfo, new BatchResponseCollector() {
                @Override
                public <T> void onFamilyCallCallback(int status, T data) {
                    // Only a 200 with an Integer payload replaces the version. Event 6 without a
                    // device syncer reports 200 with 1, so version becomes 1 and setup goes on. A
                    // missing devId or database row reports 202, so version stays -1 and the
                    // caller gets 202.
                    if (status == 200 && data instanceof Integer) {
                        version = (Integer) data;
                    }

                    AppLogger.infoFormatted(TAG5, "requestVoiceVersion deviceId:%{public}s version:%{public}d",
                            VoipCallHelper.maskPhoneNumber(deviceId),
                            version);

                    if (version != -1) {
                        processVoiceVersionReady(deviceInfo, callback);
                        return;
                    }

                    if (callback != null) {
                        callback.onBatchCallCallback(202, null);
                    }
                }
            });
            return;
        }

        processVoiceVersionReady(deviceInfo, callback);
    }

    /**
     * When the local data is already complete, this logs in and reports 200 directly without using
     * the queue. Otherwise the caller's callback is handed to event 1 and fires when that event
     * finishes.
     */
    final void processVoiceVersionReady(FamilyDeviceInfo deviceInfo, BatchResponseCollector callback) {
        boolean isNewCallDevice = isReady();
        AppLogger.infoFormatted(TAG5, "processVoiceVersionReady deviceId:%{public}s isReady:%{public}b",
                VoipCallHelper.maskPhoneNumber(deviceId),
                isNewCallDevice);

        if (isNewCallDevice) {
            loginFamilyCallService();

            if (callback != null) {
                callback.onBatchCallCallback(200, null);
            }
            return;
        }

        /* 申请分机号码 */
        enqueue(1, deviceInfo, callback);
    }

    /**
     * The device stays valid while any database row has a XinDevId equal to this deviceId or a
     * DevId equal to this devId.
     */
    public final void agingCall(long agingTime) {
        if (this.agingTime == agingTime) {
            return;
        }

        /* 数据库中进行判断 */
        boolean exist = false;
        List<Device> deviceList = DbDevice.query();
        // The label lets the match leave both the loop and the enclosing if at once.
        out:
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (device == null) {
                    continue;
                }
                if (TextUtils.equals(device.getXinDevId(), deviceId)
                        || TextUtils.equals(device.getDevId(), devId)) {
                    exist = true;
                    break out;
                }
            }
        }
        if (exist) {
            this.validDevice = true;
            AppLogger.warnFormatted(TAG5, "agingFamilyCall device exist %{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
            return;
        }

        AppLogger.infoFormatted(TAG5, "agingFamilyCall deviceId:%{public}s isValidDevice:%{public}b",
                VoipCallHelper.maskPhoneNumber(deviceId),
                validDevice,
                VoipCallHelper.maskPhoneNumber(deviceCommId));
        // validDevice works as a one-shot latch here, so repeated aging calls for a missing device
        // queue event 2 only once until startFamilyCall sets it back to true.
        if (!this.validDevice) {
            return;
        }
        this.validDevice = false;

        BatchResponseCollector callback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T statusParam) {
                AppLogger.infoFormatted(TAG5, "processEventAdd EVENT_DEVICE_UPDATE_FLAGS statusCode:%{public}d", statusCode);
            }
        };
        // dispatch drops events whose data is null, so a fresh Object is passed as a non-null
        // placeholder; event 2 reads only this device's fields.
        enqueue(2, new Object(), callback);
    }

    /**
     * 本地判断 是否准备好
     */
    public final boolean isReady() {
        // For a new-version device under account type 1, readiness needs only both deviceCommId
        // and xinDevId to be non-empty. No phone book lookup is made.
        boolean isSpecificReady = version >= 2
                && eventManager.accountType == 1;
        if (isSpecificReady) {
            return !TextUtils.isEmpty(deviceCommId)
                    && !TextUtils.isEmpty(xinDevId);
        }

        boolean isBoxTypeReady = (type == 3
                || type == 4);

        // Only types 3 and 4 need a phone book check; every other type counts as ready here.
        if (!isBoxTypeReady) {
            return true;
        }

        if (TextUtils.isEmpty(deviceCommId)) {
            return false;
        }

        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByNumber(deviceCommId);
        boolean isSensed = false;
        if (phoneBook == null) {
            return false;
        }
        // An entry flagged deleted by the app, or one without a call password, counts as not
        // ready. A usable entry rewrites deviceCommId with the phone book's call number, so this
        // check can change the device's state.
        if (phoneBook.getAppDelFlag() == 1) {
            isSensed = true;
        } else if (TextUtils.isEmpty(phoneBook.getCallPwd())) {
            isSensed = true;
        } else {
            deviceCommId = phoneBook.getCallNumber();
        }
        // Runs for every entry that was found, whichever branch was taken above.
        phoneBook.clearSenseData();

        return !isSensed;
    }

    /**
     * Type 4 devices push their call number through the device syncer; every other type triggers a
     * login on the family call service. When the needed service is null, nothing happens.
     */
    public final void loginFamilyCallService() {
        AppLogger.infoFormatted(TAG5, "loginFamilyCallService deviceId:%{public}s type:%{public}s devId:%{public}s deviceCommId:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId),
                FamilyDeviceInfo.toDeviceTypeName(type),
                VoipCallHelper.maskPhoneNumber(devId),
                VoipCallHelper.maskPhoneNumber(deviceCommId));

        if (type == 4) {
            if (eventManager.deviceSyncer != null) {
                eventManager.deviceSyncer.sendCallNumber(this);
            }
        } else if (eventManager.familyCallService != null) {
            eventManager.familyCallService.loginFamilyCallService(0, false);
        }
    }

    public final void queryCallPackage(boolean noDelay) {
        AppLogger.infoLog(TAG5, "queryCallPackage deviceId:%{public}s isRetry:%{public}b",
                VoipCallHelper.maskPhoneNumber(deviceId),
                noDelay);

        // noDelay is true on retries. Example: ten failed retries bring the count to 10 and still
        // query; the eleventh makes it 11 and stops.
        if (noDelay) {
            retryCount++;
            if (retryCount > 10) {
                AppLogger.warnFormatted(TAG5, "queryCallPackage max retry deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(deviceId));
                return;
            }
        } else {
            /* 主动的 非延迟的 清零 */
            retryCount = 0;
        }

        FamilyCallCoordinator manager = callManager;
        BatchResponseCollector queryCallback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T statusParam) {
                AppLogger.infoFormatted(TAG5, "queryCallPackage queryCallPackages statusCode:%{public}d", statusCode);
                // Any status other than 200 asks eventManager for a delayed message 7 with this
                // deviceId after 1000 ms.
                if (statusCode == 200) {
                    return;
                }
                /* 查询失败 延迟重试 */
                eventManager.sendDelayedMessage(
                        7,
                        deviceId, null, 1000L);
            }
        };
        FamilyContactManager api = manager.currentContactManager;
        if (api != null) {
            api.queryAllFeePackages(this, queryCallback);
            return;
        }
        // With no current contact manager, the query fails at once with 3001 through the same
        // callback instead of being sent.
        queryCallback.onBatchCallCallback(3001, null);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<CallPackage> getPackages() {
        synchronized (LOCK) {
            return packages;
        }
    }

    /**
     * Linear search that returns the first package with a matching id, or null. Null entries are
     * skipped.
     */
    public final CallPackage getPackage(int packageId) {
        synchronized (LOCK) {
            CallPackage result = null;
            for (CallPackage callPackage : packages) {
                if (callPackage == null) {
                    continue;
                }
                if (callPackage.packageId == packageId) {
                    result = callPackage;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * 去掉已购买套餐信息,未购买才加入队列
     */
    private List<Integer> filterPackageIds(String packageIds) {
        // Example: "[1,2]" where package 1 exists with used true and package 2 is unknown gives
        // [2]. A null or empty parse result gives an empty list.
        List<Integer> ids = GsonUtils.parseList(packageIds, Integer.class);
        List<Integer> filterPackages = new ArrayList<>(2);
        if (ids != null && !ids.isEmpty()) {
            for (Integer id : ids) {
                int packageId = id;
                CallPackage callPackage = getPackage(packageId);
                boolean bought = callPackage != null
                        ? callPackage.used
                        : false;
                if (!bought) {
                    filterPackages.add(packageId);
                }
            }
        }
        return filterPackages;
    }

    /**
     * Get-or-create: packageState is used only when a new record is made, and an existing record
     * keeps its state. Every call stamps this device's id on the record. Calling getPackage inside
     * the block works because Java monitors are reentrant.
     */
    public final CallPackage obtainPackage(int packageId, int packageState) {
        CallPackage callPackage;
        synchronized (LOCK) {
            callPackage = getPackage(packageId);
            if (callPackage == null) {
                callPackage = new CallPackage(packageId, packageState);
                this.packages.add(callPackage);
            }

            callPackage.deviceId = deviceId;
        }

        return callPackage;
    }

    /* 设备相关动作 入队列 串行执行 */
    @Override
    public final <T> void dispatch(
            final int type, final T data, final BatchResponseCollector callback) {
        // Without data, a callback or an event manager, the event returns before any work and
        // before the finish callback is built.
        if (data == null || callback == null || eventManager == null) {
            return;
        }
        AppLogger.infoFormatted(TAG5, "doEvent type:%{public}d", type);

        // Every branch below reports its result through this callback, so status rewriting, the
        // caller's answer and advancing the queue all happen in one place.
        BatchResponseCollector callbackEventFinish = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T statusParam) {
                AppLogger.infoFormatted(TAG5,
                        "processEventFinish type:%{public}d deviceId:%{public}s statusCode:%{public}d",
                        type,
                        VoipCallHelper.maskPhoneNumber(deviceId),
                        statusCode);

                // A successful number application is followed by a login and a fresh package
                // query; passing false resets the retry count.
                if (type == 1) {
                    if (statusCode == 200) {
                        loginFamilyCallService();

                        /* 查询套餐信息 */
                        queryCallPackage(false);
                    }
                } else if (type == 4
                        && (data instanceof String)
                        && !filterPackageIds((String) data).isEmpty()) {
                    /* 仍有未购买的套餐 */
                    statusCode = 202;
                }

                if (callback != null) {
                    callback.onBatchCallCallback(statusCode, statusParam);
                }

                /* 取下一个事件 */
                FamilyCallManager manager = eventManager;
                AppLogger.infoLog(EventDispatcher.TAG, "processNextEvent mIsProcessEvent:", running);
                // The queue and running flag are inherited state read under the inherited lock. An
                // empty queue ends the run; otherwise eventManager is asked for a delayed message
                // 2 carrying this device after 1000 ms.
                synchronized (lock) {
                    if (queue.isEmpty()) {
                        running = false;
                    } else {
                        /* 延迟处理下一个 */
                        if (manager != null) {
                            manager.sendDelayedMessage(
                                    2,
                                    FamilyCallDevice.this,
                                    null,
                                    1000L);
                        } else {
                            AppLogger.warnLog(EventDispatcher.TAG, "processNextEvent manager null");
                        }
                    }
                }
            }
        };

        switch (type) {
            case 1: {
                /* 本地判断 */
                if (isReady()) {
                    // An already-ready device skips the application, but the finish callback still
                    // sees 200 for event 1, so it logs in and queries packages.
                    callbackEventFinish.onBatchCallCallback(200, null);
                    break;
                }
                FamilyCallCoordinator manager = callManager;
                FamilyDeviceInfo deviceInfo = (FamilyDeviceInfo) data;
                AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "applyOwnVoip deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(deviceId));
                FamilyContactManager api;
                // New-version devices under account type 1 use the contact manager of the
                // configured account id; all others use the current one. A missing manager
                // finishes with 3001.
                if (version >= 2 && manager.settings.accountType == 1) {
                    api = manager.getContactManager(manager.settings.accountId);
                } else {
                    api = manager.currentContactManager;
                }
                if (api == null) {
                    AppLogger.warnFormatted(FamilyCallCoordinator.TAG, "applyOwnVoip can not find manager deviceId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(deviceId));
                    callbackEventFinish.onBatchCallCallback(3001, null);
                    break;
                }
                // data must be a FamilyDeviceInfo here, as passed by processVoiceVersionReady.
                api.applyVoipNumber(deviceInfo, new ApplyOwnVoipCallback(manager, this, callbackEventFinish));
                break;
            }
            case 2: {
                FamilyCallCoordinator manager = callManager;
                // Only types 3 and 4 have a delete flag to update; for any other type this branch
                // calls nothing.
                boolean isCoreDevice = FamilyCallDevice.this.type == 4;
                boolean isSpeaker = FamilyCallDevice.this.type == 3;
                if (isCoreDevice || isSpeaker) {
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "updateDeviceDelFlag deviceId:%{public}s deviceCommId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(deviceId),
                            VoipCallHelper.maskPhoneNumber(deviceCommId));
                    // Numbers are NFKC-normalized before matching, so full-width digits compare as
                    // ASCII. A match needs the literal prefix followed by exactly ten digits.
                    Pattern pattern = Pattern.compile("(^(\\+8878)[0-9]{10})$");
                    String commId = deviceCommId;
                    Matcher matcher;
                    if (!TextUtils.isEmpty(commId)) {
                        matcher = pattern.matcher(Normalizer.normalize(commId, Normalizer.Form.NFKC));
                    } else {
                        matcher = null;
                    }
                    FamilyContactManager api;
                    if (matcher == null || !matcher.matches()) {
                        if (manager.localDeviceStore == null) {
                            return;
                        }
                        SessionInfo account = manager.localDeviceStore.getRemoteDevice(commId);
                        // Reads as (session found and its app version empty or equal to the listed
                        // string) or version below 2. Example: no session and version 2 selects
                        // the account's manager.
                        if (account != null && (TextUtils.isEmpty(account.appVersion)
                                || TextUtils.equals(account.appVersion, "caaskit-android-1.1.1"))
                                || version < 2) {
                            api = manager.currentContactManager;
                        } else {
                            api = manager.getContactManager(manager.settings.accountId);
                        }
                    } else {
                        api = manager.getContactManager(manager.settings.accountId);
                    }
                    if (api != null) {
                        api.markDeviceDeleted(this, callbackEventFinish);
                        return;
                    }
                    AppLogger.warnFormatted(FamilyCallCoordinator.TAG, "updateDeviceDelFlag can not find manager deviceId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(deviceId));
                    // A missing manager still finishes with 200, not an error status.
                    callbackEventFinish.onBatchCallCallback(200, null);
                }
                break;
            }
            case 3: {
                FamilyCallCoordinator manager = callManager;
                AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "releaseOwnVoip deviceId:%{public}s isNewSpeaker:%{public}b",
                        VoipCallHelper.maskPhoneNumber(deviceId), version >= 2);
                FamilyContactManager api;
                // The account's manager is used only when xinDevId is set, the version is 2 or
                // more and the account type is 1; every other case uses the current manager.
                if (!TextUtils.isEmpty(xinDevId) && version >= 2) {
                    if (version >= 2 && manager.settings.accountType == 1) {
                        api = manager.getContactManager(manager.settings.accountId);
                    } else {
                        api = manager.currentContactManager;
                    }
                } else {
                    api = manager.currentContactManager;
                }
                if (api != null) {
                    api.releaseVoipNumber(this, callbackEventFinish);
                    break;
                }
                AppLogger.warnFormatted(FamilyCallCoordinator.TAG, "releaseOwnVoip can not find manager deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(deviceId));
                callbackEventFinish.onBatchCallCallback(3001, null);
                break;
            }
            case 4:
                /* 只处理未购买的套餐 */
                if (data instanceof String) {
                    String rawPackageIds = (String) data;
                    // If every requested package is already bought, the event finishes with 200
                    // and nothing is bought.
                    List<Integer> ids = filterPackageIds(rawPackageIds);
                    if (ids.isEmpty()) {
                        callbackEventFinish.onFamilyCallCallback(200, null);
                        break;
                    }

                    FamilyCallCoordinator manager = callManager;
                    // The remaining ids are turned back into JSON; this string is what
                    // BuyCallPackageCallback receives.
                    String packageIds = GsonUtils.toJson(ids);
                    if (TextUtils.isEmpty(packageIds)) {
                        break;
                    }
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "buyCallPackageList:%{public}s packageIds:%{public}d",
                            VoipCallHelper.maskPhoneNumber(deviceId), packageIds);
                    FamilyContactManager api = manager.currentContactManager;
                    if (api == null) {
                        callbackEventFinish.onBatchCallCallback(3001, null);
                        break;
                    }
                    List<Integer> buyIds = filterPackageIds(packageIds);
                    if (!buyIds.isEmpty()) {
                        // One shared callback is given the number of purchases started, and one
                        // buyFeePackage call is made per remaining id.
                        BuyCallPackageCallback buyCallback =
                                new BuyCallPackageCallback(manager, buyIds.size(), callbackEventFinish, packageIds);
                        for (Integer id : buyIds) {
                            api.buyFeePackage(this, id, buyCallback);
                        }
                        break;
                    }
                    callbackEventFinish.onBatchCallCallback(200, null);
                } else {
                    // A payload that is not a String finishes with 202 and is passed back
                    // unchanged.
                    callbackEventFinish.onBatchCallCallback(202, data);
                }
                break;
            case 5:
                if (data instanceof FamilyDeviceInfo) {
                    callManager.updateDeviceInfo(this, (FamilyDeviceInfo) data, callbackEventFinish);
                } else {
                    // Any payload that is not a FamilyDeviceInfo finishes with 202 and is passed back
                    // unchanged.
                    callbackEventFinish.onBatchCallCallback(202, data);
                }
                break;
            case 6: {
                // Without a device syncer the event finishes with 200 and the payload 1, which
                // startFamilyCall stores as the version.
                if (eventManager.deviceSyncer != null) {
                    DeviceCallSender syncer = eventManager.deviceSyncer;
                    String id = this.devId;
                    if (TextUtils.isEmpty(id)) {
                        callbackEventFinish.onBatchCallCallback(202, null);
                        break;
                    }
                    // The database row is looked up by devId, but the request body carries that
                    // row's XinDevId.
                    Device device = DbDevice.query(id);
                    if (device == null) {
                        AppLogger.warnFormatted(DeviceCallSender.TAG, "queryVoiceCallVersion can not find device:%{public}s",
                                VoipCallHelper.maskPhoneNumber(id));
                        callbackEventFinish.onBatchCallCallback(202, null);
                        break;
                    }
                    AppLogger.infoFormatted(DeviceCallSender.TAG, "queryVoiceCallVersion newDeviceId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(device.getXinDevId()));
                    // Builds a JSON body asking for the device_skill_capability key of that
                    // device; Locale.ENGLISH keeps the formatting independent of the device
                    // locale.
                    String body = String.format(Locale.ENGLISH,
                            "{\"keyNameArray\": [\"device_skill_capability\"],\"deviceId\":\"%1$s\"}",
                            device.getXinDevId());
                    CapabilityCallback versionCallback =
                            new CapabilityCallback(syncer, callbackEventFinish, device);
                    // The request to the deviceInfo findByKey path runs on TaskExecutor, and
                    // CapabilityCallback later finishes this event.
                    TaskExecutor.execute(new DelayedInvocation(syncer, body,
                            "/v2/hivoice/app/deviceInfo/findByKey", "skill", versionCallback));
                } else {
                    /* 默认老版本 */
                    callbackEventFinish.onBatchCallCallback(200, 1);
                }
            }
            break;
            default:
                break;
        }
    }

}
