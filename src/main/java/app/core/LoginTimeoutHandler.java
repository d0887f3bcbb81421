/*
 * Ends a sign-in screen that stays open too long. startSignInIntent queues message 6 20 seconds
 * after opening a request-2007 screen, and unless handleSignInResult removes it first, this posts
 * action_hwaccount_fail and reports "30002".
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LoginTimeoutHandler extends Handler {

    final HmsLoginManager owner;

    LoginTimeoutHandler(HmsLoginManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        super.handleMessage(msg);
        if (msg.what == 6) {
            AppLogger.infoLog(HmsLoginManager.TAG, "HMS login failed");
            EventBus.post(new EventBus.Event("action_hwaccount_fail"));
            owner.handleLoginResult("30002");
        }
    }
}
