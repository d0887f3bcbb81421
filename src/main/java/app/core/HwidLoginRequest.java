/*
 * Holds the state of one account web login and turns it into query strings, request headers and
 * result callbacks. GrsUrlTask fills the package-private device fields and calls
 * encryptClientInfo, which stores encryptedInfo. buildEdJson, buildDeviceJson, buildEdJsonWithId
 * and the headers only wrap that stored value. The URL builders read endpoints from UrlConfig and
 * SiteConfigManager and return an empty string when encoding fails; all of them except
 * buildClientInfoUrl also do so on any other exception. notifyResult sends a result object to the
 * DeviceUtils callback chosen by sourcePage.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class HwidLoginRequest extends ViewContract.ViewContractBase {
    public String accessToken;
    /**
     * Written by GrsUrlTask and sent under the "deviceType" key by buildFullClientInfo.
     */
    String accountType;
    public String chkType;
    public String clientType;
    public String clientId;
    public String countryCode;
    public String defaultDeviceId;
    boolean loginFlag;
    public String loginChannel;
    public String phoneDeviceId;
    public String qrCode;
    public int qrSiteId;
    public String sourcePage;
    public String scope;
    public String emailDeviceId;
    String deviceIdSecure;
    public ViewContract.ViewCallbacks listener;
    public String responseState;
    String deviceId3;
    public Context context;
    /**
     * A value of -1 makes buildClientInfoJsonSimple leave out the device entry; as an int field it
     * is 0 unless set.
     */
    public int deviceType;
    public String mobileDeviceIdBackup;
    String deviceId2;
    /**
     * Last successful result of encryptClientInfo. Each builder that encrypts overwrites it, which
     * changes what the header builders send next.
     */
    private String encryptedInfo;
    String deviceId;
    public String redirectUri;
    String terminalType;
    public String deviceIdAlt;
    String deviceAliasName;
    /**
     * buildClientInfoHeaders sends the "ED" form only when useTrustedHosts is true and the URL
     * host is in this list; in every other case it sends the "D" form.
     */
    private ArrayList<String> trustedHosts;
    private boolean useTrustedHosts;

    /**
     * clientId, scope and accessToken start as empty strings, so encoding them cannot fail on
     * null. redirectUri starts null, so buildAuthorizeUrl returns an empty string until
     * redirectUri is set.
     */
    public HwidLoginRequest(ViewContract.ViewCallbacks callbacks, Context appContext) {
        this.clientId = "";
        this.scope = "";
        this.accessToken = "";
        this.trustedHosts = new ArrayList();
        this.useTrustedHosts = false;
        this.loginFlag = true;
        this.chkType = "0";
        this.listener = callbacks;
        this.context = appContext;
    }

    /**
     * If encryptedInfo is null, org.json's put removes the key, so the result is "{}".
     */
    private String buildEdJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ED", this.encryptedInfo);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    /**
     * When both the email and phone ids are empty, "ED" is an empty string whatever encryptedInfo
     * holds.
     */
    public String buildEdJsonWithId() {
        JSONObject obj = new JSONObject();
        try {
            if (TextUtils.isEmpty(this.emailDeviceId) && TextUtils.isEmpty(this.phoneDeviceId)) {
                obj.put("ED", "");
            } else {
                obj.put("ED", this.encryptedInfo);
            }
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    private String buildDeviceJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("D", this.encryptedInfo);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    /**
     * The loginUrl value carries its own query and is encoded once. The logout URL inside service
     * is encoded twice, once alone and again with the whole service URL. lang is lowercased, so
     * "EN" becomes "en", and a null lang ends in the empty-string return. clientId is inserted
     * without encoding.
     */
    public String buildLoginUrl(String lang) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("loginUrl=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getLoginUrl() + "?reqClientType=7&loginChannel=7000000&displayType=2&clientID=" + this.clientId + "&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&service=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getAuthPageUrl() + "?reqClientType=7&loginChannel=7000000&service=" + URLEncoder.encode(SiteConfigManager.getInstance().getLogoutUrl(this.context), "UTF-8") + "&displayType=2&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&loginChannel=70000&reqClientType=7&accessToken=");
            sb.append(URLEncoder.encode(this.accessToken, "UTF-8"));
            sb.append("&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&appID=");
            sb.append(this.clientId);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        } catch (Exception ignored) {
            return new StringBuilder().toString();
        }
    }

    /**
     * Same layout as buildLoginUrl; only the service base differs, coming from getSessionPageUrl.
     */
    public String buildLoginUrlFallback(String lang) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("loginUrl=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getLoginUrl() + "?reqClientType=7&loginChannel=7000000&displayType=2&clientID=" + this.clientId + "&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&service=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getSessionPageUrl() + "?reqClientType=7&loginChannel=7000000&service=" + URLEncoder.encode(SiteConfigManager.getInstance().getLogoutUrl(this.context), "UTF-8") + "&displayType=2&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&loginChannel=70000&reqClientType=7&accessToken=");
            sb.append(URLEncoder.encode(this.accessToken, "UTF-8"));
            sb.append("&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&appID=");
            sb.append(this.clientId);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        } catch (Exception ignored) {
            return new StringBuilder().toString();
        }
    }

    /**
     * ext_clientInfo is the encrypted output appended as returned, with no URL encoding. Building
     * it also replaces encryptedInfo. Only UnsupportedEncodingException is caught, so a null lang
     * throws to the caller.
     */
    public String buildClientInfoUrl(String lang) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("ext_clientInfo=");
            sb.append(buildEncryptedInfoJson());
            sb.append("&chkType=");
            sb.append(this.chkType);
            sb.append("&reqClientType=7&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&themeName=huawei");
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        }
    }

    /**
     * Unlike the other login builders, the service value from getLoginSuccessUrl is appended
     * unencoded, as are qrSiteId and qrCode.
     */
    public String buildQrLoginUrl(String lang) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("loginUrl=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getLoginUrl() + "?reqClientType=7&loginChannel=7000000&displayType=2&clientID=" + this.clientId + "&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&service=");
            sb.append(SiteConfigManager.getInstance().getLoginSuccessUrl(this.context));
            sb.append("&loginChannel=70000&reqClientType=7&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&appID=");
            sb.append(this.clientId);
            sb.append("&qrSiteID=");
            sb.append(this.qrSiteId);
            sb.append("&qrCode=");
            sb.append(this.qrCode);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        } catch (Exception ignored) {
            return new StringBuilder().toString();
        }
    }

    /**
     * Both values are URL-encoded; a null code or nonce makes encode throw, and the method returns
     * "".
     */
    public static String buildAuthCodeQuery(String code, String nonce) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("code=");
            sb.append(URLEncoder.encode(code, "UTF-8"));
            sb.append("&state=");
            sb.append(URLEncoder.encode(nonce, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        } catch (Exception ignored) {
            return new StringBuilder().toString();
        }
        return sb.toString();
    }

    /**
     * An unparsable or null url gives an empty host, which takes the "D" form unless the empty
     * string is a trusted host.
     */
    public HashMap<String, String> buildClientInfoHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        URL parsed = null;
        try {
            parsed = new URL(url);
        } catch (MalformedURLException ignored) {
        }
        String host = parsed != null ? parsed.getHost() : "";
        if (this.useTrustedHosts && this.trustedHosts.contains(host)) {
            headers.put("X-Huawei-Client-Info", buildEdJson());
        } else {
            headers.put("X-Huawei-Client-Info", buildDeviceJson());
        }
        return headers;
    }

    /**
     * Parameters are appended directly after the base URL with no separator added, and state is
     * the fixed text "state". loginChannel and reqClientType are added only when set. countryCode
     * falls back to the site address, and is omitted when that is empty too.
     */
    public String buildAuthorizeUrl(String lang) {
        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().getAuthorizeBaseUrl());
        try {
            String encodedScope = URLEncoder.encode(this.scope, "UTF-8");
            String encodedRedirect = URLEncoder.encode(this.redirectUri, "UTF-8");
            sb.append("access_type=offline&response_type=code&client_id=");
            sb.append(this.clientId);
            sb.append("&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&redirect_uri=");
            sb.append(encodedRedirect);
            sb.append("&state=state&scope=");
            sb.append(encodedScope);
            sb.append("&display=mobile");
            if (!TextUtils.isEmpty(this.loginChannel)) {
                sb.append("&loginChannel=");
                sb.append(this.loginChannel);
            }
            if (!TextUtils.isEmpty(this.clientType)) {
                sb.append("&reqClientType=");
                sb.append(this.clientType);
            }
            if (!TextUtils.isEmpty(this.countryCode)) {
                sb.append("&countryCode=");
                sb.append(this.countryCode);
            } else {
                String siteCountry = SiteConfigManager.getInstance().getSiteAddress(this.context.getApplicationContext());
                if (!TextUtils.isEmpty(siteCountry)) {
                    sb.append("&countryCode=");
                    sb.append(siteCountry);
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuffer().toString();
        } catch (Exception ignored) {
            return new StringBuffer().toString();
        }
    }

    /**
     * Static; factors and randomID are always empty strings here.
     */
    public static String buildErrorJson(String permission, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("factors", "");
            obj.put("randomID", "");
            obj.put("phonestateperm", permission);
            obj.put("error", errorMsg);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    /**
     * Keys come from the fields GrsUrlTask filled; deviceID3 is included only when non-empty, and
     * deviceType carries accountType.
     */
    String buildFullClientInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("terminalType", this.terminalType);
            obj.put("deviceAliasName", this.deviceAliasName);
            obj.put("deviceType", this.accountType);
            obj.put("deviceID", this.deviceId);
            obj.put("deviceID2", this.deviceId2);
            if (!TextUtils.isEmpty(this.deviceId3)) {
                obj.put("deviceID3", this.deviceId3);
            }
            obj.put("netType", NetworkUtils.getNetworkType(this.context));
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    String buildBasicClientInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("terminalType", this.terminalType);
            obj.put("deviceAliasName", this.deviceAliasName);
            obj.put("netType", NetworkUtils.getNetworkType(this.context));
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    // Encrypts the JSON with a key derived from the session id and stores the re-encoded result
    String encryptClientInfo(String json) {
        // With no session id the method returns "" before encrypting and keeps the previous
        // encryptedInfo.
        String info = "";
        String sessionId = DeviceUtils.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return "";
        }
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(sessionId)) {
            String key = KeyUtils.deriveKey(sessionId);
            info = CipherUtils2.encrypt(json, key);
        }
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        // The cipher output is decoded and re-encoded with flag 2. If decoding fails, "" is
        // returned and encryptedInfo is not updated.
        byte[] decoded = Base64Util.decodeBase64(info, 0);
        if (decoded == null) {
            return "";
        }
        this.encryptedInfo = Base64Util.encodeBase64(decoded, 2);
        return this.encryptedInfo;
    }

    /**
     * Only code 200 counts as success. sourcePage is matched ignoring case; values not matched
     * here go to dispatchVerifyPassword. authCode reaches a callback only for "from_signin", and a
     * null callback means no notification.
     */
    public void notifyResult(int errorCode, String message, String authCode) {
        ErrorResponse response = new ErrorResponse(errorCode, message);
        if (200 == errorCode) {
            response.success = true;
        } else {
            response.success = false;
        }
        if ("from_signin".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getShareConfig();
            NamedResult result = new NamedResult(authCode, response);
            if (callback != null) {
                callback.onResult(result);
            }
        } else if ("from_open_center_mng".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getSecondaryConfig();
            ErrorResponsePayload result = new ErrorResponsePayload(response);
            if (callback != null) {
                callback.onResult(result);
            }
        } else if ("scan_code_login".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getTertiaryConfig();
            HandlerHolder result = new HandlerHolder(response);
            if (callback != null) {
                callback.onResult(result);
            }
        } else if ("from_open_auth_app_list".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getQuinaryConfig();
            ResultHandlerHolder result = new ResultHandlerHolder(response);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            dispatchVerifyPassword(response, message);
        }
    }

    /**
     * message arrives here as value. A sourcePage matching none of the six names, including null,
     * produces no callback at all.
     */
    private void dispatchVerifyPassword(ErrorResponse response, String value) {
        if ("verify_password".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getQuaternaryConfig();
            NamedResultHandler result = new NamedResultHandler(value, response);
            if (callback != null) {
                callback.onResult(result);
            }
        } else if ("open_personal_info".equalsIgnoreCase(this.sourcePage)) {
            EventCallback callback = DeviceUtils.getPrimaryConfig();
            ErrorResponsePayload result = new ErrorResponsePayload(response);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * With a code, the state value is passed as the message and the code as authCode under 200.
     * Otherwise error is parsed as the code, defaulting to 404 when missing or non-numeric. For
     * example, error "1101", sub_error "2", error_description "bad" gives 1101 with "sub_error 2
     * bad". showDialog runs in both cases.
     */
    public void handleRedirect(RedirectParams params) {
        String code = params.getParam("authorization_code");
        String nonce = params.getParam("state");
        if (!TextUtils.isEmpty(code)) {
            notifyResult(200, nonce, code);
        } else {
            String err = params.getParam("error");
            String subErr = params.getParam("sub_error");
            int errCode = 404;
            try {
                errCode = Integer.parseInt(err);
            } catch (NumberFormatException ignored) {
            }
            String description = params.getParam("error_description");
            notifyResult(errCode, "sub_error " + subErr + " " + description, "");
        }
        this.listener.showDialog();
    }

    /**
     * The email id takes precedence over the phone id (deviceType 0 versus 1). With neither, inner
     * is "{}". The result comes from encryptClientInfo, so this call also replaces encryptedInfo.
     */
    private String buildEncryptedInfoJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("AT", this.accessToken);
            obj.put("AD", this.clientId);
            JSONObject inner = new JSONObject();
            if (!TextUtils.isEmpty(this.emailDeviceId)) {
                inner.put("deviceType", 0);
                inner.put("deviceID", this.emailDeviceId);
            } else if (!TextUtils.isEmpty(this.phoneDeviceId)) {
                inner.put("deviceType", 1);
                inner.put("deviceID", this.phoneDeviceId);
            }
            obj.put("ED", inner.toString());
            obj.put("TY", 0);
        } catch (JSONException ignored) {
        }
        return encryptClientInfo(obj.toString());
    }

    /**
     * clientNonce is a new value from generateRequestId on each call; ext_clientInfo is appended
     * unencoded, and building it replaces encryptedInfo.
     */
    public String buildNonceUrl(String lang) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("ext_clientInfo=");
            sb.append(buildClientInfoJsonSimple());
            sb.append("&reqClientType=7&lang=");
            sb.append(URLEncoder.encode(lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&themeName=huawei&service=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getServicePageUrl(), "UTF-8"));
            sb.append("&loginUrl=");
            sb.append(URLEncoder.encode(UrlConfig.getInstance().getLoginUrl() + "?reqClientType=7&loginChannel=7000000&displayType=2&clientID=" + this.clientId + "&lang=" + lang.toLowerCase(Locale.getDefault()), "UTF-8"));
            sb.append("&loginChannel=70000&clientNonce=");
            sb.append(DeviceUtils.generateRequestId());
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return new StringBuilder().toString();
        } catch (Exception ignored) {
            return new StringBuilder().toString();
        }
    }

    /**
     * Marked TY 1. The device entry uses deviceType and deviceIdAlt, and is skipped when
     * deviceType is -1 or deviceIdAlt is empty; a deviceType of 0 is still included.
     */
    private String buildClientInfoJsonSimple() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("AT", this.accessToken);
            obj.put("AD", this.clientId);
            JSONObject inner = new JSONObject();
            int type = this.deviceType;
            if (type != -1 && !TextUtils.isEmpty(this.deviceIdAlt)) {
                inner.put("deviceType", type);
                inner.put("deviceID", this.deviceIdAlt);
            }
            obj.put("ED", inner.toString());
            obj.put("TY", 1);
        } catch (JSONException ignored) {
        }
        return encryptClientInfo(obj.toString());
    }
}
