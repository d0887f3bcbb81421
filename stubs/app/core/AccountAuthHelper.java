// Stand-in for the Huawei ID (HMS account) SDK's account query, which the app reaches through
// app.core.AccountAuthHelper. It answers from the phone's own Huawei ID (as HuaweiIdAuthService signs it
// in): the account with its user id (uid); where the phone holds none, "not signed in".
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class AccountAuthHelper {
    /**
     * The SDK's code for "no Huawei ID is signed in", as the app's own real-name check uses it.
     */
    private static final int ERROR_NOT_LOGIN = 31;

    private AccountAuthHelper() {
    }

    /**
     * Asks for the accounts signed in for the package: the callback hears the phone's Huawei ID (index 0),
     * or that no account is signed in.
     */
    public static void requestAccountInfo(Activity activity, String packageName, Bundle options,
        RequestCallback callback) {
        if (callback == null) {
            return;
        }
        AuthHuaweiId signedIn = HuaweiIdAuthService.signIn(activity);
        if (signedIn == null) {
            callback.onError(new ErrorStatus(ERROR_NOT_LOGIN, "hwid is not login"));
            return;
        }
        SmartSpeakerBridge account = new SmartSpeakerBridge();
        account.accountInfo = new SmartSpeakerBridge.AccountInfo();
        account.accountInfo.userId = signedIn.getUid();
        callback.onResult(new CloudAccountHolder[] {new CloudAccountHolder(account)}, 0);
    }
}
