/*
 * Runnable that starts the water-wave animations of one ContentAdapter view holder when run, so
 * the start can be posted or scheduled.
 */
package app.core;

import com.huawei.storedisplay.adapter.ContentAdapter;

public final class ViewHolderRunnable implements Runnable {
    private final ContentAdapter.ViewHolder holder;

    public ViewHolderRunnable(ContentAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ContentAdapter.startWaterWaveAnimations(this.holder);
    }
}
