/*
 * React Native module, registered under "GrsModule", that lets JS start loading the domain
 * configuration. Config results are applied to the shared ConfigManager domain map through the
 * static applyDomainsConfig. The constructor also hands the React context to ModuleCallJs so
 * native code can push events to JS.
 */
package com.huawei.smartspeaker.grs;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

import java.util.Map;

import app.core.ConfigManager;
import app.core.DomainsConfigManager;
import app.core.GrsConfigCallback;

/**
 * GRS 参数适配的Bridge
 *
 */
public class GrsModule extends ReactContextBaseJavaModule {
    private static final String TAG = GrsModule.class.getSimpleName();

    private static final String MODULE_NAME = "GrsModule";

    private Context mContext;

    public GrsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // grsInitDomains dereferences mContext, so it needs the non-null context stored here.
        if (reactContext != null) {
            ModuleCallJs.getInstance().init(reactContext);
            mContext = reactContext;
        }
    }

    @ReactMethod
    public void grsInitDomains() {
        // Uses the application context rather than the module's context and reports results
        // through the GrsConfigCallback singleton.
        DomainsConfigManager.getInstance().init(mContext.getApplicationContext(), GrsConfigCallback.INSTANCE,
                true);
    }

    public static void applyDomainsConfig(DomainsConfig config) {
        applyUrlsToDomainMap(config);
    }

    /**
     * Replaces the whole map reference, and only when the config has URLs. A null or empty map
     * keeps the previous domains.
     */
    private static void applyUrlsToDomainMap(DomainsConfig config) {
        final ConfigManager domainMap = ConfigManager.getInstance();
        Map<String, String> urls = config.getUrls();
        boolean donotEmpty = urls != null && !urls.isEmpty();
        if (donotEmpty) {
            domainMap.domainMap = urls;
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
