// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.api.HuaweiApiClient, the client that binds
// to the HMS Core app. connect() asks the phone's package manager: where HMS Core (com.huawei.hwid) is
// installed the client is connected and the callbacks hear onConnected(); else it ends in
// onConnectionFailed(SERVICE_MISSING) and stays disconnected. Both are posted on the main thread.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HuaweiApiClient implements ApiClient {
    private final Context context;

    private final Map<Api<?>, Api.ApiOptions> apis;

    private final List<Scope> scopes;

    private ConnectionCallbacks connectionCallbacks;

    private OnConnectionFailedListener connectionFailedListener;

    private volatile boolean connecting;

    private volatile boolean connected;

    HuaweiApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = Collections.unmodifiableMap(new LinkedHashMap<>(builder.apis));
        this.scopes = Collections.unmodifiableList(new ArrayList<>(builder.scopes));
        this.connectionCallbacks = builder.connectionCallbacks;
        this.connectionFailedListener = builder.connectionFailedListener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public Map<Api<?>, Api.ApiOptions> getApiMap() {
        return apis;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public void setConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.connectionCallbacks = callbacks;
    }

    public void setConnectionFailedListener(OnConnectionFailedListener listener) {
        this.connectionFailedListener = listener;
    }

    /**
     * Binds the HMS Core app where the phone has it installed (onConnected); else the failed listener hears
     * SERVICE_MISSING.
     *
     * @param activity activity that would show a resolution screen
     */
    public void connect(Activity activity) {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
                ConnectionCallbacks callbacks = connectionCallbacks;
                if (connected) {
                    if (callbacks != null) {
                        callbacks.onConnected();
                    }
                    return;
                }
                OnConnectionFailedListener listener = connectionFailedListener;
                if (listener != null) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING,
                        "HMS Core is not available"));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        private final Map<Api<?>, Api.ApiOptions> apis = new LinkedHashMap<>();

        private final List<Scope> scopes = new ArrayList<>();

        private ConnectionCallbacks connectionCallbacks;

        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.put(api, null);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            if (scope != null) {
                scopes.add(scope);
            }
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.connectionFailedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
