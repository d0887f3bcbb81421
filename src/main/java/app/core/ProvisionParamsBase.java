/*
 * Abstract set of network provisioning values in which every field starts as an empty string
 * rather than null; subclasses supply the getters and setCredentials.
 */
package app.core;

public abstract class ProvisionParamsBase {
    /**
     * verifyCode and registerCode are public while the other fields are package-private, so only
     * classes in app.core can write those directly.
     */
    public String verifyCode = "";
    public String registerCode = "";
    String urlType = "";
    String authcode = "";
    String wifiPassword = "";
    String wifiName = "";
    String deviceId = "";
    String session = "";
    String sn = "";
    String psk = "";
    String serverUrl = "";
    String serviceId = "";
    String extraData = "";
    String token = "";

    public abstract String getWifiName();

    public abstract String getWifiPassword();

    public abstract String getDeviceId();

    public abstract String getSession();

    public abstract String getSn();

    public abstract String getAuthcode();

    public abstract String getPsk();

    public abstract String getServerUrl();

    public abstract String getVerifyCode();

    public abstract String getRegisterCode();

    public abstract void setCredentials(String wifiName, String wifiPsw, String deviceId);
}
