/*
 * Holds three remaining-time counters for PSTN, audio and video calls, each an int that reads as
 * zero until set, with no validation.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * Package information entity
 */

public class PackageInfoEntity {
    /**
     * remaining PSTN time
     */
    private int remainingPSTNTime;

    /**
     * remaining audio time
     */
    private int remainingAudioTime;

    /**
     * remaining video time
     */
    private int remainingVideoTime;

    /**
     * Any int is stored, including negative values; nothing here checks a range.
     */
    public void setRemainingPSTNTime(int remainingPSTNTime) {
        this.remainingPSTNTime = remainingPSTNTime;
    }

    public int getRemainingPSTNTime() {
        return this.remainingPSTNTime;
    }

    public void setRemainingAudioTime(int remainingAudioTime) {
        this.remainingAudioTime = remainingAudioTime;
    }

    public int getRemainingAudioTime() {
        return this.remainingAudioTime;
    }

    public void setRemainingVideoTime(int remainingVideoTime) {
        this.remainingVideoTime = remainingVideoTime;
    }

    public int getRemainingVideoTime() {
        return this.remainingVideoTime;
    }

    @Override
    public String toString() {
        // Each counter is turned into a string with String.valueOf before
        // RemoteIdFormatter.formatValue, so a zero counter is still passed, as "0", rather than
        // being skipped.
        return "PackageInfoEntity{"
                + "remainingPSTNTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingPSTNTime))
                + "remainingAudioTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingAudioTime))
                + "remainingVideoTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingVideoTime))
                + '}';
    }
}
