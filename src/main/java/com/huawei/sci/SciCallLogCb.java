/*
 * Prepares a finished call log before forwarding it. A null CALL_LOG is logged as an error and
 * yields 1. Otherwise the begin time is stamped with week day 0 and the device's zone offset in
 * whole hours, and the same object is passed to the registered listener, returning its result or
 * 1.
 */
package com.huawei.sci;

import java.util.Calendar;

public class SciCallLogCb {
    public static final int MISSED = 0;
    public static final int RECVED = 1;
    public static final int DIALED = 2;

    public static class CALL_LOG {
        public SciSys.SYS_TIME stBeginTime;
        public String          pcPeerNumber;
        public String          pcPeerDispName;
        public String          pcPeerUri;
        public long            dwDuration;
        public boolean         bOfferVideo;
        public char ucType;

    }

    public interface Callback {
        int sciCallLogCbLogAdded(long cnferId, CALL_LOG callLog);
    }

    static Callback mCallback;

    public static int      callLogCbLogAdded(long cnferId, CALL_LOG callLog) {
        if (null == callLog) {
            SciLog.e("SCI_CALL_LOG", "callLogCbLogAdded callLog is null!");
            return 1;
        }
        Calendar cal = Calendar.getInstance();
        callLog.stBeginTime.ucWeekDay = 0;
        // getRawOffset excludes daylight saving, and integer division truncates toward zero:
        // 28,800,000 ms gives 8 and -12,600,000 ms gives -3 before the byte cast. stBeginTime must
        // be non-null.
        callLog.stBeginTime.iTimeZone = (byte) (cal.getTimeZone().getRawOffset() / 1000 / 3600);
        SciLog.d("SCI_CALL_LOG", "current week = %d", cal.getTime().getDay());
        SciLog.d("SCI_CALL_LOG", "current timezone = %d", cal.getTimeZone().getRawOffset() / 1000 / 3600);
        int      ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallLogCbLogAdded(cnferId, callLog);
        }
        return ret;
    }

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

};
