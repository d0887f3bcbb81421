package app.core;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableArray;
import com.huawei.hilink.rnbridge.ui.lottie.LottieAnimationViewManager;

/**
 * Wraps LottieAnimationViewManager.executePlayCommand as a Runnable. The manager, view and array are
 * fixed at construction and passed unchanged on every run.
 */
public final class LottieArrayRunnable implements Runnable {
    private final ReadableArray array;
    private final LottieAnimationViewManager manager;
    private final LottieAnimationView view;

    public LottieArrayRunnable(LottieAnimationViewManager lottieAnimationViewManager, LottieAnimationView lottieAnimationView, ReadableArray readableArray) {
        this.manager = lottieAnimationViewManager;
        this.view = lottieAnimationView;
        this.array = readableArray;
    }

    @Override
    public final void run() {
        LottieAnimationViewManager.executePlayCommand(this.manager, this.view, this.array);
    }
}
