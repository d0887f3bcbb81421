/*
 * Installs a process-wide uncaught-exception handler that records each crash and then hands it on
 * to the handler that was in place before. getInstance builds the single instance lazily. Building
 * it saves the previous default handler, registers this one, and starts a background looper whose
 * FlashHandler flushes the log every minute. On a crash, uncaughtException writes a log file
 * through saveCrashInfo, reports device and exception details through HiAnalyticsHelper, and then
 * chains to the saved handler. restoreErrWifiConfig removes the Wi-Fi configurations that
 * NetworkConfigUtil.isErrWifiConfig flags.
 */
package com.huawei.hilink.common.log;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.networkconfig.common.NetworkConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.HiAnalyticsHelper;
import app.core.JsonUtils;
import app.core.Logger;

public class CrashHandle implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandle.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed object.
     */
    private static volatile CrashHandle instance = null;
    /**
     * The handler that was the default before this one; when it is null, chaining is skipped.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandle() {
        AppLogger.debugLog(TAG, "init()");
        // Read before registering this, otherwise the saved handler would be this object and
        // chaining would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The thread is never quit, and message 1 starts the periodic flush loop in FlashHandler.
        HandlerThread flushThread = new HandlerThread("XlogFlash");
        flushThread.start();
        FlashHandler flushHandler = new FlashHandler(flushThread.getLooper());
        flushHandler.sendEmptyMessage(1);
    }

    public static CrashHandle getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CrashHandle();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the hidden Wi-Fi configurations the multicast network config adds and a crash or an
     * abort leaves on the phone (NetworkConfigUtil.isErrWifiConfig).
     *
     * @return true when none is left
     */
    public boolean restoreErrWifiConfig(Context context) {
        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!(service instanceof WifiManager)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) service;
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // A null list is treated as nothing left to remove, so the result is true.
        if (configurations == null) {
            return true;
        }
        boolean restored = true;
        for (WifiConfiguration configuration : configurations) {
            // Only flagged configurations are removed, and one failed removal does not stop the
            // loop; the result is false if any removal failed.
            if (NetworkConfigUtil.isErrWifiConfig(configuration) && !wifiManager.removeNetwork(configuration.networkId)) {
                AppLogger.warnLog(TAG, "remove err wifi config failed");
                restored = false;
            }
        }
        return restored;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable == null || thread == null) {
            AppLogger.warnLog(TAG, "throwable is null");
            return;
        }

        String threadName = thread.getName();
        // A TimeoutException on this daemon thread is only logged: no crash file, no report, and
        // the saved handler is not called.
        if (TextUtils.equals(threadName, "FinalizerWatchdogDaemon")
                && (throwable instanceof TimeoutException)) {
            AppLogger.warnLog(TAG, "uncaughtException" + " Gc Finalize occur err");
            return;
        }

        AppLogger.errorLog(TAG, "APP crash uncaughtException() thread = ", thread, "Throwable = ", throwable);

        // The file is written first, before the report and before control passes to the saved
        // handler.
        saveCrashInfo(throwable);

        String stackTrace = JsonUtils.stackTraceToString(throwable.getStackTrace());
        String errorInfo = throwable.getMessage();
        // Stays empty when there is no cause; the messages themselves may be null.
        String cause = "";
        if (throwable.getCause() != null) {
            cause = throwable.getCause().getMessage();
        }

        // Initial capacity 16 holds the eight keys below without resizing.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("key_app_ver", "com.example.speakerapp");
        map.put("key_phone_manufacturer", Build.BRAND);
        map.put("key_phone_type", Build.MODEL);
        map.put("key_phone_os_ver", Build.VERSION.RELEASE);
        map.put("key_app_package_msg", ("isDebug =" + AppLogger.isVerbose()));
        map.put("key_throwable_msg", errorInfo);
        map.put("key_throwable_stack_info", stackTrace);
        map.put("key_throwable_cause_msg", cause);
        HiAnalyticsHelper.getInstance().reportEvent(map, "key_app_crash", true);
        // Passing the throwable on leaves the rest of the crash handling to the previous handler.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Throwable throwable) {
        AppLogger.debugLog(TAG, "saveCrashInfo()");
        FileOutputStream outputStream = null;
        PrintStream printStream = null;
        try {
            // The name is precise to the second, and the stream below opens in append mode, so two
            // crashes in the same second land in one file.
            String data = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH).format(new Date());
            String fileName = new StringBuilder()
                    .append("AI音箱")
                    .append("-crash-")
                    .append(data)
                    .append(".log")
                    .toString();
            String logDirPath = AppLogger.getLogTag();
            File dir = new File(logDirPath).getCanonicalFile();
            // A failed mkdirs is only logged; opening the file then throws and is caught by the
            // outer catch.
            if (!dir.exists() && !dir.mkdirs()) {
                AppLogger.errorLog(TAG, "dir.mkdirs fail");
            }
            final File file = new File(logDirPath + File.separator + fileName);
            file.setReadable(false, true);
            file.setWritable(true, true);
            AppLogger.infoLog(TAG, "saveCrashInfo write end= ", file.canWrite());

            outputStream = new FileOutputStream(file, true);
            String phoneInfo = new StringBuilder(100).append("App Version:")
                    .append(CommonUtil.getAppVersionName(BaseApplication.getAppContext()))
                    .append(" ").append(Build.MANUFACTURER).append(" ")
                    .append(Build.VERSION.RELEASE).append(" Android API:")
                    .append(Build.VERSION.SDK_INT).toString();
            // Kept in its own try so that a failed header write still lets the stack trace be
            // written.
            try {
                outputStream.write(phoneInfo.getBytes("UTF-8"));
                outputStream.write(System.lineSeparator().getBytes("UTF-8"));
            } catch (IOException exception) {
                AppLogger.errorLog(TAG, "saveCrashInfo error");
            }
            printStream = new PrintStream(outputStream, true, "UTF-8");
            try {
                outputStream.write(JsonUtils.throwableToString(throwable).getBytes("UTF-8"));
            } catch (IOException exception) {
                AppLogger.errorLog(TAG, "print stack message error");
            }
            printStream.flush();
        } catch (IOException exception) {
            AppLogger.errorLog(TAG, "saveCrashInfo exception");
        } finally {
            // Closing happens in finally, so the stream is released even when a write failed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    AppLogger.errorLog(TAG, "close outputStream fail");
                }
            }
            if (printStream != null) {
                printStream.close();
            }
        }
    }


    /**
     * A static nested class, so it holds no reference to the CrashHandle instance.
     */
    static final class FlashHandler extends Handler {
        FlashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Each handling of message 1 posts it again 60000 ms later, so the flush repeats once
            // a minute for as long as the thread's looper runs.
            if (message.what == 1) {
                Logger.flush();
                AppLogger.infoLog(TAG, "LogModuleImpl logFlash");
                // flush the log again in one minute
                this.sendEmptyMessageDelayed(1, 60000L);
            }
        }
    }
}
