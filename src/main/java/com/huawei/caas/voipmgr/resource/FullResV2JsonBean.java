package com.huawei.caas.voipmgr.resource;

import java.util.List;

/**
 * Answer to the tone resource query (version 2): for each file, its name and where to download
 * it.
 */
public class FullResV2JsonBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One resource file.
     */
    public static class Data {
        private String fileName;

        private ResourceInfo resourceInfo;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public ResourceInfo getResourceInfo() {
            return resourceInfo;
        }

        public void setResourceInfo(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }
    }

    /**
     * The download address of a file and the HTTP method to fetch it with.
     */
    public static class ResourceInfo {
        private String url;

        private String method;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
