/*
 * Keeps family call log rows in a greenDAO table and converts them to and from JSON. Writes go
 * through set, which finds an existing row by call log ID and local device ID, copies the JSON
 * fields onto it through exchange and exchangeOther, and then inserts or updates. Three number
 * fields are AES-encrypted on the way in. Each method that returns rows hands back fresh copies
 * built by copyFromDb, which decrypts those fields. All methods share one DAO captured when the
 * class loads; when it is null, each public method returns early with nothing, null, an empty list
 * or zero.
 */
package com.huawei.hilink.database.service;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyCallLogDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

/**
 * Family call log database operations: stores family call log information.
 */
public class DbFamilyCallLog
{
    /** 日志 TAG */
    private static final String TAG = DbFamilyCallLog.class.getSimpleName();

    /**
     * 列表长度
     */
    private static final int LIST_SIZE = 50;

    /***
     * 呼入
     */
    private static final int CALL_TYPE_INCOMING = 0;

    /**
     * 被叫正忙
     */
    private static final int CALL_REASON_CALLEE_BUSY = 13;

    /***
     * 通话时长非法
     */
    private static final int CALL_INVALID_DURATION = -1;

    /**
     * 呼叫记录未读
     */
    private static final int CALL_LOG_STATE_NOT_READ = 0;

    /**
     * Returned by getLogId both for bad input and for no matching row, so 0 here means no row was
     * found.
     */
    private static final long VALUE_DEFAULT = 0;

    /**
     * Assigned only in the static initializer. If DbManager had no DaoSession when the class
     * loaded, it stays null and every public method returns early.
     */
    private static FamilyCallLogDao sFamilyCallLogDao;

    static
    {
        // Runs on first use of the class, so DbManager's session must already exist by then for
        // any method here to reach the database.
        sFamilyCallLogDao = getDao();
    }

    private DbFamilyCallLog()
    {

    }

    /**
     * Reads DbManager's current session; a null session yields a null DAO rather than an
     * exception.
     */
    private static FamilyCallLogDao getDao()
    {
        DaoSession session = DbManager.getInstance().daoSession;
        return session != null ? session.getFamilyCallLogDao() : null;
    }

    /**
     * Copies each JSON key that matches a column name onto the entity and leaves columns with
     * absent keys untouched. LocalDeviceCommId, RemoteDeviceCommId and RemotePhoneNumber are
     * encrypted with AesUtil before storage, while LocalDeviceId stays plaintext, which lets
     * queryCallLog and queryUnreadCallLog match it with eq.
     */
    private static void exchange(JSONObject jsonObject, FamilyCallLog familyCallLog)
    {
        // One try covers all seven fields. If RemoteDeviceType holds a non-numeric string, getInt
        // throws: the fields before it stay set, RemoteDeviceType and LocalDeviceType are skipped,
        // and the error is only logged.
        try
        {
            if (jsonObject.has(FamilyCallLogDao.Properties.CallLogId.columnName))
            {
                familyCallLog.setCallLogId(jsonObject.getLong(FamilyCallLogDao.Properties.CallLogId.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceId.columnName))
            {
                familyCallLog
                    .setLocalDeviceId(jsonObject.getString(FamilyCallLogDao.Properties.LocalDeviceId.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceCommId.columnName))
            {
                familyCallLog.setLocalDeviceCommId(
                    AesUtil.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.LocalDeviceCommId.columnName)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemoteDeviceCommId.columnName))
            {
                familyCallLog.setRemoteDeviceCommId(
                    AesUtil.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.RemoteDeviceCommId.columnName)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemotePhoneNumber.columnName))
            {
                familyCallLog.setRemotePhoneNumber(
                    AesUtil.aesEncrypt(jsonObject.getString(FamilyCallLogDao.Properties.RemotePhoneNumber.columnName)));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RemoteDeviceType.columnName))
            {
                familyCallLog
                    .setRemoteDeviceType(jsonObject.getInt(FamilyCallLogDao.Properties.RemoteDeviceType.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LocalDeviceType.columnName))
            {
                familyCallLog
                    .setLocalDeviceType(jsonObject.getInt(FamilyCallLogDao.Properties.LocalDeviceType.columnName));
            }
        }
        catch (JSONException e)
        {
            AppLogger.errorLog(TAG, "Error exchange");
        }

        // Sits outside the try above, so the call fields are still copied even when an earlier
        // field failed to parse.
        exchangeOther(jsonObject, familyCallLog);
    }

    /**
     * Second half of the copy, with its own try. A JSONException here likewise stops at the
     * failing key and keeps the fields set before it.
     */
    private static void exchangeOther(JSONObject jsonObject, FamilyCallLog familyCallLog)
    {
        try
        {
            if (jsonObject.has(FamilyCallLogDao.Properties.CallDirection.columnName))
            {
                familyCallLog
                    .setCallDirection(jsonObject.getInt(FamilyCallLogDao.Properties.CallDirection.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallType.columnName))
            {
                familyCallLog.setCallType(jsonObject.getInt(FamilyCallLogDao.Properties.CallType.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallStartTime.columnName))
            {
                familyCallLog
                    .setCallStartTime(jsonObject.getLong(FamilyCallLogDao.Properties.CallStartTime.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallDuration.columnName))
            {
                familyCallLog.setCallDuration(jsonObject.getInt(FamilyCallLogDao.Properties.CallDuration.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.RedFlags.columnName))
            {
                familyCallLog.setRedFlags(jsonObject.getInt(FamilyCallLogDao.Properties.RedFlags.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.MergeFlags.columnName))
            {
                familyCallLog.setMergeFlags(jsonObject.getInt(FamilyCallLogDao.Properties.MergeFlags.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.LogState.columnName))
            {
                familyCallLog.setLogState(jsonObject.getInt(FamilyCallLogDao.Properties.LogState.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.MergedLogId.columnName))
            {
                familyCallLog.setMergedLogId(jsonObject.getLong(FamilyCallLogDao.Properties.MergedLogId.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.Version.columnName))
            {
                familyCallLog.setVersion(jsonObject.getLong(FamilyCallLogDao.Properties.Version.columnName));
            }
            if (jsonObject.has(FamilyCallLogDao.Properties.CallReason.columnName))
            {
                familyCallLog.setCallReason(jsonObject.getInt(FamilyCallLogDao.Properties.CallReason.columnName));
            }
        }
        catch (JSONException e)
        {
            AppLogger.errorLog(TAG, "Error exchange");
        }
    }

    /***
     * 设置指定通话的记录
     *
     * @param callLogId 通话记录ID
     * @param devId 设备ID
     * @param jsonObject 通话记录内容
     */
    public static void set(long callLogId, String devId, JSONObject jsonObject)
    {
        // A null DAO is treated like bad input: the call is dropped with a warning and nothing is
        // written.
        if (jsonObject == null || TextUtils.isEmpty(devId) || sFamilyCallLogDao == null)
        {
            AppLogger.warnLog(TAG, "id or jsonObject is NULL");
            return;
        }

        // 查看指定id的通话记录，如果不存在，则添加通话记录到数据库
        FamilyCallLog familyCallLog = queryCallLog(callLogId, devId);

        // A new record is built from jsonObject. On update, the stored row is loaded as it is in
        // the database, so any column whose key is absent from the JSON keeps its stored value.
        // The lookup uses the parameters, but the CallLogId and LocalDeviceId that get stored
        // come from the JSON when present.
        FamilyCallLog callLog =
            familyCallLog == null ? new FamilyCallLog() : sFamilyCallLogDao.load(familyCallLog.getId());
        // exchange mutates callLog in place. A new row gets only the fields present in the JSON,
        // and all other fields stay unset.
        exchange(jsonObject, callLog);
        if (familyCallLog == null)
        {
            // 当前devId的服务器记录还未存储，新建一条数据
            sFamilyCallLogDao.insert(callLog);
        }
        else
        {
            // 当前devId的服务器记录已存在，修改对应数据
            callLog.setId(familyCallLog.getId());
            // update finds the row through the primary key set just above.
            sFamilyCallLogDao.update(callLog);
        }
    }

    /***
     * 获取指定通话记录的主键
     *
     * @param devId 设备ID
     * @param callLogId 通话记录ID
     * @return 该通话记录id
     */
    public static long getLogId(long callLogId, String devId)
    {
        if (TextUtils.isEmpty(devId) || sFamilyCallLogDao == null)
        {
            AppLogger.warnLog(TAG, "param error");
            return VALUE_DEFAULT;
        }
        // 查看指定id的通话记录
        FamilyCallLog log = queryCallLog(callLogId, devId);
        // Primary key of the matching row, or 0 when none exists.
        return log != null ? log.getId() : VALUE_DEFAULT;
    }

    /***
     * 通过主键删除通话记录
     *
     * @param id 通话记录主键
     */
    public static void remove(long id)
    {
        if (sFamilyCallLogDao == null)
        {
            return;
        }
        // Deletes directly by primary key without first checking that a row exists.
        sFamilyCallLogDao.deleteByKey(id);
    }

    /***
     * 删除指定通话的记录
     *
     * @param familyDevCommId 设备ID
     * @param id 通话记录ID
     */
    public static void remove(String familyDevCommId, long id)
    {
        if (TextUtils.isEmpty(familyDevCommId) || sFamilyCallLogDao == null)
        {
            return;
        }

        // familyDevCommId is matched against LocalDeviceId, the same column set fills from devId,
        // not against the encrypted LocalDeviceCommId column.
        FamilyCallLog log = queryCallLog(id, familyDevCommId);
        if (log == null)
        {
            return;
        }
        // Deletes by the looked-up primary key, so only the row matched by call log ID and device
        // is removed.
        sFamilyCallLogDao.deleteByKey(log.getId());
    }

    /**
     * 清空通话记录的数据
     */
    public static void clear()
    {
        if (sFamilyCallLogDao == null)
        {
            return;
        }
        sFamilyCallLogDao.deleteAll();
    }

    /***
     * 按照主键查找对应的通话记录
     *
     * @param id 通话记录主键
     * @return 通话记录信息
     */
    public static FamilyCallLog query(long id)
    {
        if (sFamilyCallLogDao == null)
        {
            return null;
        }

        // Filters on the primary key, so unique yields that single row or null.
        FamilyCallLog log = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.Id.eq(id))
            .build()
            .unique();
        // The decrypted copy is a new object, so changing the result does not change the entity
        // greenDAO returned.
        return log != null ? copyFromDb(log) : log;
    }

    /***
     * 查询所有的通话记录
     *
     * @return 通话记录信息
     */
    public static List<FamilyCallLog> query()
    {
        if (sFamilyCallLogDao == null)
        {
            return Collections.emptyList();
        }

        QueryBuilder queryBuilder = sFamilyCallLogDao.queryBuilder();
        // Newest call first, by start time.
        queryBuilder.orderDesc(FamilyCallLogDao.Properties.CallStartTime);
        List<FamilyCallLog> list = queryBuilder.build().list();
        // The rows are turned into decrypted copies, and the raw list is emptied afterwards.
        return getFamilyCallLogs(list);
    }

    /***
     * 按版本号查询通话记录
     *
     * @param version 版本号
     * @return 通话记录信息
     */
    public static List<FamilyCallLog> queryByVersion(long version)
    {
        if (sFamilyCallLogDao == null)
        {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = sFamilyCallLogDao.queryBuilder();
        // Keeps only rows whose Version exactly equals the argument.
        queryBuilder.where(FamilyCallLogDao.Properties.Version.eq(version));
        queryBuilder.orderDesc(FamilyCallLogDao.Properties.CallStartTime);

        List<FamilyCallLog> list = queryBuilder.build().list();
        return getFamilyCallLogs(list);
    }

    /***
     * 通过 通话记录 ID 查找对应的通话记录
     *
     * @param callLogId 通话记录ID
     * @param devId 设备ID
     * @return 通话记录信息
     */
    public static FamilyCallLog queryCallLog(long callLogId, String devId)
    {
        // Unlike query(long), a bad argument here also logs a warning.
        if (TextUtils.isEmpty(devId) || sFamilyCallLogDao == null)
        {
            AppLogger.warnLog(TAG, "getCallLog param error");
            return null;
        }

        // Both conditions must hold, so the same call log ID stored under two device IDs stays two
        // separate rows.
        FamilyCallLog callLog = sFamilyCallLogDao.queryBuilder()
            .where(FamilyCallLogDao.Properties.CallLogId.eq(callLogId))
            .where(FamilyCallLogDao.Properties.LocalDeviceId.eq(devId))
            .build()
            .unique();
        return callLog != null ? copyFromDb(callLog) : callLog;
    }

    /**
     * 查询所有未读通话记录
     *
     * @return 所有未读通话记录
     */
    public static List<FamilyCallLog> queryUnreadCallLog(String deviceId)
    {
        if (sFamilyCallLogDao == null || TextUtils.isEmpty(deviceId))
        {
            return Collections.emptyList();
        }

        // 查询未读的通话记录
        QueryBuilder queryBuilder = sFamilyCallLogDao.queryBuilder();
        // LogState is compared as a long, with 0 meaning not read. No ordering is set for the
        // results.
        queryBuilder.where(FamilyCallLogDao.Properties.LocalDeviceId.eq(deviceId))
            .where(FamilyCallLogDao.Properties.LogState.eq((long) CALL_LOG_STATE_NOT_READ));

        List<FamilyCallLog> callLogList = queryBuilder.build().list();
        return getFamilyCallLogs(callLogList);
    }

    private static List<FamilyCallLog> getFamilyCallLogs(List<FamilyCallLog> callLogList)
    {
        // LIST_SIZE is only the initial capacity, and the list grows past 50 as needed. Null or
        // empty input gives an empty list, not null.
        ArrayList<FamilyCallLog> familyCallLogs = new ArrayList<>(LIST_SIZE);
        if (callLogList == null || callLogList.isEmpty())
        {
            return familyCallLogs;
        }

        for (FamilyCallLog familyCallLog : callLogList)
        {
            if (familyCallLog == null)
            {
                continue;
            }

            // Null entries are skipped, and each remaining row becomes a decrypted copy.
            familyCallLogs.add(copyFromDb(familyCallLog));
        }

        // 释放列表
        callLogList.clear();
        return familyCallLogs;
    }

    /**
     * 获取未接来电的条数
     *
     * @return 未接来电的条数
     */
    public static long getMissedCallLogNumber()
    {
        if (sFamilyCallLogDao == null)
        {
            return 0L;
        }

        // 统计未接来电的条数
        QueryBuilder queryBuilder = sFamilyCallLogDao.queryBuilder();
        // Counts rows with CallDirection 0, CallReason other than 13, CallDuration -1 and LogState
        // 0. For example, an incoming row with reason 13 and duration -1 is left out, while one
        // with reason 5, duration -1 and state 0 is counted.
        queryBuilder.where(FamilyCallLogDao.Properties.CallDirection.eq(CALL_TYPE_INCOMING))
            .where(FamilyCallLogDao.Properties.CallReason.notEq(CALL_REASON_CALLEE_BUSY))
            .where(FamilyCallLogDao.Properties.CallDuration.eq(CALL_INVALID_DURATION))
            .where(FamilyCallLogDao.Properties.LogState.eq(CALL_LOG_STATE_NOT_READ));

        // buildCount counts in the database without loading any entities.
        return queryBuilder.buildCount().count();
    }

    /**
     * Builds a new entity field by field and decrypts the three fields that exchange encrypted. A
     * column not copied here would be missing from every returned log.
     */
    private static FamilyCallLog copyFromDb(FamilyCallLog callLogDb)
    {
        FamilyCallLog callLog = new FamilyCallLog();

        callLog.setId(callLogDb.getId());
        callLog.setLocalDeviceId(callLogDb.getLocalDeviceId());
        callLog.setLocalDeviceCommId(AesUtil.aesDecrypt(callLogDb.getLocalDeviceCommId()));
        callLog.setCallLogId(callLogDb.getCallLogId());
        callLog.setCallDirection(callLogDb.getCallDirection());
        callLog.setCallDuration(callLogDb.getCallDuration());
        callLog.setCallReason(callLogDb.getCallReason());
        callLog.setCallStartTime(callLogDb.getCallStartTime());
        callLog.setRedFlags(callLogDb.getRedFlags());
        callLog.setMergeFlags(callLogDb.getMergeFlags());
        callLog.setCallType(callLogDb.getCallType());
        callLog.setLocalDeviceType(callLogDb.getLocalDeviceType());
        callLog.setRemoteDeviceCommId(AesUtil.aesDecrypt(callLogDb.getRemoteDeviceCommId()));
        callLog.setRemotePhoneNumber(AesUtil.aesDecrypt(callLogDb.getRemotePhoneNumber()));
        callLog.setRemoteDeviceType(callLogDb.getRemoteDeviceType());
        callLog.setVersion(callLogDb.getVersion());

        callLog.setMergedLogId(callLogDb.getMergedLogId());
        callLog.setLogState(callLogDb.getLogState());
        return callLog;
    }

}
