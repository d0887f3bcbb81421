/*
 * A profile query that extends BaseRcsEntity with the nick name, device id, SDK version, model,
 * auto-accept setting and carrier id of the querying device. Every field has a plain setter and
 * getter, and none are validated here. toString adds these fields to the parent's text and formats
 * only the identifying ones.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsProfileQueryEntity extends BaseRcsEntity {
    private String nickName;

    private String deviceComId;

    private String sdkVersion;

    private String deviceModel;

    /**
     * A primitive int, so it reads 0 until setAutoAcceptInvitation runs; this class gives no
     * meaning to any particular value.
     */
    private int autoAcceptInvitation;

    private String carrierId;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    public int getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    /**
     * Only nickName and deviceComId pass through RemoteIdFormatter.format. deviceModel,
     * sdkVersion, autoAcceptInvitation and carrierId are printed raw after the parent's fields.
     */
    @Override
    public String toString() {
        return "RcsProfileQueryEntity{" + super.toString() + ", nickName = " + RemoteIdFormatter.format(nickName)
                + ", deviceModel = " + deviceModel + ", deviceComId = " + RemoteIdFormatter.format(deviceComId)
                + ", sdkVersion = " + sdkVersion + ", autoAcceptInvitation = " + autoAcceptInvitation
                + ", carrierId = " + carrierId + '}';
    }
}
