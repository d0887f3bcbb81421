/*
 * Holds a resource type, thumbnail file name and account id for a full-resource request, validates
 * them through RegexUtils and builds a log string. The constructor sets all three fields to empty
 * strings, so the getters return non-null values until a setter is given null.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetFullResEntity {
    private String resourceType;

    private String thumbnailFileName;

    private String hwAccountId;

    /**
     * Empty defaults rather than null mean toString and the checks receive strings even on a fresh
     * object.
     */
    public GetFullResEntity() {
        resourceType = "";
        thumbnailFileName = "";
        hwAccountId = "";
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public boolean isValid() {
        return RegexUtils.hasText(resourceType)
            && RegexUtils.isNonEmpty(thumbnailFileName)
            && RegexUtils.validateAccountId(hwAccountId, true);
    }

    /**
     * Leaves the account id out entirely and masks the other two values.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("GetFullResEntity{")
            .append("resourceType = ").append(RemoteIdFormatter.format(resourceType))
            .append(", thumbnailFileName = ").append(RemoteIdFormatter.format(thumbnailFileName))
            .append("}").toString();
    }
}
