// Stand-in for the Huawei ID (HMS account) SDK's account query, which the app reaches through
// app.core.AccountAuthHelper. No HMS Core is present, so the query answers "not signed in".
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class AccountAuthHelper {
    /**
     * The SDK's code for "no Huawei ID is signed in", as the app's own real-name check uses it.
     */
    private static final int ERROR_NOT_LOGIN = 31;

    private AccountAuthHelper() {
    }

    /**
     * Asks for the accounts signed in for the package; with no Huawei ID service the callback
     * hears that no account is signed in.
     */
    public static void requestAccountInfo(Activity activity, String packageName, Bundle options,
        RequestCallback callback) {
        if (callback != null) {
            callback.onError(new ErrorStatus(ERROR_NOT_LOGIN, "hwid is not login"));
        }
    }
}
