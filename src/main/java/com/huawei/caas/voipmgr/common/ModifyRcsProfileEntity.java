/*
 * Extends BaseRcsEntity with a profile config object, a nickname, an auto-accept setting and a
 * carrier config, each held as set. toString begins with the base class's toString and then
 * appends these fields, with the nested objects turned into strings and passed through
 * RemoteIdFormatter.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Modify rcs profile param entity
 *
 */
public class ModifyRcsProfileEntity extends BaseRcsEntity {
    private RcsProfileConfigEntity profileStr;

    private String nickName;

    private int autoAcceptInvitation;

    private RcsCarrierConfigEntity rcsCarrierConfig;

    public void setProfileStr(RcsProfileConfigEntity profileStr) {
        this.profileStr = profileStr;
    }

    public RcsProfileConfigEntity getProfileStr() {
        return profileStr;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    public int getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    /**
     * Despite the List name, it takes and stores a single RcsCarrierConfigEntity, and the getter
     * returns that same object.
     */
    public void setRcsCarrierConfigList(RcsCarrierConfigEntity rcsCarrierConfigList) {
        this.rcsCarrierConfig = rcsCarrierConfigList;
    }

    public RcsCarrierConfigEntity getRcsCarrierConfigList() {
        return rcsCarrierConfig;
    }

    @Override
    public String toString() {
        // A null profile passes null into RemoteIdFormatter.format, while a null carrier config
        // passes an empty string instead. The label at the start of the text is fixed and does not
        // come from the class name.
        return new StringBuilder().append("ModifyRcsProfileProfileEntity{")
                .append(super.toString())
                .append(", profile = ").append(RemoteIdFormatter.format(profileStr != null ? profileStr.toString() : null))
                .append(", nickName = ").append(RemoteIdFormatter.format(nickName))
                .append(", autoAcceptInvitation = ").append(autoAcceptInvitation)
                .append(", rcsCarrierConfigList = ").append(RemoteIdFormatter.format(
                        rcsCarrierConfig != null ? rcsCarrierConfig.toString() : ""))
                .append('}')
                .toString();
    }
}
