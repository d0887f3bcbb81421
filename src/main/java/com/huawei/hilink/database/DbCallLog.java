/*
 * Keeps call-log rows in the DAO-backed table, one row per call-log id. Callers pass JSON to
 * set(), which encrypts both call numbers before it inserts or updates the row. query(id) and
 * query() never hand out the stored entities. They build new CallLog objects whose call numbers
 * are decrypted and whose other fields are copied as they are. remove() reads that decrypted
 * snapshot first, so it can return the record after deleting it.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.CallLog;
import com.huawei.hilink.database.table.CallLogDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

public class DbCallLog
{
    /**
     * Only the starting capacity of the list built in query(); the list still grows past 16
     * entries.
     */
    private static final int INITIAL_CAPACITY = 16;

    private static final String TAG = "DbCallLog";

    private DbCallLog()
    {
    }

    /**
     * Looked up through the DbManager singleton on each call rather than kept in a field.
     */
    private static CallLogDao getDao()
    {
        return DbManager.getInstance().getDaoSession().getCallLogDao();
    }

    /**
     * 转换对象
     * 
     * @param jsonObject
     *            参数类型JSONObject
     * @param callLog
     *            参数类型CallLog
     * @param callLogId
     *            参数类型String
     */
    private static void exchange(JSONObject jsonObject, CallLog callLog, String callLogId) {
        // Only keys present in the JSON overwrite fields. When set() updates a row with a partial
        // object, the fields it leaves out keep their stored values.
        try {
            // The id always comes from the argument, never from the JSON, so a callLogId key in
            // the JSON has no effect.
            callLog.setCallLogId(callLogId);
            if (jsonObject.has(CallLogDao.Properties.LocalAccountId.name)) {
                callLog.setLocalAccountId(jsonObject.getString(CallLogDao.Properties.LocalAccountId.name));
            }
            if (jsonObject.has(CallLogDao.Properties.LocalCallNumber.name)) {
                // Both call numbers are encrypted here, before storage, and query() decrypts them
                // again; no other field is encrypted.
                callLog.setLocalCallNumber(AesCryptUtils.aesEncrypt(jsonObject
                        .getString(CallLogDao.Properties.LocalCallNumber.name)));
            }
            if (jsonObject.has(CallLogDao.Properties.LocalDeviceId.name)) {
                callLog.setLocalDeviceId(jsonObject.getString(CallLogDao.Properties.LocalDeviceId.name));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerAccountId.name)) {
                callLog.setPeerAccountId(jsonObject.getString(CallLogDao.Properties.PeerAccountId.name));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerCallNumber.name)) {
                callLog.setPeerCallNumber(AesCryptUtils.aesEncrypt(jsonObject
                        .getString(CallLogDao.Properties.PeerCallNumber.name)));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerDeviceId.name)) {
                callLog.setPeerDeviceId(jsonObject.getString(CallLogDao.Properties.PeerDeviceId.name));
            }
            if (jsonObject.has(CallLogDao.Properties.CallType.name)) {
                callLog.setCallType(jsonObject.getString(CallLogDao.Properties.CallType.name));
            }
            if (jsonObject.has(CallLogDao.Properties.CallTime.name)) {
                callLog.setCallTime(jsonObject.getString(CallLogDao.Properties.CallTime.name));
            }
            if (jsonObject.has(CallLogDao.Properties.CallDuration.name)) {
                callLog.setCallDuration(jsonObject.getString(CallLogDao.Properties.CallDuration.name));
            }
            if (jsonObject.has(CallLogDao.Properties.CallState.name)) {
                callLog.setCallState(jsonObject.getString(CallLogDao.Properties.CallState.name));
            }
            if (jsonObject.has(CallLogDao.Properties.LogState.name)) {
                callLog.setLogState(jsonObject.getString(CallLogDao.Properties.LogState.name));
            }
        } catch (JSONException e) {
            // Fields copied before the failing key stay set. set() still inserts or updates the
            // row with them, because the exception is not passed on.
            LogUtil.error(TAG, "Exchange data failed");
        }
    }

    /**
     * 存储通话记录信息
     * 
     * @param callLogId
     *            参数类型String
     * @param jsonObject
     *            参数类型JSONObject
     */
    public static void set(String callLogId, JSONObject jsonObject) {
        // An empty id or null JSON writes nothing and only logs.
        if (TextUtils.isEmpty(callLogId) || jsonObject == null) {
            LogUtil.error(TAG, "id or jsonObject is NULL");
            return;
        }

        CallLogDao callLogDao = getDao();
        // The stored row, with its call numbers still encrypted, or null. Null means no row has this
        // id, so a new row is inserted.
        CallLog callLog = callLogDao.queryBuilder().where(CallLogDao.Properties.CallLogId.eq(callLogId)).unique();
        if (callLog == null) {
            // A new row gets only the fields present in the JSON; the others stay at the CallLog
            // defaults.
            callLog = new CallLog();
            exchange(jsonObject, callLog, callLogId);
            callLogDao.insert(callLog);
        } else {
            // The fetched entity is changed in place, so fields missing from the JSON keep their
            // stored, still-encrypted values.
            exchange(jsonObject, callLog, callLogId);
            callLogDao.update(callLog);
        }
    }

    /**
     * 通过id删除通话记录
     * 
     * @param id
     *            参数类型String
     * @return 返回需要删除的对象
     */
    public static CallLog remove(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.error(TAG, "id is NULL");
            return null;
        }

        // Decrypted snapshot taken before the delete so it can be returned; null when no row has
        // this id.
        CallLog tempCallLog = query(id);

        final CallLogDao callLogDao = getDao();
        // Runs even when the query found nothing.
        callLogDao.deleteByKey(id);
        return tempCallLog;
    }

    /**
     * 清除所有通话记录
     */
    public static void clear() {
        CallLogDao callLogDao = getDao();
        // Removes every row; no cache is kept in this class, so nothing else needs clearing.
        callLogDao.deleteAll();
    }

    /**
     * 通过id查询通话记录
     * 
     * @param id
     *            参数类型String
     * @return 返回查询到的数据
     */
    public static CallLog query(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.error(TAG, "id is NULL");
            return null;
        }
        CallLogDao callLogDao = getDao();

        CallLog tempCallLog = callLogDao.queryBuilder().where(CallLogDao.Properties.CallLogId.eq(id)).unique();
        CallLog callLog = null;
        // A new object is filled instead of changing tempCallLog, so changes made by the caller
        // never reach the DAO entity. For example, a stored row with encrypted numbers comes back
        // with both numbers in plain text and all other fields unchanged.
        if (tempCallLog != null) {
            callLog = new CallLog();
            callLog.setLocalCallNumber(AesCryptUtils.aesDecrypt(tempCallLog.getLocalCallNumber()));
            callLog.setPeerCallNumber(AesCryptUtils.aesDecrypt(tempCallLog.getPeerCallNumber()));
            callLog.setCallDuration(tempCallLog.getCallDuration());
            callLog.setCallLogId(tempCallLog.getCallLogId());
            callLog.setCallState(tempCallLog.getCallState());
            callLog.setCallTime(tempCallLog.getCallTime());
            callLog.setCallType(tempCallLog.getCallType());
            callLog.setLocalAccountId(tempCallLog.getLocalAccountId());
            callLog.setLocalDeviceId(tempCallLog.getLocalDeviceId());
            callLog.setLogState(tempCallLog.getLogState());
            callLog.setPeerAccountId(tempCallLog.getPeerAccountId());
            callLog.setPeerDeviceId(tempCallLog.getPeerDeviceId());
        }
        return callLog;
    }

    /**
     * 查询相关所有通话记录
     * 
     * @return 结果List
     */
    public static List<CallLog> query() {

        CallLogDao callLogDao = getDao();
        // Returns every row, in no order set by a sort clause here.
        List<CallLog> callLogList = callLogDao.queryBuilder().list();

        // The result is never null; with no rows it is an empty list.
        List<CallLog> doubleCallLogList = new ArrayList<>(INITIAL_CAPACITY);
        if (callLogList != null && !callLogList.isEmpty()) {
            for (CallLog entry : callLogList) {
                // Null entries are skipped; each other entry is copied the same way as in
                // query(id), with its two call numbers decrypted.
                if (entry != null) {
                    CallLog callLog = new CallLog();
                    callLog.setLocalCallNumber(AesCryptUtils.aesDecrypt(entry.getLocalCallNumber()));
                    callLog.setPeerCallNumber(AesCryptUtils.aesDecrypt(entry.getPeerCallNumber()));
                    callLog.setCallDuration(entry.getCallDuration());
                    callLog.setCallLogId(entry.getCallLogId());
                    callLog.setCallState(entry.getCallState());
                    callLog.setCallTime(entry.getCallTime());
                    callLog.setCallType(entry.getCallType());
                    callLog.setLocalAccountId(entry.getLocalAccountId());
                    callLog.setLocalDeviceId(entry.getLocalDeviceId());
                    callLog.setLogState(entry.getLogState());
                    callLog.setPeerAccountId(entry.getPeerAccountId());
                    callLog.setPeerDeviceId(entry.getPeerDeviceId());
                    doubleCallLogList.add(callLog);
                }
            }
        }
        return doubleCallLogList;
    }

}
