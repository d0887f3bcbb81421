/*
 * Holds one account's call fee package, mapped to and from JSON by Gson through the SerializedName
 * keys, with getters, setters and Java serialization through BaseEntity. The two initial duration
 * fields start at -1, while every other int field starts at 0, so an object whose JSON lacks those
 * two keys keeps -1 there.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AccountCallFeePackageEntity extends BaseEntity {
    @SerializedName("accountId")
    private String mAccountId;
    @SerializedName("packageId")
    private int mPackageId;
    @SerializedName("packageName")
    private String mPackageName;
    @SerializedName("pstnCallDuration")
    private int mPstnCallDuration;
    @SerializedName("voipCallDuration")
    private int mVoipCallDuration;
    /**
     * Gson runs the implicit no-argument constructor, so this initialiser still holds when the
     * JSON has no initialPstnCallDuration key. An explicit 0 in the JSON still overwrites it.
     */
    @SerializedName("initialPstnCallDuration")
    private int mInitialPstnCallDuration = DEFAULT_DURATION;
    @SerializedName("initialVoipCallDuration")
    private int mInitialVoipCallDuration = DEFAULT_DURATION;
    @SerializedName("effectiveDate")
    private String mEffectiveDate;
    /**
     * Free-form string pairs. The setter stores the given map itself, so later changes to the
     * caller's map show through the getter.
     */
    @SerializedName("extendInfo")
    private Map<String, String> mExtendInfo;
    /**
     * Kept as text; this class neither parses nor checks it.
     */
    @SerializedName("startToUse")
    private String mStartToUse;

    /**
     * A compile-time constant, so the instance field initialisers above can use it even though it
     * is declared after them.
     */
    private static final int DEFAULT_DURATION = -1;
    /**
     * Kept fixed so that Java serialization of stored objects still works after compatible field
     * changes.
     */
    private static final long serialVersionUID = -7381019305622338696L;

    public void setAccountId(final String accountId) {
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setPackageId(final int packageId) {
        mPackageId = packageId;
    }

    public int getPackageId() {
        return mPackageId;
    }

    public void setPackageName(final String name) {
        mPackageName = name;
    }

    public String getPackageName() {
        return mPackageName;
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

    public void setExtendInfo(final Map<String, String> extendInfo) {
        mExtendInfo = extendInfo;
    }

    public Map<String, String> getExtendInfo() {
        return mExtendInfo;
    }

    public void setStartToUse(final String startToUse) {
        mStartToUse = startToUse;
    }

    public String getStartToUse() {
        return mStartToUse;
    }

    public void setInitialPstnCallDuration(final int initialPstnCallDuration) {
        mInitialPstnCallDuration = initialPstnCallDuration;
    }

    public int getInitialPstnCallDuration() {
        return mInitialPstnCallDuration;
    }

    public void setInitialVoipCallDuration(final int initialVoipCallDuration) {
        mInitialVoipCallDuration = initialVoipCallDuration;
    }

    public int getInitialVoipCallDuration() {
        return mInitialVoipCallDuration;
    }

    /**
     * Lists every field except mExtendInfo; null strings print as null.
     */
    @Override
    public String toString() {
        return "AccountCallFeePackageEntity{" + "mAccountId='" + mAccountId + '\'' + ", mPackageId='"
            + mPackageId + '\'' + ", mPackageName='" + mPackageName + '\'' + ", mPstnCallDuration='" + mPstnCallDuration
            + '\'' + ", mVoipCallDuration='" + mVoipCallDuration + '\'' + ", mEffectiveDate='" + mEffectiveDate
            + ", mStartToUse='" + mStartToUse + '\'' + ", mInitialPstnCallDuration='" + mInitialPstnCallDuration
            + ", mInitialVoipCallDuration='" + mInitialVoipCallDuration + '}';
    }
}
