/*
 * Keeps an in-memory map of the account's family call devices and turns those entries, database
 * rows and session configs into FamilyDeviceInfo records, capability flags and called numbers.
 * processDeviceChange is the main write path. It may first wait for a local-device query from the
 * coordinator, then starts the local device and adds or refreshes each listed device, all stamped
 * with one shared timestamp. It starts each device's family call and finally ages type 4 devices
 * with that timestamp. Read paths such as getLocalDevice, findDeviceByHwv and getLastLoginDevice
 * scan the same map and add DbDevice and DbFamilyLocalDevice lookups, while remote lookups go
 * through SessionConfigRegistry. The FamilyCallManager passed in supplies the account id, context
 * and coordinator that most methods read.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.call.caas.R;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.hilink.database.table.PhoneBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps the call devices of this account keyed by deviceId and turns them into FamilyDeviceInfo
 * records. In this class entries are only added through putIfAbsent, so one deviceId always maps
 * to one FamilyCallDevice, even under concurrent adds.
 */
public class DeviceCallManager {

    public static final String tag = DeviceCallManager.class.getSimpleName();

    public int version = 1;

    /**
     * Keyed by deviceId; the local device is stored under config.accountId, which is the key
     * containsLocalDevice and processDeviceList use to find it.
     */
    public ConcurrentHashMap<String, FamilyCallDevice> devices;

    /**
     * Supplies accountId, context, accountType and familyCallCoordinator; the constructor takes it
     * as non-null, yet processDeviceChange still checks it for null.
     */
    public FamilyCallManager config = null;

    public DeviceCallManager(@NonNull FamilyCallManager config) {
        this.config = config;
        devices = new ConcurrentHashMap<>(2);
    }

    /**
     * 处理设备变化逻辑 (快速切换设备时, 需对设备列表 返回状态进行统计)
     * 不应将本地设备添加到设备列表
     * @param devInfoList deviceInfofList
     * @param callback 批量回调处理
     */
    public final void processDeviceChange(final List<FamilyDeviceInfo> devInfoList, final BatchResponseCollector callback) {
        // When the list or config is null the method returns without ever calling callback, so the
        // caller gets no response in that case.
        if (devInfoList == null || config == null) {
            return;
        }

        // One wall-clock timestamp serves as the version for the whole batch: it is stamped as
        // agingTime on each device touched and then handed to refreshDevices.
        final long currentVersion = System.currentTimeMillis();
        AppLogger.infoFormatted(tag, "processDeviceChange currentVersion:%{public}d", currentVersion);

        // When isPhoneInvalid reports a missing phone number and a coordinator exists, processing
        // waits for queryLocalDevice to answer; its status code is only logged and processing runs
        // whatever it is. Otherwise the list is processed at once.
        if (isPhoneInvalid(devInfoList) && config.familyCallCoordinator != null) {
            AppLogger.infoLog(tag, " processDeviceChange exist device with empty phone number");
            config.familyCallCoordinator.queryLocalDevice(new BatchResponseCollector() {
                @Override
                public final <T> void onFamilyCallCallback(final int statusCode, final T response) {
                    AppLogger.infoFormatted(tag, " processDeviceChange result: %{public}d", statusCode);
                    isPhoneInvalid(devInfoList);
                    processDeviceList(devInfoList, callback, currentVersion);
                }
            });
        } else {
            processDeviceList(devInfoList, callback, currentVersion);
        }
    }

    /**
     * Starts the local device first if the list lacks it, then adds each listed device and starts
     * its family call with deviceCallback, whose onFamilyCallCallback forwards status and response
     * to callback; refreshDevices runs last on both the empty and non-empty paths.
     */
    private void processDeviceList(final List<FamilyDeviceInfo> devInfoList,
                                    final BatchResponseCollector callback, final long currentVersion) {
        // The local device is only looked up here, not created, so it is started only if it was
        // stored earlier; otherwise a warning is logged.
        if (!containsLocalDevice(devInfoList)) {
            // 构建本地设备
            FamilyCallDevice deviceCallDev = getLocalDevice(config.accountId);
            // buildDeviceInfo returns null for a null device, so this line runs before the null
            // check without failing.
            FamilyDeviceInfo deviceInfo = buildDeviceInfo(deviceCallDev);
            if (deviceCallDev != null) {
                deviceCallDev.agingTime = currentVersion;
                deviceCallDev.validDevice = true;
                // local device not response
                deviceCallDev.startFamilyCall(deviceInfo, null);
            } else {
                AppLogger.warnLog(tag, "processDeviceChange app not exit");
            }
        }
        // With an empty list no per-device callbacks can arrive, so success (200) is reported
        // directly after aging.
        if (devInfoList.isEmpty()) {
            refreshDevices(currentVersion);
            callback.onBatchCallCallback(200, null);
            return;
        }
        // The expected count is the list size. Each entry reports once, either through
        // startFamilyCall or through the direct 200 below when it is null or no device can be
        // made. For example, with 3 entries and one empty deviceId, 2 report via startFamilyCall
        // and 1 reports directly.
        BatchResponseCollector deviceCallback = new BatchResponseCollector(devInfoList.size()) {
            @Override
            public final <T> void onFamilyCallCallback(final int statusCode, final T response) {
                AppLogger.infoFormatted(tag, "processDeviceChange statusCode:%{public}d", statusCode);
                callback.onBatchCallCallback(statusCode, response);
            }
        };
        for (FamilyDeviceInfo deviceInfo : devInfoList) {
            if (deviceInfo == null) {
                deviceCallback.onBatchCallCallback(200, null);
                continue;
            }
            // addLocalDevice returns the stored entry or creates one; it gives null only for an
            // empty deviceId or a null map, which is reported as a direct 200.
            FamilyCallDevice callDevice = addLocalDevice(deviceInfo.deviceId, deviceInfo.deviceType);
            if (callDevice == null) {
                deviceCallback.onBatchCallCallback(200, null);
                continue;
            }
            // Listed devices get this batch's timestamp; devices in the map but absent from the
            // list keep their older agingTime when refreshDevices ages them.
            callDevice.agingTime = currentVersion;
            callDevice.devId = deviceInfo.devId;
            callDevice.validDevice = true;
            callDevice.startFamilyCall(deviceInfo, deviceCallback);
        }
        refreshDevices(currentVersion);
    }

    /**
     * Calls agingCall with the batch timestamp on every type 4 device in the map, whether listed
     * in this batch or not; other types are skipped.
     */
    private void refreshDevices(long now) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
            if (next == null) {
                continue;
            }
            FamilyCallDevice curDevice = next.getValue();
            if (curDevice != null && curDevice.type == 4) {
                curDevice.agingCall(now);
            }
        }
    }

    /**
     * add 本地设备
     * @param deviceId accountId
     * @param deviceType 设备类型
     * @return 设备
     */
    public final FamilyCallDevice addLocalDevice(String deviceId, int deviceType) {
        // Returns null for an empty deviceId. Concurrent callers can both miss on get and both
        // build a FamilyCallDevice; putIfAbsent keeps only the first stored one, and the loser
        // switches to oldSCall, so every caller receives the stored instance.
        if (TextUtils.isEmpty(deviceId) || devices == null) {
            return null;
        }
        FamilyCallDevice sCall = devices.get(deviceId);
        if (sCall == null) {
            // 资源创建
            sCall = new FamilyCallDevice(deviceId, deviceType, config);
            FamilyCallDevice oldSCall = devices.putIfAbsent(deviceId, sCall);
            if (oldSCall != null) {
                AppLogger.warnFormatted(tag, "old device exist deviceId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(deviceId));
                sCall = oldSCall;
            }
        }
        AppLogger.infoFormatted(tag, "addLocalDevice deviceId:%{public}s deviceType:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId), deviceType);
        return sCall;
    }

    /**
     * 获取本地设备
     *
     * @param deviceId 设备id
     * @return FamilyCallDevice
     */
    public final FamilyCallDevice getLocalDevice(String deviceId) {
        // Plain map lookup; null for an empty id, an absent or empty map, or a key with no entry.
        if (TextUtils.isEmpty(deviceId) || devices == null || devices.isEmpty()) {
            return null;
        }
        return devices.get(deviceId);
    }

    // 返回有效设备数
    public final int getOnlineDeviceCount() {
        // Counts entries whose validDevice flag is set, of any type including the local device; 0
        // when the map is null or empty.
        if (devices == null || devices.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
            if (next != null) {
                FamilyCallDevice curDevice = next.getValue();
                if (curDevice != null && curDevice.validDevice) {
                    count++;
                }
            }

        }
        return count;
    }

    /**
     * The local device is recognised by a deviceId equal to config.accountId; null entries are
     * skipped and an empty list yields false.
     */
    private boolean containsLocalDevice(List<FamilyDeviceInfo> deviceList) {
        for (FamilyDeviceInfo info : deviceList) {
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(info.deviceId, config.accountId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过hwv查找对应的手机设备
     * 通过deviceId查找对应的手表设备
     *
     * @param deviceId AccountId or hwv
     * @return FamilyCallDevice
     */
    public final FamilyCallDevice findDeviceByHwv(String deviceId) {
        // Works in two stages. First a direct key lookup, with the hashed account id translated to
        // config.accountId. If that misses, a scan loads each entry's DbDevice row by devId and
        // compares its hwv, costing one query per entry and returning the first match in
        // ConcurrentHashMap iteration order, which is not fixed.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        FamilyCallDevice resDevice;
        if (TextUtils.equals(deviceId, VoipCallHelper.getHashedAccountId())) {
            resDevice = getLocalDevice(config.accountId);
        } else {
            resDevice = getLocalDevice(deviceId);
        }

        if (resDevice != null) {
            return resDevice;
        }

        if (devices == null || devices.isEmpty()) {
            return resDevice;
        }

        for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
            if (next == null) {
                continue;
            }

            FamilyCallDevice curDevice = next.getValue();
            if (curDevice == null) {
                continue;
            }

            Device storedDevice = DbDevice.query(curDevice.devId);
            if (storedDevice == null) {
                continue;
            }
            String hwv = storedDevice.getHwv();
            if (TextUtils.equals(hwv, deviceId)) {
                resDevice = curDevice;
                break;
            }
        }
        return resDevice;
    }

    /**
     * Empty string without a context; otherwise the DbDevice name of the mapped device, or the
     * speakerName string resource when the device is unmapped or has no row.
     */
    private String getDeviceName(String deviceId) {
        if (config.context == null) {
            return "";
        }
        String name = "";
        FamilyCallDevice callDevice = getLocalDevice(deviceId);
        Device device = null;
        if (callDevice != null) {
            device = DbDevice.query(callDevice.devId);
        }
        if (device == null) {
            name = config.context.getString(R.string.speakerName);
        } else {
            name = device.getDevName();
        }
        return name;
    }

    /**
     * 0 未使用 1在线 2离线
     * @param deviceId deviceId
     * @return int
     */
    private int getDeviceStatus(String deviceId) {
        // Only 1 (online) or 2 (offline) come back: 2 for an empty id, an unmapped device, a
        // missing row or any status other than exactly "online"; 0 is never returned here.
        if (TextUtils.isEmpty(deviceId)) {
            return 2;
        }

        FamilyCallDevice callDevice = getLocalDevice(deviceId);
        Device device = null;
        if (callDevice != null) {
            device = DbDevice.query(callDevice.devId);
        }

        if (device == null) {
            return 2;
        }
        if (TextUtils.equals("online", device.getStatus())) {
            return 1;
        }
        return 2;
    }

    /**
     * Falls back to a fixed default product id when the device is unmapped or has no DbDevice row;
     * otherwise returns the row's product id.
     */
    private String getProductId(String deviceId) {
        FamilyCallDevice callDevice = getLocalDevice(deviceId);
        Device device = null;
        if (callDevice != null) {
            device = DbDevice.query(callDevice.devId);
        }
        if (device == null) {
            return "001T";
        }
        return device.getProdId();
    }

    /**
     * Returns null for a null device or a missing context, and also when no phone number can be
     * found (see below), so callers must handle null.
     */
    public final FamilyDeviceInfo buildDeviceInfo(final FamilyCallDevice deviceCallDev) {
        if (deviceCallDev == null || config.context == null) {
            return null;
        }

        FamilyDeviceInfo deviceInfo = new FamilyDeviceInfo();

        // Only type 4 devices take name, status and product id from the database; every other type
        // gets the speakerAppName string and status 2, and productType stays unset.
        if (deviceCallDev.type == 4) {
            deviceInfo.deviceName = getDeviceName(deviceCallDev.deviceId);
            deviceInfo.deviceStatus = getDeviceStatus(deviceCallDev.deviceId);
            deviceInfo.productType = getProductId(deviceCallDev.deviceId);
        } else {
            deviceInfo.deviceName = config.context.getString(R.string.speakerAppName);
            deviceInfo.deviceStatus = 2;
        }

        deviceInfo.devId = deviceCallDev.devId;
        // Falls back to readHwAccountId when the manager has no account id yet.
        deviceInfo.accountId = !TextUtils.isEmpty(config.accountId) ? config.accountId : config.readHwAccountId();
        deviceInfo.deviceId = deviceCallDev.deviceId;
        deviceInfo.deviceType = deviceCallDev.type;
        deviceInfo.deviceCommId = deviceCallDev.deviceCommId;

        // The phone number is the device's own xinDevId when isChinaMobile accepts it. Otherwise
        // it is the first number in the coordinator's phoneNumberIndex, normalized, with the whole
        // list stored as selectedNumberStr. A missing coordinator or index, or an empty number
        // list, makes the whole method return null.
        if (VoipCallHelper.isChinaMobile(deviceCallDev.xinDevId)) {
            deviceInfo.phoneNumber = VoipCallHelper.normalizeChinaMobile(deviceCallDev.xinDevId);
        } else {
            if (config.familyCallCoordinator == null
                    || config.familyCallCoordinator.phoneNumberIndex == null) {
                return null;
            }

            final List<String> phones = config.familyCallCoordinator.phoneNumberIndex.getNumberList();
            if (phones.isEmpty()) {
                return null;
            }
            deviceInfo.phoneNumber = VoipCallHelper.normalizeChinaMobile(phones.get(0));
            deviceInfo.selectedNumberStr = VoipCallHelper.toStringSafe(phones);
        }

        // A stored FamilyLocalDevice row overrides user name, profile and policy strings, and also
        // replaces the selectedNumberStr set just above.
        FamilyLocalDevice managerInfo = DbFamilyLocalDevice.query(deviceCallDev.deviceId);
        if (managerInfo != null) {
            deviceInfo.userName = managerInfo.getUserName();
            deviceInfo.profileEntityStr = managerInfo.getProfileStr();
            deviceInfo.policyEntityStr = managerInfo.getPolicyStr();
            deviceInfo.selectedNumberStr = managerInfo.getSelectedNumberStr();
        }
        return deviceInfo;
    }

    /**
     * Only phone book rows whose deviceId maps to a validDevice entry produce a record; others
     * give null. Identity and number come from the row, name and status from DbDevice, and
     * deviceIndex is the contact id passed through parseLongSafe.
     */
    public final FamilyDeviceInfo buildPhoneBookInfo(PhoneBook callInfo) {
        if (callInfo == null) {
            return null;
        }
        FamilyCallDevice deviceCallDev = getLocalDevice(callInfo.getDeviceId());
        if (deviceCallDev == null || !deviceCallDev.validDevice) {
            return null;
        }
        FamilyDeviceInfo deviceInfo = new FamilyDeviceInfo();
        deviceInfo.accountId = callInfo.getAccountId();
        deviceInfo.deviceId = callInfo.getDeviceId();
        deviceInfo.deviceType = FamilyDeviceInfo.parseDeviceType(callInfo.getDeviceType());
        deviceInfo.remark = callInfo.getRemark();
        deviceInfo.deviceName = getDeviceName(callInfo.getDeviceId());
        deviceInfo.deviceStatus = getDeviceStatus(callInfo.getDeviceId());
        deviceInfo.deviceIndex = VoipCallHelper.parseLongSafe(callInfo.getContactId());
        deviceInfo.phoneNumber = callInfo.getCallNumber();
        deviceInfo.devId = deviceCallDev.devId;
        return deviceInfo;
    }

    /**
     * Builds capability flags indexed by device type, starting from the default bits, and returns
     * them unchanged for an empty callNumber. With kind true it scans the local map for ready
     * devices that are valid or of type 5 or 7. With kind false it scans session configs whose
     * token equals callNumber, using retryCount as the type index. Each type used as an index must
     * fall inside the list's size.
     */
    public final List<Byte> getDeviceTypeFlags(boolean kind, String callNumber) {
        List<Byte> flags = RemoteCapabilityManager.defaultCapabilityBits();
        if (TextUtils.isEmpty(callNumber)) {
            return flags;
        }
        boolean devFlag = false;
        // Example: with one ready, valid type 4 device in the map, index 4 becomes 1 and devFlag
        // turns true.
        if (kind) {
            for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
                FamilyCallDevice curItem = next.getValue();
                if (curItem != null && (curItem.validDevice || curItem.type == 5 || curItem.type == 7)
                        && curItem.isReady()) {
                    devFlag = true;
                    flags.set(curItem.type, (byte) 1);
                }
            }
        } else {
            // 如果找到手机视为正常
            List<SessionInfo> devices = SessionConfigRegistry.getAllConfigs();
            for (SessionInfo config : devices) {
                if (config == null) {
                    continue;
                }
                if (TextUtils.equals(callNumber, config.token)) {
                    devFlag = true;
                    flags.set(config.retryCount, (byte) 1);
                }
            }
            devices.clear();
        }

        // Indices 0 and 2 are then forced on for numbers isChinaMobile accepts and off for all
        // others, overriding whatever the scans set there.
        if (!VoipCallHelper.isChinaMobile(callNumber)) {
            flags.set(0, (byte) 0);
            flags.set(2, (byte) 0);
        } else {
            // 中国手机号默认两种模式有效
            flags.set(0, (byte) 1);
            flags.set(2, (byte) 1);
        }

        // If nothing matched and the number passes isChinaMobile, the coordinator's
        // getDeviceCapabilities result replaces the whole list, discarding the flags built above,
        // forced indices included.
        if (!devFlag && VoipCallHelper.isChinaMobile(callNumber) && config != null
                && config.familyCallCoordinator != null) {
            flags = config.familyCallCoordinator.getDeviceCapabilities(callNumber);
        }
        return flags;
    }

    /**
     * Reverse lookup: returns the map key deviceId of the entry whose deviceCommId equals the
     * argument, or an empty string when nothing matches or the input or map is empty. Example: an
     * entry keyed "dev1" with deviceCommId "acc9" makes the call with "acc9" return "dev1".
     */
    public final String getDevIdByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || devices == null || devices.isEmpty()) {
            return "";
        }
        for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
            if (next == null) {
                continue;
            }
            FamilyCallDevice curItem = next.getValue();
            if (curItem == null) {
                continue;
            }
            // accountId
            if (TextUtils.equals(deviceId, curItem.deviceCommId)) {
                return curItem.deviceId;
            }
        }
        return "";
    }

    /**
     * Reads the slave's DbDevice row and returns the masterDeviceId field of its stereoInfo JSON.
     * Null comes back for an empty argument, a missing row, empty stereoInfo or a null parse
     * result. optString yields an empty string when the key is absent, so callers test with
     * isEmpty rather than for null.
     */
    public static String getMasterDeviceId(String slaveDeviceId, String hashAccountID) {
        if (TextUtils.isEmpty(slaveDeviceId) || TextUtils.isEmpty(hashAccountID)) {
            return null;
        }
        String masterDeviceId = null;
        Device slaveDevice = DbDevice.query(slaveDeviceId);
        if (slaveDevice != null && !TextUtils.isEmpty(slaveDevice.getStereoInfo())) {
            JSONObject stereoInfo = JsonUtils.parseObject(slaveDevice.getStereoInfo());
            if (stereoInfo != null) {
                masterDeviceId = stereoInfo.optString("masterDeviceId");
                if (!TextUtils.isEmpty(masterDeviceId) && !masterDeviceId.equals(hashAccountID)) {
                }
            }
        }
        return masterDeviceId;
    }

    /**
     * Among valid type 4 devices with a non-empty deviceId, a FamilyLocalDevice row and a passing
     * isDeviceExisting check, picks the one with the greatest latest login time. Because of <=,
     * ties go to the entry iterated later, and since lastTime starts at 0, a time of 0 still
     * qualifies. Example: times 100 and 250 yield the 250 device; null if none qualifies.
     */
    public final FamilyCallDevice getLastLoginDevice() {
        FamilyCallDevice mLastSmartDevice = null;
        if (devices == null || devices.isEmpty()) {
            return mLastSmartDevice;
        }
        long lastTime = 0;
        for (Map.Entry<String, FamilyCallDevice> next : devices.entrySet()) {
            if (next == null) {
                continue;
            }

            FamilyCallDevice curDevice = next.getValue();
            if (curDevice == null || !curDevice.validDevice) {
                continue;
            }

            // 手表过滤
            if (TextUtils.isEmpty(curDevice.deviceId) || curDevice.type != 4) {
                continue;
            }
            // 管理数据库
            FamilyLocalDevice managerInfo = DbFamilyLocalDevice.query(curDevice.deviceId);
            if (managerInfo == null) {
                AppLogger.warnFormatted(tag, "getLastLoginDevice deviceId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(curDevice.deviceId));
                continue;
            }
            if (lastTime <= managerInfo.getLatestLoginTime()
                    && VoipCallHelper.isDeviceExisting(curDevice.devId, curDevice.deviceId)) {
                lastTime = managerInfo.getLatestLoginTime();
                mLastSmartDevice = curDevice;
            }
        }
        return mLastSmartDevice;
    }

    /**
     * 获取设备设备列表信息(同phc登录设备)
     * @param virtualNumber 手机号
     * @return 设备列表
     */
    public final List<FamilyDeviceInfo> getDeviceInfoList(String virtualNumber) {
        // Each session config whose token equals virtualNumber becomes a record. url fills both
        // deviceId and deviceCommId, retryCount the deviceType, appName the remark, and token the
        // nickName and the normalized phone number. enabled fills isPrivateDevice and code fills
        // deviceIndex.
        if (TextUtils.isEmpty(virtualNumber)) {
            return Collections.emptyList();
        }
        List<SessionInfo> devices = SessionConfigRegistry.getAllConfigs();
        if (devices.isEmpty()) {
            return Collections.emptyList();
        }
        List<FamilyDeviceInfo> devInfoList = new ArrayList<>(16);
        for (SessionInfo config : devices) {
            if (config == null) {
                continue;
            }
            if (TextUtils.equals(virtualNumber, config.token)) {
                FamilyDeviceInfo deviceInfo = new FamilyDeviceInfo();
                // The loop variable config shadows the field, so the manager's account id is read
                // through this.config.
                deviceInfo.accountId = !TextUtils.isEmpty(this.config.accountId) ? this.config.accountId
                        : this.config.readHwAccountId();
                deviceInfo.deviceId = config.url;
                deviceInfo.deviceType = config.retryCount;
                deviceInfo.remark = config.appName;
                deviceInfo.nickName = config.token;
                deviceInfo.phoneNumber = VoipCallHelper.normalizeChinaMobile(config.token);
                deviceInfo.isPrivateDevice = config.enabled;
                deviceInfo.deviceCommId = config.url;
                deviceInfo.deviceIndex = config.code;
                if (deviceInfo != null) {
                    devInfoList.add(deviceInfo);
                }
            }
        }

        devices.clear();
        return devInfoList;
    }

    /**
     * For accountType 1 the registry config keyed by deviceId is returned as is. Otherwise a new
     * SessionInfo is built from the phone book row matched by number, with the type name parsed
     * into retryCount and kept raw in title; null when no row matches.
     */
    public final SessionInfo getRemoteDevice(String deviceId) {
        boolean kind = config.accountType == 1;
        if (kind) {
            return SessionConfigRegistry.getConfig(deviceId);
        }
        SessionInfo sCall = null;
        PhoneBook contactInfo = DbPhoneBook.getPhoneBookByNumber(deviceId);
        if (contactInfo != null) {
            sCall = new SessionInfo();
            sCall.url = deviceId;
            sCall.token = contactInfo.getAccountId();
            sCall.retryCount = FamilyDeviceInfo.parseDeviceType(contactInfo.getDeviceType());
            sCall.title = contactInfo.getDeviceType();
            // clearSenseData runs only after every needed field has been copied out of the row.
            contactInfo.clearSenseData();
        }
        return sCall;
    }

    /**
     * True when the account's own FamilyLocalDevice row is missing or has no phone number, or when
     * any listed device has a row with an empty phone number; listed devices with no row do not
     * count. A null or empty list gives false without any database query.
     */
    private boolean isPhoneInvalid(List<FamilyDeviceInfo> deviceInfoList) {
        boolean isEmptyPhone = false;
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return isEmptyPhone;
        }
        FamilyLocalDevice managerInfo = DbFamilyLocalDevice.query(config.accountId);
        isEmptyPhone = managerInfo == null || TextUtils.isEmpty(managerInfo.getPhoneNumber());
        AppLogger.infoFormatted(tag, "isPhoneInvalid: %{public}b", isEmptyPhone);

        if (isEmptyPhone) {
            return true;
        }
        for (FamilyDeviceInfo info : deviceInfoList) {
            if (info == null) {
                continue;
            }
            managerInfo = DbFamilyLocalDevice.query(info.deviceId);
            if (managerInfo != null && TextUtils.isEmpty(managerInfo.getPhoneNumber())) {
                isEmptyPhone = true;
                AppLogger.infoFormatted(tag, "isPhoneInvalid device type: %{public}d", managerInfo.getDeviceType());
                break;
            }
        }
        return isEmptyPhone;
    }

    /**
     * 获取被叫设备号(被叫phone能力查询/外呼被叫号码)
     * @param calledContact 联系人
     * @param deviceKind 终端类型
     * @return String
     */
    public final String getCallNumber(Contact calledContact, int deviceKind) {
        String calledNumber = "";
        if (calledContact == null) {
            return calledNumber;
        }
        // Local contacts start from the coordinator's defaultSpeaker, which is empty without a
        // coordinator and then finds no device. If that speaker's stereo info names a different
        // master, the master's entry replaces it, and this may be null when the master is not
        // mapped.
        if (calledContact.isLocal) {
            String devId = config.familyCallCoordinator != null ? config.familyCallCoordinator.defaultSpeaker : "";
            // #1: 本地通讯录(speaker)
            FamilyCallDevice curCallDevice = getLocalDevice(devId);
            if (curCallDevice != null) {
                String deviceId = getMasterDeviceId(curCallDevice.devId, curCallDevice.deviceId);
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(devId)) {
                    AppLogger.infoLog(tag, "exist stereo information");
                    curCallDevice = getLocalDevice(deviceId);
                } else {
                    AppLogger.infoLog(tag, "getLocalCallNumber no need to change speaker");
                }
            }
            // The device's deviceCommId is the number only when the device is valid; otherwise the
            // last-logged-in speaker from getLastLoginDevice supplies it, leaving an empty string
            // if there is none.
            if (curCallDevice != null && curCallDevice.validDevice) {
                calledNumber = curCallDevice.deviceCommId;
            } else {
                // 查找默认设备
                FamilyCallDevice lastLoginDevice = getLastLoginDevice();
                if (lastLoginDevice != null) {
                    calledNumber = lastLoginDevice.deviceCommId;
                }
            }
        } else {
            // #2: 远端通讯录(手机APP/Speaker)
            final String virtualNumber = (calledContact.oldContactFlags == 1)
                    ? ContactSyncManager.extractFriendVoipAccountId(calledContact.extendInfo)
                    :  calledContact.phoneNumber;
            // Remote contacts match on the number from extendInfo for contacts with
            // oldContactFlags 1, otherwise on phoneNumber. defaultIndex carries over between
            // iterations, so a type 3 config seen earlier can supply it to a later matching config
            // of another kind.
            List<SessionInfo> callDevices = SessionConfigRegistry.getAllConfigs();
            String defaultIndex = "";
            for (SessionInfo config : callDevices) {
                if (config == null) {
                    continue;
                }
                if (VoipCallHelper.isNumberMatch(config.token, virtualNumber)) {
                    // For a type 3 config, packageName holds ProfileEntity JSON whose
                    // productDefine becomes defaultIndex; a blank packageName or a missing
                    // productDefine resets it to empty.
                    if (config.retryCount == 3) {
                        String packageName = config.packageName;
                        ProfileEntity infoIndex = null;
                        if (!TextUtils.isEmpty(packageName)) {
                            infoIndex = GsonUtils.fromJson(packageName, ProfileEntity.class);
                        }
                        if (infoIndex != null && infoIndex.getProductDefine() != null) {
                            defaultIndex = String.valueOf(infoIndex.getProductDefine());
                        } else {
                            defaultIndex = "";
                        }
                        AppLogger.infoFormatted(tag, "getRemoteCalledNumber defaultIndex:%{public}s",
                            VoipCallHelper.maskPhoneNumber(defaultIndex));
                    }

                    // Example: deviceKind 4 and a matching type 3 config with productDefine 12345
                    // gives "+12345" on that same iteration; with deviceKind 3 it waits for a
                    // later matching config of another kind.
                    if (config.retryCount != deviceKind && !TextUtils.isEmpty(defaultIndex)) {
                        calledNumber = "+" + defaultIndex;
                        break;
                    }
                }
            }
            // 没有检索到
            if (TextUtils.isEmpty(calledNumber)) {
                // Fallback pass: the first matching type 4 config with a positive expireTime and
                // force unset supplies its url; otherwise the result stays empty.
                for (SessionInfo singleDevice : callDevices) {
                    if (singleDevice == null || !VoipCallHelper.isNumberMatch(singleDevice.token, virtualNumber)) {
                        continue;
                    }
                    if (singleDevice.retryCount == 4
                            && singleDevice.expireTime > 0 && !singleDevice.force) {
                        calledNumber = singleDevice.url;
                        break;
                    }
                }
            }
            callDevices.clear();
        }
        return calledNumber;
    }
}
