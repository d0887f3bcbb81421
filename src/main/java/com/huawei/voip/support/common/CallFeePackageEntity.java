/*
 * Describes a call fee package, mapped to JSON by Gson through the SerializedName keys, with
 * getters, setters and Java serialization through BaseEntity. It covers the id, name, description,
 * call durations, dates, pay type, price and device ids.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class CallFeePackageEntity extends BaseEntity {
    /**
     * The int fields (id, durations, payType and price) stay 0 when the JSON lacks them. This
     * differs from the -1 defaults for the initial durations in AccountCallFeePackageEntity.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("pstnCallDuration")
    private int mPstnCallDuration;
    @SerializedName("voipCallDuration")
    private int mVoipCallDuration;
    /**
     * Dates are kept as strings exactly as received; nothing in this class parses or checks them.
     */
    @SerializedName("effectiveDate")
    private String mEffectiveDate;
    /**
     * Held as a plain int; this class gives no meaning to particular values.
     */
    @SerializedName("payType")
    private int mPayType;
    @SerializedName("price")
    private int mPrice;
    /**
     * deviceId and newDeviceId are separate fields, and setting one never changes the other.
     */
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("newDeviceId")
    private String mNewDeviceId;
    @SerializedName("startToUse")
    private String mStartToUse;

    /**
     * A fixed UID keeps serialized forms readable across compatible changes.
     */
    private static final long serialVersionUID = -7497538968814604959L;

    public void setId(final int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setDesc(final String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setPstnCallDuration(final int pstnCallDuration) {
        mPstnCallDuration = pstnCallDuration;
    }

    public int getPstnCallDuration() {
        return mPstnCallDuration;
    }

    public void setVoipCallDuration(final int voipCallDuration) {
        mVoipCallDuration = voipCallDuration;
    }

    public int getVoipCallDuration() {
        return mVoipCallDuration;
    }

    public void setEffectiveDate(final String effectiveDate) {
        mEffectiveDate = effectiveDate;
    }

    public String getEffectiveDate() {
        return mEffectiveDate;
    }

    public void setPayType(final int payType) {
        mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPrice(final int price) {
        mPrice = price;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setDeviceId(final String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setStartToUse(final String startToUse) {
        mStartToUse = startToUse;
    }

    public String getStartToUse() {
        return mStartToUse;
    }

    public void setNewDeviceId(final String newDeviceId) {
        mNewDeviceId = newDeviceId;
    }

    public String getNewDeviceId() {
        return mNewDeviceId;
    }

    /**
     * Leaves out mDeviceId and mNewDeviceId, and labels mDesc as mDes. Null strings print as null,
     * and ints print as their decimal value.
     */
    @Override
    public String toString() {
        return "CallFeePackageEntity{" + "mId='" + mId + '\'' + ", mName='" + mName + '\'' + ", mDes='" + mDesc
            + '\'' + ", mPstnCallDuration='" + mPstnCallDuration + '\'' + ", mVoipCallDuration='" + mVoipCallDuration
            + '\'' + ", mEffectiveDate='" + mEffectiveDate + '\'' + ", mPayType='" + mPayType + '\'' + ", mPrice='"
            + mPrice + '\'' + ", mStartToUse='" + mStartToUse + '\'' + '}';
    }
}
