/*
 * Records one call between a local party and a peer: account ids, call numbers, device ids and
 * types, times, type, state, log state, log id and a bell time. Gson maps each field to its
 * SerializedName key, and the class is Java-serializable through BaseEntity. Every field except
 * mBellTime is a String, so values are stored as set and nothing here parses or checks them.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class CallInfoEntity extends BaseEntity {

       /**
        * Local and peer pairs exist for account id, call number, device type and device id; each
        * field is set on its own.
        */
       @SerializedName("localAccountId")
       private String mLocalAccountId;
       @SerializedName("localCallNumber")
       private String mLocalCallNumber;
       @SerializedName("peerAccountId")
       private String mPeerAccountId;
       @SerializedName("peerCallNumber")
       private String mPeerCallNumber;
       /**
        * Time, duration and create date are strings, so their units and formats are whatever the
        * caller stores.
        */
       @SerializedName("callTime")
       private String mCallTime;
       @SerializedName("callType")
       private String mCallType;
       @SerializedName("callDuration")
       private String mCallDuration;
       /**
        * Call state and log state are two separate strings, read from the callState and logState
        * keys and changed only through their own setters.
        */
       @SerializedName("callState")
       private String mCallState;
       @SerializedName("logState")
       private String mLogState;
       @SerializedName("localDevType")
       private String mLocalDevType;
       @SerializedName("peerDevType")
       private String mPeerDevType;
       @SerializedName("createDate")
       private String mCreateDate;
       /**
        * The log id is text here, while CallLogEntity keeps its own log id as an int.
        */
       @SerializedName("callLogId")
       private String mCallLogId;
       @SerializedName("peerDeviceId")
       private String mPeerDeviceId;
       @SerializedName("localDeviceId")
       private String mLocalDeviceId;
       /**
        * Separate from mPeerCallNumber; the two come from different JSON keys.
        */
       @SerializedName("peerNextcallNumber")
       private String mPeerNextcallNumber;
       /**
        * The only int field; it stays 0 when the JSON lacks bellTime.
        */
       @SerializedName("bellTime")
       private int mBellTime;

    /**
     * mCallType is a String, not this enum, so it holds whatever text was set.
     */
    public enum CallType {
         AUDIO_INCOMING,
        AUDIO_OUTGOING
    }

    /**
     * Three constant names kept as they stand; no field in this class has this type.
     */
    public enum Reason {
        CALL_ACTIVE_CFNRC,
        CALL_ACTIVE_CFNRY,
        CALL_ACTIVE_CFRJ
    }

    /**
     * A fixed UID keeps Java serialization of stored objects compatible after compatible field
     * changes.
     */
    private static final long serialVersionUID = 879452325979966L;

    public String getCallLogId() {
        return mCallLogId;
    }

    public void setCallLogId(String callLogId) {
        mCallLogId = callLogId;
    }

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public void setLocalAccountId(String localAccountId) {
        mLocalAccountId = localAccountId;
    }

    public String getLocalCallNumber() {
        return mLocalCallNumber;
    }

    public void setLocalCallNumber(String localCallNumber) {
        mLocalCallNumber = localCallNumber;
    }

    public String getPeerAccountId() {
        return mPeerAccountId;
    }

    public void setPeerAccountId(String peerAccountId) {
        mPeerAccountId = peerAccountId;
    }

    public String getPeerCallNumber() {
        return mPeerCallNumber;
    }

    public void setPeerCallNumber(String peerCallNumber) {
        mPeerCallNumber = peerCallNumber;
    }

    public String getCallTime() {
        return mCallTime;
    }

    public void setCallTime(String callTime) {
        mCallTime = callTime;
    }

    public String getCallType() {
        return mCallType;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    public String getCallDuration() {
        return mCallDuration;
    }

    public void setCallDuration(String callDuration) {
        mCallDuration = callDuration;
    }

       /**
    * get the call state.
    * @return the callState
    */
    public String getCallState() {
        return mCallState;
    }

    /**
    * set the call state.
    * @param callState the callState to set
    */
    public void setCallState(String callState) {
        mCallState = callState;
    }

    public String getLogState() {
        return mLogState;
    }

    public void setLogState(String logState) {
        mLogState = logState;
    }

    public String getLocalDevType() {
        return mLocalDevType;
    }

    public void setLocalDevType(String localDevType) {
        mLocalDevType = localDevType;
    }

    public String getPeerDevType() {
        return mPeerDevType;
    }

    public void setPeerDevType(String peerDevType) {
        mPeerDevType = peerDevType;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setPeerDeviceId(String peerDeviceId) {
        mPeerDeviceId = peerDeviceId;
    }

    public String getPeerDeviceId() {
        return mPeerDeviceId;
    }

    public void setLocalDeviceId(String localDeviceId) {
        mLocalDeviceId = localDeviceId;
    }

    public String getLocalDeviceId() {
        return mLocalDeviceId;
    }

    public void setPeerNextcallNumber(String peerNextcallNumber) {
        mPeerNextcallNumber = peerNextcallNumber;
    }

    public String getPeerNextcallNumber() {
        return mPeerNextcallNumber;
    }

    public int getBellTime() {
        return mBellTime;
    }

    public void setBellTime(int bellTime) {
        mBellTime = bellTime;
    }

    /**
     * Appends the fields in an order that differs from their declaration, since the device types
     * come before the create date and log state, and it leaves out mCallLogId. Null fields print
     * as null, so this never throws.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CallInfoEntity{");
        sb.append("mLocalAccountId = ").append(mLocalAccountId).append('\'')
            .append(", mLocalCallNumer = ").append(mLocalCallNumber).append('\'')
            .append(", mPeerAccountId = ").append(mPeerAccountId).append('\'')
            .append(", mPeerCallNumer = ").append(mPeerCallNumber).append('\'')
            .append(", mCallTime = ").append(mCallTime).append('\'')
            .append(", mCallType = ").append(mCallType).append('\'')
            .append(", mCallDuration = ").append(mCallDuration).append('\'')
            .append(", mCallState = ").append(mCallState).append('\'')
            .append(", mPeerDevType = ").append(mPeerDevType).append('\'')
            .append(", mLocalDevType= ").append(mLocalDevType).append('\'')
            .append(", mCreateDate= ").append(mCreateDate).append('\'')
            .append(", mLogState =").append(mLogState).append('\'')
            .append(", mPeerDeviceId =").append(mPeerDeviceId).append('\'')
            .append(", mLocalDeviceId =").append(mLocalDeviceId).append('\'')
            .append(", mPeerNextcallNumber =").append(mPeerNextcallNumber).append('\'')
            .append(", mBellTime =").append(mBellTime).append('}');
        return sb.toString();
    }
}
