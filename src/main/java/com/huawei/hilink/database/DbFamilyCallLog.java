/*
 * Stores and reads call-log rows through a DAO taken once from DbManager's session. set() turns
 * incoming JSON into a FamilyCallLog with exchange() and exchangeOther(), running the two comm-id
 * fields and the remote phone number through AesCryptUtils.aesEncrypt before insert or update.
 * Every read returns copies built by copyFromDb(), which calls aesDecrypt on those same three
 * fields, so callers get plain values while the rows keep the encrypted ones. If the DAO could not
 * be obtained, each method returns early: writes do nothing, single reads give null and list reads
 * give an empty list.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyCallLogDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

public class DbFamilyCallLog {

    private static final String TAG = "DbFamilyCallLog";

    /**
     * Only the starting capacity of the result lists; a list still grows past 50 entries when more
     * rows match.
     */
    private static final int LIST_SIZE = 50;

    /**
     * Set once when the class loads and never reassigned here, so a null session at that moment
     * leaves every method in the class inert for the life of the process.
     */
    private static FamilyCallLogDao sFamilyCallLogDao = getDao();

    private DbFamilyCallLog() {
    }

    /**
     * Returns null, not an exception, when DbManager has no DaoSession yet; callers rely on that
     * null check.
     */
    private static FamilyCallLogDao getDao() {
        if (null == DbManager.getInstance().getDaoSession()) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyCallLogDao();
    }

    /**
     * Copies only the keys present in the JSON, so a partial JSON changes only those fields of obj
     * and leaves the others as they were.
     */
    private static void exchange(JSONObject jsonObject, FamilyCallLog obj) {
        try {
            // One try covers all seven fields. If CallLogId holds a non-numeric string, getLong
            // throws, and the device ids, phone number and device types after it are skipped; the
            // error is only logged.
            if (jsonObject.has(FamilyCallLogDao.Properties.CallLogId.name)) {
                obj.setCallLogId(jsonObject.getLong(FamilyCallLogDao.Properties.CallLogId.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceId.name)) {
                obj.setLocalDeviceId(jsonObject.getString(FamilyCallLogDao.Properties.LocalDeviceId.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceCommId.name)) {
                // Comm ids and the remote phone number are stored encrypted; copyFromDb reverses
                // this on read.
                obj.setLocalDeviceCommId(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.LocalDeviceCommId.name)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemoteDeviceCommId.name)) {
                obj.setRemoteDeviceCommId(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.RemoteDeviceCommId.name)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemotePhoneNumber.name)) {
                obj.setRemotePhoneNumber(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.RemotePhoneNumber.name)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemoteDeviceType.name)) {
                obj.setRemoteDeviceType(jsonObject.getInt(FamilyCallLogDao.Properties.RemoteDeviceType.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceType.name)) {
                obj.setLocalDeviceType(jsonObject.getInt(FamilyCallLogDao.Properties.LocalDeviceType.name));
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "Error exchange");
        }
        // Outside the try, so the call fields (direction, type, times, flags, state, version,
        // reason) are still applied after a parse error in the fields above.
        exchangeOther(jsonObject, obj);
    }

    /**
     * Has its own try, so a bad value here skips only the rest of this group. For example, a text
     * CallType leaves CallStartTime through CallReason unset.
     */
    private static void exchangeOther(JSONObject jsonObject, FamilyCallLog obj) {
        try {
            if (jsonObject.has(FamilyCallLogDao.Properties.CallDirection.name)) {
                obj.setCallDirection(jsonObject.getInt(FamilyCallLogDao.Properties.CallDirection.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallType.name)) {
                obj.setCallType(jsonObject.getInt(FamilyCallLogDao.Properties.CallType.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallStartTime.name)) {
                obj.setCallStartTime(jsonObject.getLong(FamilyCallLogDao.Properties.CallStartTime.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallDuration.name)) {
                obj.setCallDuration(jsonObject.getInt(FamilyCallLogDao.Properties.CallDuration.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RedFlags.name)) {
                obj.setRedFlags(jsonObject.getInt(FamilyCallLogDao.Properties.RedFlags.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.MergeFlags.name)) {
                obj.setMergeFlags(jsonObject.getInt(FamilyCallLogDao.Properties.MergeFlags.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LogState.name)) {
                obj.setLogState(jsonObject.getInt(FamilyCallLogDao.Properties.LogState.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.MergedLogId.name)) {
                obj.setMergedLogId(jsonObject.getLong(FamilyCallLogDao.Properties.MergedLogId.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.Version.name)) {
                obj.setVersion(jsonObject.getLong(FamilyCallLogDao.Properties.Version.name));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallReason.name)) {
                obj.setCallReason(jsonObject.getInt(FamilyCallLogDao.Properties.CallReason.name));
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "Error exchange");
        }
    }

    /**
     * set Item by id
     *
     * @param id         call log id
     * @param deviceId   local device id
     * @param jsonObject call log object
     */
    public static void set(long id, String deviceId, JSONObject jsonObject) {
        // A null JSON, an empty device id or a missing DAO logs a warning and writes nothing.
        if (null == jsonObject || TextUtils.isEmpty(deviceId) || null == sFamilyCallLogDao) {
            LogUtil.warn(TAG, new Object[] {"id or jsonObject is NULL"});
            return;
        }
        // A call log is identified by the pair (CallLogId, LocalDeviceId), not by the table key;
        // unique() expects at most one row for that pair.
        FamilyCallLog database = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.CallLogId.eq(id))
            .where(FamilyCallLogDao.Properties.LocalDeviceId.eq(deviceId))
            .unique();
        // A new row is built from a fresh object. On update, the existing row is changed, so any
        // field missing from the JSON keeps its stored value.
        FamilyCallLog familyCallLog = database == null ? new FamilyCallLog() : database;
        // id and deviceId are used only for the lookup. On a new row, CallLogId and LocalDeviceId
        // are stored only if the JSON itself carries those keys.
        exchange(jsonObject, familyCallLog);
        if (database == null) {
            sFamilyCallLogDao.insertOrReplace(familyCallLog);
        } else {
            // Keeps the table key of the row that was found, so update() rewrites that row instead
            // of adding one.
            familyCallLog.setId(database.getId());
            sFamilyCallLogDao.update(familyCallLog);
        }
    }

    /**
     * remove item by table id
     *
     * @param id item id
     */
    public static void remove(long id) {
        if (null == sFamilyCallLogDao) {
            return;
        }
        // Deletes by the table's own key, not by CallLogId; use remove(String, long) to delete by
        // call log id.
        sFamilyCallLogDao.deleteByKey(id);
    }

    /**
     * remove item
     *
     * @param deviceId local deviceId
     * @param logId    call log key
     */
    public static void remove(String deviceId, long logId) {
        if (TextUtils.isEmpty(deviceId) || null == sFamilyCallLogDao) {
            return;
        }
        // Same pair lookup as set(); when nothing matches, nothing is deleted and no error is
        // raised.
        FamilyCallLog database = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.CallLogId.eq(logId))
            .where(FamilyCallLogDao.Properties.LocalDeviceId.eq(deviceId))
            .unique();
        if (null != database) {
            sFamilyCallLogDao.deleteByKey(database.getId());
        }
    }

    /**
     * clear all result
     */
    public static void clear() {
        if (null == sFamilyCallLogDao) {
            return;
        }
        // Removes every call-log row for all devices.
        sFamilyCallLogDao.deleteAll();
    }

    /**
     * query item by id
     *
     * @param id item id
     * @return FamilyCallLog
     */
    public static FamilyCallLog query(long id) {
        if (null == sFamilyCallLogDao) {
            return null;
        }
        // Matches the table key Id, not CallLogId.
        FamilyCallLog item = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.Id.eq(id))
            .unique();
        if (null != item) {
            return copyFromDb(item);
        }
        return null;
    }

    /**
     * query all item
     *
     * @return call log list
     */
    public static List<FamilyCallLog> query() {
        if (null == sFamilyCallLogDao) {
            return Collections.emptyList();
        }
        // Newest calls come first because the rows are sorted by CallStartTime, highest value
        // first.
        List<FamilyCallLog> list = sFamilyCallLogDao.queryBuilder()
            .orderDesc(FamilyCallLogDao.Properties.CallStartTime)
            .list();
        List<FamilyCallLog> results = new ArrayList<>(LIST_SIZE);
        // An empty table yields a new, modifiable empty list, not null.
        if (null == list || list.isEmpty()) {
            return results;
        }
        for (FamilyCallLog itemData : list) {
            if (null == itemData) {
                continue;
            }
            results.add(copyFromDb(itemData));
        }
        // Clears only the temporary query list; results holds separate copies and is unaffected.
        list.clear();
        return results;
    }

    /**
     * query all call log item by version
     *
     * @param version call log version
     * @return call log list
     */
    public static List<FamilyCallLog> queryByVersion(long version) {
        if (null == sFamilyCallLogDao) {
            return Collections.emptyList();
        }
        // Exact match only: version 5 returns rows whose Version is exactly 5, newest first, and
        // not rows with 4 or 6.
        List<FamilyCallLog> list = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.Version.eq(version))
            .orderDesc(FamilyCallLogDao.Properties.CallStartTime)
            .list();
        List<FamilyCallLog> results = new ArrayList<>(LIST_SIZE);
        if (null == list || list.isEmpty()) {
            return results;
        }
        for (FamilyCallLog itemData : list) {
            if (null == itemData) {
                continue;
            }
            results.add(copyFromDb(itemData));
        }
        list.clear();
        return results;
    }

    /**
     * query all unread call log by local device id
     *
     * @param deviceId local deviceId
     * @return call log list
     */
    public static List<FamilyCallLog> queryUnreadCallLog(String deviceId) {
        if (null == sFamilyCallLogDao || TextUtils.isEmpty(deviceId)) {
            return Collections.emptyList();
        }
        // Rows of this local device whose LogState is 0, returned in no set order.
        List<FamilyCallLog> list = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.LocalDeviceId.eq(deviceId))
            .where(FamilyCallLogDao.Properties.LogState.eq(0))
            .list();
        List<FamilyCallLog> results = new ArrayList<>(LIST_SIZE);
        if (null == list || list.isEmpty()) {
            return results;
        }
        for (FamilyCallLog itemData : list) {
            if (null == itemData) {
                continue;
            }
            results.add(copyFromDb(itemData));
        }
        list.clear();
        return results;
    }

    /**
     * Builds a new object so the entity from the DAO keeps its encrypted values; the three
     * encrypted fields come back decrypted and all others are copied unchanged.
     */
    private static FamilyCallLog copyFromDb(FamilyCallLog item) {
        FamilyCallLog copyItem = new FamilyCallLog();
        copyItem.setId(item.getId());
        copyItem.setLocalDeviceId(item.getLocalDeviceId());
        copyItem.setLocalDeviceCommId(AesCryptUtils.aesDecrypt(item.getLocalDeviceCommId()));
        copyItem.setCallLogId(item.getCallLogId());
        copyItem.setCallDirection(item.getCallDirection());
        copyItem.setCallDuration(item.getCallDuration());
        copyItem.setCallReason(item.getCallReason());
        copyItem.setCallStartTime(item.getCallStartTime());
        copyItem.setRedFlags(item.getRedFlags());
        copyItem.setMergeFlags(item.getMergeFlags());
        copyItem.setCallType(item.getCallType());
        copyItem.setLocalDeviceType(item.getLocalDeviceType());
        copyItem.setRemoteDeviceCommId(AesCryptUtils.aesDecrypt(item.getRemoteDeviceCommId()));
        copyItem.setRemotePhoneNumber(AesCryptUtils.aesDecrypt(item.getRemotePhoneNumber()));
        copyItem.setRemoteDeviceType(item.getRemoteDeviceType());
        copyItem.setVersion(item.getVersion());
        copyItem.setMergedLogId(item.getMergedLogId());
        copyItem.setLogState(item.getLogState());
        return copyItem;
    }
}
