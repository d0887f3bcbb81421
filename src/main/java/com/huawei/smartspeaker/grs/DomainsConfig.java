package com.huawei.smartspeaker.grs;

import java.util.Map;

/**
 * The domains config read from the bundled domains.json and from the static resource server: a
 * version, so a newer config replaces an older one, and the domain urls by name.
 */
public class DomainsConfig {
    private int version;

    private Map<String, String> urls;

    public int getVersion() {
        return version;
    }

    public Map<String, String> getUrls() {
        return urls;
    }
}
