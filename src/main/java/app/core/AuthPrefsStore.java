/*
 * Lazily creates one process-wide holder of the private SharedPreferences file "HwIDAuthInfo" and
 * exposes it through a public field that callers read and write.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthPrefsStore {

    private static AuthPrefsStore instance;

    public SharedPreferences sharedPreferences;

    private AuthPrefsStore(Context context) {
        sharedPreferences = context.getSharedPreferences("HwIDAuthInfo", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized AuthPrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new AuthPrefsStore(context);
        }
        return instance;
    }
}
