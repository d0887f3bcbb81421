/*
 * Base activity that, on each resume and pause, first calls the superclass, then logs the concrete
 * subclass name and forwards the event to the analytics helper singleton.
 */
package com.huawei.hilink.common.base;

import android.app.Activity;

import app.core.AppLogger;
import app.core.HiAnalyticsHelper;

public abstract class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // getClass() gives the runtime subclass, so the log names the actual screen while the tag
        // stays BaseActivity.
        AppLogger.infoLog(TAG, new Object[]{"onResume(), activity name = ", getClass().getSimpleName()});
        HiAnalyticsHelper.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.infoLog(TAG, new Object[]{"onPause(), activity name = ", getClass().getSimpleName()});
        HiAnalyticsHelper.getInstance().onPause();
    }
}
