package com.huawei.sci;

/**
 * Video quality values the native engine fills in for a call; scores are in tenths.
 */
public class SciCallVideoQosInfo {
    public int delay;

    public int jitter;

    public int lostRatio;

    public int sendLostRatio;

    public int recvBitRate;

    public int sendBitRate;

    public int recvFramRate;

    public int sendFramRate;

    public int sendResWidth;

    public int sendResHeight;

    public int recvResWidth;

    public int recvResHeight;

    public int keyRedundanceRate;

    public int refRedundanceRate;

    public int noRefRedundanceRate;

    public int netLostPktCounts;

    public String codec;

    public int qualityScore;

    public int interactionScore;

    public int viewScore;

    public int vmosScore;
}
