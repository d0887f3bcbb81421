/*
 * Runnable wrapper that calls the static CustomisedCoordinatorLayoutView.runDeferredAction on the
 * captured view when it is run, for example after being posted to a queue.
 */
package app.core;

import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedCoordinatorLayoutView;

public final class CoordinatorLayoutRunnable implements Runnable {
    private final CustomisedCoordinatorLayoutView view;

    public CoordinatorLayoutRunnable(CustomisedCoordinatorLayoutView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        CustomisedCoordinatorLayoutView.runDeferredAction(view);
    }
}
