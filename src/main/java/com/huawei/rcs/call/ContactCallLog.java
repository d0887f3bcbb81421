package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * Call log list group by contact.
 *
 */
public class ContactCallLog {
    /**
     * The peer of the Contact.
     */
    private PeerInfo peerInfo;

    /**
     * The lastCallLog time of the Contact with X format.
     */
    private String lastCallTime;

    /**
     * The lastCallTimeLong of the Contact.
     */
    private long lastCallTimeLong;
    
    /**
     * The lastCallLog duration of the Contact.
     */
    private String lastCallDuration;
    
    /**
     * The lastCallLog type of the Contact.
     */
    private int lastCallType;
    
    /**
     * The unRead MissCall count of the contact.
     */
    private int totalUnReadMissing;
    /**
     * AudioCall missing count.
     */
    private int totalAudioMissing;

    /**
     * AudioCall incoming count.
     */
    private int totalAudioIncoming;

    /**
     * AudioCall outgoing count.
     */
    private int totalAudioOutgoing;

    /**
     * VideoCall missing count.
     */
    private int totalVideoMissing;

    /**
     * VideoCall incoming count.
     */
    private int totalVideoIncoming;

    /**
     * VideoCall outgoing count.
     */
    private int totalVideoOutgoing;

    private String lastCallLogId;
    
    /**
     * The count parameters come as incoming, outgoing, missing for audio and then for video. This
     * differs from the field order, and since all are ints, a swapped argument still compiles.
     */
    protected ContactCallLog(PeerInfo peer, String lastCallTime, long lastCallTimeLong, String lastCallDuration, Integer lastCallType, String lastCallLogId, 
    		int totalUnReadMissing, int totalAudioIncoming, int totalAudioOutgoing, int totalAudioMissing, int totalVideoIncoming, int totalVideoOutgoing, int totalVideoMissing) {
        this.peerInfo = peer;
        // lastCallTime is the display string and lastCallTimeLong the raw value. Each setter
        // updates only its own field, so callers must keep the two in step.
        this.lastCallTime = lastCallTime;
        this.lastCallDuration=lastCallDuration;
        // lastCallType is unboxed into an int, so a null argument throws NullPointerException.
        this.lastCallType=lastCallType;
        this.totalUnReadMissing = totalUnReadMissing;
        this.totalAudioIncoming = totalAudioIncoming;
        this.totalAudioOutgoing = totalAudioOutgoing;
        this.totalAudioMissing = totalAudioMissing;
        this.totalVideoIncoming = totalVideoIncoming;
        this.totalVideoOutgoing = totalVideoOutgoing;
        this.totalVideoMissing = totalVideoMissing;
        this.lastCallTimeLong=lastCallTimeLong;
        this.lastCallLogId = lastCallLogId;
    }

    /**
     * Get the peerInfo.
     *
     * @return the Contact's peerInfo.
     */
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    /**
     *
     * Set the peerInfo.
     *
     * @param peer peerInfo.
     *
     */
    protected void setPeer(PeerInfo peer) {
        this.peerInfo = peer;
    }

    /**
     * Get the lastCallTime.
     *
     * @return the Contact's lastCallTime.
     */
    public String getLastCallTime() {
        return lastCallTime;
    }

    /**
     *
     * Set the lastCallTime.
     *
     * @param lastCallTime .
     *
     */
    protected void setLastCallTime(String lastCallTime) {
        this.lastCallTime = lastCallTime;
    }
    /**
     * Get the lastCallTimeLong.
     *
     * @return the Contact's lastCallTimeLong.
     */
    public long getLastCallTimeLong() {
        return lastCallTimeLong;
    }

    /**
     *
     * Set the lastCallTimeLong.
     *
     * @param lastCallTimeLong .
     *
     */
    protected void setLastCallTimeLong(long lastCallTimeLong) {
        this.lastCallTimeLong = lastCallTimeLong;
    }
    /**
     * Get the lastCallDuration.
     *
     * @return the Contact's lastCallDuration.
     */
    public String getLastCallDuration() {
        return lastCallDuration;
    }

    /**
     *
     * Set the lastCallDuration.
     *
     * @param lastCallDuration .
     *
     */
    protected void setLastCallDuration(String lastCallDuration) {
        this.lastCallDuration = lastCallDuration;
    }
    /**
     * Get the lastCallType.
     *
     * @return the Contact's lastCallType.
     */
    public Integer getLastCallType() {
        // The stored int is boxed on return, so the result is never null.
        return lastCallType;
    }

    /**
     *
     * Set the lastCallType.
     *
     * @param lastCallType .
     *
     */
    protected void setLastCallType(Integer lastCallType) {
        // A null argument throws NullPointerException when it is unboxed into the int field.
        this.lastCallType = lastCallType;
    }
    /**
     * Get the totalUnReadMissing.
     *
     * @return the Contact's totalUnReadMissing.
     */
    public int getTotalUnReadMissing() {
        return totalUnReadMissing;
    }

    /**
     *
     * Set the totalUnReadMissing.
     *
     * @param totalUnReadMissing .
     *
     */
    protected void setTotalUnReadMissing(int totalUnReadMissing) {
        this.totalUnReadMissing = totalUnReadMissing;
    }
    /**
     * Get the totalAudioIncoming.
     *
     * @return the Contact's totalAudioIncoming.
     */
    public int getTotalAudioIncoming() {
        return totalAudioIncoming;
    }

    /**
     *
     * Set the totalAudioIncoming.
     *
     * @param totalAudioIncoming .
     *
     */
    protected void setTotalAudioIncoming(int totalAudioIncoming) {
        this.totalAudioIncoming = totalAudioIncoming;
    }
    /**
     * Get the totalAudioOutgoing.
     *
     * @return the Contact's totalAudioOutgoing.
     */
    public int getTotalAudioOutgoing() {
        return totalAudioOutgoing;
    }

    /**
     *
     * Set the totalAudioOutgoing.
     *
     * @param totalAudioOutgoing .
     *
     */
    protected void setTotalAudioOutgoing(int totalAudioOutgoing) {
        this.totalAudioOutgoing = totalAudioOutgoing;
    }
    /**
     * Get the totalAudioMissing.
     *
     * @return the Contact's totalAudioMissing.
     */
    public int getTotalAudioMissing() {
        return totalAudioMissing;
    }

    /**
     *
     * Set the totalAudioMissing.
     *
     * @param totalAudioMissing .
     *
     */
    protected void setTotalAudioMissing(int totalAudioMissing) {
        this.totalAudioMissing = totalAudioMissing;
    }
    /**
     * Get the totalVideoIncoming.
     *
     * @return the Contact's totalVideoIncoming.
     */
    public int getTotalVideoIncoming() {
        return totalVideoIncoming;
    }

    /**
     *
     * Set the totalVideoIncoming.
     *
     * @param totalVideoIncoming .
     *
     */
    protected void setTotalVideoIncoming(int totalVideoIncoming) {
        this.totalVideoIncoming = totalVideoIncoming;
    }
    /**
     * Get the totalVideoOutgoing.
     *
     * @return the Contact's totalVideoOutgoing.
     */
    public int getTotalVideoOutgoing() {
        return totalVideoOutgoing;
    }

    /**
     *
     * Set the totalVideoOutgoing.
     *
     * @param totalVideoOutgoing .
     *
     */
    protected void setTotalVideoOutgoing(int totalVideoOutgoing) {
        this.totalVideoOutgoing = totalVideoOutgoing;
    }
    /**
     * Get the totalVideoMissing.
     *
     * @return the Contact's totalVideoMissing.
     */
    public int getTotalVideoMissing() {
        return totalVideoMissing;
    }

    /**
     *
     * Set the totalVideoMissing.
     *
     * @param totalVideoMissing .
     *
     */
    protected void setTotalVideoMissing(int totalVideoMissing) {
        this.totalVideoMissing = totalVideoMissing;
    }
    /**
     * Get the lastCallLogId.
     *
     * @return the ContactCallLog's lastCallLogId.
     */
    public String getLastCallLogId() {
        return lastCallLogId;
    }

    /**
     *
     * Set the details lastCallLogId.
     *
     * @param lastCallLogId .
     *
     */
    protected void setLastCallLogId(String lastCallLogId) {
        this.lastCallLogId = lastCallLogId;
    }


    /**
     * Remove the ContactCallLog from all callType. This means All of callLog
     * that include the model Type of : AudioCall or VideoCall.
     *
     */
    public void remove() {
        // This deletes every call log stored for this peer's number, across all types. peerInfo
        // must be non-null, and this object keeps its counts afterwards.
        CallLogs.getInstance().deleteAllCalllogByContact(this.peerInfo.getNumber());
        return;
    }

   
}
