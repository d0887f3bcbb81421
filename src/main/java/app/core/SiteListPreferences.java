/*
 * Lazily created, synchronized singleton that opens one private SharedPreferences file and exposes
 * it through a public field.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class SiteListPreferences {
    private static SiteListPreferences siteListPreferences;
    public SharedPreferences sharedPreferences;

    private SiteListPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences("com.huawei.hwid.site_list_info", Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static synchronized SiteListPreferences getInstance(Context context) {
        if (siteListPreferences == null) {
            siteListPreferences = new SiteListPreferences(context);
        }
        return siteListPreferences;
    }
}
