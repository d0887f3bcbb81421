package app.core;

import android.view.View;

/**
 * The skip control of the online splash picture: stops the countdown and tells the listener.
 */
public final class SkipClickListener implements View.OnClickListener {
    private final SplashDialog dialog;

    private final SplashDialog.ClickListener listener;

    public SkipClickListener(SplashDialog dialog, SplashDialog.ClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
        dialog.mClickListener = listener;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancelTimer();
        listener.onSkipClick();
    }
}
