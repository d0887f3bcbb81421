package app.core;

import android.view.View;

/**
 * A click on the online splash picture itself: stops the countdown and tells the listener.
 */
public final class BackgroundClickListener implements View.OnClickListener {
    private final SplashDialog dialog;

    private final SplashDialog.ClickListener listener;

    public BackgroundClickListener(SplashDialog dialog, SplashDialog.ClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancelTimer();
        listener.onBackgroundClick();
    }
}
