/*
 * Resolves the account service URLs for one HwidLoginRequest, stores them in UrlConfig, then fills
 * in the request's device identity and encrypts its client info. The URL map comes synchronously
 * from GrsApi, and the domain URL is taken from the selected or saved site when there is one. The
 * request is ended with result 6 and the listener's dialog is shown on the UI thread in three
 * cases: a null map, an empty required URL, or GrsApi classes missing at runtime. Otherwise a
 * hashed device id is found or created and mapped, together with the phone and email ids, onto
 * accountType and deviceId/deviceId2/deviceId3. Then the full or basic client info is encrypted.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hwidauth.ui.WebViewActivity;

import java.util.Map;

public final class GrsUrlTask implements Runnable {
    /**
     * Shared with the anonymous UI-thread Runnables below through the final local copies named
     * hwid.
     */
    final HwidLoginRequest request;

    public GrsUrlTask(HwidLoginRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            // Blocking lookup; a null map takes the else branch at the end, which reports the same
            // cancel result as an empty URL.
            Map<String, String> urls = GrsApi.synGetGrsUrls("com.huawei.cloud.hwid");
            if (urls != null) {
                final HwidLoginRequest hwid = this.request;
                int siteId = hwid.listener.getSelectedIndex();
                // A selected index of 0 falls back to the saved "siteID", or to 0 when the
                // preferences object is missing. showToast receives the resolved id even when it
                // stays 0.
                if (siteId == 0) {
                    SiteListPreferences sitePreferences = SiteListPreferences.getInstance(hwid.context);
                    if (sitePreferences.preferences == null) {
                        siteId = 0;
                    } else {
                        siteId = sitePreferences.preferences.getInt("siteID", 0);
                    }
                    hwid.listener.showToast(siteId);
                }
                // A positive site id picks that site's URL from SiteConfigManager, so a saved
                // siteID of 3 ignores the map's "CASDomainUrl". With 0 the map value is used.
                String casDomainUrl = siteId > 0 ? SiteConfigManager.getInstance().getSiteUrlByDomain(hwid.context, siteId) : urls.get("CASDomainUrl");
                String resourceUrl = urls.get("CASGetResourceUrl");
                urls.get("CASDomainUrl");
                urls.get("GwSilentCodeUrl");
                String authorizeUrl = urls.get("CASAuthorizeUrl");
                urls.get("Root");
                // All three URLs must be non-empty. The check runs before setUrls, so on failure
                // UrlConfig keeps whatever it held before.
                if (TextUtils.isEmpty(casDomainUrl) || TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(authorizeUrl)) {
                    hwid.notifyResult(6, "User cancel", "");
                    // The dialog is posted only for a WebViewActivity context. Any other context
                    // gets only the notifyResult callback.
                    if (hwid.context instanceof WebViewActivity) {
                        ((WebViewActivity) hwid.context).runOnUiThread(new Runnable() {
                            public final void run() {
                                hwid.listener.showDialog();
                            }
                        });
                    }
                    return;
                }
                // The URL builders in HwidLoginRequest read these values, so they see the new
                // endpoints only after this call.
                UrlConfig.getInstance().setUrls(casDomainUrl, resourceUrl, authorizeUrl);
                String uniqueId = DeviceInfoUtils.getUniqueId(hwid.context.getApplicationContext());
                // Fallback when no device id is available. A saved "UUID" is reused through
                // deriveUuid and hashed. Without one, a random id is hashed, and the UUID
                // generated from it is committed so later runs take the first path. With no
                // preferences nothing is saved, and each run hashes a fresh random id.
                if (TextUtils.isEmpty(uniqueId)) {
                    SiteListPreferences sitePreferences = SiteListPreferences.getInstance(hwid.context);
                    String uuid;
                    if (sitePreferences.preferences == null) {
                        uuid = "";
                    } else {
                        uuid = sitePreferences.preferences.getString("UUID", "");
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        uniqueId = HashUtils.hashString(UuidHelper.deriveUuid(hwid.context.getPackageName(), uuid));
                    } else {
                        String randomId = DeviceInfoUtils.getRandomId();
                        uniqueId = HashUtils.hashString(randomId);
                        String generateUuid = UuidHelper.generateUuid(hwid.context.getPackageName(), randomId);
                        SharedPreferences.Editor editor = sitePreferences.preferences == null ? null : sitePreferences.preferences.edit();
                        if (editor != null) {
                            editor.putString("UUID", generateUuid).commit();
                        }
                    }
                }
                String aliasName = DeviceInfoUtils.getDeviceName(hwid.context.getApplicationContext());
                // Reset to true here; only the two branches with neither a phone id nor an email
                // id clear it.
                hwid.loginFlag = true;
                hwid.terminalType = DeviceInfoUtils.getDeviceModel();
                hwid.deviceAliasName = aliasName;
                hwid.deviceIdSecure = uniqueId;
                // Choose the reported device type and identifiers from the ids that are available
                if (!TextUtils.isEmpty(hwid.deviceIdSecure) && hwid.deviceIdSecure != null) {
                    // With a secure id: phone and email give "8" and phone/secure/email; phone
                    // only gives "8" and phone/secure/""; email only gives "9" and
                    // secure/""/email; neither gives "6" and secure/defaultDeviceId/"".
                    if (!TextUtils.isEmpty(hwid.phoneDeviceId) && !TextUtils.isEmpty(hwid.emailDeviceId)) {
                        hwid.accountType = "8";
                        hwid.deviceId = hwid.phoneDeviceId;
                        hwid.deviceId2 = hwid.deviceIdSecure;
                        hwid.deviceId3 = hwid.emailDeviceId;
                    } else if (!TextUtils.isEmpty(hwid.phoneDeviceId) && TextUtils.isEmpty(hwid.emailDeviceId)) {
                        hwid.accountType = "8";
                        hwid.deviceId = hwid.phoneDeviceId;
                        hwid.deviceId2 = hwid.deviceIdSecure;
                        hwid.deviceId3 = "";
                    } else if (!TextUtils.isEmpty(hwid.emailDeviceId) && TextUtils.isEmpty(hwid.phoneDeviceId)) {
                        hwid.accountType = "9";
                        hwid.deviceId = hwid.deviceIdSecure;
                        hwid.deviceId2 = "";
                        hwid.deviceId3 = hwid.emailDeviceId;
                    } else if (TextUtils.isEmpty(hwid.emailDeviceId) && TextUtils.isEmpty(hwid.phoneDeviceId)) {
                        hwid.loginFlag = false;
                        hwid.accountType = "6";
                        hwid.deviceId = hwid.deviceIdSecure;
                        hwid.deviceId2 = hwid.defaultDeviceId;
                        hwid.deviceId3 = "";
                    }
                } else if (!TextUtils.isEmpty(hwid.phoneDeviceId) && !TextUtils.isEmpty(hwid.emailDeviceId)) {
                    hwid.accountType = "8";
                    hwid.deviceId = hwid.phoneDeviceId;
                    hwid.deviceId2 = HashUtils.hashString(hwid.phoneDeviceId);
                    hwid.deviceId3 = hwid.emailDeviceId;
                } else if (!TextUtils.isEmpty(hwid.phoneDeviceId) && TextUtils.isEmpty(hwid.emailDeviceId)) {
                    hwid.accountType = "8";
                    hwid.deviceId = hwid.phoneDeviceId;
                    hwid.deviceId2 = HashUtils.hashString(hwid.phoneDeviceId);
                    hwid.deviceId3 = "";
                } else if (!TextUtils.isEmpty(hwid.emailDeviceId) && TextUtils.isEmpty(hwid.phoneDeviceId)) {
                    hwid.accountType = "0";
                    hwid.deviceId = hwid.emailDeviceId;
                    hwid.deviceId2 = "";
                    hwid.deviceId3 = "";
                } else if (TextUtils.isEmpty(hwid.emailDeviceId) && TextUtils.isEmpty(hwid.phoneDeviceId)) {
                    hwid.loginFlag = false;
                    hwid.accountType = "6";
                    hwid.deviceId = hwid.defaultDeviceId;
                    hwid.deviceId2 = "";
                    hwid.deviceId3 = "";
                }
                // loginFlag picks the JSON with device ids or the one with only terminal, alias
                // and network type. encryptClientInfo leaves encryptedInfo unchanged when there is
                // no session id.
                if (hwid.loginFlag) {
                    hwid.encryptClientInfo(hwid.buildFullClientInfo());
                } else {
                    hwid.encryptClientInfo(hwid.buildBasicClientInfo());
                }
                hwid.listener.dismissDialog();
                if (hwid.context instanceof WebViewActivity) {
                    ((WebViewActivity) hwid.context).runOnUiThread(new Runnable() {
                        public final void run() {
                            // Evaluated when the UI thread runs this, so the activity is finished
                            // only if the session id is still empty at that moment.
                            if (TextUtils.isEmpty(DeviceUtils.getSessionId())) {
                                hwid.listener.finishActivity();
                            }
                        }
                    });
                }
            } else {
                this.request.notifyResult(6, "User cancel", "");
                final HwidLoginRequest hwid = this.request;
                if (hwid.context instanceof WebViewActivity) {
                    ((WebViewActivity) hwid.context).runOnUiThread(new Runnable() {
                        public final void run() {
                            hwid.listener.showDialog();
                        }
                    });
                }
            }
        } catch (NoClassDefFoundError e) {
            // Reached when a class this code needs, such as GrsApi, cannot be loaded at runtime.
            // Other exceptions are not caught here.
            this.request.notifyResult(6, "User cancel", "");
            final HwidLoginRequest hwid = this.request;
            if (hwid.context instanceof WebViewActivity) {
                ((WebViewActivity) hwid.context).runOnUiThread(new Runnable() {
                    public final void run() {
                        hwid.listener.showDialog();
                    }
                });
            }
        }
    }
}
