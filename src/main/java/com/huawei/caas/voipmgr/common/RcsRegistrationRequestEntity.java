/*
 * A registration request that extends BaseRcsEntity with a nick name, a previous device id, a
 * profile object, the device model, an SMS code and a carrier config. Each field has a plain
 * setter and getter. isValid adds model and SMS-code checks on top of the parent's checks, and the
 * other added fields are not validated.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

public class RcsRegistrationRequestEntity extends BaseRcsEntity {
    private String nickName;

    /**
     * Stored as given; neither isValid nor any setter checks it.
     */
    private String oldDeviceId;

    /**
     * Despite its name this holds an RcsProfileConfigEntity object, not text, and it is reached
     * only through setProfile and getProfile.
     */
    private RcsProfileConfigEntity profileStr;

    private String deviceModel;

    private String smsCode;

    /**
     * A single config object set whole through setRcsCarrierConfig; it may stay null, and isValid
     * does not look at it.
     */
    private RcsCarrierConfigEntity rcsCarrierConfig;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public void setProfile(RcsProfileConfigEntity profileStr) {
        this.profileStr = profileStr;
    }

    public RcsProfileConfigEntity getProfile() {
        return profileStr;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setRcsCarrierConfig(RcsCarrierConfigEntity rcsCarrierConfig) {
        this.rcsCarrierConfig = rcsCarrierConfig;
    }

    public RcsCarrierConfigEntity getRcsCarrierConfig() {
        return rcsCarrierConfig;
    }

    /**
     * The parent's checks run first and short-circuit, so the model and SMS-code checks run only
     * when they pass. The false passed with smsCode is a RegexUtils option whose meaning is not
     * set out in this class.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && RegexUtils.validateDeviceModel(deviceModel)
                && RegexUtils.validateSmsCode(smsCode, false);
    }

    /**
     * The profile and rcsCarrierConfig may be unset; a null one is rendered as "null". Every own
     * field passes through RemoteIdFormatter.
     */
    @Override
    public String toString() {
        return "RcsRegistrationRequestEntity{" + super.toString() + ", nickName = " + RemoteIdFormatter.format(nickName)
                + ", oldDeviceId = " + RemoteIdFormatter.format(oldDeviceId) + ", deviceModel = "
                + RemoteIdFormatter.format(deviceModel) + ", profile = "
                + RemoteIdFormatter.format(profileStr)
                + ", smsCode = " + RemoteIdFormatter.format(smsCode) + ", rcsCarrierConfigList = "
                + RemoteIdFormatter.format(rcsCarrierConfig) + '}';
    }
}
