/*
 * Captures Android audio routing state into two static snapshots, one for the device's own
 * settings and one for the SDK's, and later writes a snapshot back through AudioManager. Each save
 * reads speakerphone, Bluetooth A2DP and microphone mute state, while each restore applies only
 * speakerphone and A2DP. The snapshots are process-wide shared state, so a later save overwrites
 * an earlier one. A restore before any save applies the initial all-false values.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciAudioManager {
    private static final String TAG = "SCI";

    /**
     * Filled by saveSysCfg and read by restoreSysCfg; it is created at class load, so it always
     * exists.
     */
    private static AudioInfo sysAudioInfo= new AudioInfo();
    /**
     * Kept separate from the system snapshot, so SDK settings and device settings can be swapped
     * back and forth without overwriting each other.
     */
    private static AudioInfo sdkAudioInfo= new AudioInfo();
    /**
     * Save system audio config
     * @param context the context used to get the audio service
     */
    public static void saveSysCfg(Context context) {
        if ( null == context ) {
            return;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sysAudioInfo.isSpeakerphoneOn = am.isSpeakerphoneOn();
        sysAudioInfo.isBluetoothA2dpOn = am.isBluetoothA2dpOn();
        sysAudioInfo.isMicrophoneMute = am.isMicrophoneMute();

        // Mute state is only recorded and logged here; neither restore method writes it back to
        // the device.
        if ( sysAudioInfo.isMicrophoneMute ) {
            SciLog.d( TAG, "###_RTo Care, Get System Microphone state is Mute.");
        }
        
        SciLog.d( TAG, "SciAudioManager.saveSysCfg[" + sysAudioInfo.toString() + "]");
    }

    /**
     * Restore system audio config
     * @param context the context used to get the audio service
     */
    public static void restoreSysCfg(Context context) {
        SciLog.d( TAG, "SciAudioManager.restoreSysCfg()");
        if ( null == context ) {
            return;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if ( null != sysAudioInfo ) {
            am.setSpeakerphoneOn(sysAudioInfo.isSpeakerphoneOn);
            am.setBluetoothA2dpOn(sysAudioInfo.isBluetoothA2dpOn);
            SciLog.d( TAG, "SciAudioManager.restoreSysCfg[" + sysAudioInfo.toString() + "]");
        }
    }

    /**
     * Returns the SDK snapshot to its initial values, so a restoreSdkCfg without a new save turns
     * speakerphone and A2DP routing off. It also zeroes streamVolume, which no save method sets.
     */
    public static void clearSdkCfg( Context context ) {
        if ( sdkAudioInfo != null ) {
            sdkAudioInfo.isBluetoothA2dpOn = false;
            sdkAudioInfo.isMicrophoneMute = false;
            sdkAudioInfo.isSpeakerphoneOn = false;
            sdkAudioInfo.streamVolume = 0;
        }
    }

    /**
     * Save sdk audio config
     * @param context the context used to get the audio service
     */
    public static void saveSdkCfg(Context context) {
        if ( null == context ) {
            return;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sdkAudioInfo.isSpeakerphoneOn = am.isSpeakerphoneOn();
        sdkAudioInfo.isBluetoothA2dpOn = am.isBluetoothA2dpOn();
        sdkAudioInfo.isMicrophoneMute = am.isMicrophoneMute();

        SciLog.d( TAG, "SciAudioManager.saveSdkConfig[" + sdkAudioInfo.toString() + "]");
    }

    /**
     * Restore sdk audio config
     * @param context the context used to get the audio service
     */
    public static void restoreSdkCfg(Context context) {
        SciLog.d( TAG, "SciAudioManager.restoreSdkConfig()");
        if ( null == context ) {
            return;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if ( null != sdkAudioInfo ) {
            // Only these two routing flags are applied, matching restoreSysCfg.
            am.setSpeakerphoneOn(sdkAudioInfo.isSpeakerphoneOn);
            am.setBluetoothA2dpOn(sdkAudioInfo.isBluetoothA2dpOn);
            SciLog.d( TAG, "SciAudioManager.restoreSdkCfg[" + sdkAudioInfo.toString() + "]");
        }
    }

    /**
     * Mutable value holder whose package-private fields the outer class reads and writes directly.
     */
    static class AudioInfo {
        boolean isSpeakerphoneOn = false;
        boolean isBluetoothA2dpOn = false;
        boolean isMicrophoneMute = false;
        int streamVolume = 0;

        @Override
        public String toString() {
            // The text leaves out isSpeakerphoneOn, so the save and restore logs show only A2DP,
            // mute and volume.
            StringBuilder builder = new StringBuilder();
            builder.append("AudioInfo [ isBluetoothA2dpOn=")
            .append(isBluetoothA2dpOn)
            .append(" isMicrophoneMute=")
            .append(isMicrophoneMute)
            .append(" streamVolume=")
            .append(streamVolume)
            .append("]");
            return builder.toString();
        }
    }
}
