/*
 * Speaker routing plus native media controls, most of which are native entry points with no Java
 * body. switchSpk toggles between earphone and handsfree and calls switchSpkTo. switchSpkTo
 * returns 1 when SciCall reports no calls. It changes Android's speakerphone flag only while a
 * call is establishing or in the foreground. It then reports the position to native code through
 * notifySpk and returns that result.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciMedia {
    public static final int SPEAKER_EARPHONE = 0;
    public static final int SPEAKER_HANDFREE = 1;
    /**
     * switchSpkToI treats this value like the earphone and turns the speakerphone off.
     */
    public static final int SPEAKER_NOSET    = 2;

    public static final int CAMERA_FRONT     = 0;    // 前置
    public static final int CAMERA_BACK      = 1;    // 后置

    public static native int  getSpkPos();

    public static native int  getCamPos();

    public static native int  getMicLevel();

    public static native int  getVideoLevel();

    public static native int  getSpkLevel();

    public static native int  getSpkVol();

    public static native int  setMicVol(int vol);

    public static native int  setSpkVol(int vol);

    public static native int  openLocalView();

    public static native int  closeLocalView();

    public static native int  getCameraCount();

    public static native int  setRegion(int xpos, int ypos, int width,
        int height, int sequence, int type);

    public static native int  setVisible(int index, boolean visible);

    public static native int  switchCam();

    public static native int  switchCamTo(int camType);

    public static native int  setRecMode(boolean acc);

    public static native int  mediaPlayPttStart(String fileName);

    public static native int  mediaPlayPttStop();

    public static native int  mediaRecMicStart(String fileName, String eccFontSize);

    public static native int  mediaRecMicStop();

    public static native int  setStbInputDevice(int iStbIp);

    public static native int  switchSpkToX(int spkPos);

    /**
     * Any position other than SPEAKER_EARPHONE, including SPEAKER_NOSET, toggles to earphone:
     * getSpkPos() 2 gives 0, and 0 gives 1. This method checks the call count itself so it can log
     * its own message.
     */
    public static int switchSpk() {
        int spkPos = SPEAKER_HANDFREE;
        long currCall = SciCall.getCallCount();
        if (0 == currCall) {
            SciLog.d("SCI", "can not use switchSpk to switch spk before call");
            return 1;
        }
        if (getSpkPos() == SPEAKER_EARPHONE) {
            spkPos = SPEAKER_HANDFREE;
        } else {
            spkPos = SPEAKER_EARPHONE;
        }

        return switchSpkTo(spkPos);
    }

/**
 * Returns 1 when SciSys has no Context. Otherwise sets AudioManager's speakerphone flag, on only
 * for SPEAKER_HANDFREE and off for every other value, and returns 0.
 */
private static int switchSpkToI(int spkPos) {

    Context ctx = SciSys.getContext();
    if (null == ctx) {
        return 1;
    }
    AudioManager audioMgr = ((AudioManager) ctx.getSystemService(ctx.AUDIO_SERVICE));
    // 扬声器模式
    if (SPEAKER_HANDFREE == spkPos) {
        audioMgr.setSpeakerphoneOn(true);
        SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn true");
    }
    // 听筒模式。
    else {
        audioMgr.setSpeakerphoneOn(false);
        SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn false");
    }
    return 0;
}

    public static int switchSpkTo(int spkPos) {
        SciLog.d("SCI", "SwitchSpkTo: " + spkPos);
        long currCall = SciCall.getCallCount();
        if (0 == currCall) {
            SciLog.d("SCI", "can not use switchSpkTo to switch spk before call");
            return 1;
        }
        int ret = 0;

        // route audio locally only while a call is establishing or in the foreground
        if (SciCall.existEstablishingCall() || SciCall.existFgAudioCall() || SciCall.existFgVideoCall()) {
            // A local failure returns before notifySpk, so native code is never told about a
            // position that was not applied.
            ret = switchSpkToI(spkPos);
            if(0 != ret) {
                SciLog.d("SCI", "switchSpkToI failed.");
                return ret;
            }
        }
        // Also reached when no call is establishing or in the foreground, so native code learns
        // the position even though Android routing was left unchanged.
        return notifySpk(spkPos);
    }

    public static native int  getCameraRotate();

    public static native int getCameraRotateByID(int iID);

    public static native boolean isSuptH265HardEncode();


    private static native int  notifySpk(int spkPos);
}
