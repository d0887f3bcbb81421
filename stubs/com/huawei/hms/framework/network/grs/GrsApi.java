// Stand-in for Huawei Mobile Services (HMS) GRS: com.huawei.hms.framework.network.grs.GrsApi, the static form of the
// route lookup. After grsSdkInit, synchronous lookups answer from the app's own route config (see
// LocalRouteConfig): "" or an empty map when no route is configured.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public final class GrsApi {
    /** Error code of a lookup for a service or key that no route config names. */
    public static final int ROUTE_NOT_FOUND = -5;

    private static volatile Context appContext;

    private static volatile GrsBaseInfo baseInfo;

    private GrsApi() {
    }

    /**
     * @return 0 when initialised, -1 without a context
     */
    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        if (context == null) {
            return -1;
        }
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        baseInfo = info;
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        return LocalRouteConfig.route(appContext, serviceName, key);
    }

    public static Map<String, String> synGetGrsUrls(String serviceName) {
        Map<String, String> routes = LocalRouteConfig.routes(appContext, serviceName);
        return routes.isEmpty() ? Collections.<String, String>emptyMap() : routes;
    }

    /**
     * The country of this device from its locale, source "LOCALE_INFO"; "UNKNOWN" where the locale names none.
     */
    public static CountryCodeBean getCountryCode(Context context, boolean enableNetwork) {
        String country = Locale.getDefault().getCountry();
        if (country == null || country.isEmpty()) {
            return new CountryCodeBean("UNKNOWN", "UNKNOWN");
        }
        return new CountryCodeBean(country.toUpperCase(Locale.ROOT), "LOCALE_INFO");
    }
}
