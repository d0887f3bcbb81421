/*
 * Pairs a communication token with its expiry value, each set and read independently; nothing here
 * checks whether the token has expired.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsComTokenEntity {
    private String comToken;

    /**
     * Boxed, so it stays null until setComTokenExpires runs; callers that unbox it must handle
     * that case.
     */
    private Long comTokenExpires;

    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    public void setComTokenExpires(Long comTokenExpires) {
        this.comTokenExpires = comTokenExpires;
    }

    public String getComToken() {
        return comToken;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    /**
     * The token goes through RemoteIdFormatter.format while the expiry is printed as a raw number.
     */
    @Override
    public String toString() {
        return "RcsComTokenEntity{" + "comToken = " + RemoteIdFormatter.format(comToken)
                + "comTokenExpires = " + comTokenExpires + '}';
    }
}
