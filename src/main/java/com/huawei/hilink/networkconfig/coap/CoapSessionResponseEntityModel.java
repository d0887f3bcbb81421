/*
 * Holds the fields of a session-management reply from a device (error code, mode, session id, sn,
 * serial and DTLS port), each set and read through plain accessors with no checks.
 */
package com.huawei.hilink.networkconfig.coap;

/**
 * CoapSessionResponseEntityModel
 */

public class CoapSessionResponseEntityModel extends BaseEntityModel {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1074804273256729256L;
    /**
     * Read and written through getCode and setCode, the only accessor pair whose name differs from
     * its field.
     */
    private Integer mErrorCode;
    private int modeResp;
    private String sessId;
    private String sn;
    private Long serial;
    private int dtlsPort;

    public String getSessId() {
        return sessId;
    }

    public void setSessId(String sessId) {
        this.sessId = sessId;
    }

    public int getModeResp() {
        return modeResp;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setModeResp(Integer modeResp) {
        this.modeResp = modeResp;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Long getSerial() {
        return serial;
    }

    public void setSerial(Long serial) {
        this.serial = serial;
    }

    public Integer getCode() {
        return mErrorCode;
    }

    public void setCode(Integer errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        // Prints only the error code and modeResp; sessId, sn, serial and dtlsPort never appear in
        // the output.
        return new StringBuffer("CoapSessionResponseEntityModel{").append("mErrorCode=").append(mErrorCode)
                .append(", modeResp=").append(modeResp).append('}')
                .toString();
    }

    public int getDtlsPort() {
        return dtlsPort;
    }

    public void setDtlsPort(int dtlsPort) {
        this.dtlsPort = dtlsPort;
    }
}
