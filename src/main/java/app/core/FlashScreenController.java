/*
 * Drives a splash dialog by reacting to skip and background clicks. Each click reports statistics
 * for the current splash data when present and records which click happened. A background click
 * can also fire a jump event. The dialog is dismissed from a click handler only once
 * finishRequested is set. dismissDialog also leaves the dialog shown while the hosting activity is
 * finishing or destroyed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public class FlashScreenController implements SplashDialog.ClickListener {
    public static final String TAG = FlashScreenController.class.getSimpleName();
    public Context context;
    public SplashDialog flashScreen;
    public SplashScreen adHelper;
    /**
     * Gates dismissal in both click handlers; nothing in this class sets it.
     */
    public boolean finishRequested;
    public boolean started;
    public boolean skipClicked;
    public boolean backgroundClicked;

    public FlashScreenController(@NonNull Context context) {
        this.context = context;
        flashScreen = new SplashDialog(context);
        adHelper = new SplashScreen();
    }

    public final void dismissDialog() {
        AppLogger.infoFormatted(TAG, "on dismiss");
        if (flashScreen == null) {
            return;
        }
        AppLogger.infoLog(TAG, "mFlashScreenDialog dismiss");
        // On an invalid activity the reference stays non-null, so a later call tries again.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            AppLogger.warnLog(TAG, "MainActivity is invalid");
            return;
        }
        this.flashScreen.dismiss();
        // Clearing the reference makes repeat calls return early at the null check.
        this.flashScreen = null;
    }


    @Override
    public final void onSkipClick() {
        AppLogger.infoFormatted(TAG, "on skip click");
        if (this.adHelper.flashData != null) {
            SplashStatistics.reportSkip(this.adHelper.flashData.picUrl, this.adHelper.flashData.directUrl);
        }
        this.skipClicked = true;
        // Without a prior finish request the click is only recorded and the dialog stays open.
        if (this.finishRequested) {
            dismissDialog();
        }
    }

    @Override
    public final void onBackgroundClick() {
        if (this.adHelper.flashData != null) {
            SplashStatistics.reportClick(this.adHelper.flashData.picUrl, this.adHelper.flashData.directUrl);
        }
        // only splash entries of click type 1 open their target
        if (this.adHelper.flashData != null && this.adHelper.flashData.type == 1) {
            this.adHelper.sendJumpEvent();
        }
        this.backgroundClicked = true;
        AppLogger.infoFormatted(TAG, "on click background");
        if (finishRequested) {
            dismissDialog();
        }
    }
}
