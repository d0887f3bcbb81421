/*
 * Carries the fields of one BLE control message as plain ints and one byte, plus two byte-array
 * payloads. Both arrays are copied on set and on get, so callers never share the stored buffers. A
 * null passed to either array setter is ignored and keeps the previous array. Length fields are
 * stored apart from the arrays and are never checked against them.
 */
package com.huawei.hilink.networkconfig.entity;

/**
 * BLE控制信息实体类
 */
public class BleControlInfoEntity {
    /**
     * Offset 0 for every System.arraycopy in this class, so whole arrays are copied.
     */
    private static final int START_INDEX = 0;

    private int mAppDataLength;

    private int mVersion;

    private int mMessageType;

    private int mToken;

    /**
     * Package total and index are stored as given; nothing here checks that the index is below the
     * total.
     */
    private int mPackageTotalNum;

    private int mPackageIndex;

    private int mReserved;

    private int mResponseCode;

    private int mAppDataType;

    private int mAppOperateType;

    /**
     * Set independently of setAppService and not derived from the stored array's length.
     */
    private int mAppServiceLength;

    private byte[] mAppServiceArray;

    private byte[] mAppDataArray;

    /**
     * A single byte, unlike the int header fields.
     */
    private byte mEncryptedType;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public int getToken() {
        return mToken;
    }

    public void setToken(int token) {
        mToken = token;
    }

    public int getPackageTotalNum() {
        return mPackageTotalNum;
    }

    public void setPackageTotalNum(int packageTotalNum) {
        mPackageTotalNum = packageTotalNum;
    }

    public int getPackageIndex() {
        return mPackageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        mPackageIndex = packageIndex;
    }

    public int getReserved() {
        return mReserved;
    }

    public void setReserved(int reserved) {
        mReserved = reserved;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getAppDataType() {
        return mAppDataType;
    }

    public void setAppDataType(int appDataType) {
        mAppDataType = appDataType;
    }

    public int getAppOperateType() {
        return mAppOperateType;
    }

    public void setAppOperateType(int appOperateType) {
        mAppOperateType = appOperateType;
    }

    public int getAppServiceLength() {
        return mAppServiceLength;
    }

    public void setAppServiceLength(int appServiceLength) {
        mAppServiceLength = appServiceLength;
    }

    public byte[] getAppService() {
        // Null until a non-null array has been set.
        if (mAppServiceArray == null) {
            return null;
        }
        // Returns a fresh copy, so changes to the result leave the stored array unchanged.
        byte[] appService = new byte[mAppServiceArray.length];
        System.arraycopy(mAppServiceArray, START_INDEX, appService, START_INDEX, mAppServiceArray.length);
        return appService;
    }

    public void setAppService(byte[] appService) {
        // A null input is ignored, so an array once set can never be cleared back to null.
        if (appService == null) {
            return;
        }
        this.mAppServiceArray = new byte[appService.length];
        System.arraycopy(appService, START_INDEX, this.mAppServiceArray, START_INDEX, appService.length);
    }

    public int getAppDataLength() {
        return mAppDataLength;
    }

    public void setAppDataLength(int appDataLength) {
        // Not tied to setAppData; for example, storing a 5-byte array there leaves this value
        // unchanged.
        mAppDataLength = appDataLength;
    }

    public byte[] getAppData() {
        if (mAppDataArray == null) {
            return null;
        }
        // Copying on read keeps the stored payload from being altered through the returned
        // reference.
        byte[] appData = new byte[mAppDataArray.length];
        System.arraycopy(mAppDataArray, START_INDEX, appData, START_INDEX, mAppDataArray.length);
        return appData;
    }

    public void setAppData(byte[] appData) {
        // A null input keeps any earlier payload rather than clearing it.
        if (appData == null) {
            return;
        }
        this.mAppDataArray = new byte[appData.length];
        System.arraycopy(appData, START_INDEX, this.mAppDataArray, START_INDEX, appData.length);
    }

    public byte getEncryptedType() {
        return mEncryptedType;
    }

    public void setEncryptedType(byte encryptedType) {
        mEncryptedType = encryptedType;
    }
}
