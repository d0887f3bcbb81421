/*
 * Runnable that, when run, passes its stored context and cache name to
 * VoipCallHelper.runInBackground, so the call can be posted or scheduled.
 */
package app.core;

import android.content.Context;

final class CacheClearRunnable implements Runnable {
    private final Context context;
    private final String cacheName;

    public CacheClearRunnable(Context context, String cacheName) {
        this.context = context;
        this.cacheName = cacheName;
    }

    @Override
    public final void run() {
        VoipCallHelper.runInBackground(context, cacheName);
    }
}
