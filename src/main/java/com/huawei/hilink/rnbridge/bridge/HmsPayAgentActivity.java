package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.huawei.hms.support.api.client.Status;

import app.core.AppLogger;
import app.core.HmsLoginManager;

/**
 * Opened after the pay request is accepted: it starts the pay page the accepted status carries and
 * hands the page's outcome back to the JavaScript side through HmsLoginManager.sendPayResult.
 */
public class HmsPayAgentActivity extends Activity {
    private static final String TAG = "HmsPayAgentActivity";

    private static final int REQUEST_PAY = 4001;

    private static final int PAY_FAILED = 30001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Status status = HmsLoginManager.getInstance().payStatus;
        PendingIntent resolution = status == null ? null : status.getResolution();
        if (resolution == null) {
            AppLogger.warnLog(TAG, "no pay page to open");
            HmsLoginManager.getInstance().sendPayResult(PAY_FAILED, "pay status has no resolution");
            finish();
            return;
        }
        try {
            startIntentSenderForResult(resolution.getIntentSender(), REQUEST_PAY, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            AppLogger.errorLog(TAG, "open pay page failed");
            HmsLoginManager.getInstance().sendPayResult(PAY_FAILED, "open pay page failed");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            if (resultCode == RESULT_OK) {
                HmsLoginManager.getInstance().sendPayResult(0, "");
            } else {
                HmsLoginManager.getInstance().sendPayResult(PAY_FAILED, "pay canceled");
            }
        }
        finish();
    }
}
