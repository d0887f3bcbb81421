/*
 * Plays a raw-resource tone picked by tone type, with a stop listener, through
 * TonePlayer.startRawTone. Only type 0 is mapped, to "bounce"; other types only log at debug
 * level.
 */
package app.core;

import android.content.Context;

import com.huawei.usp.UspLog;

import java.io.IOException;
import java.util.HashMap;

/**
 * Raw tone 播放器
 */
public class RawTonePlayer extends TonePlayer {
    private static final String TAG3 = RawTonePlayer.class.getSimpleName();

    /**
     * 播放资源列表
     */
    private static final HashMap<Integer, String> toneNames =
        new HashMap<Integer, String>() {
            {
                put(0, "bounce");
            }
        };

    @Override
    public final void startRawToneWithListener(Context context, int toneType, StopListener listener)
        throws IOException {
        int toneId;
        if (toneNames.containsKey(toneType)) {
            String toneName = toneNames.get(toneType);
            // A null context, or a name with no matching raw resource, gives id 0. In that case
            // nothing plays and nothing is logged.
            toneId = context == null
                    ? 0 : context.getResources()
                    .getIdentifier(toneName, "raw", context.getPackageName());
            if (toneId != 0) {
                this.startRawTone(context, toneId, listener, true);
            }
        } else {
            UspLog.d(TAG3, "toneType is not in ids. Skip startTone");
        }
    }

}
