package app.core;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginRequestParams implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1740665346381444700L;
    String accessToken;
    String accountToken;
    public String accountId;
    int accessLevel;
    public String appName;
    public String appVersion;
    public boolean autoLogin;
    public int deviceType;
    public String deviceId;
    public String deviceModel;
    public String phoneNumber;
    public String email;
    public String countryCode;
    public String nickname;
    public String userName;
    public String authCode;
    public String persistentToken;
    public String communicationId;
    public String serverAddress;
    public int loginType;
    String loginMode;
    int loginVersion;
    public int clientType;
    public int clientPort;
    public String refreshToken;

    /**
     * A null argument gives false. Otherwise compares ids, app name and version, device model,
     * auth code and the three tokens, null-safely, plus deviceType and loginType. Fields such as
     * refreshToken, loginMode and clientPort do not take part.
     */
    public final boolean isSameAs(LoginRequestParams params) {
        if (params == null) {
            return false;
        }
        if (TextUtils.equals(params.communicationId, this.communicationId) && TextUtils.equals(params.accountId, this.accountId) && TextUtils.equals(params.deviceId, this.deviceId) && TextUtils.equals(params.appName, this.appName) && TextUtils.equals(params.appVersion, this.appVersion) && TextUtils.equals(params.deviceModel, this.deviceModel) && TextUtils.equals(params.authCode, this.authCode) && TextUtils.equals(params.accessToken, this.accessToken) && TextUtils.equals(params.persistentToken, this.persistentToken) && TextUtils.equals(params.accountToken, this.accountToken) && params.deviceType == this.deviceType && params.loginType == this.loginType) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Ids and tokens go through RemoteIdFormatter. Device model, app name, version and login
        // mode are printed as they are.
        return "HwUserInfo: { LoginType= [" + this.loginType + "], CommunicationId= [" + RemoteIdFormatter.format(this.communicationId) + "], AccountId= [" + RemoteIdFormatter.format(this.accountId) + "], DeviceId= [" + RemoteIdFormatter.format(this.deviceId) + "], DeviceType= [" + this.deviceType + "], DeviceModel= [" + this.deviceModel + "], AT= [" + RemoteIdFormatter.format(this.accessToken) + "], PT= [" + RemoteIdFormatter.format(this.persistentToken) + "], AuthCode= [" + RemoteIdFormatter.format(this.authCode) + "], AppName= [" + this.appName + "], AppVersion= [" + this.appVersion + "], loginMode= [" + this.loginMode + "], loginVersion= [" + this.loginVersion + "] }";
    }
}
