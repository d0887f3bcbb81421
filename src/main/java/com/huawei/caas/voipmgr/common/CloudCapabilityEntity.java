package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * The capability profile the cloud holds for a device, as a JSON string.
 */
public class CloudCapabilityEntity {
    private String profile;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return "CloudCapabilityEntity{"
            + "profile = " + RemoteIdFormatter.formatValue(profile) + '}';
    }
}
