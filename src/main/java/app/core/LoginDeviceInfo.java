/*
 * Gson-mapped login record of a device, with each JSON key matching its field name. Because the
 * implicit no-arg constructor runs, sdkVersion keeps its fixed default whenever the JSON omits
 * that key.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public final class LoginDeviceInfo {

    @SerializedName(value = "deviceComId")
    public String deviceComId = null;
    @SerializedName(value = "deviceType")
    public short deviceType;
    @SerializedName(value = "latestLoginTime")
    public long latestLoginTime = 0L;
    @SerializedName(value = "policy")
    public String policy;
    @SerializedName(value = "isPrivate")
    public boolean isPrivate;
    @SerializedName(value = "sdkVersion")
    public String sdkVersion = "caaskit-android-1.1.1";
    @SerializedName(value = "deviceTypeName")
    public String deviceTypeName = null;
    @SerializedName(value = "profile")
    public String profile;
    /**
     * Private with no accessor in this class; Gson still reads and writes it by reflection.
     */
    @SerializedName(value = "deviceId")
    private String deviceId = null;
}
