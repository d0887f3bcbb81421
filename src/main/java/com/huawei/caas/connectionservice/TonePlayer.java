package com.huawei.caas.connectionservice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Plays one unreachable tone at a time. The caller's listener is notified once, when playback
 * completes, fails or is stopped.
 */
public class TonePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String COUNTRY_CHINA = "CN";

    private static final String TAG = "TonePlayer";

    private MediaPlayer mMediaPlayer = null;

    private OnCompletionListener mToneCompletionListener = null;

    /**
     * Tone Listener interface
     */
    public interface OnCompletionListener {
        /**
         * This method will be invoked when play tone is completed.
         */
        void onCompletion();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.i(TAG, "onCompletion");
        stopTone();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e(TAG, new Object[] {"onError"});
        stopTone();
        return true;
    }

    /**
     * stop tone resource
     */
    public void stopTone() {
        // Both the player and the listener are cleared after use. A second call does nothing, and
        // the listener runs at most once per startTone.
        LogUtil.i(TAG, "stopTone");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mToneCompletionListener != null) {
            mToneCompletionListener.onCompletion();
            mToneCompletionListener = null;
        }
    }

    /**
     * Plays the unreachable tone matching the current locale's country.
     */
    public void startTone(Context context, OnCompletionListener listener) {
        // Null arguments leave any current tone untouched. A previous tone is stopped first and
        // its listener notified. If the locale or resource is missing, the player stays allocated;
        // if preparation fails, it is released. Either way the listener is only notified by a
        // later stopTone.
        if (context == null || listener == null) {
            LogUtil.w(TAG, "startTone failed, params is null");
            return;
        }

        stopTone();
        LogUtil.i(TAG, "startTone");
        mMediaPlayer = new MediaPlayer();
        mToneCompletionListener = listener;

        //Use the specified audio stream type for playing back the audio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build();
            mMediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);

        Locale currentLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        if (currentLocale == null) {
            return;
        }
        // Country "CN" selects the Chinese recording, and every other country selects the English
        // one.
        boolean isCn = COUNTRY_CHINA.equals(currentLocale.getCountry());
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(
                isCn ? R.raw.china_unreachable : R.raw.english_unreachable);
        if (afd == null) {
            return;
        } else {
            try {
                // Specifies which Audio data will be played.
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // prepare for playback
                mMediaPlayer.prepare();
                // start play
                mMediaPlayer.start();
            } catch (IOException e) {
                LogUtil.w(TAG, "start tone IOException");
                mMediaPlayer.release();
                mMediaPlayer = null;
            } finally {
                // The descriptor is closed on every path, whether playback started or not.
                try {
                    afd.close();
                } catch (IOException io) {
                    LogUtil.w(TAG, "start Tone exception");
                }
            }
        }

    }
}
