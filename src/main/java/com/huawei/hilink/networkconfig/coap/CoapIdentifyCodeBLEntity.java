/*
 * Reply model for a request that returns an identify code or a network configuration code. It adds
 * a device id, the code, a PSK, a mode, a cloud URL and application data to the base error code.
 * The setters store values as given, with no checks. The strings start null and the mode starts at
 * 0. Unlike the two inherited fields, these fields carry no @JSONField exclusion.
 */
package com.huawei.hilink.networkconfig.coap;

/**
 * 识别码、配网码获取响应
 *
 */
public class CoapIdentifyCodeBLEntity extends BaseEntityModel {
    private static final long serialVersionUID = 1195521761330285732L;

    /**
     * 设备ID
     */
    private String devId;

    /**
     * 配网码或识别码
     */
    private String code;

    /**
     * 配网PSK
     */
    private String psk;

    /**
     * 模式
     */
    private int mode;

    /**
     * Stored and returned as given, with no format check; it is null until set.
     */
    private String cloudUrl;

    /**
     * 应用数据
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
        this.psk = psk;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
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
