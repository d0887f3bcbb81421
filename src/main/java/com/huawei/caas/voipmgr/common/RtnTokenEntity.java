/*
 * Holds an RTN app key, token and expiry as plain strings, with no parsing or checking. toString
 * passes the key and token through RemoteIdFormatter but prints the expiry unchanged.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Entity of an rtn token
 */
public class RtnTokenEntity {
    private String rtnAppKey;
    private String rtnToken;
    /**
     * Kept as text, so any comparison with the current time needs the caller to parse it first.
     */
    private String rtnTokenExpires;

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
        return "RtnTokenEntity{"
            + "rtnAppKey = " + RemoteIdFormatter.format(rtnAppKey)
            + "rtnToken = " + RemoteIdFormatter.format(rtnToken)
            + "rtnTokenExpires = " + rtnTokenExpires
            + '}';
    }
}
