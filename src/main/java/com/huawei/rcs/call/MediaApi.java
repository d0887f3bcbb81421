/*
 * Receives camera-error messages from the native USP layer and rebroadcasts them inside the app,
 * and writes integer or string media settings into native configuration. init stores the Context
 * and registers mOnRecvMsg for this login instance; the callback then turns message id 0 into a
 * local broadcast that carries the uint result. init must run before any such message arrives,
 * because the broadcast is built from the stored Context. The setConfig methods take keys such as
 * the MEDIA_CFG_* constants and return the native setter's status.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class MediaApi {
    public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";
    public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
    //-----------------config-----------------------------
    public static final int MEDIA_CFG_PAUSE_MODE = 0;
    public static final int MEDIA_CFG_HME_LOGPATH = 1;
    public static final int MEDIA_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int MEDIA_CFG_ALOGLEVEL = 10;
    public static final int MEDIA_CFG_VLOGLEVEL = 11;
    public static final int MEDIA_CFG_CONF_MAX_ENCLEVEL =12;
    //-------------------end------------------------------
    public static final int MEDIA_MAXENCODER_INCONF_720P = 1;

    public static final int VEDIO_RENDER_LAYER_TOP = 0;
    public static final int VEDIO_RENDER_LAYER_UP = 1;
    public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
    public static final int VEDIO_RENDER_LAYER_DOWN = 3;
    private static final String TAG = "MediaApi";
    private static final int JEN_UMME_IE_RESULT_STATE = 0;
    private static final int JUMME_CAMERA_ERROR = 0;
    private static Context mContext;

    public static final int TYPE_HISI_CAMERA = 0;
    public static final int TYPE_HISI_ASSIST = 1;

    //camera error
    public static final int MEDIA_CAMERA_ERR_CAPTURE       = 0;  ///< camera capture error
    public static final int MEDIA_CAMERA_ERR_DECODER       = 1;  ///< decode device error

    /**
     * Handles every message for the registered prefix; only message id JUMME_CAMERA_ERROR (0) is
     * forwarded, other ids are just logged, and 0 is returned in both cases.
     */
    private static UspSysCb mOnRecvMsg = new UspSysCb() {
        public final int onRecvMsg(UspMessage msg) {
            // The result is read before the id is checked, so it is also read for messages that
            // are then only logged.
            int result = msg.getUint(0,0);
            if( msg.getMsg() != JUMME_CAMERA_ERROR){
                LogApi.e(TAG, "recive undefine msg:" + msg.getMsg());
            } else {
                sendCameraStartedBroadcast(result);
            }
            return 0;
        }
    };
    /**
     * The Context is held in a static field for the life of the process, and the registration
     * prefix is derived from the current login instance id.
     */
    public static void init(Context context) {
        mContext = context;
        setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), mOnRecvMsg);
    }

    /**
     * Returns the status of UspSys.registerCallBack unchanged, so callers can tell whether
     * registration took.
     */
    public static int setCallback(int msgPrefix, UspSysCb cb) {
        return UspSys.registerCallBack(63, msgPrefix, cb);
    }

    public static int setConfigInt(int key, int value) {
        SciLog.logApi(TAG, "setConfigInt" + " type " + key + " value " + value);
        // A new UspCfg bound to the current login instance is built on every call; for example,
        // setConfigInt(MEDIA_CFG_ALOGLEVEL, 3) writes 3 under key 10.
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(),40);
		return  uspCfg.setUint(key, value);
    }

    public static int setConfigString(int key, String value) {
        SciLog.logApi(TAG, "setConfigString" + " type " + key + " value " + value);
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(),40);
		return  uspCfg.setString(key, value);
    }

    /**
     * The intent goes through LocalBroadcastManager, so only receivers registered in this process
     * for MEDIA_EVENT_CAMERA_ERROR get it, with the result under MEDIA_PARAM_RESULT.
     */
    private static void sendCameraStartedBroadcast(int result) {
        Intent intent = new Intent(MEDIA_EVENT_CAMERA_ERROR);
        intent.putExtra(MEDIA_PARAM_RESULT, result);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG,MEDIA_EVENT_CAMERA_ERROR + ": result:" + result);
    }
}
