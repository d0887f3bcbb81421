/*
 * Plain data holder for one device record, with a private field per attribute, a getter and setter
 * for each, and no logic between them. It can be built empty and filled through setters, or in one
 * call through the full constructor whose parameters follow the field order. DaoSession registers
 * DeviceDao under this class. clone() gives a field-by-field copy that can be changed without
 * affecting the original.
 */
package com.huawei.hilink.database.table;

/**
 * Implementing Cloneable is what lets the super.clone() call below succeed; without it
 * Object.clone throws CloneNotSupportedException.
 */
public class Device implements Cloneable {
    /**
     * No field is final and nothing is checked on assignment, so any String field may hold null,
     * an empty string or whatever text a caller sets.
     */
    private String devId;

    private String introduction;

    private String latestVer;

    private String roomId;

    private String roomName;

    private String homeId;

    private String status;

    private String role;

    private String nodeType;

    private String gatewayId;

    private String devName;

    private String swv;

    private String sn;

    /**
     * protType and dus are primitive ints, so they read 0 rather than null when never set, and
     * that 0 cannot be told apart from an explicit zero.
     */
    private int protType;

    private String prodId;

    private String model;

    private String manu;

    private String mac;

    private String hwv;

    private String hiv;

    private String fwv;

    private String devType;

    private String services;

    private int dus;

    private String xinDevId;

    private String ip;

    private String ssid;

    private String stereoInfo;

    /**
     * Parameters map one to one onto fields in declaration order; prot_type is the one parameter
     * whose name differs from its field, and it is stored in protType. Because 26 of the 28
     * arguments are Strings, swapping two of them still compiles, so callers must keep the exact
     * order.
     */
    public Device(String devId, String introduction, String latestVer, String roomId, String roomName,
            String homeId, String status, String role, String nodeType, String gatewayId, String devName, String swv,
                  String sn, int prot_type, String prodId, String model, String manu, String mac, String hwv,
                  String hiv, String fwv, String devType, String services, int dus, String xinDevId, String ip,
                  String ssid, String stereoInfo) {
        this.devId = devId;
        this.introduction = introduction;
        this.latestVer = latestVer;
        this.roomId = roomId;
        this.roomName = roomName;
        this.homeId = homeId;
        this.status = status;
        this.role = role;
        this.nodeType = nodeType;
        this.gatewayId = gatewayId;
        this.devName = devName;
        this.swv = swv;
        this.sn = sn;
        this.protType = prot_type;
        this.prodId = prodId;
        this.model = model;
        this.manu = manu;
        this.mac = mac;
        this.hwv = hwv;
        this.hiv = hiv;
        this.fwv = fwv;
        this.devType = devType;
        this.services = services;
        this.dus = dus;
        this.xinDevId = xinDevId;
        this.ip = ip;
        this.ssid = ssid;
        this.stereoInfo = stereoInfo;
    }

    /**
     * Leaves every String field null and both int fields 0 until setters are called.
     */
    public Device() {
    }

    /**
     * Shallow copy via Object.clone: the copy shares the same String references, but String is
     * immutable and the other fields are ints, so a setter on the copy leaves the original
     * unchanged. For example, after c = (Device) d.clone() and c.setRoomName with a new name,
     * d.getRoomName() still returns its old value. The return type is Object, so callers must
     * cast.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getDevId() {
        return this.devId;
    }

    /**
     * Setters store the value exactly as given, null included, with no validation or trimming.
     */
    public void setDevId(String value) {
        this.devId = value;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public void setIntroduction(String value) {
        this.introduction = value;
    }

    public String getLatestVer() {
        return this.latestVer;
    }

    public void setLatestVer(String value) {
        this.latestVer = value;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String value) {
        this.roomId = value;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String value) {
        this.roomName = value;
    }

    public String getHomeId() {
        return this.homeId;
    }

    public void setHomeId(String value) {
        this.homeId = value;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getRole() {
        return this.role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    public String getNodeType() {
        return this.nodeType;
    }

    public void setNodeType(String value) {
        this.nodeType = value;
    }

    public String getGatewayId() {
        return this.gatewayId;
    }

    public void setGatewayId(String value) {
        this.gatewayId = value;
    }

    public String getDevName() {
        return this.devName;
    }

    public void setDevName(String value) {
        this.devName = value;
    }

    public String getSwv() {
        return this.swv;
    }

    public void setSwv(String value) {
        this.swv = value;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String value) {
        this.sn = value;
    }

    public int getProtType() {
        return this.protType;
    }

    /**
     * Any int is accepted, negative values included; no range is enforced here.
     */
    public void setProtType(int value) {
        this.protType = value;
    }

    public String getProdId() {
        return this.prodId;
    }

    public void setProdId(String value) {
        this.prodId = value;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public String getManu() {
        return this.manu;
    }

    public void setManu(String value) {
        this.manu = value;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String value) {
        this.mac = value;
    }

    public String getHwv() {
        return this.hwv;
    }

    public void setHwv(String value) {
        this.hwv = value;
    }

    public String getHiv() {
        return this.hiv;
    }

    public void setHiv(String value) {
        this.hiv = value;
    }

    public String getFwv() {
        return this.fwv;
    }

    public void setFwv(String value) {
        this.fwv = value;
    }

    public String getDevType() {
        return this.devType;
    }

    public void setDevType(String value) {
        this.devType = value;
    }

    public String getServices() {
        return this.services;
    }

    public void setServices(String value) {
        this.services = value;
    }

    public int getDus() {
        return this.dus;
    }

    public void setDus(int value) {
        this.dus = value;
    }

    public String getXinDevId() {
        return this.xinDevId;
    }

    public void setXinDevId(String value) {
        this.xinDevId = value;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String value) {
        this.ip = value;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String value) {
        this.ssid = value;
    }

    public String getStereoInfo() {
        return this.stereoInfo;
    }

    /**
     * As with every setter here, only this one field changes.
     */
    public void setStereoInfo(String value) {
        this.stereoInfo = value;
    }
}
