// Stand-in for Huawei Mobile Services (HMS) client API: com.huawei.hms.support.api.client.PendingResult.
// The answer of an HMS call, computed once by answer() and handed to the callback on the main thread
// (or returned by await()).
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {
    private R result;

    private boolean answered;

    /**
     * Works out the answer of the call.
     *
     * @return the result handed to the caller
     */
    protected abstract R answer();

    public final synchronized R await() {
        if (!answered) {
            result = answer();
            answered = true;
        }
        return result;
    }

    public final void setResultCallback(final ResultCallback<R> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(await());
            }
        });
    }
}
