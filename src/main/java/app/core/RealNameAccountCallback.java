/*
 * Receives the result of an account lookup and, for the chosen account, submits a real-name info
 * request whose outcome goes to a RealNameInfoHandler that holds the React callback. Before
 * submitting, it checks the context and handler, the HwID usage policy, that HwID is installed and
 * recent enough, and that the account has a logged-in user id. Each failed check except the first
 * and the request-manager check reports a numbered ErrorStatus to the handler. A failed lookup
 * sends its message straight to the callback.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class RealNameAccountCallback implements RequestCallback {
    final Callback callback;
    final RealNameHelper helper;

    public RealNameAccountCallback(RealNameHelper helper, Callback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onResult(CloudAccountHolder[] accounts, int result) {
        // result is an index into accounts. A null or empty array, a result of -1, or an index at
        // or past the end makes this method do nothing, so the React callback is never invoked.
        if (accounts != null && accounts.length > 0 && result < accounts.length && result != -1) {
            AppLogger.infoLog(RealNameHelper.TAG, "getAccountsByType is not null");
            CloudAccountHolder account = accounts[result];
            if (account != null) {
                Context context = this.helper.context;
                CloudRequestHandler handler = new RealNameHelper.RealNameInfoHandler(account, this.helper.activity, this.callback);
                SmartSpeakerBridge accountImpl = account.config;
                // A failed parameter check only logs and returns, so neither the handler nor the
                // callback hears anything.
                if (!HwIdChecker.checkParams(context, handler)) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo: context or cloudRequestHandler is null", true);
                    return;
                }
                if (!HwIdPolicy.canUseHwId(context)) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo checkIsUseHuaweiAccount can not use hwid", true);
                    handler.onError(new ErrorStatus(33, "hwid is not exit"));
                    return;
                }
                if (!HwIdChecker.isHwIdInstalled(context)) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo hwid is not exit", true);
                    handler.onError(new ErrorStatus(34, "hwid is not exit"));
                    return;
                }
                // Installed versions below 20503000 are rejected with code 35.
                if (HwIdChecker.isVersionLower(context, 20503000)) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo hwid version is low", true);
                    handler.onError(new ErrorStatus(35, "hwid is low version"));
                    return;
                }
                // A missing accountInfo and an empty userId both report code 31.
                if (accountImpl.accountInfo == null) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo hwid is not login", true);
                    handler.onError(new ErrorStatus(31, "hwid is not login"));
                    return;
                }
                String userId = accountImpl.accountInfo.userId;
                if (TextUtils.isEmpty(userId)) {
                    AccountLog.error("CloudAccountImpl", "getRealNameInfo hwid is not login", true);
                    handler.onError(new ErrorStatus(31, "hwid is not login"));
                    return;
                }
                RequestManager manager = RequestManager.getInstance(context);
                if (manager == null) {
                    AccountLog.error("APKCloudAccountImpl", "manager is null", true);
                    // A null manager also returns without notifying the handler.
                    return;
                }
                manager.submit(new RealNameInfoRequest(context, userId, handler));
            }
        }
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        // If either the status or the callback is null, nothing is reported. Otherwise the
        // callback receives only the message, not the code.
        if (errorStatus != null && this.callback != null) {
            AppLogger.warnLog(RealNameHelper.TAG, "getAccountsByType ErrorStatus", Integer.valueOf(errorStatus.errorCode), ":", errorStatus.errorMessage);
            this.callback.invoke(errorStatus.errorMessage);
        }
    }
}
