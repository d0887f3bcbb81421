package app.core;

/**
 * What the cloud answers to a device session request: the device id, its access token (the
 * session sent on to the device), the register code and the server URL and its type.
 */
public final class DeviceMessage {
    public String deviceId;

    public String accessToken;

    public String registerCode;

    public String serverUrl;

    public String urlType;
}
