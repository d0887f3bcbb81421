/*
 * Describes what is known of one remote party: phone number, device id, SDK version, nick name, a
 * device status flag and carrier id. Each field is set and read through a plain accessor pair with
 * no checks. toString formats the identifying fields and prints the rest raw.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsRemoteCapabilityEntity {
    /**
     * Phone number
     */
    private String phoneNumber;

    /**
     * Device ID
     */
    private String deviceComId;

    /**
     * SDK version
     */
    private String sdkVersion;

    /**
     * Nick name
     */
    private String nickName;

    /**
     * Device status
     */
    private boolean deviceStatus;

    /**
     * Carrier id
     */
    private String carrierId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * A getX name for a boolean, paired with setDeviceStatus; the value is false until that setter
     * runs.
     */
    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    /**
     * phoneNumber, deviceComId and nickName pass through RemoteIdFormatter.format, while
     * sdkVersion, deviceStatus and carrierId are printed raw; the text starts with ", " right
     * after the opening brace.
     */
    @Override
    public String toString() {
        return "RcsRemoteCapabilityEntity{" + ", phoneNumber = " + RemoteIdFormatter.format(phoneNumber)
                + ", deviceComId = " + RemoteIdFormatter.format(deviceComId) + ", sdkVersion = " + sdkVersion
                + ", nickName = " + RemoteIdFormatter.format(nickName) + ", deviceStatus = " + deviceStatus
                + ", carrierId = " + carrierId + '}';
    }
}
