/*
 * Keeps the phone's music volume in line with a speaker volume and reports phone volume changes to
 * JS. The static sVolumeOfSpeaker, set through setVolumeOfSpeaker, is shared with the receiver;
 * Integer.MIN_VALUE means the speaker volume is not yet known. Call order is construct, init
 * (creates the receiver), registerVolume, then unregisterReceiverVolume and release. On each
 * volume broadcast the receiver first moves the phone volume toward the speaker's percentage. It
 * then turns the phone volume into a percent, pushes it as "MODAL_VOLUME" when it has changed, and
 * stores it back as the speaker volume.
 */
package com.huawei.storedisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

import app.core.AppLogger;

/**
 * 子设备音量对手机音量生效 或者 控制中心音量打印
 */
public class VolumeChangePresenter {
    private static final String TAG = VolumeChangePresenter.class.getSimpleName();

    private static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private static final int MIN_VOLUME_SIZE = 0;

    private static final int MAX_VOLUME_SIZE = 100;

    /**
     * Static, so every presenter and its receiver share one value; it stays at the sentinel until
     * setVolumeOfSpeaker runs.
     */
    private static int sVolumeOfSpeaker = Integer.MIN_VALUE;

    private Context mContext;

    private boolean mIsRegistered;

    /**
     * When true, init creates no receiver and registerVolume returns at once.
     */
    private boolean mIsHasKey = false;

    private VolumeChangeBroadcastReceiver mVolumeChangedReceiver;

    public VolumeChangePresenter(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * registerVolume passes this receiver to registerReceiver, so init must run first.
     */
    public void init() {
        if (!mIsHasKey) {
            mVolumeChangedReceiver = new VolumeChangeBroadcastReceiver();
        }
    }

    /**
     * Clears mIsRegistered without unregistering, so unregisterReceiverVolume has to be called
     * before this.
     */
    public void release() {
        mContext = null;
        mIsHasKey = false;
        mIsRegistered = false;
        mVolumeChangedReceiver = null;
    }

    /**
     * 设置广播事件拦截处理器
     */
    public void setInterceptedVolumeHandler() {
        // Once set, the receiver drops every broadcast; nothing shown turns it off again.
        if (mVolumeChangedReceiver != null) {
            mVolumeChangedReceiver.setIsNeedIntercepted(true);
        }
    }

    /**
     * 设置子设备音量
     *
     * @param volume 子设备音量
     */
    public static void setVolumeOfSpeaker(int volume) {
        sVolumeOfSpeaker = volume;
    }

    /**
     * 注册音量变化监听
     */
    public void registerVolume() {
        if (mIsHasKey) {
            return;
        }
        // The flag guards against registering the same receiver twice.
        if (!mIsRegistered) {
            AppLogger.infoLog(TAG, "registerVolumeChangedListener");
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGE_ACTION);
            mContext.registerReceiver(mVolumeChangedReceiver, filter);
            mIsRegistered = true;
        }
    }

    /**
     * 反注册音量变化
     */
    public void unregisterReceiverVolume() {
        if (mIsRegistered) {
            // The flag is cleared first, so a repeat call does nothing.
            mIsRegistered = false;
            AppLogger.infoLog(TAG, "unRegisterVolumeChangedListener");
            mContext.unregisterReceiver(mVolumeChangedReceiver);
        }
    }

    static class VolumeChangeBroadcastReceiver extends BroadcastReceiver {
        private static final int DEFAULT_VOLUME_SIZE = -1;

        private AudioManager mAudioManager;

        /**
         * Starts at 1 (-1 + 2) and holds the last percent pushed. A first reading of 1% is
         * therefore not pushed.
         */
        private int mCurrentVolume = DEFAULT_VOLUME_SIZE + 2;

        private boolean mIsNeedIntercepted;

        protected VolumeChangeBroadcastReceiver() {
        }

        public void setIsNeedIntercepted(boolean isNeedIntercepted) {
            this.mIsNeedIntercepted = isNeedIntercepted;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            if (action == null) {
                AppLogger.warnLog(TAG, "mVolumeChangedReceiver onReceive action is null. " + mIsNeedIntercepted);
                return;
            }

            // While intercepted, broadcasts cause neither volume syncing nor pushes.
            if (mIsNeedIntercepted) {
                return;
            }

            volumeReceive(context, action);
        }

        private void volumeReceive(Context context, String action) {
            // Reads the shared value once, so a later write in this method does not change what
            // changeVolume uses.
            int volumeOfSpeaker = sVolumeOfSpeaker;
            if (volumeOfSpeaker == Integer.MIN_VALUE) {
                AppLogger.debugLog(TAG, "没有获取到设备的音量");
                return;
            }

            Object target = context.getSystemService(Context.AUDIO_SERVICE);
            if (target instanceof AudioManager) {
                // The manager is cached in the field. If it is missing, changeVolume below skips
                // and only the fallback lookup fills it.
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // The phone volume is adjusted before it is read below, so the pushed percent reflects
            // the adjustment.
            changeVolume(volumeOfSpeaker);
            switch (action) {
                case VOLUME_CHANGE_ACTION:
                    if (mAudioManager == null) {
                        Object manager = context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                        if (manager instanceof AudioManager) {
                            mAudioManager = (AudioManager) manager;
                        } else {
                            return;
                        }
                    }
                    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Both zero means there is nothing to report. A zero maximum with a nonzero
                    // current volume is logged and skipped to avoid dividing by zero.
                    if (maxVolume > 0 || currentVolume > 0) {
                        if (maxVolume == 0) {
                            AppLogger.warnLog(TAG, "streamMaxVolume： is zero");
                            return;
                        }
                        // Integer math: current 7 of max 15 gives 700 / 15 = 46.
                        int volumePercent = currentVolume * MAX_VOLUME_SIZE / maxVolume;
                        if (mCurrentVolume != volumePercent) {
                            mCurrentVolume = volumePercent;
                            AppLogger.infoLog(TAG, "当前音量： ", currentVolume);
                            // 推送界面手机音量变化到屏幕界面
                            ModuleCallJs.getInstance().push("MODAL_VOLUME", volumePercent);

                            // 第一次进来是从子设备set一下，再保存为现在的手机音量
                            sVolumeOfSpeaker = volumePercent;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void changeVolume(int volumeOfSpeaker) {
            if (mAudioManager == null) {
                AppLogger.infoLog(TAG, "change is empty");
                return;
            }

            int currentVolumeOfPhone = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (streamMaxVolume == 0) {
                AppLogger.infoLog(TAG, "maxvolume is invalid");
                return;
            }

            // Example: speaker 60 gives 0.6, and phone 5 of 15 gives 0.333. The gap of 0.267 is
            // above 0.2, so the volume is set to round(0.6 * 15) = 9.
            float percentOfSpeakerVolume = volumeOfSpeaker / 100f;
            float maxVolume = streamMaxVolume;
            double ratio = Math.abs(percentOfSpeakerVolume - (currentVolumeOfPhone / maxVolume));

            AppLogger.infoLog(TAG, "volumeOfSpeaker" + volumeOfSpeaker + " currentVolumeOfPhone " + currentVolumeOfPhone, " ratio " + ratio);
            // Gaps of 20 points or less leave the phone volume alone. The flags value 0 asks for
            // no UI or sound feedback.
            if (ratio > 0.2f) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round((double) (percentOfSpeakerVolume * maxVolume)),
                        0);
            }
        }
    }
}
