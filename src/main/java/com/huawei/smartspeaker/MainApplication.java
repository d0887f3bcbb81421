/*
 * Starts the app only in the process whose name equals "com.huawei.smartspeaker", and in that
 * process wires up certificates, domain and config data, the codec, AES key and user id, bridge
 * handler classes, analytics and the named REST clients. It then registers lifecycleCallbacks,
 * which count started activities to detect foreground and background transitions. On each
 * transition it posts an EventBus event, pushes events to JS through ModuleCallJs and reports
 * analytics; lastForegroundTime links the two reports. isPrivacyAgreed is shared by onCreate,
 * which passes its result to DomainsConfigManager, and by ExperienceAgreementChecker, which gates
 * analytics. reactNativeHost supplies the package list and the "index" entry module.
 */
package com.huawei.smartspeaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.brentvatne.react.ReactVideoPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.log.CrashHandle;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.MyReactApplication;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.bridge.SystemServiceManager;
import com.huawei.smarthome.common.lib.utils.FileHelperUtil;
import com.huawei.smartspeaker.client.ClientModule;
import com.huawei.smartspeaker.client.ClientPackage;
import com.huawei.smartspeaker.grs.DomainsConfig;
import com.huawei.storedisplay.rn.StoreAlbumPackage;
import com.imagepicker.ImagePickerPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.listenzz.modal.TranslucentModalReactPackage;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ConfigException;
import app.core.AppLogger;
import app.core.CertificateManager;
import app.core.DomainsConfigManager;
import app.core.GrsReactPackage;
import app.core.LottieReactPackage;
import app.core.CustomisedViewPackage;
import app.core.WebViewReactPackage;
import app.core.XLogReactPackage;
import app.core.SecurityConfigReader;
import app.core.AesUtil;
import app.core.CommonUtil;
import app.core.ConfigManager;
import app.core.EventBus;
import app.core.NullCheckUtils;
import app.core.JsonUtils;
import app.core.UidManager;
import app.core.ForegroundTimer;
import app.core.HiAnalyticsHelper;
import app.core.DirectoryPackage;
import app.core.DeviceInfoPackage;
import app.core.DeviceIdPackage;
import core.PermissionHelperPackage;
import app.core.CustomisedPermissionsPackage;
import app.core.KuGouPackage;
import app.core.ClientInitManager;
import app.core.CodecManager;
import app.core.BridgeManager;
import app.core.ImageAssetPackage;
import com.huawei.hilink.rnbridge.RegisterReactPackage;
import app.core.DeviceStatePackage;
import com.huawei.hilink.database.DbReactPackage;
import app.core.StatusPackage;
import app.core.ExtraReactPackage;
import app.core.WebViewPackage;
import app.core.AsyncStoragePackage;
import app.core.ViewPagerPackage;
import app.core.GestureHandlerPackage;
import app.core.ReanimatedModulePackage;
import app.core.SafeAreaPackage;

public class MainApplication extends MyReactApplication {
    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Wall-clock milliseconds of the latest background-to-foreground transition; onActivityStopped
     * subtracts it from the current time to get the active time it reports.
     */
    private long lastForegroundTime;

    /**
     * Number of activities between onStart and onStop; 0 means no activity is visible. Example: A
     * starts (1), B starts (2), A stops (1): nothing fires until B also stops and the count
     * returns to 0.
     */
    private int startedActivityCount = 0;

    /**
     * Registered only at the end of onCreate, so these callbacks exist only in the main process.
     */
    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {

            // Only the start that moves the count from 0 to 1 counts as returning to foreground;
            // later starts just increment.
            if (startedActivityCount == 0) {
                // 通知前后台状态

                BaseApplication.getInstance().setAppStateOnBackground(false);

                // app从后台到前台
                AppLogger.infoLog(TAG, "app back to foreground");
                // Listeners receive "action_on_app_resume" before JS gets its foreground pushes
                // below.
                EventBus.post(new EventBus.Event("action_on_app_resume"));

                // 通知rn，程序返回前台
                // push回调
                ModuleCallJs.getInstance().push("willEnterForeground", "");

                // Recorded here so the next transition to 0 can compute how long the app stayed in
                // foreground.
                lastForegroundTime = System.currentTimeMillis();
                ModuleCallJs.getInstance().push("appGotoForeground", "");

                // app重新回到前台，停止计时器
                ForegroundTimer foregroundTimer = ForegroundTimer.getInstance();
                // The timer field may be null, so it is cancelled only when one exists;
                // onActivityStopped starts it again when the count next reaches 0.
                if (foregroundTimer.timer != null) {
                    AppLogger.debugLog(ForegroundTimer.TAG, "app on Foreground");
                    foregroundTimer.timer.cancel();
                }

                AppLogger.infoLog(TAG, "reportEventForAppOnStart");
                // A JSONException only drops this analytics report; the counter below is still
                // incremented.
                try {
                    JSONObject data = new JSONObject();
                    data.put("BI_key_app_ver", CommonUtil.getAppVersionName(BaseApplication.getAppContext()));
                    data.put("BI_key_app_use", "音箱");
                    HiAnalyticsHelper.getInstance().reportEventForObject(data, "BIReportTypeAPPLaunch");
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "reportEventForAppOnStart data is error");
                }
            }

            // Incremented after the check, so the zero test above sees the count as it was before
            // this start.
            startedActivityCount++;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            // Decremented first, so the stop of the last visible activity is the one that reaches
            // 0.
            startedActivityCount--;
            if (startedActivityCount == 0) {
                BaseApplication.getInstance().setAppStateOnBackground(true);
                AppLogger.infoLog(TAG, "app into background");

                // Example: foreground at 10000 ms and background at 70000 ms gives an active time
                // of "60000" in the report.
                long activeTime = System.currentTimeMillis() - lastForegroundTime;

                String userId = UidManager.getInstance().getUid();
                // A null or empty uid becomes "", so maskUserId always receives a non-null string.
                if (TextUtils.isEmpty(userId)) {
                    userId = "";
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("BI_key_user_id", CommonUtil.maskUserId(userId));
                    data.put("BI_key_active_time", String.valueOf(activeTime));
                    HiAnalyticsHelper.getInstance().reportEventForObject(data, "BIReportTypeAPPResignActive");
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "json error");
                }

                // Posted after the analytics report; JS is notified and the background timer is
                // started next.
                EventBus.post(new EventBus.Event("action_on_app_pause"));

                // 通知rn，程序进入后台
                // push回调
                ModuleCallJs.getInstance().push("didEnterBackground", "");

                // app进入后台，开启计时器
                ForegroundTimer.getInstance().startTimer();
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Developer support is disabled, so React Native offers no dev menu or packager reload.
     */
    private ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public final boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        public final List<ReactPackage> getPackages() {
            // Every module and view manager exposed to JS comes from this list, which is rebuilt
            // on each call.
            List<ReactPackage> packages = new ArrayList<>(Arrays.asList(new ReactPackage[]{new MainReactPackage(),
                    new ImageAssetPackage(), new XLogReactPackage(), new ReactVideoPackage(), new ClientPackage(),
                    new RegisterReactPackage(), new RNSoundPackage(), new ReactNativeAudioPackage(),
                    new DeviceStatePackage(), new FastImageViewPackage(), new WebViewPackage(),
                    new AsyncStoragePackage(), new ViewPagerPackage(), new BlurViewPackage(),
                    new ImagePickerPackage(), new LottieReactPackage(), new TranslucentModalReactPackage(),
                    new KuGouPackage(), new DbReactPackage(), new DirectoryPackage(),
                    new DeviceIdPackage(), new WebViewReactPackage(), new DeviceInfoPackage(),
                    new PermissionHelperPackage(), new CustomisedPermissionsPackage(), new StatusPackage(),
                    new GrsReactPackage(), new CustomisedViewPackage(), new StoreAlbumPackage(),
                    new ReanimatedModulePackage(), new GestureHandlerPackage(), new SafeAreaPackage(),
                    new ExtraReactPackage()
            }));
            packages.addAll(Collections.<ReactPackage>emptyList());
            return packages;
        }

        @Override
        public final String getJSMainModuleName() {
            // Name of the JS entry module that the host loads.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * Returns true when the user's privacy consent is on record. A stored
     * "userProtocolPrivacyStatementAgreeData" string alone decides the result; otherwise the older
     * "agreeRecord" JSON is parsed; with neither stored the result is false. Gson can throw
     * JsonSyntaxException here, and both callers catch it.
     */
    private static boolean isPrivacyAgreed() {
        Object privacyStatementData = DbConfig.get("userProtocolPrivacyStatementAgreeData");
        String userProtocolPrivacyStatementAgreeData = privacyStatementData instanceof String
                ? (String) privacyStatementData : null;
        String privacyAgreeRecord;
        // The newer record takes priority; when it exists, the older agreeRecord is never read.
        if (userProtocolPrivacyStatementAgreeData != null) {
            return CommonUtil.isTmsProtocolAgreed(userProtocolPrivacyStatementAgreeData);
        }
        Object agreeRecordData = DbConfig.get("agreeRecord");
        String agreeRecord = agreeRecordData instanceof String ? (String) agreeRecordData : null;
        if (agreeRecord != null) {
            // The normalized text is used both for Gson parsing and for the emptiness test in the
            // return statement.
            privacyAgreeRecord = JsonUtil.normalize(agreeRecord);
            TypeToken<Map<String, String>> typeToken = new MainActivity.StringMapTypeToken();
            Map<String, String> map = new Gson().fromJson(privacyAgreeRecord, typeToken.getType());
            String agreeVersion = null;
            String agreeType = null;
            // Gson returns null for empty input, which leaves both values null.
            if (map != null) {
                agreeVersion = map.get("licenseVersion");
                agreeType = map.get("isAgree");
                AppLogger.infoLog(TAG, "agreeRecord not null ,isAgree = ", agreeType, ",agreeVersion =", agreeVersion);
            }

            // Only a non-empty version other than "2.3" counts as expired. Example: "2.3" is not
            // expired, "2.2" is expired, and a missing version is not expired.
            boolean isAgreeVersionExpire = (!TextUtils.isEmpty(agreeVersion)) && (!TextUtils.equals("2.3", agreeVersion));

            // Example: {"isAgree":"1","licenseVersion":"2.3"} returns true, isAgree "reject"
            // returns false, and a missing isAgree still returns true because it is not equal to
            // "reject".
            return (!TextUtils.isEmpty(privacyAgreeRecord)) && (!TextUtils.equals("reject", agreeType)) && (!isAgreeVersionExpire);
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The process name is found by matching this pid among the running processes. If the
        // service is unavailable or no entry matches, the name stays "" and onCreate returns
        // before super.onCreate.
        final int pid = android.os.Process.myPid();
        String processName = "";
        Object activityService = getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = activityService instanceof ActivityManager ? (ActivityManager) activityService : null;
        if (am != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = am.getRunningAppProcesses().iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = it.next();
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        }
        // Only the main process initializes the application.
        if (!"com.huawei.smartspeaker".equals(processName)) {
            return;
        }
        // Reached only in the main process, so secondary processes skip every initialization
        // below.
        super.onCreate();
        String versionName = CommonUtil.getAppVersionName(this);
        AppLogger.infoLog(TAG, "******************", "APP启动 commercial APP版本号:" + versionName
                + " " + android.os.Build.MANUFACTURER + " " +
                Build.VERSION.RELEASE, "******************");
        // Certificates are loaded before the domain config and the REST clients that may use them.
        CertificateManager.loadCertificates(this);
        boolean privacyAgreed = false;
        // A malformed stored record is treated as no consent rather than failing startup.
        try {
            privacyAgreed = isPrivacyAgreed();
        } catch (JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "data parse fail");
        }
        // applyDomainsConfig is passed in as the callback that receives the DomainsConfig result.
        DomainsConfigManager.getInstance()
                .init(this.getApplicationContext(), MainApplication::applyDomainsConfig, privacyAgreed);
        String[] configs = this.getApplicationContext()
                .getResources().getStringArray(R.array.list_commonData);
        // Later getDomain calls in this method read from the configs loaded here, so this must
        // come first.
        ConfigManager.getInstance().loadConfigs(configs);
        // security code
        SecurityConfigReader.InstanceHolder.getInstance().contextRef = new WeakReference<>(this);
        try {
            // A failed codec init is only logged, and startup continues without it.
            CodecManager.getInstance().init(this);
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "MultiLayerCodecSingleton init failed, will effect encrypt function");
        }
        Object skeData = DbConfig.get("ske");
        String ske = skeData instanceof String ? (String) skeData : null;
        // An AES key already set is kept; the stored "ske" value only fills an empty one.
        if (TextUtils.isEmpty(AesUtil.getSkeKey()) && ske != null) {
            AesUtil.setSkeKey(ske);
        }
        String uid = UidManager.getInstance().getUid();
        // Same rule as the key: the uid only fills an empty AES user id.
        if (TextUtils.isEmpty(AesUtil.getUserId()) && uid != null) {
            AesUtil.setUserId(uid);
        }

        // Each class added here exposes static methods shaped (JSONObject, CallbackHandler, int),
        // as UpgradeHandler and ScanDeviceHandler show.
        BridgeManager.getInstance().clazzManager.add(UpgradeHandler.class);
        BridgeManager.getInstance().clazzManager.add(ScanDeviceHandler.class);
        BridgeManager.getInstance().clazzManager.add(BiDataRnInterface.class);

        // bi上报
        HiAnalyticsHelper.initBiConfig(this, HiAnalyticsHelper.ServerRegion.CN.toString());
        // Analytics consult ExperienceAgreementChecker, so reporting needs both the experience
        // opt-in and privacy consent.
        HiAnalyticsHelper.getInstance().protocolChecker = new ExperienceAgreementChecker();
        // stability calculate init
        CrashHandle.getInstance();

        ClientInitManager instance = ClientInitManager.getInstance();
        AppLogger.infoLog(ClientInitManager.TAG, "Client init event bus and login success");
        // The client init listener is registered for the account login success event.
        EventBus.register(instance.eventListener, 0, "action_huawei_account_login_success");

        // These domains come from the configs loaded above, or from a domainMap replaced by
        // applyDomainsConfig.
        String domainBaiduLocation = ConfigManager.getInstance().getDomain("DOMAIN_BAIDU_LOCATION");
        String mirrorUrl = ConfigManager.getInstance().getDomain("ENVIRONMENT_MIRROR_URL");
        String kugouMiniDomain = ConfigManager.getInstance().getDomain("DOMAIN_KUGOU_MINI");
        // 百度地址服务
        ClientModule.init("restful", "baiduMapClient", domainBaiduLocation);
        ClientModule.init("restful", "kugouMiniLoginClient", kugouMiniDomain);
        ClientModule.init("restful", "resourceCommercial", ClientInitManager.speakerStaticCatalog);
        ClientModule.init("restful", "openSource", mirrorUrl);
        ClientModule.init("restful", "smartHomeDrcn", ConfigManager.getInstance().getDomain(
                "DOMAIN_SMART_HOME_DRCN"));

        // 给Music模块设置服务地址
        JSONObject domains = JsonUtils.parseJsonObject(DbConfig.get("serviceUrl"));
        String domainMusic = ConfigManager.getInstance().getDomain("DOMAIN_CHINA_MUSIC");

        // Stored "serviceUrl" values take precedence. If any of the three keys is missing,
        // getString throws, and all three clients are set to the defaults, including any already
        // set from the stored value.
        if (domains != null) {
            try {
                ClientModule.init("restful", "chinamusic", domains.getString("CloudSwith_MUSIC"));
                ClientModule.init("restful", "speakerResource", domains.getString("speakerResourceService"));
                ClientModule.init("restful", "iotCloudResource", domains.getString("iotCloudResourceService"));
            } catch (org.json.JSONException e) {
                AppLogger.errorLog(ClientInitManager.TAG, "get string error");
                ClientModule.init("restful", "chinamusic", domainMusic);
                ClientModule.init("restful", "speakerResource", ClientInitManager.speakerStaticCatalog);
                ClientModule.init("restful", "iotCloudResource", ClientInitManager.iotCloudOperation);
            }
        } else {
            ClientModule.init("restful", "chinamusic", domainMusic);
            ClientModule.init("restful", "speakerResource", ClientInitManager.speakerStaticCatalog);
            ClientModule.init("restful", "iotCloudResource", ClientInitManager.iotCloudOperation);
        }

        // Initial capacity 1 matches the single header stored.
        Map<String, String> protocolHeaderMap = new HashMap<>(1);
        protocolHeaderMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Only this client is registered with an extra header map.
        ClientModule.init("restful", "userAgreement", ClientInitManager.userAgreementHost,
                protocolHeaderMap);

        // 接听电话通话状态监听
        SystemServiceManager.getInstance().startPhoneListener(this);
        // Registered last, so lifecycle handling starts only once every client and bridge above is
        // configured.
        this.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public String getLogFilePath() {
        // 用于设置log的目录路径
        File reactNativeLogDir = this.getExternalFilesDir("");
        // With no external files directory, an empty path is returned.
        if (NullCheckUtils.isNullOrEmpty(reactNativeLogDir)) {
            return "";
        }

        String reactNativeLogPath = "";
        try {
            // The result is the canonical external files path followed by "/log", and the
            // directory is created if needed; an IOException yields "".
            reactNativeLogPath = reactNativeLogDir.getCanonicalPath() + File.separator + "log";
            FileHelperUtil.makeDir(reactNativeLogPath);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "can't get logPath");
            return "";
        }
        return reactNativeLogPath;
    }

    /**
     * 安装 MultiDex
     *
     * @param base 原始的 Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // A null base skips both the super call and MultiDex installation.
        if (base == null) {
            return;
        }
        super.attachBaseContext(base);
        // MultiDex is installed only after the base context is attached.
        MultiDex.install(base);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Replaces the whole domain map with the new URLs only when the map is non-empty; a null or
     * empty result keeps the existing map.
     */
    public static void applyDomainsConfig(DomainsConfig config) {
        ConfigManager configManager = ConfigManager.getInstance();
        Map<String, String> domains = config.getUrls();
        if (domains != null && !domains.isEmpty()) {
            configManager.domainMap = domains;
        }
    }

    /**
     * Analytics consent gate: it needs the "experienceImproveForBI" opt-in and also
     * isPrivacyAgreed.
     */
    static final class ExperienceAgreementChecker implements HiAnalyticsHelper.UserProtocolChecker {

        @Override
        public final boolean isAgreed() {
            try {
                Object mExperienceImprove = DbConfig.get("experienceImproveForBI");
                // Only the exact string "1" counts as opted in; a missing or non-string value
                // means no.
                boolean mExperienceIsChecked = mExperienceImprove instanceof String
                        && TextUtils.equals((String) mExperienceImprove, "1");
                AppLogger.infoLog(TAG, "isAgree", mExperienceIsChecked);
                if (!mExperienceIsChecked) {
                    AppLogger.infoLog(TAG, "reject experience improve plan");
                    return false;
                }
                return isPrivacyAgreed();
            } catch (JsonSyntaxException e) {
                AppLogger.errorLog(TAG, "data parse fail");
            }
            return false;
        }
    }
}
