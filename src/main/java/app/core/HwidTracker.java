/*
 * Sends error reports as HiAnalytics events once an analytics instance exists. reportError builds
 * a parameter map and hands it to sendEvent. Before initialization, sendEvent queues the event in
 * pendingEvents and starts a background thread that runs initialize. initialize resolves the
 * collect URL through GRS, builds the HiAnalyticsInstance, sets the initialized flag and then
 * flushes the queue. After that, events go straight to a single-thread executor, and the
 * pendingEvents lock together with the flag decides which path an event takes.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HwidTracker {

    /**
     * The one shared tracker, built during static initialization, so the constructor reads the
     * account cache context at that moment.
     */
    private static final HwidTracker INSTANCE = new HwidTracker();
    /**
     * A single worker thread, so events sent after initialization reach onEvent one at a time, in
     * the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Written by initialize before initialized is set; it stays null when no collect URL is found,
     * and every onEvent call is then skipped.
     */
    HiAnalyticsInstance analyticsInstance;
    /**
     * Becomes true only at the end of a successful initialize; while it is false, sendEvent queues
     * events instead of sending them.
     */
    private AtomicBoolean initialized;
    /**
     * Events waiting for initialization; guarded by the list's own monitor and emptied by
     * flushPendingEvents.
     */
    private ArrayList<PackageInfoParams> pendingEvents;
    private String hwid;
    /**
     * Must be non-null for sendEvent to report anything. Only startInitialize replaces it, and
     * that is reached only after sendEvent's null check has passed, so a null from the constructor
     * means every event is dropped.
     */
    private Context context;
    /**
     * Told when the daily maintenance report is due; none is set unless a caller sets one.
     */
    public ReportListener reportListener;

    public HwidTracker() {
        context = HwAccountCache.getInstance().context;
        initialized = new AtomicBoolean(false);
        pendingEvents = new ArrayList<>();
    }

    /**
     * 获取单例
     *
     * @return HwidTracker
     */
    public static HwidTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns once initialize has finished. Otherwise each call starts a new thread; the
     * synchronized initialize with its own flag check lets only the first successful run do the
     * work.
     */
    private void startInitialize(final Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        if (initialized.get()) {
            return;
        }
        LogFacade.logIfEnabled("Tracker", "start Initialize HiAnalytics SDK.", true);
        // initialize throws IllegalThreadStateException on the main looper, so it always runs on a
        // separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HwidTracker.this.initialize(context);
            }
        }).start();
    }

    /**
     * Re-checks the flag under the object lock because several threads started by startInitialize
     * may be waiting here; the first one sets up the instance and the rest return.
     */
    private synchronized void initialize(Context context) {
        if (initialized.get()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("============================================================\n");
        // Element 0 is kept as hwid and element 1 goes in the banner title, so the array needs at
        // least two entries.
        String[] versionInfo = PackageInfoUtils.getVersionInfo(context);
        hwid = versionInfo[0];
        String title = "====== HwID-" + hwid + " (" + versionInfo[1] + ") ============================";
        builder.append(title).append("\n")
                .append("============================================================");
        LogFacade.logIfEnabled("Tracker", builder.toString(), true);

        String productCountry = GrsApp.getInstance().getIssueCountryCode(context);
        LogFacade.logIfEnabled("Tracker", "productCountry is " + productCountry, false);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAndroidVersion(Build.VERSION.RELEASE);
        grsBaseInfo.setDeviceModel(Build.MODEL);
        grsBaseInfo.setRomVersion(Build.DISPLAY);
        grsBaseInfo.setAppName("hms");
        // A null or empty issue country falls back to CN as the service country.
        String serCountry = TextUtils.isEmpty(productCountry) ? "CN" : productCountry;
        grsBaseInfo.setSerCountry(serCountry);
        grsBaseInfo.setVersionName(PackageInfoUtils.getVersionName(context));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        if (TextUtils.isEmpty(grsBaseInfo.getAppName())) {
            grsBaseInfo.setAppName("hms");
        }

        // Copies every field with all whitespace removed and nulls turned into empty strings, e.g.
        // a model "A B 1" becomes "AB1"; issue country, reg country and uid were never set, so
        // they end up empty.
        GrsBaseInfo copiedBaseInfo = new GrsBaseInfo();
        copiedBaseInfo.setAndroidVersion(grsBaseInfo.getAndroidVersion() == null ? "" : grsBaseInfo
                .getAndroidVersion()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setAppName(grsBaseInfo.getAppName() == null ? "" : grsBaseInfo.getAppName()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setDeviceModel(grsBaseInfo.getDeviceModel() == null ? "" : grsBaseInfo
                .getDeviceModel()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setIssueCountry(grsBaseInfo.getIssueCountry() == null ? "" : grsBaseInfo
                .getIssueCountry()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setRegCountry(grsBaseInfo.getRegCountry() == null ? "" : grsBaseInfo.getRegCountry()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setRomVersion(grsBaseInfo.getRomVersion() == null ? "" : grsBaseInfo.getRomVersion()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setSerCountry(grsBaseInfo.getSerCountry() == null ? "" : grsBaseInfo.getSerCountry()
                .replaceAll("\\s", ""));
        copiedBaseInfo.setUid(grsBaseInfo.getUid() == null ? "" : grsBaseInfo.getUid().replaceAll("\\s", ""));
        copiedBaseInfo.setVersionName(grsBaseInfo.getVersionName() == null ? "" : grsBaseInfo
                .getVersionName()
                .replaceAll("\\s", ""));
        grsBaseInfo = copiedBaseInfo;
        // Registers these cleaned fields with GRS before the synchronous URL lookup below.
        GrsApi.grsSdkInit(context, grsBaseInfo);

        String url = GrsApi.synGetGrsUrl("com.huawei.cloud.hianalytics", "ROOT");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // Without a URL the method returns before setting initialized, so queued events stay in
        // the list and the next sendEvent queues its event and starts another attempt.
        if (TextUtils.isEmpty(url)) {
            LogFacade.logIfEnabled("Tracker", "Initialize HiAnalytics SDK.", true);
            return;
        }

        // The operational and maintenance configs are identical: both use the same URL, with UDID,
        // SN and IMEI collection turned off.
        HiAnalyticsConfig operConf = new HiAnalyticsConfig.Builder()
                .setCollectURL(url)
                .setEnableUDID(false)
                .setEnableSN(false)
                .setEnableImei(false)
                .build();
        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder()
                .setCollectURL(url)
                .setEnableUDID(false)
                .setEnableSN(false)
                .setEnableImei(false)
                .build();

        analyticsInstance = new HiAnalyticsInstance.Builder(context).setOperConf(operConf)
                .setMaintConf(maintConf)
                .create("hms_hwid");
        // The flag is set before the flush, so any sendEvent that later takes the pendingEvents
        // lock sees it true and uses the executor; no event is added after the list is cleared.
        initialized.set(true);
        flushPendingEvents();
    }

    /**
     * Sends queued events on the calling thread while holding both the object lock and the list
     * lock. Each entry's packageName is used as the event id and null entries are skipped; the
     * list is then cleared.
     */
    private void flushPendingEvents() {
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            for (final PackageInfoParams event : pendingEvents) {
                if (event != null) {
                    final LinkedHashMap<String, String> map = event.params;
                    final String eventID = event.packageName;
                    if (analyticsInstance != null) {
                        analyticsInstance.onEvent(1, eventID, map);
                    }
                }
            }
            pendingEvents.clear();
        }
    }

    /**
     * 错误上报
     *
     * @param context          上下文
     * @param version          api 版本
     * @param errorCode        错误码
     * @param message          错误详细信息
     * @param appId            应用id
     * @param transId          回调id
     * @param apiName          api名称
     * @param callbackToString key_process
     */
    public final void reportError(Context context,
                                  int version,
                                  int errorCode,
                                  String message,
                                  String appId,
                                  String transId,
                                  String apiName,
                                  String callbackToString) {
        // The reported app id is the HMS app id of the manifest. The appId parameter is only added as
        // "app_id" when non-empty.
        final String appid = CommonUtil.getAppId();
        HiAnalyticsManager.setAppid(appid);
        // packageName carries the event id as text, which flushPendingEvents reads; it equals the
        // int passed to sendEvent, so queued and directly sent events report the same id.
        final PackageInfoParams info = new PackageInfoParams(appid, "SDK 5.0.1.301");
        info.packageName = "907114505";
        if (!TextUtils.isEmpty(appId)) {
            info.params.put("app_id", appId);
        }
        // error_code and error_reason are always added, the reason even when it is null; transId,
        // apiName and key_process are added only when non-null.
        info.params.put("error_code", String.valueOf(errorCode));
        info.params.put("error_reason", message);
        if (transId != null) {
            info.params.put("transId", transId);
        }
        if (apiName != null) {
            info.params.put("apiName", apiName);
        }
        if (callbackToString != null) {
            info.params.put("key_process", callbackToString);
        }
        sendEvent(context, 907114505, info);
    }

    /**
     * The context argument is used only to start initialization; the null check is on the stored
     * field.
     */
    private void sendEvent(Context context, final int eventId, final PackageInfoParams params) {
        if (this.context == null) {
            LogFacade.logIfEnabled("Tracker", "report 1 failed context is null.", true);
            return;
        }
        // Double-checked under the pendingEvents lock, which flushPendingEvents also holds, so an
        // event is either queued before the flush or sent through the executor, never left behind
        // between the two.
        if (!initialized.get()) {
            boolean queued = false;
            synchronized (pendingEvents) {
                if (!initialized.get()) {
                    pendingEvents.add(params);
                    queued = true;
                }
            }
            if (queued) {
                startInitialize(context);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the field once so the null check and the call use the same instance.
                final HiAnalyticsInstance instance = analyticsInstance;
                if (instance != null) {
                    instance.onEvent(1, String.valueOf(eventId), params.params);
                }
            }
        });
    }

    /**
     * Receives the daily maintenance report of MainTenReporter.
     */
    public interface ReportListener {
        void onReport(int type);
    }
}
