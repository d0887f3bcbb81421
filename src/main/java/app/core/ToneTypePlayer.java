/*
 * Plays a raw-resource tone chosen by an integer type. The type is looked up in a fixed name
 * table, and the name is resolved to a raw resource id in the calling package before playback goes
 * to startRawTone.
 */
package app.core;

import android.content.Context;

import com.huawei.usp.UspLog;

import java.io.IOException;
import java.util.HashMap;

public class ToneTypePlayer extends TonePlayer {
    private static final String TAG = ToneTypePlayer.class.getSimpleName();
    /**
     * Only type 0 is mapped. Any other type is logged and skipped.
     */
    private static final HashMap<Integer, String> toneNames = new HashMap<Integer, String>() {
        {
            put(Integer.valueOf(0), "bounce");
        }
    };

    public final void startRawToneWithListener(Context context, int toneType, StopListener stopListener) throws IOException {
        if (toneNames.containsKey(Integer.valueOf(toneType))) {
            String toneName = toneNames.get(Integer.valueOf(toneType));
            int identifier = 0;
            if (context != null) {
                identifier = context.getResources().getIdentifier(toneName, "raw", context.getPackageName());
            }
            // A null context, or a name with no matching raw resource, leaves identifier at 0, and
            // the method then returns without playing or logging.
            if (identifier != 0) {
                startRawTone(context, identifier, stopListener, true);
                return;
            }
            return;
        }
        UspLog.d(TAG, "toneType is not in ids. Skip startTone");
    }
}
