/*
 * Holds a com token with its expiry, plus an rtn app key, rtn token and rtn expiry. Each setter
 * and getter stores or returns its value unchanged, with no validation. toString runs the three
 * key and token strings through RemoteIdFormatter.formatRemoteId and prints both expiry values as
 * they are.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Com Token Entity
 *
 */
public class ComTokenEntity {
    private String comToken;

    /**
     * This expiry is a Long while rtnTokenExpires is a String, so the two cannot be compared
     * without converting one.
     */
    private Long comTokenExpires;

    private String rtnAppKey;

    private String rtnToken;

    private String rtnTokenExpires;

    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    public String getComToken() {
        return comToken;
    }

    public void setComTokenExpires(Long comTokenExpires) {
        this.comTokenExpires = comTokenExpires;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    public void setRtnAppKey(String rtnAppKey) {
        this.rtnAppKey = rtnAppKey;
    }

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public void setRtnToken(String rtnToken) {
        this.rtnToken = rtnToken;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public void setRtnTokenExpires(String rtnTokenExpires) {
        this.rtnTokenExpires = rtnTokenExpires;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
    }

    @Override
    public String toString() {
        // Each label is joined straight after the previous value with no separator between them.
        return "ComTokenEntity{" + "comToken = " + RemoteIdFormatter.formatRemoteId(comToken) + "comTokenExpires = "
                + comTokenExpires + "rtnAppKey = " + RemoteIdFormatter.formatRemoteId(rtnAppKey) + "rtnToken = "
                + RemoteIdFormatter.formatRemoteId(rtnToken) + "rtnTokenExpires = " + rtnTokenExpires + '}';
    }

}
