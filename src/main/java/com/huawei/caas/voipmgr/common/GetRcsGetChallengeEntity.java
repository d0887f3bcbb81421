package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Request for the challenge value of an RCS registration.
 */
public class GetRcsGetChallengeEntity {
    private String phoneNumber;

    private String deviceId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "GetRcsGetChallengeEntity{"
            + "phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber)
            + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId) + '}';
    }
}
