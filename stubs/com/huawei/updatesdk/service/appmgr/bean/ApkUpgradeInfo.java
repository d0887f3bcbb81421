// Stand-in for the Huawei app update SDK: com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo, the newer
// version an update check found (the app stores it as JSON, so fields keep the SDK's trailing-underscore names).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name_;

    private String version_;

    private int versionCode_;

    private int size_;

    private String sha256_;

    private String downurl_;

    private String newFeatures_;

    public String getName_() {
        return name_;
    }

    public void setName_(String name) {
        this.name_ = name;
    }

    public String getVersion_() {
        return version_;
    }

    public void setVersion_(String version) {
        this.version_ = version;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public void setVersionCode_(int versionCode) {
        this.versionCode_ = versionCode;
    }

    public int getSize_() {
        return size_;
    }

    public void setSize_(int size) {
        this.size_ = size;
    }

    public String getSha256_() {
        return sha256_;
    }

    public void setSha256_(String sha256) {
        this.sha256_ = sha256;
    }

    public String getDownurl_() {
        return downurl_;
    }

    public void setDownurl_(String downurl) {
        this.downurl_ = downurl;
    }

    public String getNewFeatures_() {
        return newFeatures_;
    }

    public void setNewFeatures_(String newFeatures) {
        this.newFeatures_ = newFeatures;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{name_=" + name_ + ", version_=" + version_ + ", versionCode_=" + versionCode_
            + ", size_=" + size_ + "}";
    }
}
