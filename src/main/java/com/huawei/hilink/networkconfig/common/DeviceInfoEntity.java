/*
 * Serializable holder for a device's descriptive strings, such as sn, model and devType. Setters
 * store values as given and getters return them, so any field may be null. HilinkDeviceEntity
 * embeds it and prints it through toString.
 */
package com.huawei.hilink.networkconfig.common;

import java.io.Serializable;

public class DeviceInfoEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4839957009516051430L;

    /**
     * sn
     */
    private String sn;

    /**
     * model
     */
    private String model;

    /**
     * devType
     */
    private String devType;

    private String manu;

    private String hiv;

    private String fwv;

    private String hwv;

    private String swv;

    private String protType;

    /**
     * Printed under the label id by toString, not prodId.
     */
    private String prodId;

    /**
     * Every setter assigns its argument directly with no checks, so empty or null values are kept
     * as they are.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevType() {
        return devType;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public String getManu() {
        return manu;
    }

    public void setHiv(String hiv) {
        this.hiv = hiv;
    }

    public String getHiv() {
        return hiv;
    }

    public void setFwv(String fwv) {
        this.fwv = fwv;
    }

    public String getFwv() {
        return fwv;
    }

    public void setHwv(String hwv) {
        this.hwv = hwv;
    }

    public String getHwv() {
        return hwv;
    }

    public void setSwv(String swv) {
        this.swv = swv;
    }

    public String getSwv() {
        return swv;
    }

    public void setProtType(String protType) {
        this.protType = protType;
    }

    public String getProtType() {
        return protType;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProdId() {
        return prodId;
    }

    @Override
    public String toString() {
        // Lists every field except sn; fields are appended as objects, so a null field prints as
        // the text null.
        StringBuffer deviceInfo = new StringBuffer();
        // E.g. with only model set to "A1", the output contains model='A1' and shows 'null' for
        // manu, devType, hiv, fwv, hwv, swv, id and protType.
        deviceInfo.append("DeviceInfoEntity{").append(", manu='").append(manu).append('\'').append(", devType='")
                .append(devType).append('\'').append(", model='").append(model).append('\'').append(", hiv='")
                .append(hiv).append('\'').append(", fwv='").append(fwv).append('\'').append(", hwv='").append(hwv)
                .append('\'').append(", swv='").append(swv).append('\'').append(", id='").append(prodId).append('\'')
                .append(", protType='").append(protType).append('\'').append('}');
        return deviceInfo.toString();
    }
}
