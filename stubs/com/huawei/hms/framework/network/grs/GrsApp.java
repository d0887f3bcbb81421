// Stand-in for Huawei Mobile Services (HMS) GRS: com.huawei.hms.framework.network.grs.GrsApp, which knows the country
// the device was sold for; here the country of the device's locale.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * @return the locale's country code, or "" where the locale names none
     */
    public String getIssueCountryCode(Context context) {
        String code = GrsApi.getCountryCode(context, false).getCountryCode();
        return "UNKNOWN".equals(code) ? "" : code;
    }
}
