/*
 * Application base class holding process-wide state: a singleton and application context set in
 * onCreate, login and background flags behind getters and setters, a list of live activities, and
 * a list of handlers that receive broadcast message codes. The lifecycle callbacks registered in
 * onCreate add each created activity to the shared list and remove it on destroy, under one lock.
 * systemExit finishes every tracked activity and kills the process at once. backgroundExit first
 * checks whether this app or the HMS package is in front; if neither is, it finishes the
 * activities and kills the process after a delay.
 */
package com.huawei.hilink.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.core.AppLogger;

/**
 * 应用程序基类
 *
 */
public abstract class BaseApplication extends Application {
    private static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * Only the initial capacity of the handler list; the list still grows past five when more
     * handlers register.
     */
    private static final int HANDLER_LIST_SIZE = 5;

    /**
     * Subtracted from the list size to get the last valid index, so exitAppList walks from size-1
     * down to 0.
     */
    private static final int OFFSET_INDEX = 1;

    /**
     * 记录app是否处于后台
     */
    private boolean isAppStateOnBackground = false;

    /**
     * 记录app是否在后台登出mqtt
     */
    private boolean isAppStateOnBackgroundLogoutMqtt = false;

    /**
     * 记录app是否在后台状态下发生有效的网络切换
     */
    private boolean isAppOnBgChangedNetwork = false;

    /**
     * 记录app是否双击退出行为
     */
    private boolean isAppDoubleClickLogout = false;

    /**
     * Every activity created and not yet destroyed, in creation order; the lifecycle callbacks add
     * and remove entries and exitAppList empties it, all under LOCK.
     */
    private static volatile List<Activity> sActivityList = new LinkedList<>();

    /**
     * Guards sActivityList in the lifecycle callbacks and in exitAppList.
     */
    private static final Object LOCK = new Object();

    /**
     * Guards handlerList in register, unregister and broadcast; it is separate from LOCK, so
     * activity tracking and handler calls do not block each other.
     */
    private static final Object HANDLER_LIST_LOCK = new Object();

    /**
     * Milliseconds exitAppDelayTime waits after finishing activities before it kills the process.
     */
    private static final long DELAY_EXIT_APP = 2000L;

    /**
     * 记录华为账号是否登出
     */
    private boolean isHuaweiAccountLogout = false;

    private boolean isMqttLogin = false;

    /**
     * 是否正在执行登陆mqtt的操作
     */
    private boolean isMqttLoginProcessing = false;

    public boolean isAppStateOnBackground() {
        return isAppStateOnBackground;
    }

    public void setAppStateOnBackground(boolean appStateOnBackground) {
        isAppStateOnBackground = appStateOnBackground;
    }

    public boolean isAppStateOnBackgroundLogoutMqtt() {
        return isAppStateOnBackgroundLogoutMqtt;
    }

    public void setAppStateOnBackgroundLogoutMqtt(boolean appStateOnBackgroundLogoutMqtt) {
        this.isAppStateOnBackgroundLogoutMqtt = appStateOnBackgroundLogoutMqtt;
    }

    public boolean isAppOnBgChangedNetwork() {
        return isAppOnBgChangedNetwork;
    }

    public void setAppOnBgChangedNetwork(boolean appOnBgChangedNetwork) {
        isAppOnBgChangedNetwork = appOnBgChangedNetwork;
    }

    public boolean isAppDoubleClickLogout() {
        return isAppDoubleClickLogout;
    }

    public void setAppDoubleClickLogout(boolean appDoubleClickLogout) {
        isAppDoubleClickLogout = appDoubleClickLogout;
    }

    public boolean isAppAccountRelogin() {
        return isAppAccountRelogin;
    }

    public void setAppAccountRelogin(boolean appAccountRelogin) {
        isAppAccountRelogin = appAccountRelogin;
    }

    /**
     * 华为账号是否重新登录
     */
    private boolean isAppAccountRelogin = false;

    public boolean isHuaweiAccountLogout() {
        return isHuaweiAccountLogout;
    }

    public void setHuaweiAccountLogout(boolean huaweiAccountLogout) {
        this.isHuaweiAccountLogout = huaweiAccountLogout;
    }

    public boolean isMqttLogin() {
        return isMqttLogin;
    }

    public void setMqttLogin(boolean isMqttLogin) {
        this.isMqttLogin = isMqttLogin;
    }

    public boolean isMqttLoginProcessing() {
        return isMqttLoginProcessing;
    }

    public void setMqttLoginProcessing(boolean mqttLoginProcessing) {
        isMqttLoginProcessing = mqttLoginProcessing;
    }

    private boolean isNeedCheckDeviceControlStatus = false;

    public boolean isNeedCheckDeviceControlStatus() {
        return isNeedCheckDeviceControlStatus;
    }

    public void setNeedCheckDeviceControlStatus(boolean needCheckDeviceControlStatus) {
        this.isNeedCheckDeviceControlStatus = needCheckDeviceControlStatus;
    }

    /**
     * Set only by the first onCreate; before that, getInstance returns null.
     */
    private static BaseApplication sInstance;

    /**
     * Application context captured in onCreate; backgroundExit reads it, so it must run after
     * onCreate.
     */
    private static volatile Context sContext;

    /**
     *  App日志路径
     * @return 日志存储路径
     */
    protected abstract String getLogFilePath();

    /**
     * 对应App要获取的应用程序名称
     * @return 对应App的应用程序名称
     */
    protected abstract String getAppName();

    /**
     * 获取 BaseApplication 实例对象的引用
     * @return BaseApplication实例
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     *  获取Application的context
     *
     **/
    public static Context getAppContext() {
        return sContext;
    }

    /**
     * A handler list, will send message if some event happened
     */
    private ArrayList<Handler> handlerList = null;

    /**
     * register a handler
     *
     * @param handler handler will be registered
     */
    public void registerHandler(Handler handler) {
        synchronized (HANDLER_LIST_LOCK) {
            // Created lazily on the first registration; unregister and broadcast treat a null list
            // as empty.
            if (handlerList == null) {
                handlerList = new ArrayList<>(HANDLER_LIST_SIZE);
            }
            // There is no duplicate check: a handler registered twice receives each broadcast
            // twice, and one unregister removes only its first occurrence.
            handlerList.add(handler);
            return;
        }
    }

    /**
     * unregister a handler
     *
     * @param handler handler will be unregistered
     */
    public void unregisterHandler(Handler handler) {
        synchronized (HANDLER_LIST_LOCK) {
            if (handlerList != null) {
                // ArrayList.remove(Object) drops the first equal entry and does nothing for a
                // handler that was never registered.
                handlerList.remove(handler);
            }
        }
    }

    /**
     * broadcast a message
     *
     * @param what  message what
     */
    public void broadcastMessage(int what) {
        synchronized (HANDLER_LIST_LOCK) {
            if (handlerList == null || handlerList.isEmpty()) {
                return;
            }

            // Each registered non-null handler gets an empty message with the same what code,
            // delivered later on that handler's Looper thread; the lock is held only while the
            // messages are queued.
            for (Handler handler : handlerList) {
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
            }
            return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first application instance becomes the singleton; a later onCreate keeps the
        // earlier reference.
        if (sInstance == null) {
            sInstance = this;
        }
        if (sContext == null) {
            sContext = getApplicationContext();
        }
        // Only create and destroy change sActivityList, so stopped or backgrounded activities stay
        // tracked until they are destroyed.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 未finish的Activity数量
                synchronized (LOCK) {
                    sActivityList.add(activity);
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {}

            public void onActivityPaused(Activity activity) {}

            public void onActivityStopped(Activity activity) {}

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            public void onActivityDestroyed(Activity activity) {
                synchronized (LOCK) {
                    sActivityList.remove(activity);
                }
            }
        });
    }

    /**
     *  关闭App
     */
    private static void exitAppList() {
        synchronized (LOCK) {
            // Finishes activities from newest to oldest; with three tracked activities it visits
            // indices 2, 1 and then 0.
            for (int i = sActivityList.size() - OFFSET_INDEX; i >= 0; i--) {
                Activity activity = sActivityList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
            // Clearing here leaves the list empty on return, so the destroy callbacks that follow
            // the finish calls find nothing left to remove.
            sActivityList.clear();
        }
    }

    /**
     * 判断是否已创建同类的activity
     *
     * @param activity 要判断的activity
     * @return boolean
     */
    public static boolean isActivityCreated(Activity activity) {
        if (sActivityList == null || activity == null) {
            return false;
        }

        for (Activity activityObj : sActivityList) {
            // Matches by fully qualified class name, so any live instance of the same activity
            // class counts, not only the same object, including one that is finishing but not yet
            // destroyed.
            if (activityObj != null && activityObj.getClass() != null && activity.getClass() != null
                    && TextUtils.equals(activityObj.getClass().getName(), activity.getClass().getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 系统退出
     *
     */
    public static void systemExit() {
        AppLogger.infoLog(TAG, new Object[]{"app exit()"});
        exitAppList();
        // Kills the process right after the finish requests; unlike exitAppDelayTime, it does not
        // wait for the activities to close.
        Process.killProcess(Process.myPid());
    }

    /**
     * 延时退出系统
     *
     */
    private static void exitAppDelayTime() {
        AppLogger.infoLog(TAG, new Object[]{"exitSystemDelayTime()"});
        exitAppList();

        // new Handler() binds to the calling thread's Looper, so this path must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.infoLog(TAG, new Object[]{"app exit self"});
                Process.killProcess(Process.myPid());
            }
        }, DELAY_EXIT_APP);
    }

    /**
     *  后台关闭
     */
    public static void backgroundExit() {
        // Reads the context stored in onCreate, so this needs the application to be created first.
        Context context = getAppContext();
        ActivityManager activityManager = null;
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            activityManager = (ActivityManager) object;
        }

        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            AppLogger.errorLog(TAG, "runningAppProcesses is null or empty");
            return;
        }
        // Treats the first running-process entry as the top one; an empty list or a null entry
        // ends the method without exiting.
        ActivityManager.RunningAppProcessInfo processInfo = runningAppProcesses.get(0);
        if (processInfo == null) {
            AppLogger.errorLog(TAG, "processInfo is null");
            return;
        }
        // The app counts as on top only when that entry is this package's process and has
        // foreground importance; in that case nothing exits.
        boolean isTopProcess = TextUtils.equals(processInfo.processName, getAppContext().getPackageName())
                && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // 顶层程序是自己，不处理
        if (isTopProcess) {
            AppLogger.debugLog(TAG, "exit operation return");
            return;
        }

        // aboveLollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, it checks this app's first task; no tasks or no task info
            // means no exit.
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks == null || appTasks.isEmpty()) {
                return;
            }
            ActivityManager.AppTask appTask = appTasks.get(0);
            ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
            if (taskInfo == null) {
                return;
            }
            // On Marshmallow and above, the exit is skipped when the top activity of that task
            // belongs to the HMS package name that HMSPackageManager reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ComponentName topActivity = taskInfo.topActivity;
                String packageName = HMSPackageManager.getInstance(getAppContext()).getHMSPackageName();
                if (!TextUtils.isEmpty(packageName) && topActivity != null
                        && packageName.equals(topActivity.getPackageName())) {
                    return;
                }
            }
        }
        // Reached only when no check returned early: the activities finish now, and the process is
        // killed after DELAY_EXIT_APP.
        exitAppDelayTime();
    }

    /**
     * Records whether an external caller launched the app; this class only stores and returns it.
     */
    private boolean mIsAppOpenedByExternal = false;

    /**
     * 设置app是否是外部调起的
     *
     * @param appOpenedByExternal 是否外部调起
     */
    public void setAppOpenedByExternal(boolean appOpenedByExternal) {
        mIsAppOpenedByExternal = appOpenedByExternal;
    }

    /**
     * 获取是否外部拉起
     *
     * @return 是否外部拉起
     */
    public boolean isAppOpenedByExternal() {
        return mIsAppOpenedByExternal;
    }
}
