/*
 * Gson-mapped holder for version data. Each SerializedName binds a private field to its JSON key,
 * and the accessors only read or replace those fields.
 */
package com.huawei.hilink.upgrade.entiy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 版本信息实体类
 *
 */
public class VersionInfo {
    @SerializedName("versionName")
    private String mVersionName;

    /**
     * Stored as a String, so any threshold comparison is left to the caller.
     */
    @SerializedName("app_version_threshold")
    private String mAppVersionThreshold;

    /**
     * Gson leaves this null when the key is absent. The setter stores the given list reference
     * as-is.
     */
    @SerializedName("app_block_list")
    private List<String> mAppBlockList;

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public String getAppVersionThreshold() {
        return mAppVersionThreshold;
    }

    public void setAppVersionThreshold(String appVersionThreshold) {
        this.mAppVersionThreshold = appVersionThreshold;
    }

    public List<String> getAppBlockList() {
        return mAppBlockList;
    }

    public void setAppBlockList(List<String> appBlockList) {
        this.mAppBlockList = appBlockList;
    }
}
