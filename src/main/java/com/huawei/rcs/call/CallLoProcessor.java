package com.huawei.rcs.call;

import com.huawei.rcs.system.SysApi;

import java.sql.Time;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process a row of call log.
 *
 */
public class CallLoProcessor {
    static final String LOG_TAG = "HWRCSSDK";

    static final int MAX_SIZE_CALLLOG = 1024;

    static final String MISSCALL_UNREAD = "1";

    int voiceMissingCount;

    int voiceComingCount;

    int voiceOutgoingCount;

    int videoMissingCount;

    int videoComingCount;

    int videoOutgoingCount;

    int myUnReadMissingTimes;

    String myNumber;

    String myUri;

    String myName;

    String myLogId;

    String ack;

    /*save call log types. one for one call log record.*/
    List<Integer> myCallLogType = new ArrayList<Integer>();

    List<String> myCallLogDuration = new ArrayList<String>();

    /*One for one call log record.*/
    List<Long> myDates = new ArrayList<Long>();

    /*(Log, Type)*/
    HashMap<String, Integer> richCallLogs;

    /**
     * Constructor.
     *
     * @param logId logId
     * @param name name
     * @param number number
     * @param uri uri
     * @param date date
     * @param type type
     * @param ack ack
     * @param duration duration
     * @param types types
     */
    public CallLoProcessor(String logId, String name, String number, String uri, String date,
            int type, String ack, String duration, HashMap<String, Integer> types) {
        this.ack = ack;
        this.myName = name;
        this.myNumber = number;

        this.myUri = uri;
        voiceMissingCount = 0;
        this.richCallLogs = types;

        this.myLogId = logId;
        // The constructor records the first entry, so every list holds at least one element and
        // getCallLogSummary can read index 0.
        increaseTimes(logId, date, type, this.ack, duration);

    }

    /**
     * check equals.
     *
     * @param number number
     * @return equals result
     */
    public boolean equals(String number) {
        // This overloads equals(String); it does not override Object.equals, so collections will
        // not use it.
        if (number == null) {
            return false;
        }

        if (myNumber == null) {
            return false;
        }
        /* Group call records hold comma separated participant numbers */
        String[] inputPeers = number.split("\\,");
        String[] myNumbers = myNumber.split("\\,");
        // Different participant counts never match, whatever the numbers are.
        if (inputPeers.length != myNumbers.length) {
            return false;
        }
        int index = 0;
        int myIndex = 0;
        for (index = 0; index < inputPeers.length; index++) {
            for (myIndex = 0; myIndex < myNumbers.length; myIndex++) {
                if (SysApi.PhoneUtils.compareUri(inputPeers[index], myNumbers[myIndex])) {
                    break;
                }
            }
            /* 查找某一个参与方失败,返回不相等 */
            if (myIndex == myNumbers.length) {
                return false;
            }
        }
        if (index == inputPeers.length) {
            return true;
        }
        return false;
    }

    /**
     * increase times.
     *
     * @param logId logid
     * @param date date
     * @param type type
     * @param ack ack
     * @param duration duration
     */
    public void increaseTimes(String logId, String date, int type, String ack, String duration) {
        myCallLogDuration.add(duration);
        // A type stored for this logId in richCallLogs replaces the passed type, and that type is
        // the one counted and stored. The map given to the constructor must not be null.
        Integer richType = this.richCallLogs.get(logId);
        if (null != richType) {
            type = richType.intValue();
        }
        myCallLogType.add(type);
        // Multiparty types (34 to 39) and unknown types fall to default. They are stored in
        // myCallLogType and counted in the summary size, but in no per-type counter.
        switch (type) {
            case CallLog.TYPE_AUDIO_INCOMING:
                voiceComingCount++;
                break;
            case CallLog.TYPE_AUDIO_MISSING:
                voiceMissingCount++;
                // An ack of "1", in any case, marks a missed call as unread. Any other value, or
                // null, counts it as read.
                if (ack != null && ack.equalsIgnoreCase(MISSCALL_UNREAD)) {
                    myUnReadMissingTimes++;
                }
                break;
            case CallLog.TYPE_AUDIO_OUTGOING:
                voiceOutgoingCount++;
                break;
            case CallLog.TYPE_VIDEO_INCOMING:
                videoComingCount++;
                break;
            case CallLog.TYPE_VIDEO_MISSING:
                videoMissingCount++;
                /* unread */
                if (ack != null && ack.equalsIgnoreCase(MISSCALL_UNREAD)) {
                    myUnReadMissingTimes++;
                }
                break;
            case CallLog.TYPE_VIDEO_OUTGOING:
                videoOutgoingCount++;
                break;
            default:
                break;
        }
        // The date must be epoch milliseconds as a decimal string. Long.parseLong throws
        // NumberFormatException otherwise, after duration and type were already added.
        myDates.add(Long.parseLong(date));
    }

    /**
     * get call log summary .
     *
     * @return CallLogUISummary
     */
    public CallLogUISummary getCallLogSummary() {
        /*type of the first recorded log*/
        int type = myCallLogType.get(0).intValue();

        /*Construct the summary*/
        return new CallLogUISummary(myName, myNumber, myUri,
                getDateInFormat(myDates.get(0).longValue()), type, myCallLogDuration.get(0), -1L,
                myCallLogType.size(), myLogId, myUnReadMissingTimes, voiceMissingCount,
                voiceComingCount, voiceOutgoingCount, videoMissingCount, videoComingCount,
                videoOutgoingCount, myDates.get(0).longValue());
    }

    /**
     * Get current format date or time.
     *
     * @param calllogdate calllogdate
     * @return the format of date/time
     */
    private String getDateInFormat(long calllogdate) {

        java.sql.Date d = new java.sql.Date(calllogdate);
        java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
        String dateString;
        DecimalFormat df;
        // java.sql.Date.toString gives the calendar day in the default time zone. An entry from
        // today shows as "HH:mm", for example 9:05 gives "09:05"; older ones show as "MM-dd".
        if (d.toString().equals(nowDate.toString())) {
            // Time formate
            Time t = new Time(calllogdate);
            DecimalFormat minuteFormat = new DecimalFormat("00");
            df = new DecimalFormat("00");
            dateString =
                    df.format(t.getHours()) + ":" + minuteFormat.format(t.getMinutes());
        } else {
            // Date format
            df = new DecimalFormat("00");
            // getMonth is zero-based, so March is 2 and prints as "03".
            dateString = df.format(d.getMonth() + 1) + "-" + df.format(d.getDate());
        }
        return dateString;
    }
}
