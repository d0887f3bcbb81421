package com.huawei.call.caas;

import com.huawei.caas.connectionservice.TonePlayer;

/**
 * The "unavailable" tone of an outgoing call has played out: the call is reported over with the
 * causes it ended with.
 */
final class ToneCompletionCallback implements TonePlayer.OnCompletionListener {
    private final CallOutGoingActivity activity;

    private final long q850Cause;

    private final long statusCode;

    ToneCompletionCallback(CallOutGoingActivity activity, long q850Cause, long statusCode) {
        this.activity = activity;
        this.q850Cause = q850Cause;
        this.statusCode = statusCode;
    }

    @Override
    public void onCompletion() {
        CallOutGoingActivity.reportCallOver(activity, q850Cause, statusCode);
    }
}
