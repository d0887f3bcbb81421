package app.core;

import android.content.Context;

public class MainTenReporter {

    private static MainTenReporter instance = null;
    private static final String TAG = MainTenReporter.class.getSimpleName();

    private Context context;
    private long lastReportTime = 0;

    /**
     * Lazily creates the one shared instance under the class lock.
     */
    public static synchronized MainTenReporter getInstance() {
        MainTenReporter mainTenReporter;
        synchronized (MainTenReporter.class) {
            if (instance == null) {
                instance = new MainTenReporter();
            }
            mainTenReporter = instance;
        }
        return mainTenReporter;
    }

    /**
     * The context is read once from HwAccountCache; if it is null here, every later report is
     * dropped.
     */
    public MainTenReporter() {
        this.context = HwAccountCache.getInstance().context;
    }

    /**
     * Every call that has a context sends the error to HwidTracker. callbackText goes to the tracker but
     * is left out of the log line. The listener fires at most once per interval.
     */
    public final void report(int errorCode, String message, String appId, String transId, String apiName, String callbackText) {
        Context context = this.context;
        if (context == null) {
            LogFacade.logIfEnabled(TAG, "context is null", false);
            return;
        }
        LogFacade.logIfEnabled(TAG, "report:907114505|" + errorCode + "|" + message + "|" + appId + "|" + transId + "|" + apiName, false);
        HwidTracker.getInstance().reportError(context, 907114505, errorCode, message, appId, transId, apiName, callbackText);
        if (shouldReport()) {
            HwidTracker tracker = HwidTracker.getInstance();
            if (tracker.reportListener != null) {
                LogFacade.logIfEnabled("Tracker", "sendMainTenReport():", true);
                tracker.reportListener.onReport(1);
            }
        }
    }

    // At most one report per day; the first call only starts the interval
    private boolean shouldReport() {
        if (this.lastReportTime != 0) {
            long elapsed = System.currentTimeMillis() - this.lastReportTime;
            // 86400000 ms is 24 hours. A negative elapsed time counts as expired, so a report
            // fires and the interval restarts.
            if (elapsed < 86400000 && elapsed >= 0) {
                return false;
            }
            this.lastReportTime = System.currentTimeMillis();
            return true;
        }
        this.lastReportTime = System.currentTimeMillis();
        return false;
    }
}
