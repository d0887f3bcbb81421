/*
 * Stores call-log records built from JSON in the greenDAO CallLog table, keyed by call log id. The
 * local and peer call numbers are kept AES-encrypted through AesUtil. set() loads a record by id
 * and either inserts a new row or updates the existing one, copying only the fields present in the
 * JSON. The query methods never return the DAO's own entities: each row is copied into a fresh
 * CallLog with both numbers decrypted. All methods are static and take the DAO from DbManager's
 * current session on every call.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.CallLog;
import com.huawei.hilink.database.table.CallLogDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

/**
 * Call log database operation class
 */
public class DbCallLog {
    /**
     * Starting capacity of the list built by query(); the list grows as needed.
     */
    private static final int INITIAL_CAPACITY = 16;

    private static final String TAG = DbCallLog.class.getSimpleName();

    private DbCallLog() {
    }

    /**
     * Read on every call rather than cached, so it always uses DbManager's current session.
     */
    private static CallLogDao getDao() {
        return DbManager.getInstance().daoSession.getCallLogDao();
    }

    /**
     * deserialize
     *
     * @param jsonObject json object
     * @param callLog call log table
     * @param id call log id
     */
    private static void exchange(JSONObject jsonObject, CallLog callLog, String id) {
        // Each column is copied only when its key is present, so on update a JSON holding only the
        // CallState column changes only CallState. If a getString call throws, fields already
        // copied keep their new values, and set() still writes the record.
        try {
            // The id always comes from the argument, never from the JSON.
            callLog.setCallLogId(id);
            if (jsonObject.has(CallLogDao.Properties.LocalAccountId.columnName)) {
                callLog.setLocalAccountId(jsonObject.getString(CallLogDao.Properties.LocalAccountId.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.LocalCallNumber.columnName)) {
                // The number is encrypted before it is stored; buildCallLog decrypts it on read.
                callLog.setLocalCallNumber(
                    AesUtil.aesEncrypt(jsonObject.getString(CallLogDao.Properties.LocalCallNumber.columnName)));
            }
            if (jsonObject.has(CallLogDao.Properties.LocalDeviceId.columnName)) {
                callLog.setLocalDeviceId(jsonObject.getString(CallLogDao.Properties.LocalDeviceId.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerAccountId.columnName)) {
                callLog.setPeerAccountId(jsonObject.getString(CallLogDao.Properties.PeerAccountId.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerCallNumber.columnName)) {
                callLog.setPeerCallNumber(
                    AesUtil.aesEncrypt(jsonObject.getString(CallLogDao.Properties.PeerCallNumber.columnName)));
            }
            if (jsonObject.has(CallLogDao.Properties.PeerDeviceId.columnName)) {
                callLog.setPeerDeviceId(jsonObject.getString(CallLogDao.Properties.PeerDeviceId.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.CallType.columnName)) {
                callLog.setCallType(jsonObject.getString(CallLogDao.Properties.CallType.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.CallTime.columnName)) {
                callLog.setCallTime(jsonObject.getString(CallLogDao.Properties.CallTime.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.CallDuration.columnName)) {
                callLog.setCallDuration(jsonObject.getString(CallLogDao.Properties.CallDuration.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.CallState.columnName)) {
                callLog.setCallState(jsonObject.getString(CallLogDao.Properties.CallState.columnName));
            }
            if (jsonObject.has(CallLogDao.Properties.LogState.columnName)) {
                callLog.setLogState(jsonObject.getString(CallLogDao.Properties.LogState.columnName));
            }
        } catch (JSONException ex) {
            AppLogger.errorLog(TAG, "Exchange data failed");
        }
    }

    /**
     * add callLog to database, if it exists, update it
     *
     * @param callLogId call log id
     * @param jsonObject json object
     */
    public static void set(String callLogId, JSONObject jsonObject) {
        if (TextUtils.isEmpty(callLogId) || jsonObject == null) {
            AppLogger.errorLog(TAG, "id or jsonObject is NULL");
            return;
        }
        // add or update
        CallLogDao callLogDao = getDao();
        // load() looks up by primary key, and remove() deletes by the same key, while query()
        // matches the CallLogId column.
        CallLog callLog = callLogDao.load(callLogId);
        if (callLog == null) {
            callLog = new CallLog();
            exchange(jsonObject, callLog, callLogId);
            callLogDao.insert(callLog);
        } else {
            exchange(jsonObject, callLog, callLogId);
            callLogDao.update(callLog);
        }
    }

    /**
     * remove by id
     *
     * @return CallLog file
     */
    public static CallLog remove(String callLogId) {
        if (TextUtils.isEmpty(callLogId)) {
            AppLogger.warnLog(TAG, "id is NULL");
            return null;
        }
        // Takes a decrypted copy before deleting so the caller gets the removed record. That copy
        // is null when nothing matched, and deleteByKey still runs.
        CallLog result = query(callLogId);
        getDao().deleteByKey(callLogId);
        return result;
    }

    /**
     * clear all data
     */
    public static void clear() {
        CallLogDao callLogDao = getDao();
        // Deletes every call-log row.
        callLogDao.deleteAll();
    }

    /**
     * query by id
     *
     * @return callLog file
     */
    public static CallLog query(String callLogId) {
        if (TextUtils.isEmpty(callLogId)) {
            AppLogger.warnLog(TAG, "id is NULL");
            return null;
        }
        QueryBuilder<CallLog> queryBuilder = getDao().queryBuilder();
        queryBuilder.where(
            new WhereCondition.PropertyCondition(CallLogDao.Properties.CallLogId, "=?", callLogId), new WhereCondition[0]);
        // unique() returns null when no row matches and throws if several rows share the id.
        CallLog queryResult = queryBuilder.build().unique();
        if (queryResult != null) {
            // Returns a decrypted copy instead of the DAO entity, so the entity's encrypted fields
            // are left unchanged.
            CallLog result = new CallLog();
            buildCallLog(result, queryResult);
            return result;
        }
        return null;
    }

    /**
     * query all call log data
     *
     * @return callLog file
     */
    public static List<CallLog> query() {
        List<CallLog> callLogs = getDao().queryBuilder().build().list();
        // Never null: an empty table yields an empty list.
        List<CallLog> query = new ArrayList<>(INITIAL_CAPACITY);
        if (callLogs == null || callLogs.isEmpty()) {
            return query;
        }
        for (CallLog callLog : callLogs) {
            if (callLog != null) {
                CallLog call = new CallLog();
                buildCallLog(call, callLog);
                query.add(call);
            }
        }
        return query;
    }

    /**
     * Copies every field from the stored entity into result, decrypting the two call numbers; a
     * null argument leaves result untouched.
     */
    private static void buildCallLog(CallLog result, CallLog callLog) {
        if (result == null || callLog == null) {
            AppLogger.infoLog(TAG, "build call log invalid");
            return;
        }
        result.setLocalCallNumber(AesUtil.aesDecrypt(callLog.getLocalCallNumber()));
        result.setPeerCallNumber(AesUtil.aesDecrypt(callLog.getPeerCallNumber()));
        result.setCallDuration(callLog.getCallDuration());
        result.setCallLogId(callLog.getCallLogId());
        result.setCallState(callLog.getCallState());
        result.setCallTime(callLog.getCallTime());
        result.setCallType(callLog.getCallType());
        result.setLocalAccountId(callLog.getLocalAccountId());
        result.setLocalDeviceId(callLog.getLocalDeviceId());
        result.setLogState(callLog.getLogState());
        result.setPeerAccountId(callLog.getPeerAccountId());
        result.setPeerDeviceId(callLog.getPeerDeviceId());
    }
}
