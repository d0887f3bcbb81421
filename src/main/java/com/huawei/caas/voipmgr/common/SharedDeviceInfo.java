/*
 * Records a shared device's type, identifier and latest login time as a plain holder with no
 * validation. Only deviceComId goes through RemoteIdFormatter in toString.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Shared device info
 */
public class SharedDeviceInfo {
    private int deviceType;
    private String deviceComId;
    /**
     * A primitive long, so an unset time reads as 0 rather than null; deviceType likewise defaults
     * to 0.
     */
    private long latestLoginTime;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    @Override
    public String toString() {
        return  "SharedDeviceInfo{"
            + "deviceType = " + deviceType
            + ", deviceComId = " + RemoteIdFormatter.format(deviceComId)
            + ", latestLoginTime = " + latestLoginTime
            + '}';
    }
}
