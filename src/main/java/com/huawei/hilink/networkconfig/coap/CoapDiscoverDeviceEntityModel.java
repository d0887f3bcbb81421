/*
 * Data model for a discovery reply that CoapDiscoverDevBuilder fills. It adds a device id, a
 * DevInfo of device attributes, a base URL, a mode and a list of ServiceInfo to the base error
 * code. The nested classes are static and Serializable, so the whole model can be serialized
 * together with the base fields' Serializable contract. toString leaves out devId and baseUrl, and
 * DevInfo masks sn and mac before printing them.
 */
package com.huawei.hilink.networkconfig.coap;

import com.huawei.hilink.common.util.CommonLibUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 发现设备实体类
 *
 */
public class CoapDiscoverDeviceEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = 6242432055193497137L;

    private String devId;

    /**
     * The two-argument builder overload sets this to null when the reply has no devInfo key;
     * otherwise it holds a DevInfo, possibly with every field empty.
     */
    private DevInfo devInfo;

    private String baseUrl;

    /**
     * CoapDiscoverDevBuilder never sets this field, so it stays 0 unless a caller sets it.
     */
    private int mode;

    /**
     * Null until the builder finds a services key; after that it is a list, possibly empty.
     */
    private List<ServiceInfo> services;

    public String getDevId() {
        return this.devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public DevInfo getDevInfo() {
        return this.devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<ServiceInfo> getServices() {
        return this.services;
    }

    public void setServices(List<ServiceInfo> services) {
        this.services = services;
    }

    /**
     * Fields are concatenated without separators, and devId and baseUrl are omitted.
     */
    @Override
    public String toString() {
        return "CoapDiscoverDeviceEntityModel{"
            + "errorCode=" + getErrorCode()
            + "devInfo=" + devInfo
            + "mode=" + mode
            + "services=" + services
            + "}";
    }

    /**
     * One st/sid pair read from the services array. Either field may be null when its entry was
     * missing, and sid may be "" when the entry had no value.
     */
    public static class ServiceInfo implements Serializable {
        private static final long serialVersionUID = 2699365370799290470L;

        /**
         * 服务类型
         */
        private String st;

        /**
         * 服务id
         */
        private String sid;

        public String getSt() {
            return this.st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getSid() {
            return this.sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * Device attributes parsed from the devInfo key=value text. String fields stay null unless
     * their key is present. coapWanIp starts as "" and is filled from the devWanIp key. protType
     * is 0 when it is absent or not numeric.
     */
    public static class DevInfo implements Serializable {
        private static final long serialVersionUID = -563906258663973150L;

        /**
         * 设备序列号
         */
        private String sn;

        /**
         * 型号
         */
        private String model;

        /**
         * 设备类别
         */
        private String devType;

        /**
         * 商品ID
         */
        private String prodId;

        /**
         * 设备厂商名
         */
        private String manu;

        private String hiv;

        /**
         * MAC地址
         */
        private String mac;

        /**
         * 固件版本
         */
        private String fwv;

        /**
         * 硬件版本
         */
        private String hwv;

        /**
         * 软件版本
         */
        private String swv;

        /**
         * 设备公网IP
         */
        private String coapWanIp = "";

        /**
         * 协议类型
         */
        private int protType;

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSn() {
            return this.sn;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModel() {
            return this.model;
        }

        public void setDevType(String devType) {
            this.devType = devType;
        }

        public String getDevType() {
            return this.devType;
        }

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public String getProdId() {
            return this.prodId;
        }

        public void setManu(String manu) {
            this.manu = manu;
        }

        public String getManu() {
            return this.manu;
        }

        public void setHiv(String hiv) {
            this.hiv = hiv;
        }

        public String getHiv() {
            return this.hiv;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMac() {
            return this.mac;
        }

        public void setFwv(String fwv) {
            this.fwv = fwv;
        }

        public String getFwv() {
            return this.fwv;
        }

        public void setHwv(String hwv) {
            this.hwv = hwv;
        }

        public String getHwv() {
            return this.hwv;
        }

        public void setSwv(String swv) {
            this.swv = swv;
        }

        public String getSwv() {
            return this.swv;
        }

        public void setProtType(int protType) {
            this.protType = protType;
        }

        public int getProtType() {
            return this.protType;
        }

        public void setCoapWanIp(String coapWanIp) {
            this.coapWanIp = coapWanIp;
        }

        public String getCoapWanIp() {
            return this.coapWanIp;
        }

        /**
         * sn and mac pass through fuzzyData before printing; manu and coapWanIp are omitted.
         */
        @Override
        public String toString() {
            return "DevInfo{sn="
                + CommonLibUtil.fuzzyData(sn) + "model="
                + model + "devType="
                + devType + "prodId="
                + prodId + "hiv="
                + hiv + "mac="
                + CommonLibUtil.fuzzyData(mac) + "fwv="
                + fwv + "hwv="
                + hwv + "swv="
                + swv + "protType="
                + protType + "}";
        }
    }
}
