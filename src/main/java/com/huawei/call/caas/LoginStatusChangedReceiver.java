/*
 * Listens for login status broadcasts for the call screen and shows the given message as a short
 * toast when new_status is 0. Any other new status, including a missing one that defaults to -1,
 * returns without action. The context and message are fixed at construction, and the toast uses
 * the stored context, not the one passed to onReceive. The old status and the reason are only
 * logged.
 */
package com.huawei.call.caas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.hilink.common.util.SafeIntent;

import com.huawei.hilink.common.log.LogUtil;

/**
 *      this class use to listening login status
 */
public class LoginStatusChangedReceiver extends BroadcastReceiver {
    private Context context;

    private String message;

    public LoginStatusChangedReceiver(Context context, String message) {
        this.context = context;
        this.message = message;
    }
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Intent safeIntent = new SafeIntent(intent);
        int oldStatus = safeIntent.getIntExtra("old_status", -1);
        int newStatus = safeIntent.getIntExtra("new_status", -1);
        int reason = safeIntent.getIntExtra("reason", -1);
        LogUtil.d("LoginStatusChangedReceiver", "newStatus = ", newStatus, " oldStatus = ", oldStatus, " reason = ", reason);
        if (newStatus != 0) {
            if (newStatus == 1 || newStatus == 2 || newStatus == 3 || newStatus == 4) {
                return;
            }
            return;
        }
                Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
    }
}
