package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

/**
 * Define call log APIs and constants for call log type.
 *
 */
public class CallLog {
    /** missing call unread flag. */
    protected static final String MISSCALL_UNREAD = "1";

    /** voice incoming call type. */
    public static final int TYPE_AUDIO_INCOMING = 1;
    /** voice outgoing call type. */
    public static final int TYPE_AUDIO_OUTGOING = 2;
    /** voice missing call type. */
    public static final int TYPE_AUDIO_MISSING = 3;

    /** video incoming call type. */
    public static final int TYPE_VIDEO_INCOMING = 4;
    /** video outgoing call type.*/
    public static final int TYPE_VIDEO_OUTGOING = 5;
    /** video missing call type.*/
    public static final int TYPE_VIDEO_MISSING = 6;
    /** multiparty voice incoming call type.*/
    public static final int TYPE_AUDIO_MPTY_INCOMING = 34;
    /** multiparty voice outgoing call type.*/
    public static final int TYPE_AUDIO_MPTY_OUTGOING = 35;
    /** multiparty voice missing call type.*/
    public static final int TYPE_AUDIO_MPTY_MISSING = 36;

    /**
     * multiparty video incoming call type.
     */
    public static final int TYPE_VIDEO_MPTY_INCOMING = 37;
    /** multiparty video outgoing call type.*/
    public static final int TYPE_VIDEO_MPTY_OUTGOING = 38;

    /**
     * multiparty video missing call type.
     */
    public static final int TYPE_VIDEO_MPTY_MISSING = 39;

    /** Peer info of the call. */
    private PeerInfo peerInfo;

    /** The begin time of the call. */
    private String beginTime;

    /** The duration of the call. */
    private String duration;

    /** The type of the call. */
    private int type;

    /** Read status of missed call. */
    private boolean isRead;

    /** DB Id of the call log. */
    private String dbId;

    /**
     * Constructor.
     *
     * @param peerInfo information of peer
     * @param beginTime begin time of the call
     * @param duration duration of the call
     * @param type the type of the call
     * @param isRead read status of the call
     * @param dbId getting from db
     */
    protected CallLog(PeerInfo peerInfo, String beginTime,
            String duration, int type, boolean isRead, String dbId) {
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.isRead = isRead;
        this.dbId = dbId;
    }

    /**
     * Get the peerInfo of the call.
     *
     * @return the peerInfo of the call
     */
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    /**
     * Set the peerInfo of the call.
     *
     * @param peerInfo of the call
     */
    protected void setPeerInfo(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    /**
     * Get the begin time of the call.
     *
     * @param dateFormat of this call
     * @param timeFormat of the call
     * @return the begin time of the call
     */
    public String getBeginTime(String dateFormat, String timeFormat) {
        // beginTime must be epoch milliseconds as a decimal string. Date and time are formatted
        // separately, with the default locale and time zone, and joined by one space.
        return dateConvert(this.beginTime, dateFormat)
                + " "
                + timeConvert(this.beginTime, timeFormat);
    }

    /**
     * Get the begin time of the call.
     *
     * @return the begin time of the call
     */
    public String getBeginTime() {
        return this.beginTime;
    }

    /**
     * Set the begin time of the call.
     *
     * @param beginTime of the call
     */
    protected void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Get the duration of the call.
     *
     * return the duration of the call
     */
    public String getDuration() {
        return this.duration;
    }

    /**
     * Get the duration of the call. The unit of the call duration will transform to the specify language
     * separately.
     *
     * @param hm hour unit
     * @param mm minute unit
     * @param ss second unit
     * @return the duration of the call
     */
    public String getDuration(String hm, String mm, String ss) {
        // The duration is seconds as a decimal string. A null or non-numeric value throws
        // NumberFormatException.
        return adjustCallDuration(Long.parseLong(duration), hm, mm, ss);
    }

    /**
     * Set the duration of the call.
     *
     * @param duration of the call
     */
    protected void setDuration(String duration) {
        this.duration = duration;
        return;
    }

    /**
     * Get the type of the call.
     *
     * @return the type of the call
     */
    public int getType() {
        return this.type;
    }

    /**
     * Set the type of the call.
     *
     * @param type of the call
     */
    protected void setType(int type) {
        this.type = type;
    }

    /**
     * Get DB Id of the call.
     *
     * @return the DB Id of the call
     */
    public String getDbId() {
        return dbId;
    }

    /**
     * Set the DB Id of the call.
     *
     * @param dbId of the call
     */
    protected void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * Get read status of missed call.
     *
     * @return the read status of mike call
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     * Set read status of missed call.
     *
     * @param isRead of the call
     */
    protected void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Remove the call log from local.
     */
    public void remove() {
        // Only the stored row with this dbId is deleted. This object's fields keep their values.
        CallLogs.getInstance().deleteCalllog(this.dbId);
        return;
    }

    /**
     * Convert a timestamp to a date.
     *
     * @param time timestamp which converts to date
     * @param dateFormat of the time
     * @return the converted date
     */
    private String dateConvert(String time, String dateFormat) {
        long timeLong = Long.parseLong(time);
        // A new SimpleDateFormat is built on each call. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(timeLong);
    }

    /**
     * Convert a timestamp to a time.
     *
     * @param time timestamp which converts to time
     * @param timeFormat of the time
     * @return the converted time
     */
    private String timeConvert(String time, String timeFormat) {
        long timeLong = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(timeLong);
    }

    /**
     * Adjust Call duration by "hour","minute","second" format.
     * For example:
     * count=3666, the return string is "1 Hour 2 Minute"
     * count=125, the return string is "2 Minutes 5 seconds"
     * count=3600, the return string is "1 Hour"
     *
     * @param count the original count which is in seconds.
     * @param hm hour unit
     * @param mm minute unit
     * @param ss second unit
     * @return the formatted string
     */
    private String adjustCallDuration(long count, String hm, String mm, String ss) {
        // Under a minute, only seconds are shown: 45 gives "45 " + ss. A negative count also lands
        // here, so -5 gives "-5 " + ss.
        if (count < 60) {
            StringBuffer sb = new StringBuffer();
            sb.append(count);
            sb.append(" ");
            sb.append(ss);
            return sb.toString();

        } else if (count < 3600) {

            long yushu = 0;
            long zhengshu = 0;

            StringBuffer sb = new StringBuffer();

            // yushu holds the leftover seconds and zhengshu the whole minutes. For 125 these are 5
            // and 2, giving "2 mm 5 ss".
            yushu = count % 60;
            zhengshu = (count - yushu) / 60;

            // Whole minutes end with a trailing space: 120 gives "2 mm ".
            if (yushu == 0) {
                sb.append(zhengshu);
                sb.append(" ");
                sb.append(mm);
                sb.append(" ");
                return sb.toString();
            }

            sb.append(zhengshu);
            sb.append(" ");
            sb.append(mm);
            sb.append(" ");
            sb.append(yushu);
            sb.append(" ");
            sb.append(ss);
            return sb.toString();

        } else {
            long yushu = 0;
            long zhengshu = 0;
            long hour = 0;
            long miniute = 0;
            String afterCalculateDuration3 = "";

            StringBuffer sb = new StringBuffer();

            yushu = count % 3600;
            zhengshu = (count - yushu) / 3600;

            hour = zhengshu;
            // miniute holds the leftover seconds after whole hours, not minutes. For 3666, hour is
            // 1 and miniute is 66. Seconds are never shown from one hour up.
            miniute = count - (hour * 3600);

            // Whole hours carry no trailing space: 3600 gives "1 hm".
            if (miniute == 0) {
                sb.append(hour);
                sb.append(" ");
                sb.append(hm);
                afterCalculateDuration3 = sb.toString();

                return afterCalculateDuration3;

            } else {
                // A leftover of 1 to 59 seconds is shown as one minute: 3630 gives "1 hm 1 mm ".
                if (miniute < 60) {

                    sb.append(hour);
                    sb.append(" ");
                    sb.append(hm);
                    sb.append(" 1 ");
                    sb.append(mm);
                    sb.append(" ");
                    afterCalculateDuration3 = sb.toString();

                    return afterCalculateDuration3;
                } else if (miniute < 3600) {

                    yushu = miniute % 60;
                    zhengshu = (miniute - yushu) / 60;

                    // A whole number of leftover minutes is shown as is: 3720 leaves 120 seconds
                    // and gives "1 hm 2 mm ".
                    if (yushu == 0) {
                        sb.append(hour);
                        sb.append(" ");
                        sb.append(hm);
                        sb.append(" ");
                        sb.append(zhengshu);
                        sb.append(" ");
                        sb.append(mm);
                        sb.append(" ");
                        afterCalculateDuration3 = sb.toString();
                        return afterCalculateDuration3;
                    }
                    /* a partial minute rounds up */
                    zhengshu = zhengshu + 1;
                    // Leftovers from 3541 to 3599 seconds round up to 60 minutes and carry into
                    // the hour: 7199 gives "2 hm".
                    if (zhengshu == 60) {
                        sb.append(hour + 1);
                        sb.append(" ");
                        sb.append(hm);
                        afterCalculateDuration3 = sb.toString();
                        return afterCalculateDuration3;
                    }
                    sb.append(hour);
                    sb.append(" ");
                    sb.append(hm);
                    sb.append(" ");
                    sb.append(zhengshu);
                    sb.append(" ");
                    sb.append(mm);
                    sb.append(" ");
                    afterCalculateDuration3 = sb.toString();
                }
            }

            return afterCalculateDuration3;
        }
    }
}
