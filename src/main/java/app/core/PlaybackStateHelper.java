package app.core;

import android.media.session.PlaybackState;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

@RequiresApi(22)
public class PlaybackStateHelper {
    /**
     * The argument must be a PlaybackState, or the cast throws ClassCastException.
     */
    public static Bundle getExtras3(Object playbackState) {
        PlaybackState playbackState2 = (PlaybackState) playbackState;
        return playbackState2.getExtras();
    }
}
