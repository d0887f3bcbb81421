package app.core;

/**
 * This device as a call party: its communication id, number, device id and capability profile.
 */
public class LocalCallInfo {
    public final String localDeviceId;

    public final String phoneNumber;

    public final String deviceId;

    public final String profileJson;

    public LocalCallInfo(String localDeviceId, String phoneNumber, String deviceId, String profileJson) {
        this.localDeviceId = localDeviceId;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.profileJson = profileJson;
    }
}
