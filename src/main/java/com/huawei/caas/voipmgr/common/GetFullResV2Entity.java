/*
 * Describes a request for resource files: the account, device, locale hints, device model,
 * resource type and a JSON array of file names. isValid gates the request in three stages.
 * toString builds a log line where only the account and device ids are masked; the locale, model
 * and file list appear as given. Every field starts null, so a fresh object fails validation.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetFullResV2Entity {
    /**
     * Upper bound on the length of countryCode and osLanguage in isValid; a value longer than 5
     * characters counts the same as a missing one.
     */
    private static final int MAX_LANGUAGE_COUNTRY_CODE_LENGTH = 5;

    private String hwAccountId = null;

    private String deviceId = null;

    private DeviceTypeEnum deviceType = null;

    private String countryCode = null;

    private String osLanguage = null;

    private String deviceModel = null;

    private String resourceType = null;

    // json array string
    private String fileNameJsonArray = null;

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

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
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

    /**
     * Returns false at the first failing stage: identity fields, then locale, then file list and
     * model. deviceType plays no part here, so a null type does not by itself fail the check.
     */
    public boolean isValid() {
        if (!RegexUtils.hasText(resourceType)
            || !RegexUtils.validateAccountId(hwAccountId, true)
            || !RegexUtils.validateDeviceId(deviceId)) {
            return false;
        }

        // at least one of country code and OS language must be set and short enough
        if ((countryCode == null || countryCode.length() > MAX_LANGUAGE_COUNTRY_CODE_LENGTH)
            && (osLanguage == null || osLanguage.length() > MAX_LANGUAGE_COUNTRY_CODE_LENGTH)) {
            // Reached only when neither locale value is usable. For example, countryCode "CN" with
            // osLanguage null passes, while countryCode "CHN-XX" (6 characters) with osLanguage
            // null ends here.
            return false;
        }

        // ResourceFileUtil.isJsonArray decides whether the raw string is accepted as an array; the
        // names inside are not checked here, and deviceModel only needs to be non-null.
        if (!ResourceFileUtil.isJsonArray(fileNameJsonArray) || deviceModel == null) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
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
