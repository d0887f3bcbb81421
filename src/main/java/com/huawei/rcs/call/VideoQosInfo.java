package com.huawei.rcs.call;

/**
 * Video quality of a call as the engine measures it; the scores are on a 0 to 5 scale.
 */
public class VideoQosInfo {
    private int delay;

    private int jitter;

    private int lostRatio;

    private int sendLostRatio;

    private int recvBitRate;

    private int sendBitRate;

    private int recvFramRate;

    private int sendFramRate;

    private int sendResWidth;

    private int sendResHeight;

    private int recvResWidth;

    private int recvResHeight;

    private int keyRedundanceRate;

    private int refRedundanceRate;

    private int noRefRedundanceRate;

    private int netLostPktCounts;

    private String codec;

    private double qualityScore;

    private double interactionScore;

    private double viewScore;

    private double vmosScore;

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

    public int getRecvFramRate() {
        return recvFramRate;
    }

    public void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    public int getSendFramRate() {
        return sendFramRate;
    }

    public void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    public int getSendResWidth() {
        return sendResWidth;
    }

    public void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    public int getSendResHeight() {
        return sendResHeight;
    }

    public void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    public int getRecvResWidth() {
        return recvResWidth;
    }

    public void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    public int getRecvResHeight() {
        return recvResHeight;
    }

    public void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }

    public int getKeyRedundanceRate() {
        return keyRedundanceRate;
    }

    public void setKeyRedundanceRate(int keyRedundanceRate) {
        this.keyRedundanceRate = keyRedundanceRate;
    }

    public int getRefRedundanceRate() {
        return refRedundanceRate;
    }

    public void setRefRedundanceRate(int refRedundanceRate) {
        this.refRedundanceRate = refRedundanceRate;
    }

    public int getNoRefRedundanceRate() {
        return noRefRedundanceRate;
    }

    public void setNoRefRedundanceRate(int noRefRedundanceRate) {
        this.noRefRedundanceRate = noRefRedundanceRate;
    }

    public int getNetLostPktCounts() {
        return netLostPktCounts;
    }

    public void setNetLostPktCounts(int netLostPktCounts) {
        this.netLostPktCounts = netLostPktCounts;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public double getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    public double getInteractionScore() {
        return interactionScore;
    }

    public void setInteractionScore(double interactionScore) {
        this.interactionScore = interactionScore;
    }

    public double getViewScore() {
        return viewScore;
    }

    public void setViewScore(double viewScore) {
        this.viewScore = viewScore;
    }

    public double getVmosScore() {
        return vmosScore;
    }

    public void setVmosScore(double vmosScore) {
        this.vmosScore = vmosScore;
    }
}
