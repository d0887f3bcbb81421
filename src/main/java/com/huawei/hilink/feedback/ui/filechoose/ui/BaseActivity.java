/*
 * Base activity for the file-choosing screens. It fixes them to portrait with no title bar and
 * closes them when a local broadcast with the finish action arrives. It also lets only one
 * startActivityForResult call through between resumes. The receiver is registered in onCreate and
 * unregistered in onDestroy. The start gate is closed by a start call and reopened in onResume.
 */
package com.huawei.hilink.feedback.ui.filechoose.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.HiAnalyticsHelper;

public class BaseActivity extends Activity {
    /**
     * Finishes whichever subclass instance it belongs to, so one broadcast can close every open
     * screen built on this class.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BaseActivity.this.finish();
        }
    };

    /**
     * Allows only one activity start until this activity is resumed again.
     */
    private boolean startAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses must
        // call setContentView only after this onCreate has run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Finish this activity when the close broadcast is received
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.smarthome.feedback.ui.filechoose.ui.finish");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registration is skipped when no manager is returned, and the receiver then never fires.
        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so a later finish broadcast does not
        // reach this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the start gate when the user comes back to this screen, for example after the
        // launched activity returns.
        startAllowed = true;
        HiAnalyticsHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticsHelper.getInstance().onPause();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {

        // 连续点击后关闭禁用 intent 处理
        if (startAllowed) {
            // The gate closes before launching. With a double tap, the first call starts the
            // activity and the second finds the gate closed and is dropped without notice until
            // onResume runs again.
            startAllowed = false;
            super.startActivityForResult(intent, requestCode, options);
        }

    }
}
