package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with MergedCallLogInfoDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class MergedCallLogInfo {
    private long logId;

    private String logInfo;

    public MergedCallLogInfo() {
    }

    public MergedCallLogInfo(long logId, String logInfo) {
        this.logId = logId;
        this.logInfo = logInfo;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }
}
