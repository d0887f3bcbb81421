package app.core;

/**
 * The other party of a call as the app shows it: name, number, account, device and device type.
 */
public class CallPeerInfo {
    public final String name;

    public final String number;

    public final String accountId;

    public final String deviceId;

    public final int deviceType;

    public CallPeerInfo(String name, String number, String accountId, String deviceId, int deviceType) {
        this.name = name;
        this.number = number;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
