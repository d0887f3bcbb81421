/*
 * Tracks screen lock and app-foreground state and reports each change to SciSys. A single instance
 * registers itself as a receiver for screen-off and user-present broadcasts. It also starts a
 * one-shot timer task that checks the foreground state and then schedules the next check, forming
 * a polling loop. The static fields are shared between the broadcast callbacks and the timer
 * thread. stopChkScreenStatus unregisters the receiver and discards the timer, and a later start
 * builds a fresh timer and receiver.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActionUtil extends BroadcastReceiver {
    private static String TAG = "ScreenActionUtil";
    
    private static ScreenActionUtil instance = null;
    
    private static Timer timer = null;
    private static TimerTask onForegroundChkTask = null;
    
    private static Context mContext = null;
    /**
     * These flags hold the last values sent to SciSys, so onForegroundChk reports only changes.
     */
    private static boolean bLastOnForeground = false;
    private static boolean bLastUnLock = false;

    private ScreenActionUtil(Context cnx) {
        mContext = cnx;
        bLastOnForeground = false;
        bLastUnLock = false;
        // A daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true);

        registerScreenLockAUnlockReceiver();
        startOnForegroundChk();
    }

    public static synchronized void startChkScreenStatus(Context mCtx) {
        SciLog.d(TAG, "startChkScreenStatus instance = " + instance);
        if (instance != null) {
            return;
        }

        instance = new ScreenActionUtil(mCtx);
    }

    public static synchronized void stopChkScreenStatus() {
        SciLog.d(TAG, "stopChkScreenStatus instance = " + instance);
        if (instance == null) {
            return;
        }
        unRegisterScreenLockAUnlockReceiver();
        stopOnForegroundChk();

        instance = null;
    }

    /**
     * Unlike startChkScreenStatus, this hands back the instance and creates it if needed, which
     * also registers the receiver and starts polling.
     */
    public static synchronized ScreenActionUtil getInstance(Context cnx) {
        if (instance == null) {
            instance = new ScreenActionUtil(cnx);
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            SciLog.e(TAG, "receive action is null");
            return;
        }

        // User-present counts as unlocked and screen-off as locked. Any other action is ignored.
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            SciLog.d(TAG, "receive unlock broadcast");
            bLastUnLock = true;
            SciSys.setScreenUnLock(true);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            SciLog.d(TAG, "receive lock broadcast");
            bLastUnLock = false;
            SciSys.setScreenUnLock(false);
        }
    }

    /**
     * Runs on the timer thread. A switch to the foreground is reported once. It also reports the
     * screen as unlocked if the last known state was locked. A switch to the background is
     * reported once. The next check is scheduled whatever the outcome.
     */
    public void onForegroundChk()  {
        if (isOnForeground()) {
            SciLog.d(TAG, "find on foreground, bLastOnForeground = "
                    + bLastOnForeground + ", bLastUnLock = " + bLastUnLock);
            if (!bLastOnForeground) {
                bLastOnForeground = true;
                SciSys.setAppOnForeGround(true);
                if (!bLastUnLock) {
                    bLastUnLock = true;
                    SciSys.setScreenUnLock(true);
                }
            }
        } else {
            SciLog.d(TAG, "find on background, bLastOnForeground = "
                    + bLastOnForeground);
            if (bLastOnForeground) {
                bLastOnForeground = false;
                SciSys.setAppOnForeGround(false);
            }
        }
        startOnForegroundChk();
    }

    public boolean getbLastOnForeground() {
        return bLastOnForeground;
    }

    /**
     * Looks only at the first process whose name equals the package name, then stops. The app
     * counts as in the foreground only if that process has foreground importance. A null process
     * list means not in the foreground.
     */
    private boolean isOnForeground() {
        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appList = actManager.getRunningAppProcesses();
        if (appList == null) {
            return false;
        }

        boolean retIsOnForeground = false;
        String pkgName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess: appList) {
            if (!appProcess.processName.equals(pkgName)) {
                continue;
            }

            if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                retIsOnForeground = true;
            }
            break;
        }

        return retIsOnForeground;
    }

    private void registerScreenLockAUnlockReceiver()  {
        SciLog.d(TAG, "registerScreenLockAUnlockReceiver");
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the stored context, which unRegisterScreenLockAUnlockReceiver later uses
        // with the same instance.
        mContext.registerReceiver(this, intent);
    }

    private static void unRegisterScreenLockAUnlockReceiver() {
        SciLog.d(TAG, "unRegisterScreenLockAUnlockReceiver");
        mContext.unregisterReceiver(instance);
    }

    /**
     * Takes the class lock, which static synchronized stopOnForegroundChk also takes, so
     * scheduling and stopping cannot interleave. Cancelling the previous task leaves at most one
     * check pending.
     */
    private synchronized void startOnForegroundChk() {
        synchronized (ScreenActionUtil.class) {
            // Once stopOnForegroundChk has dropped the timer, nothing more is scheduled.
            if (timer == null) {
                return;
            }

            if (onForegroundChkTask != null)  {
                onForegroundChkTask.cancel();
            }

            // re-checks every 30 seconds; onForegroundChk schedules the next run
            onForegroundChkTask = new TimerTask() {
                @Override
                public void run() {
                    onForegroundChk();
                }
            };
            // A one-shot delay; the repetition comes only from onForegroundChk calling back into
            // this method.
            timer.schedule(onForegroundChkTask, 30000);
        }
    }

    /**
     * timer.cancel ends the timer thread and drops pending tasks. Nulling the timer makes
     * startOnForegroundChk return early, because scheduling on a cancelled Timer would throw
     * IllegalStateException.
     */
    private static synchronized void stopOnForegroundChk() {
        SciLog.d(TAG, "stopOnForegroundChk");
        if (timer != null) {
            timer.cancel();
        }
        if (onForegroundChkTask != null) {
            onForegroundChkTask.cancel();
        }

        timer = null;
        onForegroundChkTask = null;
    }

}
