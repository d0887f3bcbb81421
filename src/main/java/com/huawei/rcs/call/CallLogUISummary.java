package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * The call logs of one contact summed up for the call log list: the last call and the counts of
 * each kind.
 */
public class CallLogUISummary {
    private final PeerInfo peer;

    private final String lastTimeCalled;

    private final int lastCallType;

    private final String lastDuration;

    private final long threadId;

    private final int logCount;

    private final String lastLogId;

    private final int unreadMissing;

    private final int voiceMissing;

    private final int voiceIncoming;

    private final int voiceOutgoing;

    private final int videoMissing;

    private final int videoIncoming;

    private final int videoOutgoing;

    private final long lastTimeCalledLong;

    public CallLogUISummary(String name, String number, String uri, String lastTimeCalled, int lastCallType,
        String lastDuration, long threadId, int logCount, String lastLogId, int unreadMissing, int voiceMissing,
        int voiceIncoming, int voiceOutgoing, int videoMissing, int videoIncoming, int videoOutgoing,
        long lastTimeCalledLong) {
        this.peer = new PeerInfo(name, number, uri);
        this.lastTimeCalled = lastTimeCalled;
        this.lastCallType = lastCallType;
        this.lastDuration = lastDuration;
        this.threadId = threadId;
        this.logCount = logCount;
        this.lastLogId = lastLogId;
        this.unreadMissing = unreadMissing;
        this.voiceMissing = voiceMissing;
        this.voiceIncoming = voiceIncoming;
        this.voiceOutgoing = voiceOutgoing;
        this.videoMissing = videoMissing;
        this.videoIncoming = videoIncoming;
        this.videoOutgoing = videoOutgoing;
        this.lastTimeCalledLong = lastTimeCalledLong;
    }

    public Long getLastTimeCalled_Long() {
        return lastTimeCalledLong;
    }

    /**
     * The summary as the contact's call log, counts in the order ContactCallLog takes them.
     */
    public ContactCallLog getContactCallLog() {
        return new ContactCallLog(peer, lastTimeCalled, lastTimeCalledLong, lastDuration, lastCallType, lastLogId,
            unreadMissing, voiceIncoming, voiceOutgoing, voiceMissing, videoIncoming, videoOutgoing, videoMissing);
    }
}
