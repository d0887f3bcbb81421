package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the call log list JavaScript shows: a call, or several calls with the same party
 * merged into one. The call logs it stands for are kept as filters, which JavaScript hands back
 * to delete or mark them. Serialized with Gson, so the field names are the JSON keys.
 */
public class CallLogQuery {
    /**
     * Position of the line in the merged list, from 1.
     */
    public int logId;

    public int callDirection;

    public int callReason;

    public int callType;

    public long callStartTime;

    /**
     * callStartTime as text, filled just before the line is sent to JavaScript.
     */
    public String callTimeText;

    public int callDuration;

    public String remotePhoneNumber;

    public int remoteDeviceType;

    public int localDeviceType;

    public String contactName;

    public boolean merged;

    public boolean redFlag;

    /**
     * How many call logs the line stands for; at most 50 are kept.
     */
    public int logCount;

    public List<CallLogFilter> callLogs = new ArrayList<>(1);

    /**
     * Adds a call log the line stands for: its id and the device that recorded it.
     */
    public void addLogEntry(long callLogId, String deviceId) {
        CallLogFilter filter = new CallLogFilter();
        filter.callLogId = callLogId;
        filter.deviceId = deviceId;
        callLogs.add(filter);
    }

    /**
     * A call log as JavaScript names it for deleting or marking: the device that recorded it,
     * its id there, and the (hashed) account it belongs to for the app's own logs.
     */
    public static class CallLogFilter {
        public String deviceId;

        public long callLogId;

        public String localAccountId;
    }
}
