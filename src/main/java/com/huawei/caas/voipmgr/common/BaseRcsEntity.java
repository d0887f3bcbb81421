package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Base Rcs Entity
 *
 */
public abstract class BaseRcsEntity {
    /**
     * Subclasses read these fields directly. They are not copied or formatted on set.
     */
    protected String phoneNumber;

    protected String deviceId;

    protected Integer deviceType;

    /**
     * Get DeviceId
     *
     * @return Device ID
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Get PhoneNumber
     *
     * @return PhoneNumber
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Set PhoneNumber
     *
     * @param phoneNumber local Number
     */

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;

    }

    /**
     * Set DeviceId
     *
     * @param deviceId Device ID
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set DeviceType
     *
     * @param deviceType Device Type
     */
    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Get DeviceType
     *
     * @return Device Type
     */
    public final Integer getDeviceType() {
        return deviceType;
    }

    /**
     * valid request
     *
     * @return true if deviceType, phoneNumber and deviceId are valid, else return false
     */
    public boolean isValid() {
        // All three must pass, checked in this order. A failing deviceType skips the phone and id
        // checks.
        return RegexUtils.validatePort(deviceType, true)
                && RegexUtils.validatePhoneNumber(phoneNumber)
                && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        // No class name or braces, so the text reads as a fragment. The phone number is masked
        // with formatRemotePhone, the device id with formatRemoteId.
        return "phoneNumber = " + RemoteIdFormatter.formatRemotePhone(phoneNumber)
                + ", deviceId = " + RemoteIdFormatter.formatRemoteId(deviceId)
                + ", deviceType = " + deviceType;
    }
}
