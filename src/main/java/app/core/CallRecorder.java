/*
 * Plays one raw tone resource at a time through a RingPlayer. Starting stops and drops any current
 * player before creating a new one, and stopping releases it, so at most one player is held.
 */
package app.core;

import android.content.Context;

import java.io.IOException;

public final class CallRecorder extends RawTonePlayer {
    private RingPlayer session = null;

    @Override
    public final void startRawTone(Context context, int resId, TonePlayer.StopListener stopListener, boolean isLooping) throws IOException {
        // The old player is stopped before a new one is created. A stopTone call with no player
        // held does nothing.
        RingPlayer ringPlayer = this.session;
        if (ringPlayer != null) {
            ringPlayer.stopTone();
            this.session = null;
        }
        this.session = new RingPlayer();
        this.session.streamType = 1;
        this.session.play(context, resId, stopListener, isLooping);
    }

    @Override
    public final void stopTone() {
        RingPlayer ringPlayer = this.session;
        if (ringPlayer != null) {
            ringPlayer.stopTone();
            this.session = null;
        }
    }
}
