// Part of the stand-in for Huawei Mobile Services (HMS) GRS (com.huawei.hms.framework.network.grs): the routes
// the app itself configures. No GRS server is asked; a route is found only in the app's asset
// "grs_sdk_global_route_config.json", shaped {"services": {"<service name>": {"<key>": "<url>"}}}.
// Without that asset (or the service or key in it) there is no route.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class LocalRouteConfig {
    static final String ASSET_NAME = "grs_sdk_global_route_config.json";

    private LocalRouteConfig() {
    }

    /**
     * The routes of one service, key to URL; empty when none is configured.
     */
    static Map<String, String> routes(Context context, String serviceName) {
        if (context == null || serviceName == null) {
            return Collections.emptyMap();
        }
        JSONObject services;
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            services = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONObject("services");
        } catch (IOException | JSONException e) {
            return Collections.emptyMap();
        }
        JSONObject service = services == null ? null : services.optJSONObject(serviceName);
        if (service == null) {
            return Collections.emptyMap();
        }
        Map<String, String> urls = new LinkedHashMap<>();
        Iterator<String> keys = service.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String url = service.optString(key, "");
            if (!url.isEmpty()) {
                urls.put(key, url);
            }
        }
        return urls;
    }

    /**
     * The URL of one key of a service, keys compared ignoring case; "" when none is configured.
     */
    static String route(Context context, String serviceName, String key) {
        for (Map.Entry<String, String> entry : routes(context, serviceName).entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return "";
    }
}
