package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * One call log row as the call log screens show it: id, number, name, date, type and duration,
 * all as read from the provider.
 */
public class CallLogUIDetail {
    private final String id;

    private final String number;

    private final String name;

    private final String date;

    private final String type;

    private final String duration;

    public CallLogUIDetail(String id, String number, String name, String date, String type, String duration) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.date = date;
        this.type = type;
        this.duration = duration;
    }

    /**
     * The row as a CallLog; a type that is not a number counts as 0. The row carries no read
     * state, so the log is unread.
     */
    public CallLog getCallLog() {
        int callType;
        try {
            callType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            callType = 0;
        }
        return new CallLog(new PeerInfo(name, number), date, duration, callType, false, id);
    }
}
