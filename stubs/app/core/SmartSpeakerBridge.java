// Stand-in for the Huawei ID (HMS account) SDK's account object that the app holds in CloudAccountHolder
// and that its real-name check reads: AccountAuthHelper fills in the phone's signed-in Huawei ID (null
// where none is); the HwID intents it offers are supported only where HwID is installed.
package app.core;

import android.content.Context;

public final class SmartSpeakerBridge {
    /**
     * The signed-in account, null when none is signed in.
     */
    public AccountInfo accountInfo = null;

    public static final class AccountInfo {
        public String userId;
    }

    /**
     * The SDK's argument check: both the context and the listener must be given.
     */
    public static boolean checkParams(Context context, Object listener) {
        return context != null && listener != null;
    }

    /**
     * Whether the installed HwID cannot serve the named intent: with no HwID installed, none is
     * served.
     */
    public static boolean isIntentUnsupported(Context context, String intentName) {
        return !HwIdChecker.isHwIdInstalled(context);
    }
}
