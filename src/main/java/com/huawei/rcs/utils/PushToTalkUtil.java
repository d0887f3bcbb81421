/*
 * Records push-to-talk voice clips from the microphone into an AMR-NB file. It uses one
 * MediaRecorder held by a lazily created instance that is shared across the process. Transient
 * audio focus is requested after a successful prepare. stopAndRelease gives focus back and is the
 * single teardown path for stop, delete, the recorder's error callback and every start failure.
 * rec4PttStart calls it first, so starting again ends any recording still in progress.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.io.File;
import java.io.IOException;

public class PushToTalkUtil {
    private static final String TAG = "PushToTalkUtil";

    private static PushToTalkUtil _PushToTalkUtil = null;

    private static final Logger logger = Logger.getLogger(TAG);

    private MediaRecorder mediaRecorder = null;

    private Context mContext;

    private PushToTalkUtil(Context ctx) {
        mContext = ctx;
    }

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public static PushToTalkUtil getInstance(Context ctx) {
        if (_PushToTalkUtil == null) {
            _PushToTalkUtil = new PushToTalkUtil(ctx);
            return _PushToTalkUtil;
        } else {
            return _PushToTalkUtil;
        }
    }

    /**
     * Passes a null listener, matching the null listener given to requestAudioFocus.
     */
    public static void abandonAudioFocus(Context ctx) {
        if (ctx == null) {
            logger.debug("abandonAudioFocus mcontext is null!");
            return;
        }
        logger.debug("abandonAudioFocus");
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    public static void requestAudioFocus(Context ctx) {
        if (ctx == null) {
            logger.debug("requestAudioFocus ctx is null!");
            return;
        }
        logger.debug("requestAudioFocus");
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus on the ring stream so other audio can pause while recording.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public boolean rec4PttStart(String fileName) {
        logger.debug("start record ptt..");
        if (fileName == null) {
            logger.debug("ptt filename == null");
            return false;
        }

        // Releases any earlier recorder so that only one is held and its file is closed.
        stopAndRelease();

        mediaRecorder = new MediaRecorder();

        mediaRecorder
                .setOnErrorListener(new MediaRecorder.OnErrorListener() {

                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        logger.debug("onErrorListener start..");
                        stopAndRelease();
                    }
                });
        // MediaRecorder requires this order before prepare: source, then output format, then
        // encoder, then output file. Setting them out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(fileName);

        logger.debug("ptt preparing .. fileName = " + fileName);

        try {
            mediaRecorder.prepare();
            // Focus is requested only after prepare has succeeded.
            requestAudioFocus(mContext);
        } catch (IllegalStateException e) {
            logger.debug("ptt prepare error illegalstate.");
            logger.debug(e.toString());
            stopAndRelease();
            return false;
        } catch (IOException e) {
            logger.debug("ptt prepare error ioexception.");
            logger.debug(e.toString());
            stopAndRelease();
            return false;
        }

        try {
            // A failed start gives back audio focus and releases the recorder.
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            logger.debug("ptt start error ioexception.");
            logger.debug(e.toString());
            stopAndRelease();
            return false;
        }

        logger.debug("start record ptt over..");
        return true;
    }

    /**
     * Returns true only when the SD card is present and the file exists.
     */
    public static boolean canPlayPtt(String file) {
        if (!SysApi.FileUtils.isExistSDCard()) {
            return false;
        }

        File pttFile = new File(file);
        if (!pttFile.exists()) {
            return false;
        }
        return true;
    }

    public void rec4PttStop() {
        stopAndRelease();
    }

    /**
     * stop throws if recording never really started. The exception is caught, and release still
     * runs in finally. Setting the field to null makes repeated calls do nothing and makes
     * getMaxAmplitude return -1.
     */
    private void stopAndRelease() {
        if (mediaRecorder != null) {
            abandonAudioFocus(mContext);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                logger.debug("stop or release error");
                logger.debug(e.toString());
            } finally {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
    }

    /**
     * Stops first so the recorder has closed the file before it is deleted.
     */
    public void rec4PttStopAndDelete(String pttFile) {
        stopAndRelease();
        SysApi.FileUtils.deleteFile(pttFile);
    }

    /**
     * Returns -1 when no recorder is active. Otherwise MediaRecorder reports the largest amplitude
     * sampled since the previous call.
     */
    public int getMaxAmplitude() {
        if (mediaRecorder == null) {
        	return -1;
        } else {
        	return mediaRecorder.getMaxAmplitude();
        }
    }
}
