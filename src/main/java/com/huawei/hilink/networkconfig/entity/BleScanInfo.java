/*
 * Groups RSSI readings under the MAC of a scanned BLE device, appending each reading in arrival
 * order. Equality and the hash use only the MAC, so two instances with the same MAC but different
 * readings are equal, which lets a set or map keep one entry per device.
 */
package com.huawei.hilink.networkconfig.entity;

import java.util.LinkedList;
import java.util.Objects;

/**
 * 蓝牙扫描设备信息类
 */
public class BleScanInfo {
    /**
     * 设备MAC地址
     */
    private String mMac;

    /**
     * 该MAC地址设备信号强度集合
     */
    private LinkedList<Integer> mRssiList;

    public BleScanInfo(String mac) {
        mMac = mac;
        mRssiList = new LinkedList<>();
    }

    public String getMac() {
        return mMac;
    }

    public LinkedList<Integer> getRssiList() {
        // Returns the live list, not a copy, so a caller's changes alter this object's readings.
        return mRssiList;
    }

    /**
     * 增加设备信号强度
     *
     * @param rssi 设备信号强度
     */
    public void addRssi(int rssi) {
        mRssiList.add(rssi);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!(object instanceof BleScanInfo)) {
            return false;
        }
        BleScanInfo that = (BleScanInfo) object;
        // Readings are ignored here; only the MAC decides equality.
        return Objects.equals(mMac, that.mMac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMac);
    }
}
