// Stand-in for the Huawei ID (HMS account) SDK's logger: errors go to the Android log.
package app.core;

import android.util.Log;

public final class AccountLog {
    private AccountLog() {
    }

    public static void error(String tag, String message, boolean isSensitive) {
        Log.e(tag, message);
    }
}
