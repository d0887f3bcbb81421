/*
 * Thin static wrapper that prepares, tears down and sets logging for native audio; setup pairs
 * SciHmeAudio.setup with Audio.onCreate, while destroy calls only Audio.onDestroy.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.sci.SciHmeAudio;
import com.huawei.sci.SciLog;

public class HmeAudio {
    public static final String TAG = "HmeAudio";

    public static final int CALL_HME_LOG_LEVEL_NONE = 0;
    public static final int CALL_HME_LOG_LEVEL_ERR = 1;
    public static final int CALL_HME_LOG_LEVEL_INFO = 2;
    
    public static final int CALL_LOG_MODE_DEFAULT = 3;

    public static int setup(Context context) {
        SciLog.logApi(TAG, "setup");
        SciHmeAudio.setup();
        Audio.onCreate(context);
        
        // Always returns 0; neither call above has its outcome checked.
        return 0;
    }
    
    public static int destroy() {
        Audio.onDestroy();

        return 0;
    }

    public static int loglevel(long logLevel, long logMode) {

        SciHmeAudio.loglevel(logLevel, logMode);

        return 0;
    }
}
