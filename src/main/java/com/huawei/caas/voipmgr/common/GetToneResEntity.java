/*
 * Prefilled request for tone audio resources. Its fields carry defaults: the handset device type,
 * a device model placeholder, resource type "1" and a JSON array of five tone file names. The
 * account, device and locale stay null until set. It offers no validation; toString reports every
 * field but masks only the account and device ids.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class GetToneResEntity {
    /**
     * Resource type used as this request's default; setResourceType can overwrite it.
     */
    private static final String RESOURCE_TYPE_AUDIO = "1";

    private String hwAccountId = null;

    private String deviceId = null;

    /**
     * Defaults to HANDSET, so a caller that never sets a type still sends one.
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;

    private String countryCode = null;

    private String osLanguage = null;

    /**
     * Placeholder model string, used when no real model is set.
     */
    private String deviceModel = "unknow";

    private String resourceType = RESOURCE_TYPE_AUDIO;

    // json array string
    private String fileNameJsonArray = "[\"0001_busy.ogg\", \"3_waiting.ogg\", "
            + "\"0020_unreachable.ogg\", \"0080_no_response.ogg\", \"1_peer_hicall_disable.ogg\"]";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
    }

    @Override
    public String toString() {
        // Locale, model, resource type and the file list appear unmasked, and the file list is
        // printed as the raw JSON text.
        return new StringBuilder().append("GetFullResV2Entity{")
            .append("hwAccountId='").append(RemoteIdFormatter.format(hwAccountId)).append('\'')
            .append(", deviceId='").append(RemoteIdFormatter.format(deviceId)).append('\'')
            .append(", deviceType=").append(deviceType)
            .append(", countryCode='").append(countryCode).append('\'')
            .append(", osLanguage='").append(osLanguage).append('\'')
            .append(", deviceModel='").append(deviceModel).append('\'')
            .append(", resourceType='").append(resourceType).append('\'')
            .append(", fileNameList=").append(fileNameJsonArray)
            .append('}').toString();
    }
}
