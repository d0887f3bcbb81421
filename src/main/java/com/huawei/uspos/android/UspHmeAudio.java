/*
 * Loads two native libraries, passes the Android context to the Audio component, then runs the
 * native init() and returns its status code.
 */
package com.huawei.uspos.android;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.usp.UspSys;

public class UspHmeAudio {
    private static native int init();
    public static native int destroy();

    public static int initial(Context context) {
        UspSys.loadLibrary("HME-Audio"); 
        UspSys.loadLibrary("usphmeaudio"); 
        Audio.onCreate(context);    
        return init();
    }
}
