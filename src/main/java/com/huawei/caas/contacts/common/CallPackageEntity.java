/*
 * Holds six call-time counters: PSTN, audio and video totals for this month and for last month,
 * each with a plain setter and getter. The counters are primitive ints, so any counter that is
 * never set reads as 0.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

public class CallPackageEntity {
    /**
     * The setters accept any int value, negatives included; nothing in this class checks a range.
     */
    private int thisMonthPSTNTime;
    private int thisMonthAudioTime;
    private int thisMonthVideoTime;
    private int lastMonthPSTNTime;
    private int lastMonthAudioTime;
    private int lastMonthVideoTime;

    public void setThisMonthPSTNTime(int thisMonthPSTNTime) {
        this.thisMonthPSTNTime = thisMonthPSTNTime;
    }

    public int getThisMonthPSTNTime() {
        return thisMonthPSTNTime;
    }

    public void setThisMonthAudioTime(int thisMonthAudioTime) {
        this.thisMonthAudioTime = thisMonthAudioTime;
    }

    public int getThisMonthAudioTime() {
        return thisMonthAudioTime;
    }

    public void setThisMonthVideoTime(int thisMonthVideoTime) {
        this.thisMonthVideoTime = thisMonthVideoTime;
    }

    public int getThisMonthVideoTime() {
        return thisMonthVideoTime;
    }

    public void setLastMonthPSTNTime(int lastMonthPSTNTime) {
        this.lastMonthPSTNTime = lastMonthPSTNTime;
    }

    public int getLastMonthPSTNTime() {
        return lastMonthPSTNTime;
    }

    public void setLastMonthAudioTime(int lastMonthAudioTime) {
        this.lastMonthAudioTime = lastMonthAudioTime;
    }

    public int getLastMonthAudioTime() {
        return lastMonthAudioTime;
    }

    public void setLastMonthVideoTime(int lastMonthVideoTime) {
        this.lastMonthVideoTime = lastMonthVideoTime;
    }

    public int getLastMonthVideoTime() {
        return lastMonthVideoTime;
    }

    @Override
    public String toString() {
        // String.valueOf turns each counter into text, for example 125 into "125", which is then
        // passed to formatValue. The numbers are therefore formatted the same way as the text
        // identifiers elsewhere in this package, not printed raw.
        return "CallPackageEntity{"
                + "thisMonthPSTNTime = " + RemoteIdFormatter.formatValue(String.valueOf(thisMonthPSTNTime))
                + ", thisMonthAudioTime = " + RemoteIdFormatter.formatValue(String.valueOf(thisMonthAudioTime))
                + ", thisMonthVideoTime = " + RemoteIdFormatter.formatValue(String.valueOf(thisMonthVideoTime))
                + ", lastMonthPSTNTime = " + RemoteIdFormatter.formatValue(String.valueOf(lastMonthPSTNTime))
                + ", lastMonthAudioTime = " + RemoteIdFormatter.formatValue(String.valueOf(lastMonthAudioTime))
                + ", lastMonthVideoTime = " + RemoteIdFormatter.formatValue(String.valueOf(lastMonthVideoTime)) + '}';
    }
}
