/*
 * Holds a resource type, version number and account id for a thumbnail request, validates them and
 * builds a log string. The constructor starts with empty strings and version 0, and toString
 * prints only the masked resource type and the version.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetThumbNailEntity {
    private String resourceType;

    private int versionId;

    private String hwAccountId;

    public GetThumbNailEntity() {
        resourceType = "";
        versionId = 0;
        hwAccountId = "";
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * The three checks short-circuit in order. hwAccountId is validated here even though toString
     * leaves it out.
     */
    public boolean isValid() {
        return RegexUtils.hasText(resourceType)
            && RegexUtils.isNonNegative(versionId)
            && RegexUtils.validateAccountId(hwAccountId, true);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GetThumbNailEntity{")
            .append("resourceType = ").append(RemoteIdFormatter.format(resourceType))
            .append(", versionId = ").append(versionId)
            .append('}').toString();
    }
}
