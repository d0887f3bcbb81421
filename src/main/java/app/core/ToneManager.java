package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

/**
 * Holds the tones of a family call: the back tone the caller hears (the looping ring-back while
 * the call starts, or the busy / no-answer / unreachable tone when it fails) and the ring tone of
 * an incoming call. HiCallManager starts and stops them; one of each plays at a time.
 */
public final class ToneManager {
    public static final String logTag = ToneManager.class.getSimpleName();

    private static final ToneManager INSTANCE = new ToneManager();

    /**
     * The back tone playing now, or null.
     */
    public TonePlayer backTone = null;

    /**
     * The ring tone of an incoming call, or null.
     */
    public MediaPlayer ringTone = null;

    private ToneManager() {
    }

    public static ToneManager getInstance() {
        return INSTANCE;
    }

    /**
     * The call start plays the looping ring-back (tone 0 of RawTonePlayer); a failed call plays one
     * of HuaweiTonePlayer's tones, picked by the code FamilyCallEngine.mapCallStatusToCode gives.
     */
    public TonePlayer createTone(boolean isCallStart) {
        return isCallStart ? new RawTonePlayer() : new HuaweiTonePlayer();
    }

    /**
     * Plays the phone's default ring tone, looping, until HiCallManager.stopRingTone releases it.
     * A missing ring tone or a player that fails to start is only logged.
     */
    public static void playRingTone(Context context) {
        if (context == null) {
            return;
        }
        ToneManager toneManager = getInstance();
        if (toneManager.ringTone != null) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            AppLogger.warnLog(logTag, "playRingTone no ring tone");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            toneManager.ringTone = player;
        } catch (IOException | IllegalStateException | SecurityException e) {
            AppLogger.errorLog(logTag, "playRingTone error");
            player.release();
        }
    }

    /**
     * Told when a back tone ends by itself or fails to play.
     */
    public interface ToneListener {
        void onFinish();

        void onError();
    }
}
