/*
 * Bundles the data string, service type and security cipher of a SPEKE message into one mutable
 * holder. The constructor and setters store references as given, with no null checks, so the
 * ByteArrayWrapper is shared with the caller rather than copied.
 */
package com.huawei.hilink.networkconfig.entity;

import app.core.ByteArrayWrapper;

/**
 * SPEKE消息实体
 */
public class BleSpekeData {
    /**
     * 数据
     */
    private String mData;

    /**
     * 服务类型
     */
    private String mServiceType;

    /**
     * 安全密码
     */
    private ByteArrayWrapper mSecurityCipher;

    public BleSpekeData(String data, String serviceType, ByteArrayWrapper securityCipher) {
        mData = data;
        mServiceType = serviceType;
        mSecurityCipher = securityCipher;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    public ByteArrayWrapper getSecurityCipher() {
        return mSecurityCipher;
    }

    public void setSecurityCipher(ByteArrayWrapper securityCipher) {
        mSecurityCipher = securityCipher;
    }
}
