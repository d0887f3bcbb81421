/*
 * Immutable bundle of an activity, seven app strings and a result callback. Building one also
 * registers the callback through DeviceUtils.setShareConfig.
 */
package app.core;

import android.app.Activity;

public final class CallbackRequest {
    private Activity activity;
    private String appExtra;
    private String appId;
    private String appKey;
    private String appScope;
    private String appSecret;
    private String appToken;
    private EventCallback<NamedResult> callback;

    /**
     * Filled by HmsLoginManager and handed to the constructor in the order context, appId, scope,
     * redirectUrl, deviceId, state, accessType, callback.
     */
    public static final class Builder {
        public Activity context;
        public String appId;
        public String scope;
        public String redirectUrl;
        public String deviceId;
        public String state;
        public String accessType;
        public EventCallback<NamedResult> callback;

        public Builder(Activity activity) {
            this.context = activity;
        }
    }

    /**
     * The constructor has a side effect: every instance hands its callback to
     * DeviceUtils.setShareConfig, so creating a request replaces or adds that shared config even
     * if the request is never used.
     */
    CallbackRequest(Activity activity, String appId, String appSecret, String appKey, String appToken, String appScope, String appExtra, EventCallback<NamedResult> callback) {
        this.activity = activity;
        this.appId = appId;
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.appToken = appToken;
        this.appScope = appScope;
        this.appExtra = appExtra;
        this.callback = callback;
        DeviceUtils.setShareConfig(callback);
    }

    /**
     * Public entry point. The byte argument is not read; it only gives this overload a distinct
     * signature, and the raw EventCallback is passed on as EventCallback<NamedResult> through an
     * unchecked conversion.
     */
    public CallbackRequest(Activity activity, String appId, String appSecret, String appKey, String appToken, String appScope, String appExtra, EventCallback callback, byte ignored) {
        this(activity, appId, appSecret, appKey, appToken, appScope, appExtra, callback);
    }
}
