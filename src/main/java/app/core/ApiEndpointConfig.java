/*
 * Base for endpoint configurations: subclasses supply a RestClient, a region code and
 * context-based texts, while the shared helper fills a number into a string resource.
 */
package app.core;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;

import java.util.regex.Pattern;

public abstract class ApiEndpointConfig {
    public String defaultValue = "";
    String language = "";
    String timezone = "";
    String name = "";
    String region = "";
    String displayName = "";

    public abstract RestClient createRestClient(Context context, String str);

    public abstract String getDescription(Context context, int i);

    public abstract String getHint(Context context, int i);

    public abstract String getMessage(Context context, int i);

    public abstract String getRegionCode();

    public abstract String getTitle(Context context);

    public static String formatPlaceholder(Context context, int i) {
        String string = StringResources.getInstance().getString(context, i);
        String[] strArr = new String[2];
        strArr[0] = "\\{0\\}";
        // Only 1 to 999 are written into the text; for 0, negatives or 1000 and up, the
        // placeholder is simply removed.
        strArr[1] = (i <= 0 || i > 999) ? "" : String.valueOf(i);
        // The escaped braces match the literal {0}, and replaceAll replaces every occurrence.
        return Pattern.compile(strArr[0]).matcher(string).replaceAll(strArr[1]);
    }
}
