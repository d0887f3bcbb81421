/*
 * Holds the context and activity for the real-name flow and defines RealNameInfoHandler, which
 * reads the result of the real-name info request. When the mobile verify flag is "0", the handler
 * runs the same chain of HwID checks as RealNameAccountCallback and requests the
 * "bindSecurityAccountIntent" intent. The returned intent is posted to the main thread through
 * IntentRunnable. Any other flag answers the React callback with "1", and errors answer it with
 * "-1".
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class RealNameHelper {
    /**
     * Simple class name, used as the log tag here and in RealNameAccountCallback.
     */
    public static final String TAG = RealNameHelper.class.getSimpleName();
    public Activity activity = null;
    public Context context = null;

    public RealNameHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Acts as the CloudRequestHandler for the real-name info request; the account and activity it
     * holds drive the follow-up verification request.
     */
    static final class RealNameInfoHandler implements CloudRequestHandler {
        private CloudAccountHolder account;
        Activity activity = null;
        Callback callback;

        RealNameInfoHandler(CloudAccountHolder account, Activity activity, Callback callback) {
            this.account = account;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public final void onFinish(Bundle data) {
            if (data == null) {
                AppLogger.warnLog(RealNameHelper.TAG, "bundle is null");
                return;
            }
            String mobileVerifyFlag = data.getString("mobileVerfiyFlag");
            AppLogger.infoLog(RealNameHelper.TAG, "UserInfoHandler onFinish mobileVerifyFlag");
            // With no account or no activity, the handler returns silently and the callback is
            // never invoked.
            if (this.account == null || this.activity == null) {
                return;
            }
            // Only the exact string "0" starts verification. Any other value, including a missing
            // key read as null, answers "1".
            if ("0".equals(mobileVerifyFlag)) {
                VerifyIntentCallback verifyCallback = new VerifyIntentCallback() {
                    @Override
                    public final void onIntent(Intent intent) {
                        // The intent is passed to IntentRunnable on the main looper instead of
                        // being handled on the calling thread.
                        new Handler(Looper.getMainLooper()).post(new IntentRunnable(RealNameInfoHandler.this, intent));
                    }

                    @Override
                    public final void onError(ErrorStatus errorStatus) {
                        // An error answers "-1" only when a callback exists; the code and message
                        // go only to the log.
                        if (RealNameInfoHandler.this.callback == null) {
                            AppLogger.warnLog(RealNameHelper.TAG, "get verify intent error");
                            return;
                        }
                        RealNameInfoHandler.this.callback.invoke("-1");
                        if (errorStatus != null) {
                            AppLogger.warnLog(RealNameHelper.TAG, "getRealNameVerifyIntent onError errorCode:", Integer.valueOf(errorStatus.errorCode), ", errorReason:", errorStatus.errorMessage);
                        }
                    }
                };
                SmartSpeakerBridge accountImpl = this.account.config;
                // A failed parameter check logs and returns without calling onError, so the
                // callback gets no answer.
                if (!SmartSpeakerBridge.checkParams(this.activity, verifyCallback)) {
                    AccountLog.error("CloudAccountImpl", "getAccountsByType: context or handler is null", true);
                    return;
                }
                if (!HwIdPolicy.canUseHwId(this.activity)) {
                    AccountLog.error("CloudAccountImpl", "can not use hwid checkIsUseHuaweiAccount false", true);
                    verifyCallback.onError(new ErrorStatus(33, "hwid is not exit"));
                    return;
                }
                if (!HwIdChecker.isHwIdInstalled(this.activity)) {
                    AccountLog.error("CloudAccountImpl", "false hwid is not exit checkIsInstallHuaweiAccount", true);
                    verifyCallback.onError(new ErrorStatus(34, "hwid is not exit"));
                    return;
                }
                // Unlike the info request, this step does not compare a version number. It asks
                // whether the installed HwID supports the "bindSecurityAccountIntent" intent.
                if (SmartSpeakerBridge.isIntentUnsupported(this.activity, "bindSecurityAccountIntent")) {
                    AccountLog.error("CloudAccountImpl", "getIntent hwid version is low", true);
                    verifyCallback.onError(new ErrorStatus(35, "hwid is low version"));
                    return;
                }
                // A missing accountInfo and an empty userId both report code 31, which reaches the
                // callback as "-1".
                if (accountImpl.accountInfo == null) {
                    AccountLog.error("CloudAccountImpl", "getIntent hwid is not login", true);
                    verifyCallback.onError(new ErrorStatus(31, "hwid is not login"));
                    return;
                }
                String userId = accountImpl.accountInfo.userId;
                if (TextUtils.isEmpty(userId)) {
                    AccountLog.error("CloudAccountImpl", "getIntent hwid is not login", true);
                    verifyCallback.onError(new ErrorStatus(31, "hwid is not login"));
                    return;
                }
                Bundle extras = new Bundle();
                RequestManager manager = RequestManager.getInstance(this.activity);
                // A null manager returns without answering the callback.
                if (manager == null) {
                    AccountLog.error("APKCloudAccountImpl", "manager is null", true);
                    return;
                }
                manager.submit(new IntentRequest(this.activity, "bindSecurityAccountIntent", userId, extras, verifyCallback));
            } else if (this.callback != null) {
                this.callback.invoke("1");
            }
        }

        @Override
        public final void onError(ErrorStatus errorStatus) {
            // Without a callback, the error is only logged. With one, "-1" is sent first and the
            // error details are logged afterwards.
            if (this.callback == null) {
                AppLogger.warnLog(RealNameHelper.TAG, "handle real name info error");
                return;
            }
            this.callback.invoke("-1");
            if (errorStatus != null) {
                AppLogger.warnLog(RealNameHelper.TAG, "RealNameInfoHandler onError errorCode:", Integer.valueOf(errorStatus.errorCode), ", errorReason:", errorStatus.errorMessage);
            }
        }
    }
}
