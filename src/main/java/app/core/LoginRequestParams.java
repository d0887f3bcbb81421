/*
 * Serializable bag of login inputs: account, device, app, token and session fields set directly by
 * callers. Two equality checks compare instances on different subsets of fields. toString builds a
 * log line that passes identifiers and tokens through RemoteIdFormatter but prints type, model,
 * app and mode fields as they are.
 */
package app.core;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginRequestParams implements Serializable {
    /**
     * Java serialization checks this id when reading a stream; a stream written with a different
     * value is rejected.
     */
    private static final long serialVersionUID = 1740665346381444700L;
    /**
     * Package-private; isSameAs compares it and toString prints it only through RemoteIdFormatter.
     */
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
    /**
     * Printed by toString but compared by neither equality check.
     */
    public int loginMode;
    /**
     * Package-private; like loginMode, it only appears in toString.
     */
    int loginVersion;
    public String clientType;
    public int clientPort;
    public String refreshToken;
    // Login settings the SDK writes to its native configuration (NetworkConfigHelper).
    public String userId;
    public String accountName;
    public int terminalType;
    public String clientId;
    public String clientVersion;
    public String language;
    public String country;
    public String traceId;
    public int pushType;
    public String loginAccount;
    public String credential;
    public String secret;
    public String extra;
    public int extraType;
    public String communicationToken;
    public boolean forceLogin;
    // Device and service of a family call login (FamilyCallEngine).
    public String deviceComId;
    public String packageName;
    public String appVersionName;
    public String serviceCode;
    public String sdkVersion;
    public int platform;
    public String protocolVersion;
    public String serviceFlags;
    public boolean reLogin;
    public String operatorCode;

    /**
     * The same user logging in again on the same device: user, account, device and login type
     * match. A null argument gives false.
     */
    public final boolean isSameUser(LoginRequestParams params) {
        // TextUtils.equals treats two nulls as equal, so two instances with userId, loginAccount
        // and deviceId all unset count as the same user when loginType matches.
        return params != null && TextUtils.equals(params.userId, this.userId)
            && TextUtils.equals(params.loginAccount, this.loginAccount) && TextUtils.equals(params.deviceId, this.deviceId)
            && params.loginType == this.loginType;
    }

    /**
     * Stricter than isSameUser: twelve fields must all match, namely communicationId, accountId,
     * deviceId, appName, appVersion, deviceModel, authCode, the three tokens, deviceType and
     * loginType. userId and loginAccount take no part, and nulls match nulls.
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
        // The label is the fixed text HwUserInfo, and fields such as userId, loginAccount and
        // refreshToken are left out of the line.
        return "HwUserInfo: { LoginType= [" + this.loginType + "], CommunicationId= [" + RemoteIdFormatter.format(this.communicationId) + "], AccountId= [" + RemoteIdFormatter.format(this.accountId) + "], DeviceId= [" + RemoteIdFormatter.format(this.deviceId) + "], DeviceType= [" + this.deviceType + "], DeviceModel= [" + this.deviceModel + "], AT= [" + RemoteIdFormatter.format(this.accessToken) + "], PT= [" + RemoteIdFormatter.format(this.persistentToken) + "], AuthCode= [" + RemoteIdFormatter.format(this.authCode) + "], AppName= [" + this.appName + "], AppVersion= [" + this.appVersion + "], loginMode= [" + this.loginMode + "], loginVersion= [" + this.loginVersion + "] }";
    }
}
