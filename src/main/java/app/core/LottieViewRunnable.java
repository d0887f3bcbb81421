/*
 * Lets a Lottie view reset be handed to any code that accepts a Runnable and runs it later; the
 * view reference cannot change after construction.
 */
package app.core;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hilink.rnbridge.ui.lottie.LottieAnimationViewManager;

/**
 * Runs LottieAnimationViewManager.resetView on the view captured at construction.
 */
public final class LottieViewRunnable implements Runnable {
    private final LottieAnimationView view;

    public LottieViewRunnable(LottieAnimationView lottieAnimationView) {
        this.view = lottieAnimationView;
    }

    @Override
    public final void run() {
        LottieAnimationViewManager.resetView(this.view);
    }
}
