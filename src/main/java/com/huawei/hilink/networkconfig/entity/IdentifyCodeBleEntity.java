/*
 * Mutable holder for the values tied to fetching BLE extension data by authentication code. It
 * inherits the error code and the password-changed flag from BaseEntityModel. All of its own
 * fields are plain getter and setter pairs with no validation.
 */
package com.huawei.hilink.networkconfig.entity;

/**
 * 通过认证码获取BLE扩展消息实体
 */
public class IdentifyCodeBleEntity extends BaseEntityModel {
    /**
     * 认证码
     */
    private String code;

    /**
     * 模式
     */
    private int mode;

    /**
     * 设备ID
     */
    private String devId;

    /**
     * 设备端psk
     */
    private String psk;

    /**
     * 域名
     */
    private String cloudUrl;

    /**
     * 扩展消息
     */
    private String appData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        // Stored as plain text in this object, with no copying or clearing.
        this.psk = psk;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // An int that defaults to 0 until set, while the string fields default to null.
        this.mode = mode;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }
}
