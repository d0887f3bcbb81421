package com.huawei.hilink.upgrade.entiy;

import androidx.annotation.NonNull;

/**
 * 升级信息实体类
 *
 */
public class DevUpgradeItem {
    /**
     * Sentinel for int fields that have not been reported yet; -1 stays distinct from a real 0
     * progress, error code or boot count.
     */
    private static final int DEFAULT_VALUE = -1;

    private boolean mIsMainDevice;

    private boolean mIsOnline;

    private String mProductId;
    private String mDeviceId;
    private String mDeviceType;
    private String mDeviceName;
    private String mGatewayId;
    private String mServiceId;
    private String mVersionName;
    /**
     * Kept apart from mVersionName; nothing in this class derives one from the other.
     */
    private String mRawVersionName;
    /**
     * Stored as text; nothing here parses or validates it.
     */
    private String mVersionCode;

    private String mChangeLogUrl;
    private String mChangeLogText;
    private String mUpgradeUrl;

    // 是否有新版本
    private boolean mHasNewVersion;
    // 是否正在升级
    private boolean mIsUpgrading;
    // 进度
    private int mUpProgress = DEFAULT_VALUE;
    // 故障码
    private int mErrorCode = DEFAULT_VALUE;
    // 启动次数
    private int mBootTime = DEFAULT_VALUE;

    /**
     * One-key and auto update are independent flags; both may be true at once.
     */
    private boolean mIsOneKeyUpdate;
    private boolean mIsAutoUpdate;

    /**
     * Defaults to 0, unlike the int fields above, which start at -1.
     */
    private int mState;

    /**
     * Only these four fields are set here; the remaining strings stay null and the flags false
     * until their setters run.
     */
    public DevUpgradeItem(
            @NonNull String deviceId,
            @NonNull String deviceType,
            @NonNull String deviceName,
            @NonNull String versionName) {
        mDeviceId = deviceId;
        mDeviceType = deviceType;
        mDeviceName = deviceName;
        mVersionName = versionName;
    }

    /**
     * getDeviceId
     *
     * @return getDeviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        // Setters do not check for null, so values given to the @NonNull constructor can later be
        // replaced with null.
        mDeviceId = deviceId;
    }

    /**
     * getProductId
     *
     * @return getProductId
     */
    public String getProductId() {
        return mProductId;
    }

    /**
     * setProductId
     *
     * @param productId productId
     */
    public void setProductId(String productId) {
        mProductId = productId;
    }

    /**
     * getDeviceType
     *
     * @return getDeviceType
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * setDeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * getDeviceName
     *
     * @return getDeviceName
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * setDeviceName
     *
     * @param deviceName deviceName
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * getGatewayId
     *
     * @return getGatewayId
     */
    public String getGatewayId() {
        return mGatewayId;
    }

    /**
     * setGatewayId
     *
     * @param gatewayId gatewayId
     */
    public void setGatewayId(String gatewayId) {
        mGatewayId = gatewayId;
    }

    /**
     * getServiceId
     *
     * @return ServiceId
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * setServiceId
     *
     * @param serviceId serviceId
     */
    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    /**
     * getVersionName
     *
     * @return VersionName
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * setVersionName
     *
     * @param versionName versionName
     */
    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    /**
     * getRawVersionName
     *
     * @return getRawVersionName
     */
    public String getRawVersionName() {
        return mRawVersionName;
    }

    /**
     * setRawVersionName
     *
     * @param rawVersionName rawVersionName
     */
    public void setRawVersionName(String rawVersionName) {
        mRawVersionName = rawVersionName;
    }

    /**
     * getVersionCode
     *
     * @return VersionCode
     */
    public String getVersionCode() {
        return mVersionCode;
    }

    /**
     * setVersionCode
     *
     * @param versionCode versionCode
     */
    public void setVersionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    /**
     * getChangeLogUrl
     *
     * @return getChangeLogUrl
     */
    public String getChangeLogUrl() {
        return mChangeLogUrl;
    }

    /**
     * setChangeLogUrl
     *
     * @param changeLogUrl changeLogUrl
     */
    public void setChangeLogUrl(String changeLogUrl) {
        mChangeLogUrl = changeLogUrl;
    }

    /**
     * getChangeLogText
     *
     * @return getChangeLogText
     */
    public String getChangeLogText() {
        return mChangeLogText;
    }

    /**
     * setChangeLogText
     *
     * @param changeLogText changeLogText
     */
    public void setChangeLogText(String changeLogText) {
        mChangeLogText = changeLogText;
    }

    /**
     * getUpgradeUrl
     *
     * @return UpgradeUrl
     */
    public String getUpgradeUrl() {
        return mUpgradeUrl;
    }

    /**
     * setUpgradeUrl
     *
     * @param upgradeUrl upgradeUrl
     */
    public void setUpgradeUrl(String upgradeUrl) {
        mUpgradeUrl = upgradeUrl;
    }

    /**
     * isMainDevice
     *
     * @return isMainDevice
     */
    public boolean isMainDevice() {
        return mIsMainDevice;
    }

    /**
     * setMainDevice
     *
     * @param isMainDevice isMainDevice
     */
    public void setMainDevice(boolean isMainDevice) {
        mIsMainDevice = isMainDevice;
    }

    /**
     * isHasNewVersion
     *
     * @return isHasNewVersion
     */
    public boolean isHasNewVersion() {
        return mHasNewVersion;
    }

    /**
     * setHasNewVersion
     *
     * @param hasNewVersion hasNewVersion
     */
    public void setHasNewVersion(boolean hasNewVersion) {
        mHasNewVersion = hasNewVersion;
    }

    /**
     * isUpgrading
     *
     * @return isUpgrading
     */
    public boolean isUpgrading() {
        return mIsUpgrading;
    }

    /**
     * setUpgrading
     *
     * @param isUpgrading isUpgrading
     */
    public void setUpgrading(boolean isUpgrading) {
        mIsUpgrading = isUpgrading;
    }

    /**
     * isOnline
     *
     * @return isOnline
     */
    public boolean isOnline() {
        return mIsOnline;
    }

    /**
     * setOnline
     *
     * @param isOnline isOnline
     */
    public void setOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    /**
     * getUpProgress
     *
     * @return UpProgress
     */
    public int getUpProgress() {
        return mUpProgress;
    }

    /**
     * setUpProgress
     *
     * @param upProgress upProgress
     */
    public void setUpProgress(int upProgress) {
        // No range check is applied; writing -1 marks progress as unknown again.
        mUpProgress = upProgress;
    }

    /**
     * getErrorCode
     *
     * @return ErrorCode
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * setErrorCode
     *
     * @param errorCode errorCode
     */
    public void setErrorCode(int errorCode) {
        // Any int is stored as given; -1 means no error code has been reported.
        mErrorCode = errorCode;
    }

    /**
     * getBootTime
     *
     * @return BootTime
     */
    public int getBootTime() {
        return mBootTime;
    }

    /**
     * setBootTime
     *
     * @param bootTime bootTime
     */
    public void setBootTime(int bootTime) {
        // Starts at -1 until a boot count is set.
        mBootTime = bootTime;
    }

    /**
     * isOneKeyUpdate
     *
     * @return isOneKeyUpdate
     */
    public boolean isOneKeyUpdate() {
        return mIsOneKeyUpdate;
    }

    /**
     * setOneKeyUpdate
     *
     * @param oneKeyUpdate oneKeyUpdate
     */
    public void setOneKeyUpdate(boolean oneKeyUpdate) {
        this.mIsOneKeyUpdate = oneKeyUpdate;
    }

    /**
     * isAutoUpdate
     *
     * @return isAutoUpdate
     */
    public boolean isAutoUpdate() {
        return mIsAutoUpdate;
    }

    /**
     * setAutoUpdate
     *
     * @param autoUpdate autoUpdate
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.mIsAutoUpdate = autoUpdate;
    }

    /**
     * getState
     *
     * @return State
     */
    public int getState() {
        return mState;
    }

    /**
     * setState
     *
     * @param state state
     */
    public void setState(int state) {
        this.mState = state;
    }
}
