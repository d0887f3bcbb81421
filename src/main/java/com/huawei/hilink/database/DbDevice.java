/*
 * Keeps device records in the DAO table, with the device id and the fields homeId, sn, mac,
 * xinDevId, ip, ssid and services stored AES-encrypted. set() copies JSON fields into a Device,
 * caches a clear-text clone under the clear id, and then encrypts the fields and inserts or
 * updates the row. Lookups decrypt every row, fill the cache as they go and set a flag. Once that
 * flag is set, query() answers from the cache. Callers always get clones. remove() and clear()
 * keep the cache in step with the table.
 */
package com.huawei.hilink.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.DeviceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

public class DbDevice {

    /**
     * 初始字符串大小
     */
    public static final int INITIAL_STRING_SIZE = 32;

    /**
     * 初始化大小
     */
    private static final int INITIAL_MAP_SIZE = 4;

    /**
     * For a device not yet known, set() requires this key in the JSON.
     */
    private static final String HOME_ID = "homeId";

    /**
     * Maps the clear device id to a decrypted clone whose devId is that clear id. It is a plain
     * HashMap, and every access in this class goes through it without a lock.
     */
    private static final HashMap<String, Device> DEVICE_CACHE_MAP = new HashMap<>(INITIAL_MAP_SIZE);

    private static final String TAG = "DbDevice";

    /**
     * Set by any decrypting full load that handles at least one row. From then on query() lists
     * the cache instead of the table, until clear() resets it.
     */
    private static boolean isHasListCache = false;

    private DbDevice() {
    }

    private static DeviceDao getDeviceDao() {
        return DbManager.getInstance().getDaoSession().getDeviceDao();
    }

    /**
     * Only keys present in the JSON overwrite fields, so an update keeps whatever the JSON leaves
     * out.
     */
    private static void exchange(JSONObject jsonObject, Device device) {
        try {
            if (jsonObject.has("introduction")) {
                device.setIntroduction(jsonObject.getString("introduction"));
            }
            if (jsonObject.has("latestVer")) {
                device.setLatestVer(jsonObject.getString("latestVer"));
            }
            if (jsonObject.has("roomId")) {
                device.setRoomId(jsonObject.getString("roomId"));
            }
            if (jsonObject.has("roomName")) {
                device.setRoomName(jsonObject.getString("roomName"));
            }
            if (jsonObject.has(HOME_ID)) {
                device.setHomeId(jsonObject.getString(HOME_ID));
            }
            if (jsonObject.has("status")) {
                device.setStatus(jsonObject.getString("status"));
            }
            if (jsonObject.has("role")) {
                device.setRole(jsonObject.getString("role"));
            }
            if (jsonObject.has("nodeType")) {
                device.setNodeType(jsonObject.getString("nodeType"));
            }
            if (jsonObject.has("gatewayId")) {
                device.setGatewayId(jsonObject.getString("gatewayId"));
            }
            if (jsonObject.has("devName")) {
                device.setDevName(jsonObject.getString("devName"));
            }
            if (jsonObject.has("swv")) {
                device.setSwv(jsonObject.getString("swv"));
            }
            if (jsonObject.has("sn")) {
                device.setSn(jsonObject.getString("sn"));
            }
            if (jsonObject.has("protType")) {
                // protType and dus are read as integers, so a non-numeric value throws
                // JSONException and stops the copy.
                device.setProtType(jsonObject.getInt("protType"));
            }
            if (jsonObject.has("stereoInfo")) {
                device.setStereoInfo(jsonObject.getString("stereoInfo"));
            }
            // The remaining keys are copied in parserJsonObject, which throws to this catch in the
            // same way.
            parserJsonObject(jsonObject, device);
        } catch (JSONException e) {
            // The JSONException becomes an unchecked IllegalArgumentException, so set() stops
            // before writing. Fields already copied stay on the Device object.
            throw new IllegalArgumentException("Exchange failed");
        }

    }

    private static void parserJsonObject(JSONObject jsonObject, Device device) throws JSONException {
        if (jsonObject.has("prodId")) {
            device.setProdId(jsonObject.getString("prodId"));
        }
        if (jsonObject.has("model")) {
            device.setModel(jsonObject.getString("model"));
        }
        if (jsonObject.has("manu")) {
            device.setManu(jsonObject.getString("manu"));
        }
        if (jsonObject.has("mac")) {
            device.setMac(jsonObject.getString("mac"));
        }
        if (jsonObject.has("hwv")) {
            device.setHwv(jsonObject.getString("hwv"));
        }
        if (jsonObject.has("hiv")) {
            device.setHiv(jsonObject.getString("hiv"));
        }
        if (jsonObject.has("fwv")) {
            device.setFwv(jsonObject.getString("fwv"));
        }

        if (jsonObject.has("devType")) {
            device.setDevType(jsonObject.getString("devType"));
        }
        if (jsonObject.has("services")) {
            device.setServices(jsonObject.getString("services"));
        }
        if (jsonObject.has("dus")) {
            device.setDus(jsonObject.getInt("dus"));
        }
        if (jsonObject.has("xinDevId")) {
            device.setXinDevId(jsonObject.getString("xinDevId"));
        }
        if (jsonObject.has("ip")) {
            device.setIp(jsonObject.getString("ip"));
        }
        if (jsonObject.has("ssid")) {
            device.setSsid(jsonObject.getString("ssid"));
        }
    }

    /**
     * Encrypts in place each of the seven fields that is non-null. devId is not handled here;
     * set() sets it separately.
     */
    private static void entityEncrypt(Device device) {
        if (device == null) {
            return;
        }
        String homeId = device.getHomeId();
        if (homeId != null) {
            LogUtil.debug(TAG, "AesCryptUtils", CommonLibUtil.formatStringByStar(device.getDevId()));
            device.setHomeId(AesCryptUtils.aesEncrypt(homeId));
        }

        String sn = device.getSn();
        if (sn != null) {
            device.setSn(AesCryptUtils.aesEncrypt(sn));
        }

        String mac = device.getMac();
        if (mac != null) {
            device.setMac(AesCryptUtils.aesEncrypt(mac));
        }

        String xin = device.getXinDevId();
        if (xin != null) {
            device.setXinDevId(AesCryptUtils.aesEncrypt(xin));
        }

        String ip = device.getIp();
        if (ip != null) {
            device.setIp(AesCryptUtils.aesEncrypt(ip));
        }

        String ssid = device.getSsid();
        if (ssid != null) {
            device.setSsid(AesCryptUtils.aesEncrypt(ssid));
        }

        String services = device.getServices();
        if (services != null) {
            device.setServices(AesCryptUtils.aesEncrypt(services));
        }
    }

    /**
     * 存储设备信息
     * 
     * @param deviceId
     *            参数类型String
     * @param jsonObject
     *            参数类型JSONObject
     */
    public static void set(String deviceId, JSONObject jsonObject) throws IllegalArgumentException {
        // Unlike DbCallLog, bad input throws here instead of only being logged.
        if (TextUtils.isEmpty(deviceId) || jsonObject == null) {
            throw new IllegalArgumentException("deviceId or column is null");
        }
        DeviceDao deviceDao = getDeviceDao();
        // Checks the cache first. On a miss it loads and decrypts every row, which also fills the
        // cache.
        Device insertDevice = query(deviceId);
        if (insertDevice == null) {
            // A new device must carry homeId; an update may leave it out.
            if (!jsonObject.has(HOME_ID)) {
                throw new IllegalArgumentException("homeId is null");
            }
            insertDevice = new Device();
            // The stored id is the encrypted form, while the cache below is keyed by the clear id.
            insertDevice.setDevId(AesCryptUtils.aesEncrypt(deviceId));
            exchange(jsonObject, insertDevice);
            // Must come before entityEncrypt. The cached clone keeps the clear-text fields, and
            // the original is encrypted for storage right after.
            addSingleCache(insertDevice, deviceId);
            entityEncrypt(insertDevice);
            deviceDao.insert(insertDevice);
        } else {
            String tempDeviceId;
            try {
                // Decrypts each row to find the stored encrypted id for this clear id; an empty
                // result aborts the update.
                tempDeviceId = matchSecureDevIdFromDb(deviceId);
                if (TextUtils.isEmpty(tempDeviceId)) {
                    LogUtil.error(TAG, "update fail,no device match");
                    return;
                }

                // query() already returned a clear-text clone. It is cloned again, filled from the
                // JSON, cached, encrypted and written.
                Device updateDevice = (Device) insertDevice.clone();
                exchange(jsonObject, updateDevice);
                addSingleCache(updateDevice, deviceId);
                entityEncrypt(updateDevice);
                // Reuses the exact stored encrypted id instead of encrypting the clear id again,
                // so update() gets the id value the table already holds.
                updateDevice.setDevId(tempDeviceId);
                deviceDao.update(updateDevice);
            } catch (CloneNotSupportedException e) {
                LogUtil.error(TAG, "matchSecureDevIdFromDb ERROR");
                return;
            }
        }
    }

    /**
     * 通过设备id查询设备信息
     * 
     * @param deviceId
     *            参数类型String
     * @return 返回查询到的对象
     */
    @Nullable
    public static Device query(String deviceId) {
        // 如果设备已经在单缓存中存在
        if (DEVICE_CACHE_MAP.containsKey(deviceId)) {
            // The cached object is cloned, so the caller can change it without touching the cache.
            return getSingleCache(deviceId);
        }
        // On a cache miss every row is decrypted and cached, then the list is searched by clear id
        // one entry at a time.
        List<Device> deviceList = getDeviceListWithoutCache(true);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device tempDevice : deviceList) {
                if (tempDevice.getDevId().equals(deviceId)) {
                    return tempDevice;
                }
            }
        }
        return null;
    }

    public static List<Device> query() {
        // Once the flag is set the cache alone answers, in HashMap order, and the table is not
        // read.
        if (isHasListCache) {
            LogUtil.verbose(TAG, "cache size:", getListCache().size());
            return getListCache();
        } else {
            // May return null when the table has no rows.
            return getDeviceListWithoutCache(true);
        }
    }

    @Nullable
    private static Device getSingleCache(String deviceId) {
        Device device = null;
        try {
            // Returns null when cloning fails.
            device = (Device) DEVICE_CACHE_MAP.get(deviceId).clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.error(TAG, "getSingleCache error");
        }
        return device;
    }

    private static List<Device> getDeviceListWithoutCache(boolean isNeedRedeceypt) {
        DeviceDao deviceDao = getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().list();
        if (deviceList != null && !deviceList.isEmpty()) {
            // Each row is cloned so the decryption below never changes an entity the DAO returned.
            List<Device> deviceListTemp = new ArrayList<>(INITIAL_MAP_SIZE);
            for (Device entry : deviceList) {
                Device device = null;
                try {
                    device = (Device) entry.clone();
                } catch (CloneNotSupportedException e) {
                    LogUtil.error(TAG, "getDeviceListWithoutCache error");
                }
                if (device == null) {
                    LogUtil.error(TAG, "without Cache device is null");
                    continue;
                }
                // With false, ids and fields stay encrypted and nothing is cached. The compare
                // loops in compatibleDelete and matchSecureDevIdFromDb need that form.
                if (isNeedRedeceypt) {
                    decryptWhenQuery(device);
                    addSingleCache(device, device.getDevId());
                    isHasListCache = true;
                }
                // Rows whose id decrypts to empty are left out of the result.
                if (!TextUtils.isEmpty(device.getDevId())) {
                    deviceListTemp.add(device);
                }
            }
            return deviceListTemp;
        }
        // Null, not an empty list, when the table has no rows.
        return null;
    }

    @NonNull
    private static List<Device> getListCache() {
        List<Device> deviceList = new ArrayList<>(INITIAL_MAP_SIZE);
        for (Map.Entry<String, Device> entry : DEVICE_CACHE_MAP.entrySet()) {
            try {
                // Each value is cloned, so callers cannot change cached devices.
                deviceList.add((Device) entry.getValue().clone());
            } catch (CloneNotSupportedException e) {
                LogUtil.error(TAG, "getListCache error");
            }
        }
        return deviceList;
    }

    private static void addSingleCache(Device device, String deviceId) {
        // Devices with an empty id are never cached.
        if (TextUtils.isEmpty(device.getDevId())) {
            return;
        }

        try {
            // The clone is what stays in clear text, since set() encrypts the passed device right
            // after this call.
            Device tempDevice = (Device) device.clone();
            tempDevice.setDevId(deviceId);
            DEVICE_CACHE_MAP.put(deviceId, tempDevice);
        } catch (CloneNotSupportedException e) {
            LogUtil.error(TAG, "addSingleCache error");
        }
    }

    private static void decryptWhenQuery(Device device) {
        final String clearDdeviceId = AesCryptUtils.aesDecrypt(device.getDevId());
        if (!TextUtils.isEmpty(clearDdeviceId)) {
            device.setDevId(clearDdeviceId);
        } else {
            // An id that decrypts to null or empty becomes "", which later excludes the row from
            // lists and from the cache.
            device.setDevId("");
        }

        device.setHomeId(AesCryptUtils.aesDecrypt(device.getHomeId()));
        device.setMac(AesCryptUtils.aesDecrypt(device.getMac()));
        device.setSn(AesCryptUtils.aesDecrypt(device.getSn()));
        device.setXinDevId(AesCryptUtils.aesDecrypt(device.getXinDevId()));
        device.setIp(AesCryptUtils.aesDecrypt(device.getIp()));
        device.setSsid(AesCryptUtils.aesDecrypt(device.getSsid()));
        device.setServices(AesCryptUtils.aesDecrypt(device.getServices()));
    }

    /**
     * 通过设备id删除设备信息
     * 
     * @param clearDevId
     *            参数类型String
     * @return 返回需要删除的对象
     */
    public static Device remove(String clearDevId) throws IllegalArgumentException {
        if (TextUtils.isEmpty(clearDevId)) {
            throw new IllegalArgumentException("clearDevId is null");
        }
        DeviceDao deviceDao = getDeviceDao();
        // First tries an exact match on the encrypted id.
        final String cypherDevcId = AesCryptUtils.aesEncrypt(clearDevId);
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DevId.eq(cypherDevcId)).unique();
        if (device != null) {
            deviceDao.delete(device);
        } else {
            // With no exact match, the rows are decrypted one by one and the first whose id equals
            // clearDevId is deleted.
            compatibleDelete(clearDevId, deviceDao);
        }
        // The cache entry goes whichever way the row was found, but isHasListCache is left as it
        // is.
        DEVICE_CACHE_MAP.remove(clearDevId);
        // The deleted entity, still encrypted, only when the exact match found it. The fallback
        // path returns null even when it deleted a row.
        return device;
    }

    private static void compatibleDelete(String clearDevId, DeviceDao deviceDao) {
        // 按密文未找到时，逐个解密比对后删除第一个匹配项
        List<Device> deviceList = getDeviceListWithoutCache(false);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device entry : deviceList) {
                if (AesCryptUtils.aesDecrypt(entry.getDevId()).equals(clearDevId)) {
                    deviceDao.delete(entry);
                    LogUtil.debug(TAG, "compatibleDelete");
                    return;
                }
            }
        }
    }

    public static void clear() {
        DeviceDao deviceDao = getDeviceDao();
        deviceDao.deleteAll();
        DEVICE_CACHE_MAP.clear();
        // Resetting the flag makes the next query() read the table again.
        isHasListCache = false;
    }

    private static String matchSecureDevIdFromDb(String clearDevice) {
        // The ids stay encrypted here, so the value returned is the exact string stored in the
        // row.
        List<Device> deviceList = getDeviceListWithoutCache(false);
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device entry : deviceList) {
                String tempDeviceId = entry.getDevId();
                if (AesCryptUtils.aesDecrypt(tempDeviceId).equals(clearDevice)) {
                    LogUtil.verbose(TAG, "match success");
                    return tempDeviceId;
                }
            }
        }
        // "" tells set() that no row matches.
        return "";
    }
}
