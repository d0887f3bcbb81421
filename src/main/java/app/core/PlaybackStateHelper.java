/*
 * Reads the extras Bundle of a framework PlaybackState passed as Object. This needs API 22, and
 * any other argument type throws ClassCastException.
 */
package app.core;

import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class PlaybackStateHelper {
    public static Bundle getExtras(Object playbackState) {
        return ((PlaybackState) playbackState).getExtras();
    }
}
