/*
 * Holds the values of one identify-code exchange: code, devId, psk, mode and cloudUrl, each stored
 * and returned as given through plain accessors with no checks, so null strings pass through
 * unchanged.
 */
package com.huawei.hilink.networkconfig.coap;

public class CoapIdentifyCodeEntity extends BaseEntityModel {
    private static final long serialVersionUID = 1195521761330285732L;

    private String code;

    private String devId;

    private String psk;

    /**
     * A primitive int, so a mode that was never set reads as 0 rather than null.
     */
    private int mode;

    private String cloudUrl;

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
}
