/*
 * Plain holder of eleven public string fields for network provisioning; all of them start as null,
 * unlike ProvisionParamsBase, whose fields start empty.
 */
package app.core;

public final class WifiProvisionData {
    public String sn;

    public String urlType;

    public String psk;

    public String registerCode;

    public String serverUrl;

    public String wifiName;

    public String wifiPassword;

    public String authcode;

    public String verifyCode;

    public String deviceId;

    public String session;

    /**
     * The output uses the label BtDataEntity and lists all eleven fields starting with wifiName;
     * null fields print as null.
     */
    @Override
    public final String toString() {
        return "BtDataEntity(wifiName=" + this.wifiName + ", wifiPassword=" + this.wifiPassword + ", deviceId=" + this.deviceId + ", verifyCode=" + this.verifyCode + ", authcode=" + this.authcode + ", session=" + this.session + ", psk=" + this.psk + ", sn=" + this.sn + ", registerCode=" + this.registerCode + ", serverUrl=" + this.serverUrl + ", urlType=" + this.urlType + ")";
    }
}
