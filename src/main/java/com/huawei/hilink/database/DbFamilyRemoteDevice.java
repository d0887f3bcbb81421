/*
 * Keeps a table of remote device records identified by a device com ID plus phone number pair,
 * both stored encrypted. set() looks up an existing row with queryByCommId, which decrypts every
 * row's pair to compare with plaintext. It then inserts a new entity filled by exchange or updates
 * the matched one. Removal and single-row lookup go by the numeric primary key instead. Reads
 * return copies whose encrypted fields are decrypted by copyFromDb, and each public method does
 * nothing, or returns null or an empty list, when no DAO was available at class load.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyRemoteDevice;
import com.huawei.hilink.database.table.FamilyRemoteDeviceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * DbFamilyRemoteDevice
 *
 */
public class DbFamilyRemoteDevice {
    private static final String TAG = "DbFamilyRemoteDevice";
    /**
     * Initial capacity of the list built by query(); it grows as needed.
     */
    private static final int LIST_SIZE = 20;
    /**
     * Resolved once at class load; if the DAO session was null then, the public methods all return
     * early.
     */
    private static FamilyRemoteDeviceDao sFamilyRemoteDeviceDao = getDao();

    private DbFamilyRemoteDevice() {
    }

    private static FamilyRemoteDeviceDao getDao() {
        if (DbManager.getInstance().getDaoSession() == null) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyRemoteDeviceDao();
    }

    /**
     * Copies only keys present in the JSON; DeviceComId and PhoneNumber are encrypted, everything
     * else is stored as given. One try covers every field, so a wrongly typed value, say a
     * non-numeric DeviceIndex, stops copying there and leaves LatestLoginTime and CreateTime
     * unset, and set() still saves the entity.
     */
    private static void exchange(JSONObject jsonObject, FamilyRemoteDevice familyRemoteDevice) {
        try {
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceComId.name)) {
                familyRemoteDevice.setDeviceComId(
                        AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyRemoteDeviceDao.Properties.DeviceComId.name)));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceType.name)) {
                familyRemoteDevice.setDeviceType(jsonObject.getInt(FamilyRemoteDeviceDao.Properties.DeviceType.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.PhoneNumber.name)) {
                familyRemoteDevice.setPhoneNumber(
                        AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyRemoteDeviceDao.Properties.PhoneNumber.name)));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceType.name)) {
                familyRemoteDevice.setDeviceType(jsonObject.getInt(FamilyRemoteDeviceDao.Properties.DeviceType.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceTypeName.name)) {
                familyRemoteDevice.setDeviceTypeName(
                        jsonObject.getString(FamilyRemoteDeviceDao.Properties.DeviceTypeName.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.ProfileStr.name)) {
                familyRemoteDevice.setProfileStr(
                        jsonObject.getString(FamilyRemoteDeviceDao.Properties.ProfileStr.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.PolicyStr.name)) {
                familyRemoteDevice.setPolicyStr(
                        jsonObject.getString(FamilyRemoteDeviceDao.Properties.PolicyStr.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.SdkVersion.name)) {
                familyRemoteDevice.setSdkVersion(
                        jsonObject.getString(FamilyRemoteDeviceDao.Properties.SdkVersion.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceNotes.name)) {
                familyRemoteDevice.setDeviceNotes(
                        jsonObject.getString(FamilyRemoteDeviceDao.Properties.DeviceNotes.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.DeviceIndex.name)) {
                familyRemoteDevice.setDeviceIndex(
                        jsonObject.getInt(FamilyRemoteDeviceDao.Properties.DeviceIndex.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.LatestLoginTime.name)) {
                familyRemoteDevice.setLatestLoginTime(
                        jsonObject.getLong(FamilyRemoteDeviceDao.Properties.LatestLoginTime.name));
            }
            if (jsonObject.has(FamilyRemoteDeviceDao.Properties.CreateTime.name)) {
                familyRemoteDevice.setCreateTime(jsonObject.getLong(FamilyRemoteDeviceDao.Properties.CreateTime.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "error exchange");
        }
    }

    /**
     * Set device Info to Db
     *
     * @param deviceId    : deviceID
     * @param phoneNumber : phoneNumber
     * @param jsonObject  : json data
     */
    public static void set(String deviceId, String phoneNumber, JSONObject jsonObject) {
        // deviceId and phoneNumber only locate an existing row; the stored com ID and phone number
        // are taken from the JSON keys.
        if (jsonObject == null) {
            return;
        }
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(phoneNumber) || sFamilyRemoteDeviceDao == null) {
            return;
        }
        // The result is a decrypted copy that still carries the row id.
        FamilyRemoteDevice familyRemoteDevice = queryByCommId(deviceId, phoneNumber);
        if (familyRemoteDevice == null) {
            familyRemoteDevice = new FamilyRemoteDevice();
            exchange(jsonObject, familyRemoteDevice);
            sFamilyRemoteDeviceDao.insert(familyRemoteDevice);
        } else {
            // The copy holds plaintext com ID and phone number, so both are encrypted again first;
            // without this the update would store them in plaintext unless the JSON supplied both
            // keys.
            familyRemoteDevice.setDeviceComId(AesCryptUtils.aesEncrypt(familyRemoteDevice.getDeviceComId()));
            familyRemoteDevice.setPhoneNumber(AesCryptUtils.aesEncrypt(familyRemoteDevice.getPhoneNumber()));
            exchange(jsonObject, familyRemoteDevice);
            familyRemoteDevice.setId(familyRemoteDevice.getId());
            // update writes the whole entity to the row with that id, so columns come from the
            // copy as well as from the JSON.
            sFamilyRemoteDeviceDao.update(familyRemoteDevice);
        }
    }

    /**
     * Remove device Info from Db
     *
     * @param primaryId : primary ID
     */
    public static void remove(long primaryId) {
        // Goes straight to the primary key, so unlike queryByCommId no decrypting scan is needed.
        if (sFamilyRemoteDeviceDao == null) {
            return;
        }
        sFamilyRemoteDeviceDao.deleteByKey(primaryId);
    }

    /**
     * Clear Db
     */
    public static void clear() {
        // Removes every row of this table.
        if (sFamilyRemoteDeviceDao == null) {
            return;
        }
        sFamilyRemoteDeviceDao.deleteAll();
    }

    /**
     * Query device Info
     *
     * @param primaryId : primary ID
     * @return : record
     */
    public static FamilyRemoteDevice query(long primaryId) {
        // Filters by Id inside the query, so no rows are decrypted except the match; a missing row
        // yields null.
        if (sFamilyRemoteDeviceDao == null) {
            return null;
        }
        FamilyRemoteDevice familyRemoteDevice = sFamilyRemoteDeviceDao.queryBuilder()
                .where(FamilyRemoteDeviceDao.Properties.Id.eq(primaryId)).unique();
        if (familyRemoteDevice == null) {
            return null;
        }
        return copyFromDb(familyRemoteDevice);
    }

    /**
     * Query device Info
     *
     * @return : record
     */
    public static List<FamilyRemoteDevice> query() {
        if (sFamilyRemoteDeviceDao == null) {
            return Collections.emptyList();
        }
        List<FamilyRemoteDevice> list = sFamilyRemoteDeviceDao.queryBuilder().list();
        List<FamilyRemoteDevice> devices = new ArrayList<>(LIST_SIZE);
        // Unlike the other query methods, the empty case returns a fresh mutable ArrayList rather
        // than an immutable empty list.
        if (list == null || list.isEmpty()) {
            return devices;
        }
        for (FamilyRemoteDevice familyRemoteDevice : list) {
            if (familyRemoteDevice == null) {
                continue;
            }
            devices.add(copyFromDb(familyRemoteDevice));
        }
        // Null entries were skipped, so the result can be shorter than the loaded list.
        list.clear();
        return devices;
    }

    /**
     * Query device Info
     *
     * @param deviceId    : deviceID
     * @param phoneNumber : phoneNumber
     * @return : record
     */
    public static FamilyRemoteDevice queryByCommId(String deviceId, String phoneNumber) {
        // Both values are required; an empty deviceId or phoneNumber returns null without loading
        // any rows.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(phoneNumber) || sFamilyRemoteDeviceDao == null) {
            return null;
        }
        List<FamilyRemoteDevice> list = sFamilyRemoteDeviceDao.queryBuilder().list();
        FamilyRemoteDevice device = null;
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (FamilyRemoteDevice familyRemoteDevice : list) {
            if (familyRemoteDevice == null) {
                continue;
            }
            // Both stored fields are decrypted per row and compared with the plaintext arguments.
            // A row matches only when both are equal, so a matching com ID with a different phone
            // number is skipped, and the first full match wins.
            String deviceKey = AesCryptUtils.aesDecrypt(familyRemoteDevice.getDeviceComId());
            String phoneNumberKey = AesCryptUtils.aesDecrypt(familyRemoteDevice.getPhoneNumber());
            if (TextUtils.equals(deviceKey, deviceId) && TextUtils.equals(phoneNumber, phoneNumberKey)) {
                device = copyFromDb(familyRemoteDevice);
                break;
            }
        }

        // clear data
        list.clear();
        // Either a decrypted copy with its row id, or null when no row matched.
        return device;
    }

    /**
     * Decrypts the two fields exchange encrypts and copies the rest unchanged, keeping the id so
     * set() can update the same row.
     */
    private static FamilyRemoteDevice copyFromDb(FamilyRemoteDevice familyRemoteDevice) {
        FamilyRemoteDevice device = new FamilyRemoteDevice();
        device.setId(familyRemoteDevice.getId());
        device.setDeviceComId(AesCryptUtils.aesDecrypt(familyRemoteDevice.getDeviceComId()));
        device.setDeviceType(familyRemoteDevice.getDeviceType());
        device.setPhoneNumber(AesCryptUtils.aesDecrypt(familyRemoteDevice.getPhoneNumber()));
        device.setDeviceIndex(familyRemoteDevice.getDeviceIndex());
        device.setLatestLoginTime(familyRemoteDevice.getLatestLoginTime());
        device.setDeviceNotes(familyRemoteDevice.getDeviceNotes());
        device.setPolicyStr(familyRemoteDevice.getPolicyStr());
        device.setProfileStr(familyRemoteDevice.getProfileStr());
        device.setSdkVersion(familyRemoteDevice.getSdkVersion());
        device.setIsPrivate(familyRemoteDevice.getIsPrivate());
        device.setDeviceTypeName(familyRemoteDevice.getDeviceTypeName());
        device.setCreateTime(familyRemoteDevice.getCreateTime());
        return device;
    }
}
