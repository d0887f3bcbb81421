/*
 * Holds one account's call-payment record as a plain data holder whose JSON keys come from the
 * Gson SerializedName annotations, so renaming a Java field leaves the wire format unchanged.
 * Setters store values as given with no checks, so nulls and negative times pass through.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * voip call payment entity
 *
 */
public class CallPaymentEntity extends BaseEntity{
    /**
     * Fixed stream version id; changing it makes Java deserialization reject instances written
     * with the current value.
     */
    private static final long serialVersionUID = 998950859526291245L;

    /**
     * account id
     */
    @SerializedName("accountId")
    private String mAccountId;

    /**
     * device type
     */
    @SerializedName("deviceType")
    private String mDeviceType;

    /**
     * device id
     */
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * total call time
     */
    @SerializedName("totalTime")
    private int mTotalTime;

    /**
     * call duration
     */
    @SerializedName("availableTime")
    private int mAvailableTime;

    /**
     * payment method
     */
    @SerializedName("paymentMethod")
    private String mPaymentMethod;

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    /**
     * Reads mAvailableTime, which Gson maps to the JSON key "availableTime", so callers should not
     * expect a "callDuration" key.
     */
    public int getCallDuration() {
        return mAvailableTime;
    }

    /**
     * Writes the same field getCallDuration reads, so setting a duration overwrites the value sent
     * as "availableTime".
     */
    public void setCallDuration(int callDuration) {
        this.mAvailableTime = callDuration;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.mPaymentMethod = paymentMethod;
    }

    @Override
    public String toString() {
        // Labels the availableTime value as mCallDuration, following the accessor names rather
        // than the JSON key.
        return "CallPaymentEntity{" +
                "mAccountId = " + mAccountId +
                '\'' +
                ", mDeviceType = " + mDeviceType +
                '\'' +
                ", mDeviceId = " + mDeviceId +
                '\'' +
                ", mTotalTime = " + mTotalTime +
                '\'' +
                ", mCallDuration = " + mAvailableTime +
                '\'' +
                ", mPaymentMethod =" + mPaymentMethod
                +
                '}';
    }
}
