/*
 * Plain data holder for one row of the FAMILY-REMOTE_DEVICE table, read and written by
 * FamilyRemoteDeviceDao through the full constructor, the getters and the setters. Apart from
 * clearSenseData it has no behaviour; object fields may be null and map to nullable columns, while
 * the int, long and boolean fields map to NOT NULL columns.
 */
package com.huawei.hilink.database.table;

public class FamilyRemoteDevice {
    /**
     * 自增主键
     */
    private Long id;

    /**
     * 设备唯一标识
     */
    private String deviceComId;
    /**
     * 电话号码
     */
    private String phoneNumber;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 设备类型描述
     */
    private String deviceTypeName;

    /**
     * 是否是私密设备
     */
    private boolean isPrivate;

    /**
     * profile描述字段
     */
    private String profileStr;

    /**
     * 权限描述
     */
    private String policyStr;

    /**
     * 设备索引
     */
    private int deviceIndex;

    /**
     * SDK版本号
     */
    private String sdkVersion;

    /**
     * 设备备注
     */
    private String deviceNotes;

    /**
     * 最近登录时间
     */
    private long latestLoginTime;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * Argument order is the table's column order 0 to 12, which readEntity relies on when it
     * builds an entity positionally from a cursor; adding or moving a field means changing this
     * signature, both bindValues methods, readEntity and Properties together.
     */
    public FamilyRemoteDevice(Long id, String deviceComId, String phoneNumber, int deviceType,
                              String deviceTypeName, boolean isPrivate, String profileStr, String policyStr,
                              int deviceIndex, String sdkVersion, String deviceNotes, long latestLoginTime,
                              long createTime) {
        this.id = id;
        this.deviceComId = deviceComId;
        this.phoneNumber = phoneNumber;
        this.deviceType = deviceType;
        this.deviceTypeName = deviceTypeName;
        this.isPrivate = isPrivate;
        this.profileStr = profileStr;
        this.policyStr = policyStr;
        this.deviceIndex = deviceIndex;
        this.sdkVersion = sdkVersion;
        this.deviceNotes = deviceNotes;
        this.latestLoginTime = latestLoginTime;
        this.createTime = createTime;
    }

    /**
     * Leaves id null, so an insert lets the table assign the key; primitive fields start at 0 or
     * false and are stored as such.
     */
    public FamilyRemoteDevice() {
    }

    /**
     * Nulls the phone number and device identifier in this object only; the stored row keeps them
     * unless this entity is later written back with an update.
     */
    public void clearSenseData() {
        this.phoneNumber = null;
        this.deviceComId = null;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Also called by the Dao right after an insert, with the row id the database assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceComId() {
        return this.deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeName() {
        return this.deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * The Dao binds this as 1 or 0 and reads any non-zero stored value back as true.
     */
    public boolean getIsPrivate() {
        return this.isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getProfileStr() {
        return this.profileStr;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public String getPolicyStr() {
        return this.policyStr;
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public int getDeviceIndex() {
        return this.deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public long getLatestLoginTime() {
        return this.latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
