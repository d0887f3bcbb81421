/*
 * Base React Native activity that logs each lifecycle step with the concrete subclass name. On
 * create it stores the app version in DbConfig, and it forwards resume and pause to
 * HiAnalyticsHelper.
 */
package com.huawei.hilink.rnbridge;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.huawei.hilink.database.service.DbConfig;

import app.core.HiAnalyticsHelper;
import app.core.AppInfoUtil;
import app.core.AppLogger;

public abstract class ReactNativeActivity extends ReactActivity {

    private static final String logTag = ReactNativeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.infoFormatted(logTag, "onCreate(),activity name = %{public}s", this.getClass().getSimpleName());
        // Stored under "appVersion" on every create, so the value matches the installed build once
        // any screen opens.
        DbConfig.set("appVersion", AppInfoUtil.getAppVersion(getApplicationContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.infoFormatted(logTag, "onStart(),activity name = %{public}s", this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.infoFormatted(logTag, "onResume(),activity name = %{public}s", this.getClass().getSimpleName());
        // Paired with the onPause call below so the analytics helper sees every foreground and
        // background switch.
        HiAnalyticsHelper.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.infoFormatted(logTag, "onPause(),activity name = %{public}s", this.getClass().getSimpleName());
        HiAnalyticsHelper.getInstance().onPause();
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    public String getMainComponentName() {
        // Must match exactly the component name the JavaScript bundle registers, or nothing
        // renders.
        return "react_index";
    }

}
