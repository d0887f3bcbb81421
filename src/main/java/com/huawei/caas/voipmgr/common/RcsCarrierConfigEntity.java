/*
 * Holds one carrier code, set and read through a plain accessor pair.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsCarrierConfigEntity {
    private String strCarrierCode;

    public void setCarrierCode(String strCarrierCode) {
        this.strCarrierCode = strCarrierCode;
    }

    public String getCarrierCode() {
        return strCarrierCode;
    }

    /**
     * The carrier code is passed through RemoteIdFormatter.format before it is printed, and the
     * label text starts with ", " right after the opening brace.
     */
    @Override
    public String toString() {
        return "RcsCarrierConfigEntity{" + ", carrierCode = " + RemoteIdFormatter.format(strCarrierCode) + '}';
    }
}
