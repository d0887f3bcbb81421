/*
 * Static hooks pass the context to native code and register a shared receiver for headset and
 * Bluetooth audio events. onCreate must run before onDestroy, which uses the stored context to
 * unregister that same receiver.
 */
package com.huawei.hme;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.huawei.AudioDeviceAndroid;

/**
 * Audio
 *
 */
public class Audio {
    private static Context mCtx;

    private static AudioDeviceAndroid Boradcast = new AudioDeviceAndroid();

    public static void onCreate(Context ctx) {
        mCtx = ctx;

        // Native setup runs before registration and receives the class path in slash-separated
        // form.
        setAndroidObjects(mCtx, "com/huawei/AudioDeviceAndroid");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        iFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        iFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        mCtx.registerReceiver(Boradcast.broadcastReceiver, iFilter);
    }

    public static void onDestroy() {
        mCtx.unregisterReceiver(Boradcast.broadcastReceiver);
    }

    private static native void setAndroidObjects(Context context, String classname);
}
