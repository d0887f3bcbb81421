package com.huawei.sci;

/**
 * Audio quality values the native engine fills in for a call.
 */
public class SciCallAudioQosInfo {
    public int delay;

    public int jitter;

    public int lostRatio;

    public int sendLostRatio;

    public int recvBitRate;

    public int sendBitRate;

    public String codec;

    public int upMeanSpeechLevel;

    public int downMeanSpeechLevel;
}
