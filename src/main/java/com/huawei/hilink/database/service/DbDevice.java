/*
 * Keeps device records in a greenDAO table, with their identifying and network fields
 * AES-encrypted, and mirrors them in a static in-memory map keyed by the plaintext device id that
 * holds decrypted copies. set() merges the keys of a JSON object into a new or existing record,
 * caches a plaintext clone, then encrypts the record and writes it. query() answers from the map
 * when it can; otherwise it loads every row, decrypts it and fills the map. remove() and clear()
 * delete rows and drop the matching map entries, so writes made through these methods keep map and
 * table in step. The query methods return clones rather than the cached entities.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AesUtil;
import app.core.AppLogger;
import app.core.CommonUtil;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.DeviceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DbDevice {
    public static final int INITIAL_STRING_SIZE = 32;

    private static final String TAG = DbDevice.class.getSimpleName();

    /**
     * Starting capacity for the cache map and for result lists; it only sizes them and limits
     * nothing.
     */
    private static final int INITIAL_MAP_SIZE = 4;

    /**
     * Key is the plaintext device id; each value is a decrypted clone whose devId is that same
     * plaintext id, put there by addSingleCache. Entries are replaced on a repeated set or load,
     * dropped by remove and emptied by clear.
     */
    private static final HashMap<String, Device> DEVICE_CACHE_MAP = new HashMap<>(INITIAL_MAP_SIZE);

    private static final String HOME_ID = "homeId";

    /**
     * Becomes true after a decrypting full load has processed at least one row; from then on
     * query() answers from DEVICE_CACHE_MAP alone until clear() resets it.
     */
    private static boolean sIsListCache = false;

    private DbDevice() {
    }

    private static DeviceDao getDeviceDao() {
        return DbManager.getInstance().daoSession.getDeviceDao();
    }

    /**
     * Copies only the keys present in column onto device and leaves other fields as they were, so
     * a partial JSON object updates just those fields. protType, and dus in parserJsonObject, are
     * read as ints. Any JSONException is rethrown as IllegalArgumentException, and fields set
     * before the failure stay changed on device.
     */
    private static void exchange(JSONObject column, Device device) {
        try {
            if (column.has("introduction")) {
                device.setIntroduction(column.getString("introduction"));
            }

            if (column.has("latestVer")) {
                device.setLatestVer(column.getString("latestVer"));
            }

            if (column.has("roomId")) {
                device.setRoomId(column.getString("roomId"));
            }

            if (column.has("roomName")) {
                device.setRoomName(column.getString("roomName"));
            }

            if (column.has(HOME_ID)) {
                device.setHomeId(column.getString(HOME_ID));
            }

            if (column.has("status")) {
                device.setStatus(column.getString("status"));
            }

            if (column.has("role")) {
                device.setRole(column.getString("role"));
            }

            if (column.has("nodeType")) {
                device.setNodeType(column.getString("nodeType"));
            }

            if (column.has("gatewayId")) {
                device.setGatewayId(column.getString("gatewayId"));
            }

            if (column.has("devName")) {
                device.setDevName(column.getString("devName"));
            }

            if (column.has("swv")) {
                device.setSwv(column.getString("swv"));
            }

            if (column.has("sn")) {
                device.setSn(column.getString("sn"));
            }

            if (column.has("protType")) {
                device.setProtType(column.getInt("protType"));
            }

            if (column.has("stereoInfo")) {
                device.setStereoInfo(column.getString("stereoInfo"));
            }
            // The remaining keys are copied here; a JSONException thrown there is caught by this
            // same try block.
            parserJsonObject(column, device);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Exchange failed");
        }
    }

    private static void parserJsonObject(JSONObject column, Device device) throws JSONException {
        if (column.has("prodId")) {
            device.setProdId(column.getString("prodId"));
        }

        if (column.has("model")) {
            device.setModel(column.getString("model"));
        }

        if (column.has("manu")) {
            device.setManu(column.getString("manu"));
        }

        if (column.has("mac")) {
            device.setMac(column.getString("mac"));
        }

        if (column.has("hwv")) {
            device.setHwv(column.getString("hwv"));
        }

        if (column.has("hiv")) {
            device.setHiv(column.getString("hiv"));
        }

        if (column.has("fwv")) {
            device.setFwv(column.getString("fwv"));
        }

        if (column.has("devType")) {
            device.setDevType(column.getString("devType"));
        }

        if (column.has("services")) {
            device.setServices(column.getString("services"));
        }

        if (column.has("dus")) {
            device.setDus(column.getInt("dus"));
        }

        if (column.has("xinDevId")) {
            device.setXinDevId(column.getString("xinDevId"));
        }

        if (column.has("ip")) {
            device.setIp(column.getString("ip"));
        }

        if (column.has("ssid")) {
            device.setSsid(column.getString("ssid"));
        }
    }

    /**
     * Encrypts in place the same nine fields that decryptWhenQuery decrypts, skipping nulls. devId
     * is left alone because callers set its stored form themselves, and fields such as devName and
     * roomName stay plaintext.
     */
    private static void entityEncrypt(Device device) {
        if (device == null) {
            return;
        }
        if (device.getHomeId() != null) {
            // Logs only when homeId is present, and masks the tail of the device id.
            AppLogger.verboseLog(TAG, "AesCryptUtils", CommonUtil.maskTail(device.getDevId()));
            device.setHomeId(AesUtil.aesEncrypt(device.getHomeId()));
        }
        if (device.getSn() != null) {
            device.setSn(AesUtil.aesEncrypt(device.getSn()));
        }
        if (device.getMac() != null) {
            device.setMac(AesUtil.aesEncrypt(device.getMac()));
        }
        if (device.getXinDevId() != null) {
            device.setXinDevId(AesUtil.aesEncrypt(device.getXinDevId()));
        }
        if (device.getIp() != null) {
            device.setIp(AesUtil.aesEncrypt(device.getIp()));
        }
        if (device.getSsid() != null) {
            device.setSsid(AesUtil.aesEncrypt(device.getSsid()));
        }
        if (device.getServices() != null) {
            device.setServices(AesUtil.aesEncrypt(device.getServices()));
        }
        if (device.getGatewayId() != null) {
            device.setGatewayId(AesUtil.aesEncrypt(device.getGatewayId()));
        }
        if (device.getStereoInfo() != null) {
            device.setStereoInfo(AesUtil.aesEncrypt(device.getStereoInfo()));
        }
    }

    /**
     * Needs a non-empty id and a non-null column, otherwise it throws IllegalArgumentException. A
     * new record also needs a homeId key. An existing record is updated under its stored encrypted
     * id, and the update is skipped if that id cannot be found.
     */
    public static void set(String deviceId, JSONObject column) throws IllegalArgumentException {
        if (TextUtils.isEmpty(deviceId) || column == null) {
            throw new IllegalArgumentException("deviceId or column is null");
        }
        AbstractDao deviceDao = getDeviceDao();
        // Goes through the cache or through a full decrypting load, so this call can itself fill
        // DEVICE_CACHE_MAP and set sIsListCache.
        Device deviceQueried = query(deviceId);
        if (deviceQueried == null) {
            // Only the presence of the homeId key is checked, not its value.
            if (!column.has(HOME_ID)) {
                throw new IllegalArgumentException("homeId is null");
            }
            Device newDevInfo = new Device();
            newDevInfo.setDevId(AesUtil.aesEncrypt(deviceId));
            exchange(column, newDevInfo);
            // The cache copy is cloned before entityEncrypt rewrites newDevInfo, so it keeps the
            // plaintext values, with devId replaced by the plaintext deviceId.
            addSingleCache(newDevInfo, deviceId);
            entityEncrypt(newDevInfo);
            deviceDao.insert(newDevInfo);
        } else {
            try {
                // The queried device holds a decrypted id, so the stored ciphertext is found by
                // decrypting every row. If none matches, the update is skipped and only a log line
                // is written.
                String secureDevId = matchSecureDevIdFromDb(deviceId);
                if (TextUtils.isEmpty(secureDevId)) {
                    AppLogger.errorLog(TAG, "update fail,no device match");
                    return;
                }
                // Works on a copy so that exchange and encryption below leave deviceQueried
                // unchanged.
                Object devInfoClone = deviceQueried.clone();
                if (!(devInfoClone instanceof Device)) {
                    return;
                }
                Device exchangeDevice = (Device) devInfoClone;
                exchange(column, exchangeDevice);
                addSingleCache(exchangeDevice, deviceId);
                entityEncrypt(exchangeDevice);
                // The clone holds the plaintext id from query, so the id is put back in the exact
                // form stored in the table.
                exchangeDevice.setDevId(secureDevId);
                deviceDao.update(exchangeDevice);
            } catch (CloneNotSupportedException exception) {
                AppLogger.errorLog(TAG, "matchSecureDevIdFromDb ERROR");
            }
        }
    }

    /**
     * A cache hit returns a clone. A miss loads all rows decrypted, which caches them, and returns
     * the matching one. It returns null for an empty id, an empty table or no match. Example: with
     * an empty map and rows A and B, query("B") decrypts and caches both and returns B; a later
     * query("A") is served from the map.
     */
    @Nullable
    public static Device query(String deviceId) {
        Device device = null;
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        if (DEVICE_CACHE_MAP.containsKey(deviceId)) {
            device = getSingleCache(deviceId);
        } else {
            List<Device> devices = getDeviceListWithoutCache(true);
            if (devices == null || devices.isEmpty()) {
                return device;
            }
            for (Device deviceInfo : devices) {
                if (deviceInfo.getDevId().equals(deviceId)) {
                    return deviceInfo;
                }
            }
        }
        return device;
    }

    /**
     * When the table is empty and nothing is cached, the full load returns null rather than an
     * empty list.
     */
    public static List<Device> query() {
        if (sIsListCache) {
            AppLogger.debugLog(TAG, "cache size:", getListCache().size());
            return getListCache();
        }
        return getDeviceListWithoutCache(true);
    }

    /**
     * Callers must check that the key is present first. The entry is cloned so callers can modify
     * it without touching the cache, and a failed clone yields null.
     */
    @Nullable
    private static Device getSingleCache(String deviceId) {
        Device device = null;
        try {
            Object clone = DEVICE_CACHE_MAP.get(deviceId).clone();
            if (!(clone instanceof Device)) {
                return null;
            }
            device = (Device) clone;
        } catch (CloneNotSupportedException exception) {
            AppLogger.errorLog(TAG, "getSingleCache error");
        }
        return device;
    }

    /**
     * Returns null for an empty table, otherwise a clone of each row. With isNeedDecrypt the
     * clones are decrypted and cached and the list flag is set. Without it they keep the stored
     * ciphertext, which matchSecureDevIdFromDb and compatibleDelete rely on.
     */
    private static List<Device> getDeviceListWithoutCache(boolean isNeedDecrypt) {
        List<Device> devInfoList = getDeviceDao().queryBuilder().build().list();
        if (devInfoList == null || devInfoList.isEmpty()) {
            return null;
        }
        List<Device> queriedList = new ArrayList<>(INITIAL_MAP_SIZE);
        for (Device deviceInfo : devInfoList) {
            Device tempDevice = null;
            try {
                Object clone = deviceInfo.clone();
                if (!(clone instanceof Device)) {
                    // A clone that is not a Device ends the loop and returns the rows gathered so
                    // far.
                    return queriedList;
                }
                tempDevice = (Device) clone;
            } catch (CloneNotSupportedException exception) {
                AppLogger.errorLog(TAG, "getDeviceListWithoutCache error");
            }

            if (tempDevice == null) {
                AppLogger.errorLog(TAG, "without Cache device is null");
                continue;
            }
            if (isNeedDecrypt) {
                decryptWhenQuery(tempDevice);
                addSingleCache(tempDevice, tempDevice.getDevId());
                // Set even when this row's id failed to decrypt.
                sIsListCache = true;
            }

            // A failed decryption leaves devId as "", which drops the row here and also from the
            // cache inside addSingleCache.
            if (!TextUtils.isEmpty(tempDevice.getDevId())) {
                queriedList.add(tempDevice);
            }
        }
        return queriedList;
    }

    /**
     * Order follows HashMap iteration, not table order; each entry is cloned so callers cannot
     * alter the cache.
     */
    @NonNull
    private static List<Device> getListCache() {
        List<Device> queriedList = new ArrayList<>(INITIAL_MAP_SIZE);
        for (Map.Entry<String, Device> stringDeviceEntry : DEVICE_CACHE_MAP.entrySet()) {
            try {
                Object clone = stringDeviceEntry.getValue().clone();
                if (!(clone instanceof Device)) {
                    return queriedList;
                }
                queriedList.add((Device) clone);
            } catch (CloneNotSupportedException exception) {
                AppLogger.errorLog(TAG, "getListCache error");
            }
        }
        return queriedList;
    }

    /**
     * Skips devices whose own devId is empty; in set() that id is still the encrypted form.
     * Otherwise it stores a clone under the given plaintext id, with devId set to that id, and
     * replaces any earlier entry.
     */
    private static void addSingleCache(Device device, String deviceId) {
        if (TextUtils.isEmpty(device.getDevId())) {
            return;
        }
        try {
            Object clone = device.clone();
            if (!(clone instanceof Device)) {
                return;
            }
            Device temp = (Device) clone;
            temp.setDevId(deviceId);
            DEVICE_CACHE_MAP.put(deviceId, temp);
        } catch (CloneNotSupportedException exception) {
            AppLogger.errorLog(TAG, "addSingleCache error");
        }
    }

    /**
     * Reverses entityEncrypt and also decrypts devId, in place. An id that does not decrypt to a
     * non-empty value becomes "", which callers treat as unusable.
     */
    private static void decryptWhenQuery(Device deviceInfo) {
        String devId = AesUtil.aesDecrypt(deviceInfo.getDevId());
        if (!TextUtils.isEmpty(devId)) {
            deviceInfo.setDevId(devId);
        } else {
            deviceInfo.setDevId("");
        }

        deviceInfo.setHomeId(AesUtil.aesDecrypt(deviceInfo.getHomeId()));

        deviceInfo.setMac(AesUtil.aesDecrypt(deviceInfo.getMac()));

        deviceInfo.setSn(AesUtil.aesDecrypt(deviceInfo.getSn()));

        deviceInfo.setXinDevId(AesUtil.aesDecrypt(deviceInfo.getXinDevId()));

        deviceInfo.setIp(AesUtil.aesDecrypt(deviceInfo.getIp()));

        deviceInfo.setSsid(AesUtil.aesDecrypt(deviceInfo.getSsid()));

        deviceInfo.setServices(AesUtil.aesDecrypt(deviceInfo.getServices()));

        deviceInfo.setGatewayId(AesUtil.aesDecrypt(deviceInfo.getGatewayId()));

        // An empty decryption result is stored as null rather than "".
        deviceInfo.setStereoInfo(
                TextUtils.isEmpty(AesUtil.aesDecrypt(deviceInfo.getStereoInfo()))
                        ? null
                        : AesUtil.aesDecrypt(deviceInfo.getStereoInfo()));
    }

    /**
     * First looks for a row whose DevId equals a fresh encryption of clearDevId, and falls back to
     * compatibleDelete if none is found. The cache entry is dropped either way. It returns the
     * directly matched row with its stored encrypted fields, or null whenever the fallback ran,
     * whether or not it deleted anything.
     */
    public static Device remove(String clearDevId) throws IllegalArgumentException {
        if (TextUtils.isEmpty(clearDevId)) {
            throw new IllegalArgumentException("clearDevId is null");
        }
        DeviceDao deviceDao = getDeviceDao();
        String devId = AesUtil.aesEncrypt(clearDevId);
        QueryBuilder queryBuilder = deviceDao.queryBuilder();
        queryBuilder.where(
                new WhereCondition.PropertyCondition(DeviceDao.Properties.DevId, "=?", devId), new WhereCondition[0]);
        Device deviceInfo = (Device) queryBuilder.build().unique();
        if (deviceInfo != null) {
            deviceDao.delete(deviceInfo);
        } else {
            compatibleDelete(clearDevId, deviceDao);
        }
        DEVICE_CACHE_MAP.remove(clearDevId);
        return deviceInfo;
    }

    // Falls back to matching stored devices by their decrypted device id.
    private static void compatibleDelete(String clearDevId, DeviceDao deviceDao) {
        // Loads rows without decrypting, so the entity passed to delete is the stored one.
        List<Device> devInfoList = getDeviceListWithoutCache(false);
        if (devInfoList == null || devInfoList.isEmpty()) {
            return;
        }

        for (Device deviceInfo : devInfoList) {
            String devId = AesUtil.aesDecrypt(deviceInfo.getDevId());
            if (devId.equals(clearDevId)) {
                deviceDao.delete(deviceInfo);
                AppLogger.verboseLog(TAG, "compatibleDelete");
                // Stops at the first match; any later rows that decrypt to the same id stay in the
                // table.
                break;
            }
        }
    }

    /**
     * Deletes all table rows and empties DEVICE_CACHE_MAP, resetting sIsListCache.
     */
    public static void clear() {
        // The map and the flag are reset together with the table; otherwise query() and query(id)
        // would keep returning deleted devices from memory.
        getDeviceDao().deleteAll();
        DEVICE_CACHE_MAP.clear();
        sIsListCache = false;
    }

    /**
     * Returns the stored encrypted devId of the first row that decrypts to clearDevId. It returns
     * "" when the table is empty or nothing matches, and set() treats "" as not found.
     */
    private static String matchSecureDevIdFromDb(String clearDevId) {
        List<Device> devInfoList = getDeviceListWithoutCache(false);
        if (devInfoList == null || devInfoList.isEmpty()) {
            return "";
        }
        for (Device deviceInfo : devInfoList) {
            String devId = deviceInfo.getDevId();
            String devIdFromDb = AesUtil.aesDecrypt(devId);
            if (devIdFromDb.equals(clearDevId)) {
                AppLogger.debugLog(TAG, "match success");
                return devId;
            }
        }
        return "";
    }
}
