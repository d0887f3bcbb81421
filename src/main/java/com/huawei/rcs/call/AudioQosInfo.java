package com.huawei.rcs.call;

/**
 * Audio quality of a call as the engine measures it: delay, jitter, loss, bit rates, codec and speech levels.
 */
public class AudioQosInfo {
    private int delay;

    private int jitter;

    private int lostRatio;

    private int sendLostRatio;

    private int recvBitRate;

    private int sendBitRate;

    private String codec;

    private int upMeanSpeechLevel;

    private int downMeanSpeechLevel;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getLostRatio() {
        return lostRatio;
    }

    public void setLostRatio(int lostRatio) {
        this.lostRatio = lostRatio;
    }

    public int getSendLostRatio() {
        return sendLostRatio;
    }

    public void setSendLostRatio(int sendLostRatio) {
        this.sendLostRatio = sendLostRatio;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    public void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getUpMeanSpeechLevel() {
        return upMeanSpeechLevel;
    }

    public void setUpMeanSpeechLevel(int upMeanSpeechLevel) {
        this.upMeanSpeechLevel = upMeanSpeechLevel;
    }

    public int getDownMeanSpeechLevel() {
        return downMeanSpeechLevel;
    }

    public void setDownMeanSpeechLevel(int downMeanSpeechLevel) {
        this.downMeanSpeechLevel = downMeanSpeechLevel;
    }
}
