/*
 * Exposes native Android services to React Native JavaScript under the module name returned by
 * getName; most methods answer through a Promise passed as the last argument. The constructor
 * wires the module into the bridge. It initialises ModuleCallJs with the context and registers an
 * activity-result listener that forwards to HmsLoginManager. It also keeps the context in mContext
 * and publishes the instance in BridgeManager, so other code can reach getActivity. The methods
 * read device state, start activities or dialogs on the current activity, call crypto helpers, or
 * pass file work to FileManager, often after a getCanonicalPath check. Most promise methods return
 * silently on a null promise and resolve a fallback such as an empty string, false or 0 on bad
 * input; gotoJs and registerReactMethod reject instead.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.common.BundleConverter;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;
import com.huawei.hilink.upgrade.download.DownloadManager;
import com.huawei.smartspeaker.client.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtils;
import app.core.AppInfoUtil;
import app.core.AppInstallChecker;
import app.core.AppLogger;
import app.core.AppSettingsHelper;
import app.core.Base64Util2;
import app.core.BridgeManager;
import app.core.CodecManager;
import app.core.CommonUtil;
import app.core.ConfigException;
import app.core.ConfigManager;
import app.core.ConnectivityUtils;
import app.core.CryptoUtils;
import app.core.CutOverInfoPromiseCallback;
import app.core.DisplayDensityUtils;
import app.core.EventBus;
import app.core.HiAnalyticsHelper;
import app.core.HmsLoginManager;
import app.core.JsonUtils;
import app.core.LocationUploader;
import app.core.Logger;
import app.core.PageDurationReporter;
import app.core.PermissionGuideDialogs;
import app.core.ReactJsonConverter;
import app.core.StringUtil;
import app.core.ToastUtil;
import app.core.UidManager;
import app.core.WifiStateUtils;

/**
 * React Native通信的入口类
 */
public class JsCallModule extends ReactContextBaseJavaModule {
    /**
     * setIsSelectAp turns LocationUploader.isSelectAp on only for this exact string; any other
     * non-empty value turns it off.
     */
    private static final String SELECT_ANDROID_AP = "1";

    /**
     * JavaScript addresses this module by this name, which getName returns.
     */
    private static final String REACT_NATIVE_CLASS_NAME = "RN";

    private static final String EMPTY_STRING = "";

    private static final String SMART_HOME_PACKAGE = "com.huawei.smarthome";

    private static final String TAG = JsCallModule.class.getSimpleName();

    /**
     * These extra keys are written by gotoNative and the getIntent overloads and read back by
     * gotoJs, so renaming one breaks the round trip.
     */
    private static final String EXTRA_DATA = "data";

    private static final String EXTRA_FROM = "from";

    private static final String EXTRA_TO = "to";

    /**
     * Used as the request code for startActivityIfNeeded in openIntent, and also as the
     * versionCode when openHuaWeiMarket calls openIntent again.
     */
    private static final int REQUEST_CODE = -1;

    /**
     * networkType compares the ConnectivityUtils.getConnectedType result against this value and
     * maps a match to NETWORK_NONE.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Both AppInstallChecker checks count only this return code as installed; every other code is
     * handled as not installed.
     */
    private static final int INSTALLED_APP_CODE = 1;

    /**
     * getAes uses this as a length in characters. Keys shorter than this are refused, and the
     * first and last 16 characters become the two key parts.
     */
    private static final int SECRET_BIT = 16;

    /**
     * In openIntent this is the index of the value after splitting "package=name", and the step
     * past the first '=' of the fallback unit.
     */
    private static final int OFFSET = 1;

    private static final int ARRAY_DATA_INDEX = 1;

    /**
     * checkTrustList accepts only URLs that start with this prefix, so plain http and every other
     * scheme resolve false.
     */
    private static final String HOST_HTTPS = "https://";

    private static final String DEFAULT_CHARSET_ENCODER = "UTF-8";

    // 要访问的值在数组中的默认大小
    private static final int ARRAY_DEFAULT_SIZE = 0;

    // 上报用值
    private static final long BI_REPORT_VALUE = 1;

    // 上报用map的默认长度
    private static final int MAP_INIT_LENGTH = 1;

    // 切换网络
    private static final int CLEAN_NETWORK_ACTIVITY = 100006;

    /**
     * openIntent accepts only URLs with this prefix. It also drops a fallback URL that starts with
     * the same prefix, so the fallback cannot loop back into openIntent.
     */
    private static final String INTENT_URL_PREFIX = "intent://";

    /**
     * A "package=name" unit is used only if it splits into exactly two parts; a bare "package" or
     * a value containing another '=' is ignored.
     */
    private static final int INTENT_URL_SPLITE_LENGTH = 2;

    private static final String ANDROID = "android";

    /**
     * When this key is present in the gotoNative data, true means "to" is an intent action string
     * and false means it is a class name.
     */
    private static final String ANDROID_SETTING_FLAG = "isGotoSetting";

    private static final String DIMEN = "dimen";

    /**
     * Below this API level, getHeightWithoutNavigationBar resolves 0 without measuring anything.
     */
    private static final int ANDROID_Q = 29;

    /**
     * Set only when the constructor receives a non-null context. getStatusBarHeight,
     * getHeightWithoutNavigationBar, calling and checkTrustList test it and return without
     * resolving when it is null.
     */
    private Context mContext;

    /**
     * These are the codes getNetworkType resolves: "0" means neither link, "1" Wi-Fi only, "2"
     * hotspot only and "3" both. networkType uses NETWORK_NONE instead when there is no
     * connection.
     */
    private static final String NETWORK_WIFI_HOTSPOT = "3";

    private static final String NETWORK_NONE = "None";

    private static final String NETWORK_HOTSPOT_ONLY = "2";

    private static final String NETWORK_WIFI_ONLY = "1";

    private static final String NETWORK_OTHER = "0";

    /**
     * Every activity result is forwarded to HmsLoginManager whatever its request code; the
     * constructor registers this listener once per module instance.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            HmsLoginManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    };

    /**
     * With a null context nothing is registered and mContext stays null, but the instance is still
     * published to BridgeManager below.
     */
    public JsCallModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (reactContext != null) {
            // ModuleCallJs receives the context here, before any bridged method of this instance
            // runs.
            ModuleCallJs.getInstance().init(reactContext);
            reactContext.addActivityEventListener(mActivityEventListener);
            mContext = reactContext;
        }
        // the module that Feedback, KuGou and the upgrade handler reach for the current activity
        BridgeManager.getInstance().jsCallModule = this;
    }

    /**
     * Resolves ".", ".." and symbolic links through File.getCanonicalPath. It returns an empty
     * string for empty input or on IOException, and callers treat empty as invalid. Example: the
     * relative path "a/../b" becomes the absolute path of "b" under the process working directory.
     */
    private static String getCanonicalPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            AppLogger.warnLog(TAG, "invalid path");
            return EMPTY_STRING;
        }
        File file = new File(filePath);
        String canonicalPath = EMPTY_STRING;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "getCanonicalPath invalid");
        }
        return canonicalPath;
    }

    /**
     * The call and its promise are handed to Distribute. Only an IllegalArgumentException thrown
     * during that hand-off becomes a rejection here; later outcomes are up to Distribute.
     */
    @ReactMethod
    public static void registerReactMethod(String methodType, String methodName, ReadableMap readableMap,
            Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "registerReactMethod promise is null");
            return;
        }
        try {
            Distribute.getInstance().set(methodType, methodName, readableMap, promise);
        } catch (IllegalArgumentException returnValue) {
            promise.reject(returnValue);
        }
    }

    /**
     * JS 调 Native 检查更新
     */
    @ReactMethod
    public static void downloadAppVersion() {
        // Starts the version download through DownloadManager; nothing is returned to JavaScript.
        AppLogger.infoLog(TAG, "downloadAppVersion");
        DownloadManager.getInstance().downloadVersion();
    }

    /**
     * JS 调 Native 查询物理音量键
     *
     * @param promise promise
     */
    @ReactMethod
    public void checkPhysicalVolumeKey(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "checkPhysicalVolumeKey promise is null");
            return;
        }
        // The answer is the CommonUtil.isCurvedScreen result for mContext, resolved as is.
        promise.resolve(CommonUtil.isCurvedScreen(mContext));
    }

    /**
     * JS 调 Native 每日第一次检查更新
     */
    @ReactMethod
    public static void downloadVersionOncePerDay() {
        // Same as downloadAppVersion, but it calls the DownloadManager once-per-day entry instead.
        AppLogger.infoLog(TAG, "downloadVersionOncePerDay");
        DownloadManager.getInstance().downloadVersionOncePerDay();
    }

    /**
     * 跳转到原生页面并携带数据
     *
     * @param from page name to jump out
     * @param to class name or action to jump into
     * @param data data saved on the jump
     */
    @ReactMethod
    public void gotoNative(String from, String to, ReadableMap data) {
        // Returns silently on empty arguments, on a missing or finishing activity, or when the
        // class cannot be loaded or no activity handles the intent; JavaScript gets no result
        // either way.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }
        try {
            Activity activity = getCurrentActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Intent intent;
            if (data != null && data.hasKey(ANDROID_SETTING_FLAG)) {
                // If the flag is present, true builds an action intent from "to" and false loads
                // "to" as a class. Without the flag, "to" is always loaded as a class.
                intent = data.getBoolean(ANDROID_SETTING_FLAG) ? new Intent(to) : new Intent(activity, Class.forName(to));
            } else {
                Class clazz = Class.forName(to);
                intent = new Intent(activity, clazz);
            }
            intent.putExtra(EXTRA_FROM, from);
            // The whole data map is converted to a Bundle, including the flag key. BundleConverter
            // is called even when data is null.
            intent.putExtra(EXTRA_DATA, BundleConverter.toBundle(data));
            activity.startActivity(intent);
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "invalid class");
        }
    }

    /**
     * gotoJs
     *
     * @param promise promise
     */
    @ReactMethod
    public void gotoJs(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "gotoJs promise is null");
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(new IllegalArgumentException("Activity is null"));
            return;
        }

        Intent intent = activity.getIntent();
        // Rejects when the activity was not started with a "from" extra. gotoNative and both
        // getIntent overloads add that extra.
        if (intent == null || !intent.hasExtra(EXTRA_FROM)) {
            promise.reject(new IllegalArgumentException("intent is null"));
            return;
        }

        // The extras are read through a SafeIntent wrapper rather than from the raw intent.
        Intent safeIntent = new SafeIntent(intent);
        WritableMap result = Arguments.createMap();
        String fromExtra = safeIntent.getStringExtra(EXTRA_FROM);
        result.putString(EXTRA_FROM, fromExtra);
        String to = safeIntent.getStringExtra(EXTRA_TO);
        // "to" is copied only when present and non-empty, so JavaScript sees the key as absent
        // rather than blank.
        if (safeIntent.hasExtra(EXTRA_TO) && !TextUtils.isEmpty(to)) {
            result.putString(EXTRA_TO, to);
            AppLogger.infoFormatted(TAG, "fromExtra is %{public}s to is %{public}s", fromExtra, to);
        }
        if (safeIntent.hasExtra(EXTRA_DATA)) {
            // The bundle that getIntent stored under "data" comes back to JavaScript as a nested
            // map under the same key.
            result.putMap(EXTRA_DATA, Arguments.fromBundle(safeIntent.getBundleExtra(EXTRA_DATA)));
        }
        promise.resolve(result);
    }

    /**
     * Signature HMAC-Sha256 mode
     *
     * @param verifyByte verifyByte
     * @param keyByte keyByte
     * @param promise promise
     */
    @ReactMethod
    public static void hmacSha256(String verifyByte, String keyByte, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "hmacSha256 promise is null");
            return;
        }
        // CryptoUtils receives the promise and settles it itself.
        CryptoUtils.hmacSha256(verifyByte, keyByte, promise);
    }

    /**
     * network type return the active network
     *
     * @param promise promise
     */
    @ReactMethod
    public static void networkType(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "networkType promise is null");
            return;
        }
        int connectType = ConnectivityUtils.getConnectedType();
        // The result is always a string. Example: connected type 1 resolves "1", and -1 resolves
        // "None".
        String type = connectType == INVALID_INDEX ? NETWORK_NONE : String.valueOf(connectType);
        AppLogger.infoFormatted(TAG, "networkType is %{public}s", type);
        promise.resolve(type);
    }

    /**
     * get status bar height
     *
     * @param promise promise
     */
    @ReactMethod
    public void getStatusBarHeight(Promise promise) {
        if (promise == null || mContext == null) {
            AppLogger.warnLog(TAG, "getStatusBarHeight:param is null");
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return;
        }
        // Looks up the platform dimension named status_bar_height. The pixel size is converted to
        // dp before it is resolved.
        int resourceId = resources.getIdentifier("status_bar_height", DIMEN, ANDROID);
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        promise.resolve(DisplayDensityUtils.pxToDp(mContext, statusBarHeight));
    }

    /**
     * get the maximum height without navigation bar
     *
     * @param promise promise
     */
    @ReactMethod
    public void getHeightWithoutNavigationBar(Promise promise) {
        if (promise == null || mContext == null) {
            AppLogger.warnLog(TAG, "getStatusBarHeight:param is null");
            return;
        }
        Resources resources = mContext.getResources();
        int defaultHeight = 0;
        boolean isPermanentMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        // Resolves 0 below API 29, when resources are missing, or when the device has a permanent
        // menu key. Later branches also resolve 0 when the window service is not a WindowManager
        // or a dimension is not found.
        if (Build.VERSION.SDK_INT < ANDROID_Q || resources == null || isPermanentMenuKey) {
            promise.resolve(defaultHeight);
        } else {
            AppLogger.infoFormatted(TAG, "isPermanentMenuKey is %{public}b", isPermanentMenuKey);
            Object serviceObj = mContext.getSystemService(Context.WINDOW_SERVICE);
            if (serviceObj instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) serviceObj;
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics gives the full physical height including the system bars, so both
                // bar heights are subtracted. Example: 2340 px minus a 80 px status bar minus a
                // 130 px navigation bar leaves 2130 px, which is then converted to dp.
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                try {
                    int statusHeightResource =
                        resources.getIdentifier("status_bar_height", DIMEN, ANDROID);
                    int statusHeight = resources.getDimensionPixelSize(statusHeightResource);
                    int navigationHeightResource =
                        resources.getIdentifier("navigation_bar_height", DIMEN, ANDROID);
                    int navigationHeight = resources.getDimensionPixelSize(navigationHeightResource);
                    int resultHeight = metrics.heightPixels - statusHeight - navigationHeight;
                    AppLogger.infoFormatted(TAG, "RealHeight is %{public}d, statusHeight is %{public}d, " +
                        "navigationHeight is %{public}d", metrics.heightPixels, statusHeight, navigationHeight);
                    promise.resolve(DisplayDensityUtils.pxToDp(mContext, resultHeight));
                } catch (Resources.NotFoundException returnValue) {
                    promise.resolve(defaultHeight);
                }
            } else {
                promise.resolve(defaultHeight);
            }
        }
    }

    /**
     * 关闭当前APP
     */
    @ReactMethod
    public static void exitApp() {
        // Ends the process through BaseApplication; nothing is resolved or reported first.
        BaseApplication.systemExit();
    }

    /**
     * 回到手机Home菜单
     */
    @ReactMethod
    public void goBackHome() {
        AppLogger.infoLog(TAG, "go back to home screen!");
        // 要跳转到桌面的Intent
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                // When another app opened this one, the task is sent back so the caller reappears
                // and the flag is cleared. The method then returns early, skipping both the exit
                // report and JsonUtils.setExitFlag.
                if (BaseApplication.getInstance().isAppOpenedByExternal()) {
                    activity.moveTaskToBack(true);
                    BaseApplication.getInstance().setAppOpenedByExternal(false);
                    return;
                } else {
                    // Otherwise the launcher is started; if that throws, exit logs the reason and
                    // calls systemExit.
                    activity.startActivity(homeIntent, null);
                }
            } catch (ActivityNotFoundException returnValue) {
                exit("ActivityNotFoundException");
            } catch (Exception returnValue) {
                exit("goBackHome exception");
            }
            // This runs after the try block whether the launcher started or an exception was
            // caught.
            reportBackHome();
        } else {
            exit("activity is null, exit App");
        }
        // Set on every path except the externally opened one, including the path with no current
        // activity.
        JsonUtils.setExitFlag(true);
    }

    /**
     * Logs the reason with the message visible in public logs, then ends the process through
     * BaseApplication.
     */
    private void exit(String message) {
        AppLogger.errorFormatted(TAG, "exit message = %{public}s", message);
        BaseApplication.systemExit();
    }

    /**
     * A missing uid is reported as an empty string, never null.
     */
    private void reportBackHome() {
        String uid = UidManager.getInstance().getUid();
        uid = TextUtils.isEmpty(uid) ? EMPTY_STRING : uid;
        HiAnalyticsHelper.getInstance();
        HiAnalyticsHelper.reportExitApp(mContext, uid);
    }

    /**
     * 用于跳转的Intent
     *
     * @param context 当前的Activity
     * @param to      去的页面
     * @param bundle  透传数据
     * @return Intent
     */
    public Intent getIntent(Context context, String to, Bundle bundle) {
        // Builds an intent back to the class of the current React activity, so its extras reach
        // gotoJs there. Returns null on a null context, an empty "to", or no current activity.
        if (context == null || TextUtils.isEmpty(to)) {
            AppLogger.warnLog(TAG, "getIntent illegal argument exception");
            return null;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(context, activity.getClass());
        Class<? extends Context> clazz = context.getClass();
        if (clazz != null) {
            // The sender's class name becomes "from", which is the extra gotoJs requires before it
            // resolves.
            intent.putExtra(EXTRA_FROM, clazz.getName());
        }
        intent.putExtra(EXTRA_TO, to);
        // setFlags replaces any earlier flags, then REORDER_TO_FRONT is added on top of CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null) {
            intent.putExtra(EXTRA_DATA, bundle);
        }
        return intent;
    }

    /**
     * 用于跳转的Intent
     *
     * @param context   当前的Activity
     * @param className 目标Activity的类名
     * @param to        去的页面
     * @param bundle    透传数据
     * @return Intent
     */
    public Intent getIntent(Context context, String className, String to, Bundle bundle) {
        // Unlike the three-argument form, this targets className and needs no current activity. An
        // unknown class falls back to a fixed main-activity class name inside the caller's
        // package.
        if (context == null || TextUtils.isEmpty(to) || TextUtils.isEmpty(className)) {
            AppLogger.warnLog(TAG, "getIntent illegal argument exception");
            return null;
        }

        Intent intent = new Intent();
        try {
            intent.setClass(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            AppLogger.errorLog(TAG, "invalid Class");
            intent.setClassName(context, "com.huawei.smartspeaker.MainActivity");
        }
        Class<? extends Context> clazz = context.getClass();
        if (clazz != null) {
            intent.putExtra(EXTRA_FROM, clazz.getName());
        }
        intent.putExtra(EXTRA_TO, to);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null) {
            intent.putExtra(EXTRA_DATA, bundle);
        }
        return intent;
    }

    /**
     * Gives code that holds this module through BridgeManager access to the current React
     * activity.
     */
    public Activity getActivity() {
        return getCurrentActivity();
    }

    @ReactMethod
    public static void soundNeedActiveState(String devId, String hwv, String prodId, Promise promise) {
        // Resolves immediately with devId, without waiting for the auth-code event it posts. An
        // empty devId resolves a message string rather than rejecting.
        AppLogger.infoLog(TAG, "soundNeedActiveState");
        if (promise == null) {
            AppLogger.warnLog(TAG, "soundNeedActiveState promise is null");
            return;
        }
        if (TextUtils.isEmpty(devId)) {
            promise.resolve("devId is Null");
            return;
        }
        Intent intentData = new Intent();
        intentData.putExtra("devId", devId);
        intentData.putExtra("hwv", hwv);
        intentData.putExtra("prodId", prodId);
        EventBus.post(new EventBus.Event("action_start_get_auth_code", intentData));
        promise.resolve(devId);
    }

    @ReactMethod
    public static void reportEnterViewControllerWithClass(ReadableMap infoDic) {
        // Each call reports a one-entry map with an empty key and a value of 1 to
        // PageDurationReporter.
        HashMap<String, Long> report = new HashMap<>(MAP_INIT_LENGTH);
        report.put(EMPTY_STRING, BI_REPORT_VALUE);
        PageDurationReporter.reportPageDurations(report);
    }

    @ReactMethod
    public static void reportCancelViewControllerWithClass() {
        // Sends the same one-entry report as reportEnterViewControllerWithClass.
        HashMap<String, Long> report = new HashMap<>(MAP_INIT_LENGTH);
        report.put(EMPTY_STRING, BI_REPORT_VALUE);
        PageDurationReporter.reportPageDurations(report);
    }

    @ReactMethod
    public static void reportWithParamDic(ReadableMap params, String eventId, String uuid) {
        // Nothing is reported when params is null, when params cannot be converted to JSON, or
        // when eventId is null.
        JSONObject eventInfo = null;
        if (params != null) {
            try {
                eventInfo = ReactJsonConverter.toJsonObject(params);
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "json error");
            }
        }
        if (eventInfo != null && eventId != null) {
            HiAnalyticsHelper.getInstance().reportEventForObject(eventInfo, eventId);
        }
    }

    /**
     * 查询是否处于通话中
     *
     * @param promise promise
     */
    @ReactMethod
    public void calling(Promise promise) {
        if (promise == null || mContext == null) {
            AppLogger.warnLog(TAG, "calling:param is null");
            return;
        }
        // Resolves 0 when the telephony service is unavailable. Otherwise it resolves 1 while a
        // call is ringing or off-hook and 0 when idle.
        Object telephoneServ = mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(telephoneServ instanceof TelephonyManager)) {
            promise.resolve(0);
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) telephoneServ;
        int state = telephonyManager.getCallState();
        AppLogger.infoLog(TAG, "callState", state);
        promise.resolve(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING
            ? 1
            : 0);
    }

    @ReactMethod
    public static void gotoLocation() {
        AppLogger.debugLog(TAG, "gotoLocation");
        // Posts an event carrying an empty intent; whoever receives it does the location work, and
        // nothing returns to JavaScript.
        Intent intent = new Intent();
        EventBus.post(new EventBus.Event("action_get_current_location", intent));
    }

    /**
     * 判断是否为华为设备
     *
     * @param promise promise
     */
    @ReactMethod
    public void isHuaweiDevice(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "isHuaweiDevice promise is null");
            return;
        }
        // The flag is resolved as 1 or 0, not as a boolean.
        promise.resolve(AppSettingsHelper.isHuaweiDevice ? 1 : 0);
    }

    /**
     * 跳转设置权限
     */
    @ReactMethod
    public void startAppSettings() {
        // The activity is taken from the module stored in BridgeManager, which is the instance
        // constructed last, not necessarily this one. A null activity is passed on to
        // openAppSettings.
        BridgeManager bridgeManager = BridgeManager.getInstance();
        AppSettingsHelper.openAppSettings(
            bridgeManager.jsCallModule != null ? bridgeManager.jsCallModule.getActivity() : null);
    }

    @ReactMethod
    public static void setRunMode(boolean isDebug) {
        // Logger follows the loggable state AppLogger has after setDebug, so this call must come
        // first.
        AppLogger.setDebug(isDebug);
        Logger.setDebugEnabled(AppLogger.isLoggable());
    }

    /**
     * 获取构建类型
     *
     * @param promise promise
     */
    @ReactMethod
    public void getBuildType(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "getBuildType promise is null");
            return;
        }
        // Always resolves the fixed string "commercial", whatever the build.
        String productFlavor = "commercial";
        AppLogger.infoFormatted(TAG, "productFlavor is %{public}s", productFlavor);
        promise.resolve(productFlavor);
    }

    /**
     * JS 调 Native 校验基础权限，OPPO设备除外
     */
    @ReactMethod
    public static void checkBasePermission() {
        String factoryName = "OPPO";
        // The manufacturer comparison ignores case; on a match no permission event is posted.
        if (!factoryName.equalsIgnoreCase(AppInfoUtil.getManufacturer())) {
            EventBus.post(new EventBus.Event("action_check_permission"));
        }
    }

    /**
     * AES加密后以Base64返回
     *
     * @param answer answer
     * @param keyByte keyByte
     * @param promise promise
     */
    @ReactMethod
    public static void getAes(String answer, String keyByte, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "getAes promise is null");
            return;
        }
        try {
            if (answer == null || TextUtils.isEmpty(keyByte)) {
                AppLogger.warnLog(TAG, "Input Argument illegal ...");
                promise.resolve(EMPTY_STRING);
                return;
            }
            // Example: a 20-character key gives a high part of characters 0 to 15 and a low part
            // of characters 4 to 19, which overlap. A 16-character key uses the same string for
            // both parts.
            if (keyByte.length() < SECRET_BIT) {
                AppLogger.warnLog(TAG, "param is illegal");
                promise.resolve(EMPTY_STRING);
                return;
            }
            byte[] eachEncodeStr = answer.getBytes(DEFAULT_CHARSET_ENCODER);
            String keyOfHighStr = keyByte.substring(0, SECRET_BIT);
            String keyOfLowStr = keyByte.substring(keyByte.length() - SECRET_BIT);
            // The key is sliced by characters and then encoded as UTF-8, so a non-ASCII character
            // makes a part longer than 16 bytes.
            byte[] keyOfHigh = keyOfHighStr.getBytes(DEFAULT_CHARSET_ENCODER);
            byte[] keyOfLow = keyOfLowStr.getBytes(DEFAULT_CHARSET_ENCODER);
            byte[] enCodeBytes =
                AesUtils.aes128EncryptWeatherData(eachEncodeStr, keyOfHigh, keyOfLow);
            if (enCodeBytes == null || enCodeBytes.length == 0) {
                promise.resolve(EMPTY_STRING);
            } else {
                // byte 转base64
                promise.resolve(Base64.encodeToString(enCodeBytes, Base64.DEFAULT));
            }
            // The plaintext bytes, both key parts and the cipher bytes are zero-filled only after
            // the Base64 string has been built and resolved.
            clearSensitiveData(eachEncodeStr);
            clearSensitiveData(keyOfHigh);
            clearSensitiveData(keyOfLow);
            clearSensitiveData(enCodeBytes);
        } catch (UnsupportedEncodingException e) {
            promise.resolve(EMPTY_STRING);
            AppLogger.errorLog(TAG, "UnsupportedEncodingException");
        }
    }

    /**
     * 设置wifi页面的select boolean
     *
     * @param isSelectAp param
     */
    @ReactMethod
    public static void setIsSelectAp(String isSelectAp) {
        // A null or empty value clears the flag, and so does any value other than
        // SELECT_ANDROID_AP.
        if (TextUtils.isEmpty(isSelectAp)) {
            LocationUploader.getInstance().isSelectAp = false;
        } else {
            LocationUploader.getInstance().isSelectAp = SELECT_ANDROID_AP.equals(isSelectAp);
        }
    }

    /**
     * 判断当前的wifi连接状态， 0-other 1-wifi only， 2-hotspot only， 3-hotspot+wifi
     *
     * @param promise promise
     */
    @ReactMethod
    public static void getNetworkType(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "getNetworkType promise is null");
            return;
        }
        boolean isConnectWifi = false;
        // Wi-Fi counts only when it is both enabled and connected, and the hotspot counts only
        // when a network is available and the access point is open. Example: connected Wi-Fi with
        // the hotspot open gives "3".
        if (WifiStateUtils.isWifiEnabled(BaseApplication.getInstance())
            && WifiStateUtils.isWifiConnected(BaseApplication.getInstance())) {
            isConnectWifi = true;
        }
        boolean isWifiApOpen = false;
        if (WifiStateUtils.isNetworkAvailable(BaseApplication.getInstance())
            && WifiStateUtils.isWifiApOpen(BaseApplication.getInstance())) {
            isWifiApOpen = true;
        }
        String type;
        if (isConnectWifi) {
            type = isWifiApOpen ? NETWORK_WIFI_HOTSPOT : NETWORK_WIFI_ONLY;
        } else {
            type = isWifiApOpen ? NETWORK_HOTSPOT_ONLY : NETWORK_OTHER;
        }
        AppLogger.infoFormatted(TAG, "networkType is %{public}s", type);
        promise.resolve(type);
    }

    /**
     * 把文件用base64编码返回给js
     *
     * @param fileName 文件名
     * @param promise promise
     */
    @ReactMethod
    public static void changeFileToBase64(String fileName, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "promise is null");
            return;
        }
        String result = EMPTY_STRING;
        String canonicalPath = getCanonicalPath(fileName);
        // The file is read only when its canonical path contains "data/data"; any other path, or a
        // failed resolution, resolves an empty string.
        if (!TextUtils.isEmpty(canonicalPath) && canonicalPath.contains("data/data")) {
            result = FileManager.readFile(canonicalPath);
        }
        promise.resolve(result);
    }

    /**
     * 下载文件
     *
     * @param url url地址
     * @param name 文件名字
     * @param promise promise
     */
    @ReactMethod
    public static void downloadFile(String url, String name, Promise promise) {
        // The URL goes through getCanonicalPath only as a non-empty check, and FileManager
        // receives the original url. On invalid input, false is resolved if a promise exists.
        if (TextUtils.isEmpty(getCanonicalPath(url)) || TextUtils.isEmpty(name) || promise == null) {
            AppLogger.warnLog(TAG, "invalid param");
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        FileManager.downloadFiles(url, name, promise);
    }

    /**
     * 重命名文件名
     *
     * @param oldName 旧文件名
     * @param nowName 新文件名
     * @param promise promise
     */
    @ReactMethod
    public static void renameFile(String oldName, String nowName, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "renameFile invalid promise");
            return;
        }
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(nowName)) {
            AppLogger.warnLog(TAG, "renameFile invalid param");
            boolean defaultValue = false;
            promise.resolve(defaultValue);
            return;
        }
        // Resolves the boolean FileManager reports for the rename; empty names resolve false
        // first.
        promise.resolve(FileManager.isRenameFileSuccess(oldName, nowName));
    }

    /**
     * 下载
     *
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param urlString url地址
     * @param promise promise
     */
    @ReactMethod
    public static void downloadFileWithFileName(String filePath, String fileName, String urlString, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "commonDown invalid promise");
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(urlString)) {
            AppLogger.warnLog(TAG, "commonDown invalid param");
            promise.resolve(false);
            return;
        }
        // Directory and name are joined with the platform separator only to check that the
        // combined path resolves; FileManager still receives them as separate arguments.
        String canonicalPath = filePath + File.separator + fileName;
        if (TextUtils.isEmpty(getCanonicalPath(canonicalPath))) {
            AppLogger.warnLog(TAG, "commonDown invalid param");
            promise.resolve(false);
            return;
        }
        FileManager.downloadFileWithFileName(filePath, fileName, urlString, promise);
    }

    /**
     * 查看文件是否存在
     *
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param promise promise
     */
    @ReactMethod
    public static void fileIsExists(String filePath, String fileName, Promise promise) {
        // Returns without resolving the promise when the path does not resolve or the name is
        // empty.
        if (TextUtils.isEmpty(getCanonicalPath(filePath)) || TextUtils.isEmpty(fileName) || promise == null) {
            AppLogger.warnLog(TAG, "fileIsExists:param invalid");
            return;
        }
        promise.resolve(FileManager.isFileExists(filePath, fileName));
    }

    /**
     * sha256
     *
     * @param password password
     * @param promise promise
     */
    @ReactMethod
    public static void encryptSha256(String password, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "promise is null");
            return;
        }
        // Resolves whatever CryptoUtils.sha256Hex returns for the given password.
        promise.resolve(CryptoUtils.sha256Hex(password));
    }

    /**
     * 删除指定文件
     *
     * @param jsName jsName
     */
    @ReactMethod
    public static void deleteFile(String jsName) {
        // Deletes the file at the canonical path; an empty path stops the call, and nothing is
        // reported back.
        String filePath = getCanonicalPath(jsName);
        if (TextUtils.isEmpty(filePath)) {
            AppLogger.warnLog(TAG, "deleteFile illegal argument exception");
            return;
        }
        FileManager.deleteFile(filePath);
    }

    /**
     * 设置消息接收使能
     *
     * @param isEnable true 打开 false 关闭
     */
    @ReactMethod
    public void setPushSwitch(boolean isEnable) {
        // The activity comes from the field HmsLoginManager holds, not from this module's current
        // activity.
        PushApi.enableReceiveNotifyMsg(HmsLoginManager.getInstance().activity, isEnable);
    }

    /**
     * 校验URL的域名是否在信任列表中
     *
     * @param urlString urlString
     * @param promise promise
     */
    @ReactMethod
    public void checkTrustList(String urlString, Promise promise) {
        if (promise == null || mContext == null) {
            AppLogger.warnLog(TAG, "checkTrustlist param is null");
            return;
        }
        // After normalising, only https URLs continue. The host is then compared by suffix with
        // the list_url_allow entries. Example: host "api.example.com" matches an entry
        // "example.com".
        urlString = JsonUtil.normalize(urlString);
        boolean isMatched = false;
        if (StringUtil.isEmpty(urlString) || !urlString.startsWith(HOST_HTTPS)) {
            promise.resolve(isMatched);
            return;
        }
        String host = EMPTY_STRING;
        try {
            // A URISyntaxException leaves host empty, which resolves false below.
            host = new URI(urlString).normalize().getHost();
        } catch (URISyntaxException e) {
            AppLogger.errorLog(TAG, "getHost error url");
        }
        if (TextUtils.isEmpty(host) || mContext.getResources() == null) {
            promise.resolve(false);
            return;
        }
        String[] urlList = mContext.getResources().getStringArray(R.array.list_url_allow);
        for (String url : urlList) {
            if (host.endsWith(url)) {
                isMatched = true;
                break;
            }
        }
        promise.resolve(isMatched);
    }

    /**
     * 设置时间或者日期选择框
     *
     * @param params selector params
     */
    @ReactMethod
    public void setPickDialog(String params) {
        AppLogger.infoLog(TAG, "setPickDialog");
        // An empty params string stops the call before any dialog exists. Past this point, the
        // dialog is shown even if parsing fails, with whatever fields were set.
        if (StringUtil.isEmpty(params)) {
            return;
        }
        CommonPickDialogFragment commonPickDialogFragment = new CommonPickDialogFragment();
        if (TextUtils.isEmpty(params)) {
            AppLogger.warnLog(CommonPickDialogFragment.TAG, "setDialogInfo info null");
        } else {
            // pickType chooses the layout: "0" is a time picker (hour, minute), "1" is a date
            // picker (year, month, maximum day), and anything else is a multi-column list.
            JSONObject info = JsonUtils.parseJsonObject(params);
            if (info != null) {
                commonPickDialogFragment.pickType = CommonPickDialogFragment.getJsonString(info, "type");
                commonPickDialogFragment.firstItem = CommonPickDialogFragment.getJsonString(info, "firstIndex");
                commonPickDialogFragment.secondItem = CommonPickDialogFragment.getJsonString(info, "secondIndex");
                commonPickDialogFragment.thirdItem = CommonPickDialogFragment.getJsonString(info, "thirdIndex");
                commonPickDialogFragment.defaultTitle = CommonPickDialogFragment.getJsonString(info, "title");
                if (!StringUtil.isEmpty(commonPickDialogFragment.pickType)) {
                    if ("0".equals(commonPickDialogFragment.pickType)) {
                        // 时间选择框
                        if (!StringUtil.isEmpty(commonPickDialogFragment.firstItem)) {
                            try {
                                commonPickDialogFragment.initialHour =
                                    Integer.parseInt(commonPickDialogFragment.firstItem);
                            } catch (NumberFormatException e) {
                                AppLogger.errorLog(CommonPickDialogFragment.TAG, "parse mSelectFirst error");
                            }
                        }
                        if (!StringUtil.isEmpty(commonPickDialogFragment.secondItem)) {
                            try {
                                commonPickDialogFragment.initialMinute =
                                    Integer.parseInt(commonPickDialogFragment.secondItem);
                            } catch (NumberFormatException e) {
                                AppLogger.errorLog(CommonPickDialogFragment.TAG, "parse mSelectSecond error");
                            }
                        }
                    } else if ("1".equals(commonPickDialogFragment.pickType)) {
                        // 日期选择框
                        commonPickDialogFragment.initialYear = 1900;
                        commonPickDialogFragment.initialMonth = 0;
                        commonPickDialogFragment.maxDay = 0;
                        // All three parses share one try block, so the first failure keeps the
                        // values parsed so far and the defaults above for the rest. Example: a
                        // valid firstIndex with secondIndex "x" sets the year but leaves month and
                        // maxDay at 0.
                        try {
                            commonPickDialogFragment.initialYear = Integer.parseInt(commonPickDialogFragment.firstItem);
                            commonPickDialogFragment.initialMonth = Integer.parseInt(commonPickDialogFragment.secondItem);
                            commonPickDialogFragment.maxDay = Integer.parseInt(commonPickDialogFragment.thirdItem);
                        } catch (NumberFormatException e) {
                            AppLogger.errorLog(CommonPickDialogFragment.TAG, "setDatePickInfo error");
                        }
                    } else {
                        // 多列数据选择框
                        commonPickDialogFragment.firstIndex = 0;
                        commonPickDialogFragment.secondIndex = 0;
                        commonPickDialogFragment.thirdIndex = 0;
                        // getString and getJSONArray throw on a missing key, which skips the
                        // remaining list copies; thirdRow is optional through optJSONArray. If
                        // countRow itself is missing it stays empty, and the pickMode parse below
                        // fails before any index is set.
                        String countRow = EMPTY_STRING;
                        try {
                            countRow = info.getString("countRow");
                            JSONArray firstRow = info.getJSONArray("firstRow");
                            JSONArray secondRow = info.getJSONArray("secondRow");
                            JSONArray thirdRow = info.optJSONArray("thirdRow");
                            if (firstRow != null) {
                                commonPickDialogFragment.firstItems =
                                    JsonUtil.jsonToList(firstRow.toString(), String.class);
                            }
                            if (secondRow != null) {
                                commonPickDialogFragment.secondItems =
                                    JsonUtil.jsonToList(secondRow.toString(), String.class);
                            }
                            if (thirdRow != null) {
                                commonPickDialogFragment.thirdItems =
                                    JsonUtil.jsonToList(thirdRow.toString(), String.class);
                            }
                        } catch (JSONException e) {
                            AppLogger.errorLog(CommonPickDialogFragment.TAG, "data parse fail");
                        }
                        try {
                            // The fields are parsed in order: pickMode, first, second, then the
                            // optional third index. A failure leaves every later field at its
                            // earlier value, which is 0 for the indexes.
                            commonPickDialogFragment.pickMode = Integer.parseInt(countRow);
                            commonPickDialogFragment.firstIndex =
                                Integer.parseInt(commonPickDialogFragment.firstItem);
                            commonPickDialogFragment.secondIndex =
                                Integer.parseInt(commonPickDialogFragment.secondItem);
                            if (!StringUtil.isEmpty(commonPickDialogFragment.thirdItem)) {
                                commonPickDialogFragment.thirdIndex =
                                    Integer.parseInt(commonPickDialogFragment.thirdItem);
                            }
                        } catch (NumberFormatException e) {
                            AppLogger.errorLog(CommonPickDialogFragment.TAG, "data parse fail (format)");
                        }
                    }
                }
            }
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // Showing the dialog needs a FragmentActivity; otherwise the dialog is built but never
            // shown.
            commonPickDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        } else {
            AppLogger.warnLog(TAG, "getCurrentActivity is not FragmentActivity");
        }
    }

    /**
     * JS 调 Native 解密
     *
     * @param keyId           keyId
     * @param cipher          cipher
     * @param promise         promise
     */
    @ReactMethod
    public static void decrypt(String keyId, String cipher, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "decrypt promise is null");
            return;
        }
        // Both arguments must be non-empty. The cipher is decrypted with CodecManager's static
        // codec, and the plain bytes are Base64-encoded before Base64Util2.clear wipes them.
        if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(cipher)) {
            AppLogger.warnLog(TAG, "key or secret is null");
            promise.resolve(EMPTY_STRING);
            return;
        }
        try {
            byte[] decipher = CodecManager.getInstance().getStaticCodec().decrypt(cipher);
            promise.resolve(Base64Util2.encode(decipher));
            Base64Util2.clear(decipher);
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "multilayerCodec decrypt failed");
            promise.resolve(EMPTY_STRING);
        }
    }

    /**
     * JS 调 Native 加密
     *
     * @param realPlainText realPlainText
     * @param promise       promise
     */
    @ReactMethod
    public static void encrypt(String realPlainText, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "encrypt promise is null");
            return;
        }
        if (TextUtils.isEmpty(realPlainText)) {
            AppLogger.warnLog(TAG, "plainText is null");
            promise.resolve(EMPTY_STRING);
            return;
        }
        try {
            // The text is converted to bytes with Base64Util2.stringToBytes, and the codec's
            // encrypt result is resolved directly; a ConfigException resolves an empty string.
            promise.resolve(CodecManager.getInstance().getStaticCodec().encrypt(Base64Util2.stringToBytes(realPlainText)));
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "multilayerCodec encrypt failed");
            promise.resolve(EMPTY_STRING);
        }
    }

    @ReactMethod
    public void showToast(String messageToast) {
        if (TextUtils.isEmpty(messageToast)) {
            AppLogger.warnLog(TAG, "message is null");
            return;
        }
        // The toast uses whatever activity is current at call time.
        Activity activity = getCurrentActivity();
        ToastUtil.showShort(activity, messageToast);
    }

    /**
     * 将UTC时间转为本地时区时间
     *
     * @param utcTime    utc 0时区时间
     * @param funFormat  转化前的格式
     * @param toFormat   转化后的格式
     * @param promise    promise
     */
    @ReactMethod
    public static void utcTimeToLocalTime(String utcTime, String funFormat, String toFormat, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "utcTimeToLocalTime promise is null");
            return;
        }
        // An empty time resolves an empty string, and a missing format returns the input
        // unchanged. Otherwise CommonUtil converts the time from funFormat to toFormat.
        if (TextUtils.isEmpty(utcTime)) {
            promise.resolve(EMPTY_STRING);
            return;
        }
        if (TextUtils.isEmpty(funFormat) || TextUtils.isEmpty(toFormat)) {
            promise.resolve(utcTime);
            return;
        }
        promise.resolve(CommonUtil.convertUtcTime(utcTime, funFormat, toFormat));
    }

    /**
     * Overwrites every byte with 0 in place, so callers must be finished with the array; null and
     * empty arrays are skipped.
     */
    private static void clearSensitiveData(byte[] securitySeed) {
        if (securitySeed == null || securitySeed.length == 0) {
            return;
        }
        int len = securitySeed.length;
        for (int i = 0; i < len; i++) {
            securitySeed[i] = 0;
        }
    }

    /**
     * 返回对应键名的域名或通用配置值
     *
     * @param readableArray array of key
     * @param isDomain isDomain
     * @param promise promise
     */
    @ReactMethod
    public static void getDomainArray(ReadableArray readableArray, boolean isDomain, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "getDemainArray promise is null");
            return;
        }
        // On null, empty or unconvertible input an empty string is resolved instead of a map, so
        // JavaScript can receive two result types.
        if (readableArray == null || readableArray.size() <= ARRAY_DEFAULT_SIZE) {
            AppLogger.warnLog(TAG, "readableArray is invalid");
            promise.resolve(EMPTY_STRING);
            return;
        }
        try {
            JSONArray array = ReactJsonConverter.toJsonArray(readableArray);
            int len = array.length();
            ConfigManager configManager = ConfigManager.getInstance();
            WritableMap writableMap = Arguments.createMap();
            for (int i = 0; i < len; i++) {
                Object keyName = array.get(i);
                // Entries that are not strings are skipped, and isDomain selects getDomain or
                // getCommonData. Example: ["a", 3] gives a map with only the key "a"; duplicate
                // keys collapse into one entry.
                if (keyName instanceof String) {
                    String keyNameStr = (String) keyName;
                    String value = isDomain ? configManager.getDomain(keyNameStr) : configManager.getCommonData(keyNameStr);
                    writableMap.putString(keyNameStr, value);
                }
            }
            promise.resolve(writableMap);
        } catch (JSONException returnValue) {
            promise.resolve(EMPTY_STRING);
            AppLogger.errorLog(TAG, "getDomainArray error");
        }
    }

    /**
     * 删除文件集合
     *
     * @param list list of Path
     * @param promise promise
     */
    @ReactMethod
    public static void deleteFiles(ReadableArray list, Promise promise) {
        if (promise == null) {
            return;
        }
        if (list == null || list.size() <= ARRAY_DEFAULT_SIZE) {
            AppLogger.warnLog(TAG, "readableArray is invalid");
            promise.resolve(false);
            return;
        }
        // The array is copied to an ArrayList, and FileManager reports whether deletion finished.
        promise.resolve(FileManager.isFinishDelete(list.toArrayList()));
    }

    /**
     * 获取文件夹下的所有文件名
     *
     * @param filePath filePath
     * @param promise promise
     */
    @ReactMethod
    public static void getFilesAllName(String filePath, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            AppLogger.warnLog(TAG, "getFilesAllName folderPath is null");
            promise.resolve(EMPTY_STRING);
            return;
        }
        // The path is resolved before listing; an empty input or a failed resolution resolves an
        // empty string instead of an array.
        String path = getCanonicalPath(filePath);
        if (TextUtils.isEmpty(path)) {
            AppLogger.warnLog(TAG, "getFilesAllName is null");
            promise.resolve(EMPTY_STRING);
            return;
        }

        try {
            List<String> warringList = FileManager.getFilesAllName(path);
            // The names go through a JSONArray and then become a WritableArray for JavaScript.
            JSONArray array = new JSONArray(warringList);
            promise.resolve(ReactJsonConverter.toWritableArray(array));
        } catch (JSONException returnValue) {
            promise.resolve(EMPTY_STRING);
            AppLogger.errorLog(TAG, "getFilesAllName error");
        }
    }

    /**
     * 把json串写到文件里
     *
     * @param path filePath
     * @param data data context
     * @param promise promise
     */
    @ReactMethod
    public static void writeJsonData(String path, ReadableMap data, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(path) || data == null) {
            promise.resolve(false);
            return;
        }
        // The result starts as true and becomes false on a failed write or a conversion error;
        // path goes to FileManager without getCanonicalPath.
        boolean result = true;
        try {
            JSONObject choreJsonObj = ReactJsonConverter.toJsonObject(data);
            boolean isWrite = FileManager.isWriteDataToFileSuccess(path, choreJsonObj.toString());
            if (!isWrite) {
                AppLogger.warnLog(TAG, "write data to file failed");
                result = false;
            }
        } catch (JSONException eReturn) {
            AppLogger.errorLog(TAG, "RnData Covert to Json ERROR");
            result = false;
        }
        promise.resolve(result);
    }

    /**
     * 读取文件中的json串
     *
     * @param path filePath
     * @param promise promise
     */
    @ReactMethod
    public static void readJsonData(String path, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            promise.resolve(EMPTY_STRING);
            return;
        }
        try {
            // File content that does not parse as a JSON object resolves an empty string instead
            // of a map.
            JSONObject jsonObject = new JSONObject(FileManager.readDataFromFile(path));
            promise.resolve(ReactJsonConverter.toWritableMap(jsonObject));
        } catch (JSONException returnValue) {
            AppLogger.errorLog(TAG, "read Json data ERROR");
            promise.resolve(EMPTY_STRING);
        }
    }

    /**
     * 读取文件内容
     *
     * @param path filePath
     * @param promise promise
     */
    @ReactMethod
    public static void readDataFromFile(String path, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            promise.resolve(EMPTY_STRING);
            return;
        }
        // Resolves the raw text FileManager returns, with no JSON parsing.
        promise.resolve(FileManager.readDataFromFile(path));
    }

    @ReactMethod
    public void openIntent(String url, int versionCode, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith(INTENT_URL_PREFIX)) {
            promise.resolve(EMPTY_STRING);
            return;
        }
        String packageName = null;
        String browserFallbackUrl = null;
        String[] uriUnit = url.split(";");
        for (String unit : uriUnit) {
            if (unit.startsWith("package")) {
                String[] nameList = unit.split("=");
                if (nameList.length == INTENT_URL_SPLITE_LENGTH) {
                    packageName = nameList[OFFSET];
                }
            }
            if (unit.startsWith("S.browser_fallback_url")) {
                // Only the first '=' splits the unit, so a fallback URL with its own '='
                // characters stays whole.
                int index = unit.indexOf("=");
                if (index != -1) {
                    browserFallbackUrl = unit.substring(index + OFFSET);
                }
            }
        }
        // 回退地址本身是 intent:// 时不使用
        if (browserFallbackUrl != null && browserFallbackUrl.startsWith(INTENT_URL_PREFIX)) {
            browserFallbackUrl = EMPTY_STRING;
        }
        // Without a package name, nothing is launched and the fallback is resolved, which may be
        // null.
        if (TextUtils.isEmpty(packageName)) {
            promise.resolve(browserFallbackUrl);
            return;
        }
        // The install check gets versionCode; code 1 launches the app, and any other code hands
        // over to openHuaWeiMarket.
        int checkStatus = AppInstallChecker.checkInstalledWithVersion(packageName, versionCode);
        AppLogger.infoLog(TAG, "openIntent checkInstallApp:", checkStatus);
        if (checkStatus == INSTALLED_APP_CODE) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The BROWSABLE category is added and the component and selector are cleared, so
                // the intent resolves only to activities that declare the browsable category.
                intent.setComponent(null);
                intent.setSelector(null);
                Activity activity = getActivity();
                if (activity == null) {
                    promise.resolve(browserFallbackUrl);
                    return;
                }
                // Success resolves an empty string, which tells JavaScript there is no fallback to
                // open; a parse or launch failure resolves the fallback instead.
                activity.startActivityIfNeeded(intent, REQUEST_CODE);
                AppLogger.infoLog(TAG, "open Intent url success");
                promise.resolve(EMPTY_STRING);
            } catch (URISyntaxException | ActivityNotFoundException returnValue) {
                AppLogger.errorLog(TAG, "open Intent url ERROR");
                promise.resolve(browserFallbackUrl);
            }
        } else {
            openHuaWeiMarket(packageName, browserFallbackUrl, promise);
        }
    }

    private void openHuaWeiMarket(String packageName, String browserFallbackUrl, Promise promise) {
        // For the one fixed package, this builds a store intent URL that carries the original
        // fallback and calls openIntent again with versionCode -1. For any other package, it
        // resolves the fallback.
        if (TextUtils.equals(packageName, SMART_HOME_PACKAGE)) {
            String smartUrl = INTENT_URL_PREFIX + "details?id=com.huawei.smarthome"
                + "#Intent;scheme=appmarket;package=com.huawei.appmarket;S.browser_fallback_url="
                + browserFallbackUrl + ";end";
            openIntent(smartUrl, REQUEST_CODE, promise);
        } else if (promise != null) {
            promise.resolve(browserFallbackUrl);
        }
    }

    /**
     * 将Base64字符串解码为文本
     *
     * @param encoded Base64字符串
     * @param promise promise
     */
    @ReactMethod
    public static void parseBase64ToString(String encoded, Promise promise) {
        String realString = EMPTY_STRING;
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(encoded)) {
            promise.resolve(EMPTY_STRING);
            return;
        }
        // Decodes with Base64.DEFAULT and reads the bytes as UTF-8; an empty input resolves an
        // empty string before decoding.
        byte[] decodeBytes = Base64.decode(encoded, Base64.DEFAULT);
        try {
            realString = new String(decodeBytes, DEFAULT_CHARSET_ENCODER);
            promise.resolve(realString);
        } catch (UnsupportedEncodingException returnValue) {
            AppLogger.errorLog(TAG, "parseBase64ToString error");
            promise.resolve(realString);
        }
    }

    @ReactMethod
    public static void isInstallApp(String packageName, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "isInstallApp promise null");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            AppLogger.warnLog(TAG, "isInstallApp packageName error");
            promise.resolve(false);
            return;
        }
        // Only return code 1 counts as installed; no version is checked in this form.
        boolean result = AppInstallChecker.checkInstalled(packageName) ==
            INSTALLED_APP_CODE;
        AppLogger.infoFormatted(TAG, "installApp %{public}s", result);
        promise.resolve(result);
    }

    @ReactMethod
    public static void isInstallTargetApp(String packageName, int versionCode, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "isInstallTargetApp promise null");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            AppLogger.warnLog(TAG, "isInstallTargetApp packageName error");
            promise.resolve(false);
            return;
        }
        // Same as isInstallApp, but the check also receives versionCode.
        boolean result = AppInstallChecker.checkInstalledWithVersion(packageName, versionCode) ==
            INSTALLED_APP_CODE;
        AppLogger.infoFormatted(TAG, "isInstallTargetApp %{public}s", result);
        promise.resolve(result);
    }

    /**
     * AP/STA 切换页面
     */
    @ReactMethod
    public static void clearNetworkPage() {
        // Broadcasts the CLEAN_NETWORK_ACTIVITY code through BaseApplication; receivers of that
        // message do the page switch.
        BaseApplication.getInstance().broadcastMessage(CLEAN_NETWORK_ACTIVITY);
    }

    @ReactMethod
    public static void isHasPermissionReasonPolicy(Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "isHasPermissionReasonPolicy promise is null");
            return;
        }
        // Resolves whatever AppSettingsHelper reports for permission-reason support.
        promise.resolve(AppSettingsHelper.isPermissionReasonSupported());
    }

    @ReactMethod
    public void permissionSettingGuideDialog(String title, String desc) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            AppLogger.warnLog(TAG, "permissionSettingGuideDialog param is null");
            return;
        }
        // Both strings must be non-empty; the dialog opens on the current activity.
        PermissionGuideDialogs.settingGuide(getCurrentActivity(), title, desc);
    }

    @ReactMethod
    public void agreeUserProtocol() {
        // Once the user agrees, the push token is requested with the current activity and false.
        PushApi.getToken(getCurrentActivity(), false);
    }

    @ReactMethod
    public void bindingNumberGuideDialog(String info, Promise promise) {
        // An empty info returns before the promise check, so the promise stays unresolved.
        // Otherwise PermissionGuideDialogs receives the promise.
        if (TextUtils.isEmpty(info)) {
            AppLogger.warnLog(TAG, "bindingNumberGuideDialog param is null");
            return;
        }
        if (promise == null) {
            AppLogger.warnLog(TAG, "bindingNumberGuideDialog promise is null");
            return;
        }
        PermissionGuideDialogs.promptBinding(getCurrentActivity(), info, promise);
    }

    @ReactMethod
    public void postCutOverInfo(String ssid, String bssid, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "postCutOverInfo promise is null");
            return;
        }
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
            AppLogger.warnLog(TAG, "postCutOverInfo parameters wrong");
            promise.resolve(false);
            return;
        }
        // The upload reports back through a CutOverInfoPromiseCallback that wraps the promise; an
        // empty ssid or bssid resolves false before any upload.
        LocationUploader.getInstance();
        LocationUploader.uploadCutOverInfo(ssid, bssid,
            CommonUtil.getAppVersionCode(BaseApplication.getAppContext()), new CutOverInfoPromiseCallback(promise));
    }

    /**
     * Resolves false when an error is present and true otherwise, whatever data holds.
     */
    private static void resolveCutOverInfo(Promise promise, Throwable error, Object data) {
        if (error != null) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    /**
     * Public entry that turns an upload outcome into the true or false answer for the given
     * promise.
     */
    public static void onCutOverInfoResult(Promise promise, Throwable error, Object data) {
        resolveCutOverInfo(promise, error, data);
    }

    @Override
    public String getName() {
        return REACT_NATIVE_CLASS_NAME;
    }
}
