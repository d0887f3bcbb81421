/*
 * Holds one family device record that Gson fills from or writes to JSON, mapping each m-prefixed
 * field to the key named in its @SerializedName annotation. The fields are independent, and each
 * accessor reads or replaces one of them with no checks. The two-argument constructor is the only
 * code that sets more than one field at a time.
 */
package com.huawei.call.familycall;

import com.google.gson.annotations.SerializedName;

/**
 * family device
 *
 */
public class FamilyDevice {
    /**
     * Gson reads and writes this field under the annotated key, so renaming the Java field keeps
     * the JSON format, but changing the annotation string changes it.
     */
    @SerializedName("devName")
    private String mDevName;

    /**
     * The devId, deviceId and newDevId keys are three separate fields, and nothing in this class
     * copies one into another.
     */
    @SerializedName("devId")
    private String mDevId;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("newDevId")
    private String mNewDevId;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("prodId")
    private String mProdId;

    @SerializedName("contactId")
    private String mContactId;

    /**
     * Being a primitive int, version stays 0 when the JSON has no such key.
     */
    @SerializedName("version")
    private int mVersion;

    public FamilyDevice() {
        // This is a empty constructor
    }

    /**
     * Sets contactId to an empty string, so getContactId gives a non-null value here, while devId,
     * newDevId, deviceType and prodId stay null and version stays 0.
     */
    public FamilyDevice(String devName, String deviceId) {
        mDevName = devName;
        mDeviceId = deviceId;
        mContactId = "";
    }

    public void setDevName(String devName) {
        this.mDevName = devName;
    }

    public String getDevName() {
        return mDevName;
    }

    public void setDevId(String devId) {
        this.mDevId = devId;
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setNewDevId(String newDevId) {
        mNewDevId = newDevId;
    }

    public String getNewDevId() {
        return mNewDevId;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setProdId(String prodId) {
        mProdId = prodId;
    }

    public String getProdId() {
        return mProdId;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public String getContactId() {
        return mContactId;
    }

    /**
     * The text lists devName, devId, deviceId, newDevId and prodId, but leaves out deviceType,
     * contactId and version.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("FamilyDevice{");
        builder.append("mDevName='")
                .append(mDevName)
                .append('\'')
                .append(", mDevId='")
                .append(mDevId)
                .append('\'')
                .append(", mDeviceId='")
                .append(mDeviceId)
                .append('\'')
                .append(", mNewDevId='")
                .append(mNewDevId)
                .append('\'')
                .append(", mProdId='")
                .append(mProdId)
                .append('}');
        return builder.toString();
    }
}
