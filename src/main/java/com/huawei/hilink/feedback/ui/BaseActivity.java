/*
 * Base activity that leaves screen orientation to the system and, on each resume and pause, writes
 * a log line and forwards the event to the shared analytics helper.
 */
package com.huawei.hilink.feedback.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.core.AppLogger;
import app.core.HiAnalyticsHelper;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate, so the unspecified orientation is already set when the
        // base activity is created and the system chooses the orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.infoLog(TAG, new Object[]{"onResume()"});
        // Pairs with the analytics pause call in onPause, so the helper sees each visible period
        // of this activity as one resume/pause span.
        HiAnalyticsHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.infoLog(TAG, new Object[]{"onPause()"});
        HiAnalyticsHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
