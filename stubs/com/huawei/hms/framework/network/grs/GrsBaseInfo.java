// Stand-in for Huawei Mobile Services (HMS) network framework GRS (global route service):
// com.huawei.hms.framework.network.grs.GrsBaseInfo, who asks for a route (app, countries, device, versions).
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    private String countrySource;

    private String androidVersion;

    private String deviceModel;

    private String romVersion;

    private String versionName;

    private String uid;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getCountrySource() {
        return countrySource;
    }

    public void setCountrySource(String countrySource) {
        this.countrySource = countrySource;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
