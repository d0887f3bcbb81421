/*
 * Carries one session-interface reply: four boxed fields (type, modeSupport, sn1, seq) beside the
 * error code inherited from BaseEntityModel, each read and written through plain accessors, so any
 * field left unset reads as null.
 */
package com.huawei.hilink.networkconfig.coap;

/**
 * CoapSessionInterfaceOEntityModel
 *
 */
public class CoapSessionInterfaceOEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = 8809056063570514076L;

    private Integer type;

    private Integer modeSupport;

    private String sn1;

    private Integer seq;

    /**
     * These defaults are never assigned in this class, so type and modeSupport stay null until a
     * setter is called.
     */
    public static final int DEFAULT_TYPE = 1;

    public static final int DEFAULT_MODE_SUPPORT = 3;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getModeSupport() {
        return modeSupport;
    }

    public void setModeSupport(Integer modeSupport) {
        this.modeSupport = modeSupport;
    }

    public String getSn1() {
        return sn1;
    }

    public void setSn1(String sn1) {
        this.sn1 = sn1;
    }

    /**
     * Prints the error code, type and modeSupport only; sn1 and seq do not appear in the text.
     */
    @Override
    public String toString() {
        return "CoapSessionInterfaceOEntityModel{"
                + "errorCode=" + this.getErrorCode()
                + ", type=" + type
                + ", modeSupport=" + modeSupport
                + '}';
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
