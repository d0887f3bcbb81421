/*
 * Shows a launch dialog over a React Native activity. When a splash picture was loaded from the
 * JSON config, the dialog becomes a timed screen with a countdown, a skip control and a clickable
 * image. All state is static and shared: show keeps a weak activity reference and parses the
 * config, hide sets isFinish, and getDeviceFinishFromCloud sets the device flags. A click that
 * arrives before these flags allow a jump shows a loading dialog, and a later hide or cloud call
 * resumes the jump through onClickJump. Timer tasks run off the UI thread and post their dialog
 * work back with runOnUiThread.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hilink.common.util.CommonLibUtil;
import app.core.ReactJsonConverter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.util.HiAnalyticsUtil;
import com.huawei.hilink.common.log.LogUtil;

/**
 * SplashScreen show、hide and add action.
 */
public class SplashScreen {
    private static final int SPLASH_SCREEN_APP = 2;
    private static final int SPLASH_SCREEN_DEFAULT = 3000;
    private static final int SPLASH_SCREEN_DELAY = 1000;
    private static final int SPLASH_SCREEN_PERIOD = 1000;
    private static final int SPLASH_SCREEN_WEBVIEW = 1;
    private static final int SPLASH_SCREEN_TIME_OUT = 15000;
    private static final int SPLASH_SCREEN_TYPE_DEFAULT = 0;
    private static final String BI_REPORT_TYPE_SPLASH_SCREEN = "BIReportTypeSplashScreenPress";
    private static final String BI_KEY_TYPE = "BI_key_splashScreen_type";
    private static final String BI_KEY_PICTURE_URL = "BI_key_splashScreen_picture_url";
    private static final String BI_KEY_DIRECT_URL = "BI_key_splashScreen_direct_url";
    private static final String EVENT_TYPE_JUMP_OVER = "jumpover";
    private static final String EVENT_TYPE_SHOW = "show";
    private static final String EVENT_TYPE_VISIT = "visit";
    private static final String ACTION_SPLASH_SCREEN = "action_splash_screen";
    private static final String TAG = "SplashScreen";
    /**
     * Weak so the static field does not keep a finished activity alive; hide falls back to it when
     * called with null.
     */
    private static WeakReference<Activity> mActivity;
    private static Dialog mSplashDialog;
    private static Dialog mLoadingDialog;
    /**
     * Set only by hide while the picture splash is up; every jump waits for it before emitting the
     * splash event.
     */
    private static boolean isFinish;
    /**
     * isDeviceFinish and isDevices are set together by getDeviceFinishFromCloud; jumpApp needs
     * isDeviceFinish as well as isFinish and emits only when isDevices is true.
     */
    private static boolean isDeviceFinish;
    private static boolean isDevices;
    /**
     * While true, hide only records readiness instead of dismissing, so any path that wants the
     * dialog gone clears this first.
     */
    private static boolean isShowSplash;
    private static String mPictureUrl;
    private static String mDirectUrl = "";
    private static String mSupportClose = "";
    private static Timer mTimer;
    private static Timer mSplashTimer;
    /**
     * Jump kind from the config's type key: 1 opens the web view path, 2 the app path, and any
     * other value just closes the dialogs.
     */
    private static int mType;
    private static Bitmap mPicture;
    private static ReactContext mContext;
    private static TextView mSplashCount;
    private static Object mJsonObject;
    /**
     * Countdown seconds shown in mSplashCount, decreased once per tick until it reaches 0.
     */
    private static int mDuration = 3000;
    /**
     * The value "true" overrides mType and sends every jump through jumpWebView.
     */
    private static String mUsePhoneWebView = "";

    private SplashScreen() {
    }

    /**
     * Set ReactContext.
     *
     * @param context The React context.
     */
    public static void setReactContext(ReactContext context) {
        mContext = context;
    }

    /**
     * Show splash screen
     *
     * @param activity The activity for which the splash might be needed.
     */
    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        show(activity, false, false, null);
    }

    /**
     * The config is parsed on the calling thread before the dialog is posted, so showSplashDialog
     * sees the new picture and type; with null json, any earlier parsed state is kept.
     */
    public static void show(final Activity activity, final boolean isFullScreen,
            final boolean isShow, final JSONObject json) {
        if (activity == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        if (json != null) {
            initSplashScreenData(activity, isShow, json);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplashDialog(activity, isFullScreen, isShow);
            }
        });
    }

    private static void showSplashDialog(final Activity activity, final boolean isFullScreen, final boolean isShow) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final int theme;
        if (isFullScreen) {
            theme = R.style.SplashScreen_Fullscreen;
        } else {
            theme = R.style.SplashScreen_SplashTheme;
        }

        mSplashDialog = new Dialog(activity, theme);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.launch_screen_new, null);
        View defaultView = contentView.findViewById(R.id.lav);
        View otherView = contentView.findViewById(R.id.splash_layout);
        // Must come after the dialog is created, because setSplashDialogStatusBar returns early
        // while mSplashDialog is null.
        if (CommonLibUtil.isNotchInScreen(activity)) {
            setSplashDialogStatusBar();
        }
        // The picture mode needs both the caller's flag and a decoded bitmap; if the file could
        // not be read, the default start page is shown.
        if (isShow && mPicture != null) {
            isShowSplash = isShow;

            setOnSkipListener(contentView, activity);

            setOnSplashListener(contentView, activity);

            mSplashCount = (TextView) contentView.findViewById(R.id.splash_count);
            otherView.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
            mSplashDialog.setContentView(contentView);
            mSplashDialog.setCancelable(false);
            if (!mSplashDialog.isShowing()) {
                mSplashDialog.show();
            }
            startSplashScreenTimer(activity);
            reportSplashScreenEvent(EVENT_TYPE_SHOW);
        } else {
            isShowSplash = false;
            showStartPage(contentView, defaultView, otherView);
        }
    }

    private static void setSplashDialogStatusBar() {
        if (mSplashDialog == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window splashWindow = mSplashDialog.getWindow();
            // Lets the content draw under the status bar and makes that bar transparent, so the
            // layout also covers the notch area.
            splashWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            splashWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            splashWindow.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static void setOnSplashListener(final View contentView, final Activity activity) {
        final ImageView splashImage = (ImageView) contentView.findViewById(R.id.splash_image);
        splashImage.setImageBitmap(mPicture);
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops first so that a tick cannot hide the dialog while the jump
                // waits for readiness.
                stopSplashScreenTimer();
                onClickJump(activity, true);
                reportSplashScreenEvent(EVENT_TYPE_VISIT);
            }
        });
    }

    private static void setOnSkipListener(final View contentView, final Activity activity) {
        final View skipLayout = contentView.findViewById(R.id.text_layout);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info(TAG, "setOnSkipListener", isFinish);
                stopSplashScreenTimer();
                reportSplashScreenEvent(EVENT_TYPE_JUMP_OVER);
                // If hide already ran, the dialog closes now; isShowSplash is cleared first, or
                // hide would only set isFinish again and return.
                if (isFinish) {
                    isShowSplash = false;
                    hide(activity);
                } else {
                    // The reset to type 0 makes the hide call that later ends the loading dialog
                    // dismiss both dialogs without emitting an event.
                    mType = 0;
                    mUsePhoneWebView = "";
                    showLoadingDialog(activity);
                }
            }
        });
    }

    private static void showStartPage(View contentView, View defaultView, View otherView) {
        defaultView.setVisibility(View.VISIBLE);
        otherView.setVisibility(View.GONE);
        mSplashDialog.setContentView(contentView);
        mSplashDialog.setCancelable(false);
        if (!mSplashDialog.isShowing()) {
            mSplashDialog.show();
        }
    }

    private static void onClickJump(Activity activity, boolean isShow) {
        LogUtil.info(TAG, "jump type", mType, "js download finish", isFinish);
        if (TextUtils.equals(mUsePhoneWebView, "true")) {
            jumpWebView(activity, isShow);
            return;
        }
        if (mType == SPLASH_SCREEN_WEBVIEW) {
            jumpWebView(activity, isShow);
        } else if (mType == SPLASH_SCREEN_APP) {
            jumpApp(activity, isShow);
        } else {
            dismissLoadingDialog(activity);
            dimissSplashDialog();
            LogUtil.info(TAG, "no handle");
        }
    }

    private static void jumpApp(Activity activity, boolean isShow) {
        // Both flags are required; when one is missing and the call came from a click, a loading
        // dialog and a 15 s timeout start, and a later hide or getDeviceFinishFromCloud call
        // retries.
        if (isFinish && isDeviceFinish) {
            dismissLoadingDialog(activity);
            if (mContext != null && mJsonObject != null && isDevices) {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(ACTION_SPLASH_SCREEN, mJsonObject);
                mType = SPLASH_SCREEN_TYPE_DEFAULT;
            }
            dimissSplashDialog();
            if (mSplashTimer != null) {
                mSplashTimer.cancel();
            }
        } else if (isShow) {
            showLoadingDialog(activity);
            startSplashTimeOut(activity);
        }
    }

    private static void startSplashTimeOut(final Activity activity) {
        // A cancelled java.util.Timer cannot schedule again, so each start makes a fresh one,
        // which also drops any earlier pending timeout.
        if (mSplashTimer == null) {
            mSplashTimer = new Timer();
        } else {
            mSplashTimer.cancel();
            mSplashTimer = new Timer();
        }
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // If no jump has finished within 15000 ms, both dialogs are closed.
                countSplashScreen(activity, true);
            }
        };
        if (mSplashTimer != null) {
            mSplashTimer.schedule(task, SPLASH_SCREEN_TIME_OUT);
        }
    }

    private static void jumpWebView(Activity activity, boolean isShow) {
        // Only isFinish is needed here; when it is unset and isShow is false (a call from hide or
        // the cloud callback), nothing happens.
        if (isFinish) {
            dismissLoadingDialog(activity);
            if (mContext != null && mJsonObject != null) {
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(ACTION_SPLASH_SCREEN, mJsonObject);
                mType = SPLASH_SCREEN_TYPE_DEFAULT;
                mUsePhoneWebView = "";
            }
            dimissSplashDialog();
        } else {
            if (isShow) {
                showLoadingDialog(activity);
            }
        }
    }

    private static void dimissSplashDialog() {
        // The field is cleared only after an actual dismiss, so repeated calls from hide and the
        // jump paths do no harm.
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }

    private static void initSplashScreenData(Activity activity, boolean isShow, JSONObject json) {
        LogUtil.info(TAG, "initSplashScreenData");
        // Every key except usePhoneWebView is required. A missing one throws JSONException, so
        // fields read before it keep their new values and the rest, mPicture included, keep their
        // old ones.
        if (isShow) {
            try {
                mJsonObject = ReactJsonConverter.wrapJsonValue(json);
                mPictureUrl = json.getString("picUrl");
                mDirectUrl = json.getString("directUrl");
                mDuration = json.getInt("duration");
                mSupportClose = json.getString("supportClose");
                mType = json.getInt("type");
                String id = json.getString("id");
                String pictureFormat = json.getString("pictureFormat");
                final File filePath = activity.getApplicationContext().getFilesDir();
                // For example, id "12" and pictureFormat ".png" give the app files directory
                // followed by /12.png.
                String pictureUrl = filePath.getCanonicalPath() + "/" + id + pictureFormat;
                mPicture = CommonLibUtil.getLocalBitmap(activity, pictureUrl);
                if (json.has("usePhoneWebView")) {
                    mUsePhoneWebView = json.getString("usePhoneWebView");
                    LogUtil.info(TAG, "mUsePhoneWebView：", mUsePhoneWebView);
                }
                LogUtil.info(TAG, "splash screen type", mType);
            } catch (JSONException | IOException e) {
                LogUtil.error(TAG, "parse splash screen json object exception");
            }
        }
    }

    private static void startSplashScreenTimer(final Activity activity) {
        // Recreated for the same reason as the timer in startSplashTimeOut.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countSplashScreen(activity, false);
            }
        };

        if (mTimer != null) {
            // The first tick comes after 1 s and the next ones every second. With duration 3 the
            // label shows 3, 2, 1 and 0, and the fourth tick hides the dialog.
            mTimer.schedule(task, SPLASH_SCREEN_PERIOD, SPLASH_SCREEN_PERIOD);
        }
    }

    private static void countSplashScreen(final Activity activity, final boolean isTimeOut) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Views may only be touched on the UI thread. mSplashCount is set only in picture mode,
        // which is the only mode that starts this countdown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTimeOut) {
                    dimissSplashDialog();
                    dismissLoadingDialog(activity);
                    LogUtil.info(TAG, "isTimeOut", isTimeOut);
                } else {
                    mSplashCount.setText(String.valueOf(mDuration));
                    if (mDuration == 0) {
                        // Cleared before hide so that hide really dismisses the dialog instead of
                        // only setting isFinish.
                        isShowSplash = false;
                        hide(activity);
                        stopSplashScreenTimer();
                    }
                    if (mDuration > 0) {
                        mDuration--;
                    }
                }
            }
        });
    }

    private static void stopSplashScreenTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private static void showLoadingDialog(final Activity activity) {
        LogUtil.info(TAG, "showLoadingDialog");
        if (activity == null || activity.isFinishing()) {
            LogUtil.info(TAG, "Current Activity is finish");
            return;
        }
        // Built once and reused until dismissLoadingDialog clears the field.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(activity, R.style.WaitDialogTheme);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(R.layout.wait_dialog_splash);
            mLoadingDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mLoadingDialog.setCancelable(false);
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private static void dismissLoadingDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.info(TAG, "dismissLoadingDialog Activity is finish");
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Hide the splash screen.
     *
     * @param activity The activity for which the splash might be needed.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            if (mActivity == null) {
                return;
            }
            // A null argument falls back to the activity stored by show.
            activity = mActivity.get();
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (mSplashDialog == null || !mSplashDialog.isShowing()) {
            return;
        }

        LogUtil.info(TAG, "isShowSplash", isShowSplash);
        // In picture mode the dialog stays up, since the countdown or a click closes it. If a
        // click is already waiting behind the loading dialog, the jump resumes now without a new
        // timeout.
        if (isShowSplash) {
            isFinish = true;
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                onClickJump(activity, false);
            }
            return;
        }

        // Posted so the dismissal runs on the UI thread, whichever thread calls hide.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dimissSplashDialog();
            }
        });
    }

    /**
     * Get the device finished status from cloud.
     *
     * @param activity The activity for which the splash might be needed.
     * @param isDevices The devices flag from the cloud.
     */
    public static void getDeviceFinishFromCloud(Activity activity, boolean isDevices) {
        LogUtil.info(TAG, "getDeviceFinishFromCloud", isDevices);
        if (activity == null) {
            return;
        }
        // Readiness is recorded even when no dialog is up; a waiting jump resumes only while the
        // loading dialog shows.
        isDeviceFinish = true;
        SplashScreen.isDevices = isDevices;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            onClickJump(activity, false);
        }
    }

    private static void reportSplashScreenEvent(String event) {
        // Null URLs are sent as empty strings, so the event carries all three keys.
        String pictureUrl = "";
        String directUrl = "";
        if (mPictureUrl != null) {
            LogUtil.info(TAG, "mPictureUrl is not null");
            pictureUrl = mPictureUrl;
        }
        if (mDirectUrl != null) {
            LogUtil.info(TAG, "mDirectUrl is not null");
            directUrl = mDirectUrl;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(BI_KEY_TYPE, event);
            json.put(BI_KEY_PICTURE_URL, pictureUrl);
            json.put(BI_KEY_DIRECT_URL, directUrl);
            HiAnalyticsUtil.getInstance().reportEventForObject(json, BI_REPORT_TYPE_SPLASH_SCREEN);
            LogUtil.info(TAG, "reportSplashScreenEvent success");
        } catch (JSONException e) {
            LogUtil.error(TAG, "reportSplashScreenEvent exception");
        }
    }
}
