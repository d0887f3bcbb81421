/*
 * Holds a current version, a minimum version and a list of supported versions, built from values
 * or from a JSON object and written back to JSON. Parse failures are reported through
 * CallSiteLogger rather than thrown, so an object may come back partly filled. toJson writes only
 * the current and minimum versions, not the supported list.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version Support Info
 */

public final class VersionSupportInfo {
    public String currentVersion;

    public String minVersion;

    public List<String> supportVersions;

    public VersionSupportInfo() {
    }

    /**
     * Version Support Info
     *
     * @param currentVersion  currentVersion is the current version
     * @param minVersion      minVersion is the minimum version supported
     * @param supportVersions supportVersions is the versions supported
     */
    public VersionSupportInfo(String currentVersion, String minVersion, List<String> supportVersions) {
        this.currentVersion = currentVersion;
        this.minVersion = minVersion;
        this.supportVersions = supportVersions;
    }

    /**
     * Version Support Info
     *
     * @param stringObj JsonObject
     */
    public VersionSupportInfo(@NonNull JSONObject stringObj) {
        // Despite @NonNull, a null argument is handled, and all fields stay null.
        if (stringObj == null) {
            CallSiteLogger.report();
            return;
        }

        // Both keys share one try block, so if currentVersion is missing, minVersion is not read
        // either and stays null.
        try {
            this.currentVersion = stringObj.getString("currentVersion");
            this.minVersion = stringObj.getString("minVersion");
        } catch (JSONException exception) {
            CallSiteLogger.report();
        }

        try {
            // The list is created before the lookup, so it ends up non-null and empty when the
            // supportVersions key is missing and getJSONArray throws.
            this.supportVersions = new ArrayList<>(1);
            JSONArray tmpSupportVersions = stringObj.getJSONArray("supportVersions");
            if (tmpSupportVersions == null) {
                CallSiteLogger.report();
                return;
            }
            // An element that getString rejects stops the loop, and the entries added before it
            // are kept.
            for (int i = 0; i < tmpSupportVersions.length(); i++) {
                this.supportVersions.add(tmpSupportVersions.getString(i));
            }
        } catch (JSONException exception) {
            CallSiteLogger.report();
        }
    }

    /**
     * VersionSupportInfo 转 json
     *
     * @return json
     */
    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so unset versions are left out
            // of the output.
            result.put("currentVersion", this.currentVersion);
            result.put("minVersion", this.minVersion);
        } catch (JSONException exception) {
            CallSiteLogger.report();
        }
        return result;
    }
}
