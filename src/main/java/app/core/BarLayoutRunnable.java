/*
 * Runnable that hands the stored bar layout view to CustomisedBarLayoutView's static
 * refreshLayout, so the refresh can be queued wherever a Runnable is accepted.
 */
package app.core;

import com.huawei.hilink.rnbridge.ui.nestedscrollview.CustomisedBarLayoutView;

public final class BarLayoutRunnable implements Runnable {
    private final CustomisedBarLayoutView view;

    public BarLayoutRunnable(CustomisedBarLayoutView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CustomisedBarLayoutView.refreshLayout(this.view);
    }
}
