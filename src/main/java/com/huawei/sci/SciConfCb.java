/*
 * Conference counterpart of the call wrappers: six static confCb methods forward their arguments
 * to one registered Callback held in the static mCallback. Each returns the listener's int result,
 * or 1 when none is set. setCallback installs the listener, or removes it when given null. No
 * argument is checked or converted on the way through.
 */
package com.huawei.sci;

public class SciConfCb {
    // conf participant status
    public static final int CONF_PTPT_STATUS_IDLE     = 0;
    public static final int CONF_PTPT_STATUS_BOOKED   = 1;
    public static final int CONF_PTPT_STATUS_CALLING  = 2;
    public static final int CONF_PTPT_STATUS_ALERTING = 3;
    public static final int CONF_PTPT_STATUS_CONNED   = 4;
    public static final int CONF_PTPT_STATUS_DISCED   = 5;

    /******** begin of sci conf callback ********/

    // interface of sci conf callback
    public interface Callback {
        int sciConfCbIncoming(long localId, long conferId);
        int sciConfCbTalking(long localId, long conferId);
        int sciConfCbTermed(long localId, long conferId, long cause);
        int sciConfCbPtptUpdt(long localId, long conferId, String target, long status);

        int sciConfCbOutgoing(long localId, long conferId);
        int sciConfCbConfUpdt(long localId, long conferId, long status);
    }

    /**
     * Separate from the listeners of SciCallCb and SciCallLogCb, so registering one leaves the
     * others unchanged.
     */
    static Callback mCallback;

    // conf callback
    public static int  confCbIncoming(long localId, long conferId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbIncoming(localId, conferId);
        }
        return ret;
    }

    public static int  confCbOutgoing(long localId, long conferId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbOutgoing(localId, conferId);
        }
        return ret;
    }

    public static int  confCbTalking(long localId, long conferId) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbTalking(localId, conferId);
        }
        return ret;
    }

    public static int  confCbTermed(long localId, long conferId, long cause) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbTermed(localId, conferId, cause);
        }
        return ret;
    }
    /**
     * target is forwarded as given, null included; the method only chooses between the listener's
     * result and 1.
     */
    public static int  confCbPtptUpdt(long localId, long conferId, String target, long status) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbPtptUpdt(localId, conferId, target, status);
        }
        return ret;
    }
    public static int  confCbConfUpdt(long localId, long conferId, long status) {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciConfCbConfUpdt(localId, conferId, status);
        }
        return ret;
    }
    /******** end of sci conf callback ********/

    public static void setCallback(Callback cb) {
        // A later call replaces the earlier listener; null stops delivery.
        mCallback = cb;
    }
};
