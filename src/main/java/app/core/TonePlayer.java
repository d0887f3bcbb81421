/*
 * Plays one tone at a time through MediaPlayer on the voice-call stream, from a URI or from a raw
 * resource. Each start first calls stopTone, which stops and releases any current player and
 * reports once to the previous listener. Completion and playback errors also go to stopTone, so a
 * listener hears onStopped whether the tone ends by itself, fails while playing or is stopped. A
 * failure during setup releases the new player and rethrows the exception.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.huawei.usp.UspLog;

import java.io.IOException;

public class TonePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    protected static final String TAG = TonePlayer.class.getSimpleName();

    /**
     * playing tones
     */
    protected MediaPlayer player = null;

    /**
     * Monitors when the tone-player stops.
     */
    private StopListener listener = null;

    public void startTone(String uri, StopListener listener,
            boolean isLooping) throws IOException {
        // A null URI returns early and leaves any current tone playing.
        if(uri == null) {
            UspLog.e(TAG, "uri is null");
            return;
        }
        // The old player is stopped before the fields are replaced, so the previous listener gets
        // its onStopped call.
        stopTone();

        UspLog.i(TAG, "startTone");
        // The listener is stored before setup, so if setup fails it stays registered and the next
        // stopTone still reports to it.
        this.listener = listener;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // If setDataSource or prepare throws, the exception reaches the caller. The unprepared
        // player is released first.
        try {
            player.setDataSource(uri);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            throw e;
        }
        // Looping is set only after prepare succeeds. With looping on, MediaPlayer does not report
        // completion, so the tone runs until stopTone is called or an error occurs.
        player.setLooping(isLooping);
        player.start();
    }

    public void startRawTone(Context mContext, int resId, StopListener listener,
            boolean isLooping) throws IOException {
        if(mContext == null) {
            UspLog.e(TAG, "context is null");
            return;
        }
        stopTone();

        UspLog.i(TAG, "startTone");
        this.listener = listener;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        AssetFileDescriptor afd = null;
        try {
            afd = mContext.getResources().openRawResourceFd(resId);
            // A raw resource is a slice of a larger file, so its offset and length must be passed
            // along with the descriptor.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());

        } catch (IOException | RuntimeException e) {
            releasePlayer();
            throw e;
        } finally {
            // Runs whether setDataSource succeeded or failed. MediaPlayer allows the caller to
            // close the descriptor as soon as setDataSource returns.
            if(afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    UspLog.i(TAG, "An Exception occurs when closing AssetFileDescriptor");
                }
            }
        }
        try {
            player.prepare();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            throw e;
        }
        player.setLooping(isLooping);
        player.start();
    }

    /**
     * Releases the player without notifying the listener; used only on setup failures.
     */
    private void releasePlayer() {
        player.release();
        player = null;
    }

    public interface StopListener {

        void onStopped();
    }

    /**
     * Does nothing.
     */
    public void startRawToneWithListener(Context mContext, int resId,
            StopListener listener) throws IOException {
    }

    /**
     * Stops the tone.
     */
    public void stopTone() {
        UspLog.i(TAG, "stopTone");

        // stop is called only while playing, but release runs in any state. Clearing both fields
        // afterward makes a second call do nothing, so each listener hears onStopped at most once.
        if(player != null) {
            if(player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if(listener != null) {
            listener.onStopped();
            listener = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.
     * media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        UspLog.i(TAG, "onCompletion");
        stopTone();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        UspLog.i(TAG, "onError");
        stopTone();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
