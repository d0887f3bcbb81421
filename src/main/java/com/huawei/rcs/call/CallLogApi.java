package com.huawei.rcs.call;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

/**
 * CallLog Api Class.
 *    <pre>
 *        // Get all contact call log list groupby contacts by all call log type with limit size.
 *        List<ContactCallLog> totalallContacts = CallLogApi.getAllContactCallLogList(
 *                CallLogApi.QUERY_FILTER_TYPE_ALL,10);
 *        // Get the more detail call info of the first position contact through the contact number.
 *        if(totalallContacts.size() > 0) {
 *            // Get all contacts numbers.
 *            String number = totalallContacts.get(0).getPeerInfo().getNumber();
 *            List<CallLog> calllogs = CallLogApi.getCallLogListByNumber(number);
 *        }
 *  </pre>
 *
 */
public class CallLogApi {

    /** All call log types. */
    public static final int CALLLOG_TYPE_ALL = 0;

    /** The 1V1 CS call. */
    public static final int CALLLOG_TYPE_AUDIO = 1;

    /** The 1V1 VIDEO call. */
    public static final int CALLLOG_TYPE_VIDEO = 2;

    /** The group audio call. */
    public static final int CALLLOG_TYPE_AUDIO_MPTY = 3;

    /** The group VIDEO call. */
    public static final int CALLLOG_TYPE_VIDEO_MPTY = 4;

    /** Filter: No filter. */
    public static final int QUERY_FILTER_TYPE_ALL = 0;

    /** Filter: Use for "MsgExt: Incoming" filter. */
    public static final int QUERY_FILTER_TYPE_ANSWERED = 1;

    /** Filter: Use for "MsgExt: Outgoing" filter. */
    public static final int QUERY_FILTER_TYPE_OUTGOING = 2;

    /** Filter: Use for "MsgExt: Missed" filter. */
    public static final int QUERY_FILTER_TYPE_MISSED = 3;

    /** Delete all incoming callogs. */
    public static final int CALLLOG_TYPE_DELETE_INCOMING = 1;

    /** Delete all OUTGOING callogs. */
    public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;

    /** Delete all missed callogs. */
    public static final int CALLLOG_TYPE_DELETE_MISSED = 3;

    /**
     * Initialization hook; currently does nothing.
     *
     * @param ctx ctx
     */
    public static void init(Context ctx) {
    }

    /**
     * Currently does nothing.
     */
    public void name() {
    }

    /**
     * Query all of the ContactCallLog's list with filter type and limit size.
     * MsgExt : Favorite use for "MY VOICE CALL RCS" and
     * "MY VIDEO CALL RCS" and all missed call both MY and Reguest.
     *
     * @param filterType the filter type of the call logs. One of <strong>QUERY_FILTER_TYPE_ALL
     * </strong>, <strong>QUERY_FILTER_TYPE_*</strong>.
     * @param size The quey list size. The max data of this filter type. The return list size of
     * ContactCallLog will exactly equal this one if have enough datas holded with this filter type.
     * @return List of ContactCallLog's.
     */
    public static List<ContactCallLog> getContactCallLogList(int filterType, int size) {
        // A new list is built on each call. It is empty when nothing matches.
        List<ContactCallLog> listCalllogs = new ArrayList<ContactCallLog>();

        List<CallLogUISummary> callLogs = CallLogs.getInstance().getCallLogsByType(filterType,
            size);
        LogApi.d("V2OIP", "getContactCallLogList callLogType:" + filterType + " limit:" + size);
        // A null result from CallLogs would throw NullPointerException here. An empty result
        // returns the empty list.
        if (callLogs.isEmpty()) {
            return listCalllogs;
        }

        // Each summary becomes exactly one ContactCallLog, in the order CallLogs returned them.
        for (CallLogUISummary logs : callLogs) {
            listCalllogs.add(logs.getContactCallLog());
        }

        return listCalllogs;
    }

    /**
     * Use can get a list of CallLog by calllogtype with limit size.
     * MsgExt : Favorite use for "MY VOICE CALL GSM" and "MY VIDEO CALL GSM"
     * and "ALL CALLLOGS" in which CallLogs tab.
     *
     * @param filterType the filter type of the call logs. One of <strong>QUERY_FILTER_TYPE_ALL
     * </strong>, <strong>QUERY_FILTER_TYPE_*</strong>.
     * @param size The quey list size. The max data of this call log type. The return list size
     * will exactly equal this one if have enough datas holded with this calllogtype.
     * @return List of CallLog's.
     */
    public static List<CallLog> getCallLogList(int filterType, int size) {
        // CallLogs' result is passed straight through, with no wrapping or filtering here.
        return CallLogs.getInstance().getAllCallLogsList(filterType, size);
    }

    /**
     * The result is whatever CallLogs.getLastOutGoingCallNumber returns.
     */
    public static String getLastOutGoingCallNumber() {
        return CallLogs.getInstance().getLastOutGoingCallNumber();
    }

    /**
     * Query the number detail of the specify contact by the number.
     * Get the list of all the call log.
     *
     * @param number The number of the special contact peer.
     * @return The list of the call log one of the contact.
     */
    public static List<CallLog> getCallLogListByNumber(String number) {
        // Each detail row becomes one CallLog, in the order CallLogs returned them.
        List<CallLog> listCalllogs = new ArrayList<CallLog>();

        List<CallLogUIDetail> callLogs = CallLogs.getInstance().getCallLogDetailByNumber(number);
        if (callLogs.isEmpty()) {
            return listCalllogs;
        }

        for (CallLogUIDetail logs : callLogs) {
            listCalllogs.add(logs.getCallLog());
        }

        return listCalllogs;
    }

    /**
     * Query call logs combined with missed calls, with a limit.
     *
     * @param limiits The max number of datas be queried with this limiit value.
     * @return The list of queried call logs.
     */
    public static List<CallLog> getCallLogsCombineMissedWithLimit(int limiits) {
        return CallLogs.getInstance().getCallLogsCombineMissedWithLimit(limiits);
    }

    /**
     * Delete all the call log of the specify contact by the number.
     *
     * @param number The number of the special contact peer.
     */
    public static void removeAllByNumber(String number) {
        CallLogs.getInstance().deleteAllCalllogByContact(number);
    }

    /**
     * Delete all call logs with no restrict.
     */
    public static void removeAll() {
        CallLogs.getInstance().deleteAllCalllogs();
    }

    /**
     * Delete incoming callog or missed callog or outgoing callog.
     *
     * @param number phone number
     * @param type 1 incoming 2 outgoing 3 missed
     */
    public static void removeCalllogsByNumberAndType(String number, int type) {
        // Pass a CALLLOG_TYPE_DELETE_* value. These share their numbers with QUERY_FILTER_TYPE_*
        // and CALLLOG_TYPE_* (for example, all three groups use 1), so a constant from the wrong
        // group still compiles.
        CallLogs.getInstance().deleteCalllogByNumberAndType(number, type);
    }

    /**
     * query calllog id list by type.
     *
     * @param type CALLLOG_TYPE_ALL
     * @return id list
     */
    public static List<String> getCallLogIdListByType(int type) {
        // The type is one of the CALLLOG_TYPE_* values, where 0 means all types. These are not the
        // QUERY_FILTER_TYPE_* values.
        return CallLogs.getInstance().getCallLogIdListByType(type);
    }

    /**
     * update unread missed call log records.
     */
    public static void removeUnreadMissCallRecords() {
        CallLogs.getInstance().updateUnreadMissCallRecords();
    }

    /**
     * update unread missed call log records by number.
     *
     * @param number number
     */
    public static void removeUnreadMissCallRecordsByNumber(String number) {
        CallLogs.getInstance().updateUnreadMissCallRecordsByNumber(number);
    }

    /**
     * insert a custom CallLog into database.
     *
     * @param number number
     * @param name name
     * @param uri uri
     * @param type type
     * @param isRead is read
     * @param times times
     * @param duration duration
     * @return insert uri
     */
    public static Uri insertCustom(String number, String name, String uri, int type, int isRead,
        long times, String duration) {
        // Here isRead is an int, while CallLog exposes read status as a boolean. Times is passed
        // through as a long.
        return CallLogs.getInstance().insertCustomCallLog(number, name, uri, type, isRead, times,
                duration);
    }

    /**
     * Query all of the ContactCallLog's list with filter type and limit size.
     * MsgExt : Favorite use for "MY VOICE CALL RCS" and
     * "MY VIDEO CALL RCS" and all missed call both MY and Reguest.
     *
     * @param filterType the filter type of the call logs. One of <strong>QUERY_FILTER_TYPE_ALL
     * </strong>, <strong>QUERY_FILTER_TYPE_*</strong>.
     * @param size The quey list size. The max data of this filter type. The return list size of
     * ContactCallLog will exactly equal this one if have enough datas holded with this filter type.
     * @return List of ContactCallLog's.
     */
    public static List<ContactCallLog> getAllContactCallLogList(int filterType, int size) {
        List<ContactCallLog> listCalllogs = new ArrayList<ContactCallLog>();

        // This uses CallLogs.getAllCallLogsByType, whereas getContactCallLogList uses
        // getCallLogsByType. Otherwise the conversion is the same.
        List<CallLogUISummary> callLogs = CallLogs.getInstance().getAllCallLogsByType(filterType,
            size);
        LogApi.d("V2OIP", "getAllContactCallLogList callLogType:" + filterType + " limit:" + size);
        if (callLogs.isEmpty()) {
            return listCalllogs;
        }

        for (CallLogUISummary logs : callLogs) {
            listCalllogs.add(logs.getContactCallLog());
        }

        return listCalllogs;
    }

    /**
     * Unbind the mapping database from the loaded calllog database.
     */
    public static void unBindCallLogDatabase() {
        LogApi.d("V2OIP", "unBindCallLogDatabase");
        // Only the helper held by CallLogsProvider is cleared. Nothing in this class binds a
        // database again.
        CallLogsProvider.clearDatabaseHelper();
    }

}
