package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The flash screen shown over MainActivity while React Native loads: the default start page, or
 * the online splash picture with its countdown, then a loading dialog if the picture ends first.
 */
public class SplashDialog {
    public static final String TAG = SplashDialog.class.getSimpleName();

    public Context mContext;

    public Dialog mOnlineDialog;

    public Dialog mLoadingDialog;

    public TextView mCountView;

    public int mCountDown;

    public Timer mTimer;

    public boolean mIsCountDownFinished;

    /**
     * Told of a click on the picture or on skip; set by the skip control, which also hears the end
     * of the countdown through it.
     */
    public ClickListener mClickListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ticks once a second on the timer thread and counts down on the main thread. At zero the
     * picture is over: the flash closes if React Native has loaded, otherwise the loading dialog
     * waits for it.
     */
    public final TimerTask mCountDownTask = new TimerTask() {
        @Override
        public void run() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCountDownTick();
                }
            });
        }
    };

    public SplashDialog(Context context) {
        mContext = context;
        mOnlineDialog = new Dialog(context, org.devio.rn.splashscreen.R.style.SplashScreen_Fullscreen);
    }

    /**
     * Reacts to a click on the picture or the skip control.
     */
    public interface ClickListener {
        void onSkipClick();

        void onBackgroundClick();
    }

    /**
     * Shows the app's default start page with no picture and no countdown.
     */
    public final void showDefaultView() {
        View contentView = LayoutInflater.from(mContext)
            .inflate(org.devio.rn.splashscreen.R.layout.launch_screen_new, null);
        contentView.findViewById(org.devio.rn.splashscreen.R.id.lav).setVisibility(View.VISIBLE);
        contentView.findViewById(org.devio.rn.splashscreen.R.id.splash_layout).setVisibility(View.GONE);
        mOnlineDialog.setContentView(contentView);
        mOnlineDialog.setCancelable(false);
        mOnlineDialog.show();
        AppLogger.infoFormatted(TAG, "showDefaultView");
    }

    final void onCountDownTick() {
        if (mIsCountDownFinished) {
            return;
        }
        mCountDown--;
        if (mCountDown > 0) {
            if (mCountView != null) {
                mCountView.setText(String.valueOf(mCountDown));
            }
            return;
        }
        mIsCountDownFinished = true;
        cancelTimer();
        if (mClickListener instanceof FlashScreenController
            && ((FlashScreenController) mClickListener).finishRequested) {
            ((FlashScreenController) mClickListener).dismissDialog();
        } else if (mLoadingDialog != null && mOnlineDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    final void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public final void dismiss() {
        cancelTimer();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mOnlineDialog != null && mOnlineDialog.isShowing()) {
            mOnlineDialog.dismiss();
        }
    }
}
