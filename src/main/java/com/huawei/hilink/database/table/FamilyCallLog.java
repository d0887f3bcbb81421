/*
 * Holds one call-log record in memory as mutable fields, filled either through the setters or all
 * at once by the full constructor, which FamilyCallLogDao uses when reading a row. The id is a
 * nullable Long; it stays null until the record is stored, and the DAO sets it after insert.
 * clearSenseData blanks the device and phone identifiers and keeps everything else.
 */
package com.huawei.hilink.database.table;

public class FamilyCallLog {
    /**
     * 记录的Id
     */
    private Long id;
    private long callLogId;
    private String localDeviceId;
    private String localDeviceCommId;
    private String remoteDeviceCommId;
    private String remotePhoneNumber;
    private int remoteDeviceType;
    private int localDeviceType;
    private int callDirection;
    private int callType;
    private long callStartTime;
    private int callDuration;
    private int callReason;
    /**
     * These four start at 0 when the no-argument constructor is used; the other numeric fields
     * also default to 0.
     */
    private int redFlags = 0;
    private int mergeFlags = 0;
    private int logState = 0;
    private long mergedLogId = 0;
    private long version;

    /**
     * constructor
     */
    public FamilyCallLog() {

    }

    /**
     * constructor
     */
    public FamilyCallLog(Long id, long callLogId, String localDeviceId, String localDeviceCommId,
                         String remoteDeviceCommId,
                         String remotePhoneNumber, int remoteDeviceType, int localDeviceType, int callDirection,
                         int callType, long callStartTime, int callDuration, int callReason, int redFlags,
                         int mergeFlags, int logState, long mergedLogId, long version) {
        // Parameter order matches the DAO's column order 0 to 17, so FamilyCallLogDao.readEntity
        // passes cursor columns positionally. Reordering the parameters needs the same change in
        // that call. id may be null.
        this.id = id;
        this.callLogId = callLogId;
        this.localDeviceId = localDeviceId;
        this.localDeviceCommId = localDeviceCommId;
        this.remoteDeviceCommId = remoteDeviceCommId;
        this.remotePhoneNumber = remotePhoneNumber;
        this.remoteDeviceType = remoteDeviceType;
        this.localDeviceType = localDeviceType;
        this.callDirection = callDirection;
        this.callType = callType;
        this.callStartTime = callStartTime;
        this.callDuration = callDuration;
        this.callReason = callReason;
        this.redFlags = redFlags;
        this.mergeFlags = mergeFlags;
        this.logState = logState;
        this.mergedLogId = mergedLogId;
        this.version = version;
    }

    /**
     * Nulls the four string identifiers: localDeviceCommId, remoteDeviceCommId, remotePhoneNumber
     * and localDeviceId. id, callLogId, times, types, flags and version are left as they are. If
     * the record is saved afterwards, the DAO skips binding these null fields, so the stored
     * columns become NULL.
     */
    public void clearSenseData() {
        this.localDeviceCommId = null;
        this.remoteDeviceCommId = null;
        this.remotePhoneNumber = null;
        this.localDeviceId = null;
    }

    public Long getId() {
        return id;
    }

    /**
     * A null id makes FamilyCallLogDao.hasKey report false, and an insert then leaves the id for
     * SQLite to assign.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(long callLogId) {
        this.callLogId = callLogId;
    }

    public String getLocalDeviceId() {
        return localDeviceId;
    }

    public void setLocalDeviceId(String localDeviceId) {
        this.localDeviceId = localDeviceId;
    }

    public String getLocalDeviceCommId() {
        return localDeviceCommId;
    }

    public void setLocalDeviceCommId(String localDeviceCommId) {
        this.localDeviceCommId = localDeviceCommId;
    }

    public String getRemoteDeviceCommId() {
        return remoteDeviceCommId;
    }

    public void setRemoteDeviceCommId(String remoteDeviceCommId) {
        this.remoteDeviceCommId = remoteDeviceCommId;
    }

    public String getRemotePhoneNumber() {
        return remotePhoneNumber;
    }

    public void setRemotePhoneNumber(String remotePhoneNumber) {
        this.remotePhoneNumber = remotePhoneNumber;
    }

    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public int getLocalDeviceType() {
        return localDeviceType;
    }

    public void setLocalDeviceType(int localDeviceType) {
        this.localDeviceType = localDeviceType;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public int getCallReason() {
        return callReason;
    }

    public void setCallReason(int callReason) {
        this.callReason = callReason;
    }

    public int getRedFlags() {
        return redFlags;
    }

    public void setRedFlags(int redFlags) {
        this.redFlags = redFlags;
    }

    public int getMergeFlags() {
        return mergeFlags;
    }

    public void setMergeFlags(int mergeFlags) {
        this.mergeFlags = mergeFlags;
    }

    public int getLogState() {
        return logState;
    }

    public void setLogState(int logState) {
        this.logState = logState;
    }
    
    public long getMergedLogId() {
        return mergedLogId;
    }

    public void setMergedLogId(long mergedLogId) {
        this.mergedLogId = mergedLogId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }  
}
