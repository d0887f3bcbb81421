/*
 * Plays a raw resource tone through one MediaPlayer at a time and reports the end through a
 * StopListener. play first ends the previous tone through stopTone, then builds a new player.
 * Completion, errors and explicit stops all go through stopTone, which releases the player and
 * notifies the listener once. streamType chooses the audio stream when the player is built.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 铃声播放器，负责播放铃声
 *
 */
public class RingPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final String TAG = RingPlayer.class.getSimpleName();

    /**
     * Cleared after it fires, so each listener is notified at most once.
     */
    TonePlayer.StopListener callback = null;

    MediaPlayer player = null;

    /**
     * 0 selects STREAM_RING and any other value selects STREAM_VOICE_CALL. It is read only when
     * initPlayer builds a new player.
     */
    int streamType = 0;

    public final void play(Context context, int id, TonePlayer.StopListener stopListener, boolean isLooping)
        throws IOException {
        // A null context returns before stopTone, so a tone that is already playing keeps playing.
        if (context == null) {
            AppLogger.warnLog(TAG, "context is null");
            return;
        }

        // Notifies the previous listener through onStopped before the new listener is stored.
        stopTone();
        callback = stopListener;
        initPlayer();

        // 防止 AssetFileDescriptor 资源泄漏
        AssetFileDescriptor afd = null;
        // The descriptor is closed even when opening the resource, setDataSource or prepare
        // throws. The player is then released and the exception propagates to the caller.
        try {
            afd = context.getResources().openRawResourceFd(id);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // On setup failure the new listener stays stored and is notified by the next stopTone.
            player.release();
            player = null;
            throw e;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "An exception occurred when closing AssetFileDescriptor");
                }
            }
        }
        player.setLooping(isLooping);
        player.start();
        AppLogger.infoLog(TAG, new Object[]{"player start res tone"});
    }

    final void initPlayer() {
        player = new MediaPlayer();
        int audioType;
        if (streamType == 0) {
            audioType = AudioManager.STREAM_RING;
        } else {
            audioType = AudioManager.STREAM_VOICE_CALL;
        }
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(audioType).build());
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public final void stopTone() {
        AppLogger.infoLog(TAG, new Object[]{"player stopTone"});
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                AppLogger.errorLog(TAG, "stopTone occur exception");
            }
            player.release();
            player = null;
        }
        if (callback != null) {
            callback.onStopped();
            callback = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLogger.infoLog(TAG, new Object[]{"ring player onCompletion"});
        stopTone();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.warnLog(TAG, "ring player onError");
        stopTone();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
