/*
 * Holds request parameters in a LinkedHashMap, which keeps insertion order: iteration always gives
 * packagename first, then versionname.
 */
package app.core;

import java.util.LinkedHashMap;

public final class PackageInfoParams {
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    String packageName;

    public PackageInfoParams(String packageName, String versionName) {
        this.params.put("packagename", packageName);
        this.params.put("versionname", versionName);
    }
}
