// Stand-in for Huawei Mobile Services (HMS) push kit: com.huawei.hms.push.HmsMessaging. Turning the display of
// notification messages on or off is kept per app (there is no push server here) and answers a completed
// task.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.CompletedTask;

import app.core.Task;

public class HmsMessaging {
    private static HmsMessaging instance;

    private volatile boolean pushOn = true;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        pushOn = true;
        return CompletedTask.forResult(null);
    }

    public Task<Void> turnOffPush() {
        pushOn = false;
        return CompletedTask.forResult(null);
    }

    public boolean isPushOn() {
        return pushOn;
    }
}
