/*
 * Holds one local device record as plain mutable state, with a getter and setter for each field
 * and a method that blanks five of them. Twelve reference fields can be null. The six primitive
 * fields (two longs, three ints and a boolean) always hold a value, which is 0 or false after the
 * no-argument constructor.
 */
package com.huawei.hilink.database.table;

public class FamilyLocalDevice {

    /**
     * A boxed Long, so unlike every other numeric field here it can be null.
     */
    private Long id;

    private String deviceId;

    private String userName;

    private String nickName;

    private String deviceTypeName;

    private String deviceModel;

    private String profileStr;

    private String phoneNumber;

    private String selectedNumberStr;

    private String deviceComId;

    private String policyStr;

    private String remark;

    private long latestLoginTime;

    private long version;

    private int deviceIndex;

    private int deviceStatus;

    private int deviceType;

    private boolean isPrivate;

    /**
     * Takes all eighteen fields in declaration order: the twelve references, then latestLoginTime,
     * version, deviceIndex, deviceStatus, deviceType and isPrivate. Many neighbouring parameters
     * share a type, such as the eleven Strings, so a swapped argument still compiles.
     */
    public FamilyLocalDevice(Long id, String deviceId, String userName, String nickName, String deviceTypeName, String deviceModel, String profileStr, String phoneNumber, String selectedNumberStr, String deviceComId, String policyStr, String remark, long latestLoginTime, long version, int deviceIndex, int deviceStatus, int deviceType, boolean isPrivate) {
        this.id = id;
        this.deviceId = deviceId;
        this.userName = userName;
        this.nickName = nickName;
        this.deviceTypeName = deviceTypeName;
        this.deviceModel = deviceModel;
        this.profileStr = profileStr;
        this.phoneNumber = phoneNumber;
        this.selectedNumberStr = selectedNumberStr;
        this.deviceComId = deviceComId;
        this.policyStr = policyStr;
        this.remark = remark;
        this.latestLoginTime = latestLoginTime;
        this.version = version;
        this.deviceIndex = deviceIndex;
        this.deviceStatus = deviceStatus;
        this.deviceType = deviceType;
        this.isPrivate = isPrivate;
    }

    /**
     * Leaves id and every String null, latestLoginTime, version and the three int fields at 0, and
     * isPrivate false.
     */
    public FamilyLocalDevice() {
    }

    /**
     * Keeps id, deviceTypeName, deviceModel, profileStr, deviceComId, policyStr, remark and every
     * primitive field, so the object still carries its model, policy, status and version after the
     * call. Calling it twice has the same effect as calling it once.
     */
    public void clearSenseData() {
        phoneNumber = null;
        deviceId = null;
        selectedNumberStr = null;
        userName = null;
        nickName = null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getProfileStr() {
        return profileStr;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSelectedNumberStr() {
        return selectedNumberStr;
    }

    public void setSelectedNumberStr(String selectedNumberStr) {
        this.selectedNumberStr = selectedNumberStr;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The boolean accessors are named getIsPrivate and setIsPrivate. Code that looks up boolean
     * getters by the usual is-prefix will not find isPrivate().
     */
    public boolean getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
