/*
 * Hosts the React Native main screen and does the native work around it: reading launch intents,
 * gating on the user protocol, showing the splash, finding new devices over BLE, logging in,
 * sending a login session to a device being added, app upgrades and phone volume sync. Native
 * results reach JavaScript through ModuleCallJs pushes, and EventBus actions come back in through
 * mEventListener, mFlashEventListener and ActiveStateListener. Delayed steps, retries and timeouts
 * are MyHandler message codes that later handlers remove; for example, 1025 is the session timeout
 * and 1019 is a session attempt. Push and audio payloads that arrive before React Native sends
 * action_listen_to_play are held in fields and flushed when it does. Receivers and listeners
 * registered during start-up are released in onDestroy only when mIsNormalStart was set.
 */
package com.huawei.smartspeaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactActivityDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceResource;
import com.huawei.hilink.networkconfig.device.DevicesResourcesManager;
import com.huawei.hilink.rnbridge.ReactNativeActivity;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.bridge.PushApi;
import com.huawei.hilink.rnbridge.bridge.SystemServiceManager;
import com.huawei.hilink.rnbridge.bridge.utils.DnsHelper;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;
import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;
import com.huawei.smarthome.common.lib.db.DbApi;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.zaltatro.kgmusicsdk.KGMusicSDK;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ActionConstants;
import app.core.BleDataConfigHelper;
import app.core.AddDeviceClickListener;
import app.core.ApkUpgradeManager;
import app.core.AppInstallChecker;
import app.core.AppSettingsHelper;
import app.core.AppUpgradeChecker;
import app.core.BackgroundClickListener;
import app.core.Base64Util2;
import app.core.BatchResultCallback;
import app.core.BleScanManager;
import app.core.BrowserStartChecker;
import app.core.CallbackListener;
import app.core.ClientManager;
import app.core.CodecManager;
import app.core.CommonUtil;
import app.core.ConfigException;
import app.core.ConfigStatus;
import app.core.DeviceInfo;
import app.core.DeviceEventListener;
import app.core.DeviceInfoResponse;
import app.core.DeviceMessage;
import app.core.DeviceMatcher;
import app.core.DeviceScanCallback;
import app.core.NetworkConfigDialogFactory;
import app.core.DomainsConfigManager;
import app.core.EventBus;
import app.core.FamilyCallManager;
import app.core.FlashEventListener;
import app.core.FlashScreenController;
import app.core.ForceUpgradeRunnable;
import app.core.FullSceneHelper;
import app.core.FullSceneInfoBean;
import app.core.GrsRefresher;
import app.core.GsonUtils;
import app.core.HiAnalyticsHelper;
import app.core.HmsLoginManager;
import app.core.HomeApi;
import app.core.IdUtil;
import app.core.KuGouSdkManager;
import app.core.Lifecycle;
import app.core.LifecycleCallback;
import app.core.AppLogger;
import app.core.LoginDelayedTask;
import app.core.MainActivityAuthCodeRunnable;
import app.core.MainActivityCallHandler;
import app.core.MainActivityClickListener;
import app.core.MainActivityErrorCall;
import app.core.MainActivityInvokeTask;
import app.core.MainActivityRunnable;
import app.core.MainActivityVolumeSyncRunnable;
import app.core.MainKeyListener;
import app.core.NetworkStateListener;
import app.core.NewSpeakerNegativeClickListener;
import app.core.NewVersionPositiveClickListener;
import app.core.PermissionGuideDialogs;
import app.core.PermissionItem;
import app.core.PermissionUtils;
import app.core.RadioItemState;
import app.core.ReLoginRunnable;
import app.core.ReconnectedRunnable;
import app.core.ScanResultState;
import app.core.ScannedDeviceCheckTask;
import app.core.SessionRequest;
import app.core.SessionResponseParser;
import app.core.SettingsStore;
import app.core.SkillRequestHelper;
import app.core.SmartSpeakerManager;
import app.core.SkipClickListener;
import app.core.SpeakerConfig;
import app.core.SpeakerVolumeSync;
import app.core.SplashData;
import app.core.SplashDialog;
import app.core.SplashScreen;
import app.core.SplashStatistics;
import app.core.StartupTask;
import app.core.StoreDisplayLauncher;
import app.core.StringHolder;
import app.core.TaskExecutor;
import app.core.ToastUtil;
import app.core.TraceIdGenerator;
import app.core.UidManager;
import app.core.VolumeCallback;
import app.core.VersionChecker;
import app.core.WeakHandler;
import app.core.WifiIntentHelper;
import app.core.WifiLocationManager;
import app.core.WifiStateUtils;
import app.core.WifiUtils;

public class MainActivity extends ReactNativeActivity implements CallbackListener {
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Both location permissions are checked and requested together. Auto scanning starts only when
     * every entry in this array is granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * These EventBus actions go to handleAppUpgradeEvent as one group, and are tested before any
     * other action. The wrapper makes the list read-only, so adding an upgrade action means
     * editing this literal and handleAppUpgradeEvent's switch together.
     */
    private static final List<String> APP_UPGRADE_ACTIONS = Collections.unmodifiableList(Arrays.asList(
        new String[]{"app_version", "app_download_success", "app_has_no_version",
            "app_has_no_version_without_toast"}));

    /**
     * Holds the result of WifiIntentHelper.parse for the latest intent. Entry 0 is used as the
     * start MAC only when the array has at least two entries. resetStartMac, onNewIntent and
     * onDestroy set it to null.
     */
    private String[] mStartParams;

    /**
     * Set by hasUserProtocolAgreed when the stored record says "yes" but the protocol must still
     * be shown. putStartPageOptions then picks the UserProtocolForUpdate page instead of
     * UserProtocol.
     */
    private boolean mNeedUpdateProtocol;

    /**
     * Set to true in onCreate and to false on the first account login success. While it is true,
     * reconnect and app-resume events do not restart the token check loop, so the loop only begins
     * after a login has finished.
     */
    private boolean mIsFromOnCreateLogin;

    /**
     * Filled from DbConfig only when the stored value is a String. A value read by an earlier call
     * is kept when the store later holds something else.
     */
    private String mAgreedProtocolsVersion;

    /**
     * Tells React Native to open on a protocol page. hasUserProtocolAgreed recomputes it. onCreate
     * reads it to skip network login and to pass it to PushApi.getToken, and getLaunchOptions
     * reads it to choose between the plain splash and the start page.
     */
    private boolean mShowUserProtocol;

    /**
     * Stored agreement data, read together with mAgreedProtocolsVersion. Both must be non-null
     * before the newer agreement check is used; otherwise the older agreeRecord JSON decides.
     */
    private String mProtocolAgreeData;

    /**
     * True only after BleScanManager.initBluetooth succeeded for the current scan. Every path that
     * cancels the scan clears it, so cancelBleScan runs once per scan.
     */
    private boolean mIsBleReady;

    /**
     * The upgrade dialog built by handleAppUpgradeEvent. While it is showing, another one is not
     * built; dismissCustomDialog closes it and sets it to null.
     */
    private AlertDialog mNewVersionDialog;

    /**
     * Carries every delayed step and retry in this class as a message code. It is created in
     * onCreate after super.onCreate, so code that may run earlier or after teardown checks it for
     * null.
     */
    MyHandler mHandler;

    /**
     * Set when the launch intent had a start MAC. While set, action_scan_new_device and the
     * location permission result do not auto scan, and showNewSpeakerDialog refuses to open a
     * second dialog over one that is already showing.
     */
    private boolean mIsStartWithMac;

    private BroadcastReceiver mWifiApReceiver;

    /**
     * Created on the first successful session response and registered for activeState events.
     * sendActiveState unregisters it and sets it to null, so one listener lives per session
     * attempt chain.
     */
    private ActiveStateListener mActiveStateListener;

    /**
     * traceId extra from the latest intent. A non-empty value makes parseTraceId set mIsFromPush,
     * which onCreate and doCaasKitInit pass to processHiCall.
     */
    private String mTraceId;

    private FlashScreenController mFlashScreenController;

    private SpeakerVolumeSync mSpeakerVolumeSync;

    /**
     * Wrapped copy of the latest launch or new intent. checkBetaClubFullScene reads it, and the
     * login-success handler passes it to StoreDisplayLauncher once and then sets it to null.
     */
    private volatile SafeIntent mLaunchIntent;

    /**
     * Loading dialog shown while a full-scene command is in flight. onCompleted and onError
     * dismiss it and set it to null; onShowLoading refuses to build a second one.
     */
    private AlertDialog mSendCommandAlertDialog;

    /**
     * Full-scene request parsed from a BETA_CLUB intent. While it is non-null, scan and
     * location-proxy events are ignored. onCompleted and onError report the result against it and
     * then clear it.
     */
    private FullSceneInfoBean mFullSceneInfo;

    private BroadcastReceiver mNetworkReceiver;

    private Context mContext;

    /**
     * Push payload built by handlePushIntent. It is sent at once if React Native already sent
     * action_listen_to_play; otherwise it waits here until handleFlashEvent flushes it.
     */
    private JSONObject mPushData;

    /**
     * The "new device found" dialog. Network-config events, the bundle handlers and the negative
     * button dismiss it, and onDestroy closes it if it is still showing.
     */
    private AlertDialog mNewSpeakerDialog;

    /**
     * MAC taken from entry 0 of mStartParams. handleStartMac clears it after clearing the pending
     * scan info, and resetStartMac clears it before the 1031 scan flow runs.
     */
    private String mStartMac;

    /**
     * Audio payload from a scheme URI on cold start. It is held until action_listen_to_play
     * arrives, because handleSchemeUri sends at once only when it runs from onNewIntent.
     */
    private JSONObject mAudioPushData;

    private BroadcastReceiver mAccountReceiver;

    /**
     * wifiInfo list extra from an intent. Message 1016 forwards it to AddDeviceScanActivity. Only
     * values that are a List are stored here.
     */
    Serializable mWifiInfo = null;

    /**
     * Hardware version of the device being set up, taken from the auth-code intent or from the
     * cloud device list in queryDeviceHwv. It is copied to mSessionHwv only when it is longer than
     * 10 characters.
     */
    String mCurrentHwv = "";

    /**
     * Hardware version sent with the auth code. handleStartGetAuthCode resets it to empty, and
     * message 1018 sets it to mCurrentHwv or to null.
     */
    String mSessionHwv = "";

    /**
     * Device the session flow targets. Auth-code and session sends stop when it is empty, and
     * ActiveStateListener ignores replies whose devId does not match it exactly.
     */
    String mDevId = "";

    private String mProdId = "";

    /**
     * Picks the onResume delay before message 1016: 500 ms when the wifiInfo came from onNewIntent
     * and 2500 ms otherwise. Message 1016 clears it.
     */
    boolean mIsWifiInfoFromNewIntent = false;

    /**
     * Allows one new-device dialog per scan. startAutoScan sets it to true, and the first accepted
     * scan result clears it before posting 10002, so later results in the same scan are dropped.
     */
    private boolean mIsShowNewDeviceDialog = true;

    private boolean mIsNormalStart = false;

    /**
     * Set when an intent carries a wifiInfo list. It is consumed once, either by onResume when
     * already logged in or by the login-success handler; whichever runs first clears it and posts
     * 1016.
     */
    private boolean mNeedJumpConfig = false;

    /**
     * Cleared by the location-proxy request so that granting location then only refreshes location
     * data. handleActionScanNewDevice sets it back to true.
     */
    private boolean mCanAutoScan = true;

    /**
     * Guards startAutoScan against starting twice. BLE completion, the first BLE result and failed
     * BLE start-up all reset it.
     */
    private boolean mIsScanning = false;

    /**
     * Once set by action_network_config_open, nothing in this class clears it, so
     * showNewSpeakerDialog stays blocked for the rest of this activity's life.
     */
    private boolean mIsNetworkConfigOpen = false;

    /**
     * Derived only from a non-empty traceId extra in the latest intent; parseTraceId rewrites it
     * on every intent.
     */
    private boolean mIsFromPush = false;

    /**
     * Permission names added through addPermissionName. handleActionScanNewDevice empties it
     * before a fresh location request.
     */
    List<String> mPermissionNames = new LinkedList<>();

    /**
     * Becomes true on action_listen_to_play and is never reset in this class. From then on, push
     * payloads skip the holding fields and go to React Native directly.
     */
    private boolean mIsListenToPlay = false;

    /**
     * BLE scan results. The first batch stops the scan before it is handled, so the radio is
     * released even when the result is then rejected.
     */
    private DeviceScanCallback mBleScanCallback = new DeviceScanCallback() {
        @Override
        public final void onDevicesFound(List<AddDeviceInfo> list) {
            MainActivity.stopBleScan(MainActivity.this);
            MainActivity.handleBtScanResult(MainActivity.this, list);
        }

        @Override
        public final void onComplete() {
            MainActivity.resetScanning(MainActivity.this);
            AppLogger.infoLog(MainActivity.TAG, new Object[]{"bt finish to scan"});
        }
    };

    /**
     * Registered by subscribeFlashScreenEventBus for the three splash actions and unregistered in
     * onDestroy for the same three names.
     */
    private EventBus.EventListener mFlashEventListener = new FlashEventListener(this);

    /**
     * The same array is used to register mEventListener in onCreate and to unregister it in
     * onDestroy, so both calls cover the same actions.
     */
    private String[] mEventActions = ActionConstants.actions;

    /**
     * Self-rescheduling token check. Each run refreshes an expired access token and posts itself
     * again shortly after the current token should expire.
     */
    private final Runnable mCheckAtIntervalRunnable = new Runnable() {
        @Override
        public final void run() {
            AppLogger.infoLog(MainActivity.TAG, new Object[]{"post mCheckAtIntervalRunnable"});
            HmsLoginManager loginManager = HmsLoginManager.getInstance();
            // isLoginFinished is cleared before the refresh so that code gated on it, such as
            // handleStartIntent, waits for the new login instead of acting on a stale one.
            if (HmsLoginManager.isAccessTokenExpired()) {
                HmsLoginManager currentLoginManager = HmsLoginManager.getInstance();
                AppLogger.infoFormatted(HmsLoginManager.TAG, "setCurrentHwLoginSuccess isLoginSuccess is %{public}b",
                    Boolean.FALSE);
                currentLoginManager.isLoginFinished = false;
                AppLogger.infoLog(MainActivity.TAG, new Object[]{"mCheckAtIntervalRunnable has login and timeout"});
                loginManager.refreshAccessToken(MainActivity.this);
            }

            // The next check runs 5 seconds after the remaining token lifetime. For example, with
            // 600000 ms left the runnable runs again in 605000 ms. checkAtInterval and onDestroy
            // remove pending copies so only one chain exists.
            if (MainActivity.this.mHandler != null) {
                AppLogger.infoLog(MainActivity.TAG, new Object[]{"handler is not null"});
                MainActivity.this.mHandler.postDelayed(MainActivity.this.mCheckAtIntervalRunnable,
                    HmsLoginManager.getAccessTokenRemainingMillis() + 5000L);
            }
        }
    };

    /**
     * Posted 15 seconds after action_need_relogin_with_retrycount and removed by the login-success
     * handler, so a login that finishes first cancels it.
     */
    private final Runnable mReLoginRunnable = ReLoginRunnable.INSTANCE;

    /**
     * Passed as the LoginData call by message 1017, which lets the auth-code login report back
     * into this activity.
     */
    final IBaseCall<Throwable, Object> mAuthCodeCall = new MainActivityCallHandler(this);

    private final DeviceScanCallback mWifiScanCallback = new DeviceScanCallback() {
        @Override
        public final void onDevicesFound(List<AddDeviceInfo> list) {
            MainActivity.resetScanning(MainActivity.this);
            if (list != null && !list.isEmpty()) {
                if (!MainActivity.this.mIsShowNewDeviceDialog) {
                    AppLogger.infoLog(MainActivity.TAG, new Object[]{"isShowNewDeviceDialog.return"});
                    return;
                }

                AddDeviceInfo info = list.get(0);
                AddDeviceInfo configuringInfo = NetworkConfigFirstActivity.getAddDeviceInfo();
                if (configuringInfo != null && info != null
                    && TextUtils.equals(configuringInfo.getSsid(), info.getSsid())) {
                    AppLogger.infoLog(MainActivity.TAG, new Object[]{"has config and return"});
                    return;
                }

                MainActivity.disableNewDeviceDialog(MainActivity.this);
                if (MainActivity.this.mHandler != null) {
                    Message message = MainActivity.this.mHandler.obtainMessage();
                    message.obj = info;
                    message.what = 10002;
                    MainActivity.this.mHandler.sendMessage(message);
                    AppLogger.infoLog(MainActivity.TAG, new Object[]{"scan count=", Integer.valueOf(list.size())});
                }
            }
        }

        @Override
        public final void onComplete() {
            MainActivity.resetScanning(MainActivity.this);
            AppLogger.infoLog(MainActivity.TAG, new Object[]{"finish to scan"});
        }
    };

    /**
     * Sends each EventBus action to one handler. Every branch returns, so an action runs at most
     * one handler. A null event becomes the empty action and only reaches the final warning.
     */
    private final EventBus.EventListener mEventListener = new EventBus.EventListener() {
        @Override
        public void onEvent(EventBus.Event eventMessage) {
            String action;
            if (eventMessage == null) {
                AppLogger.warnLog(MainActivity.TAG, "event is invalid");
                action = "";
            } else {
                action = eventMessage.name;
            }

            AppLogger.infoLog(MainActivity.TAG, new Object[]{"eventBus catch action", action});
            // Upgrade actions are matched by list membership before the single-action checks, so
            // an upgrade action can never fall through to them.
            if (MainActivity.APP_UPGRADE_ACTIONS.contains(action)) {
                MainActivity.handleAppUpgradeEvent(MainActivity.this, action, eventMessage);
                return;
            }

            if (TextUtils.equals("action_scan_new_device", action)) {
                MainActivity.handleActionScanNewDevice(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_start_get_auth_code", action)) {
                MainActivity.handleStartGetAuthCode(MainActivity.this, eventMessage);
                return;
            }

            if (TextUtils.equals("action_child_account_login_success", action)) {
                MainActivity.handleChildAccountLogin(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_huawei_account_login_success", action)) {
                MainActivity.handleHuaweiAccountLoginSuccess(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_hwaccount_unlogin", action)) {
                MainActivity.handleHwAccountUnlogin(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_need_relogin", action)) {
                // Both relogin actions call reLogin; the boolean only changes what is logged.
                MainActivity.reLogin(MainActivity.this, true);
                return;
            }

            if (TextUtils.equals("action_need_relogin_withoutScope", action)) {
                MainActivity.reLogin(MainActivity.this, false);
                return;
            }

            if (TextUtils.equals("reconnected", action)) {
                MainActivity.handleReconnected(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_need_relogin_with_retrycount", action)) {
                MainActivity.handleReLoginWithRetryCount(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_get_current_location", action)) {
                MainActivity.handleGetCurrentLocation(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_on_app_resume", action)) {
                MainActivity.handleAppResume(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_volume_change", action)) {
                MainActivity.handleVolumeChange(MainActivity.this, eventMessage);
                return;
            }

            if (TextUtils.equals("action_full_scene_init", action)) {
                MainActivity.handleBetaFullScene(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_on_app_pause", action)) {
                MainActivity.handleAppPause(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_network_config_open", action)) {
                MainActivity.handleNetworkConfigOpen(MainActivity.this);
                return;
            }

            if (TextUtils.equals("action_check_permission", action)) {
                // action_check_permission reuses the protocol-agreed path, which only schedules
                // the SpeakerVolumeSync recommendation message.
                MainActivity.this.handleAgreeUserProtocol();
                return;
            }

            AppLogger.warnLog(MainActivity.TAG, "action no handing");
        }
    };

    /**
     * Receives the cloud's session answer for the auth code sent by sendAuthCode. Success starts
     * sending the session to the device, and failure retries the auth-code step with one less
     * attempt.
     */
    private DeviceEventListener mSessionResponseCallback = new DeviceEventListener() {
        @Override
        public final void onDataReceived(DeviceMessage sessionResponse) {
            if (sessionResponse == null) {
                AppLogger.warnLog(MainActivity.TAG, "registerSessionResponse is null");
                return;
            }

            AppLogger.infoLog(MainActivity.TAG, new Object[]{"currentDevId:", CommonUtil.maskDevId(sessionResponse.deviceId)});
            // The link between mDevId and the returned device id is stored only when HomeID is a
            // String. A JSON failure is logged and the session still goes on to the device.
            Object objHomeId = DbConfig.get("HomeID");
            try {
                if (objHomeId instanceof String) {
                    String homeId = (String) objHomeId;
                    JSONObject deviceEntry = new JSONObject();
                    deviceEntry.put("xinDevId", sessionResponse.deviceId);
                    deviceEntry.put("homeId", homeId);
                    DbDevice.set(MainActivity.this.mDevId, deviceEntry);
                }
            } catch (JSONException e) {
                AppLogger.errorLog(MainActivity.TAG, "registerSessionResponseCallback onSuccess failed");
            }

            // The listener is created once and registered for activeState before the session goes
            // out, so the device's confirmation cannot arrive unheard.
            if (MainActivity.this.mActiveStateListener == null) {
                MainActivity mainActivity = MainActivity.this;
                mainActivity.mActiveStateListener = mainActivity.new ActiveStateListener();
            }

            EventBus.register(MainActivity.this.mActiveStateListener, 2, "activeState");
            AppLogger.infoLog(MainActivity.TAG, new Object[]{"Success to get Session,then send session to device."});
            StringHolder sessionInfo = new StringHolder(sessionResponse.accessToken, sessionResponse.registerCode,
                sessionResponse.serverUrl, sessionResponse.urlType);
            // 1025 is a 30 second timeout that reports failure unless the confirmation removes it
            // first. 1019 with arg1 2 starts sending the session with a budget of two attempts.
            if (MainActivity.this.mHandler != null) {
                MainActivity.this.mHandler.sendEmptyMessageDelayed(1025, 30000L);
                MainActivity.this.mHandler.sendMessage(
                    MainActivity.this.mHandler.obtainMessage(1019, 2, 0, sessionInfo));
            }
        }

        @Override
        public final void onEvent(int errorCode, int retryCount, String message) {
            AppLogger.warnLog(MainActivity.TAG, "Handle session response failed, will retry get session again");
            if (MainActivity.this.mHandler != null) {
                // Retries the auth-code step after 2 seconds with retryCount minus 1. Message 1018
                // stops once the count reaches 0 and reports failure through 1023.
                MainActivity.this.mHandler.sendMessageDelayed(
                    MainActivity.this.mHandler.obtainMessage(1018, retryCount - 1, 0, message), 2000L);
            }
        }
    };

    /**
     * Turns off new-device dialogs for the current scan. The return value is always false.
     */
    static boolean disableNewDeviceDialog(MainActivity activity) {
        activity.mIsShowNewDeviceDialog = false;
        return false;
    }

    /**
     * Marks the scan as finished so startAutoScan may run again. The return value is always false.
     */
    static boolean resetScanning(MainActivity activity) {
        activity.mIsScanning = false;
        return false;
    }

    /**
     * Posts message 1003 to the SpeakerVolumeSync handler after 20 seconds, but only when
     * SpeakerVolumeSync exists and the AppSettingsHelper device flag is true.
     */
    private void handleAgreeUserProtocol() {
        AppLogger.infoLog(TAG, new Object[]{"handleAgreeUserProtocol"});
        SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
        if (speakerVolumeSync != null) {
            if (!AppSettingsHelper.isHuaweiDevice) {
                AppLogger.warnLog(SpeakerVolumeSync.TAG, "not huawei device");
                return;
            }

            AppLogger.infoLog(SpeakerVolumeSync.TAG, new Object[]{"notifySmartRecommendDelay start"});
            speakerVolumeSync.handler.sendEmptyMessageDelayed(1003, 20000L);
        }
    }

    /**
     * Only an intent whose action is the BETA_CLUB action is parsed. Any other action leaves
     * mFullSceneInfo as it was, which matters because onNewIntent calls this again.
     */
    private void checkBetaClubFullScene() {
        if (mLaunchIntent != null && mSpeakerVolumeSync != null) {
            if (!TextUtils.equals("com.huawei.smartspeaker.intent.BETA_CLUB", mLaunchIntent.getAction())) {
                return;
            }

            mFullSceneInfo = SpeakerVolumeSync.parseFullSceneInfo(mLaunchIntent);
            AppLogger.infoFormatted(TAG, "checkBetaClubFullScene, mFullSceneInfo is null ? %{public}b",
                Boolean.valueOf(mFullSceneInfo == null));
        }
    }

    /**
     * Runs from message 1040 and from onNewIntent after an MQTT login. It does nothing when no
     * full-scene request is pending.
     */
    private void handleFullScene() {
        if (mFullSceneInfo == null) {
            AppLogger.warnLog(TAG, "mFullSceneInfo==null");
            return;
        }

        if (TextUtils.equals("beta", "commercial")) {
            SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
            if (speakerVolumeSync != null) {
                FullSceneInfoBean fullSceneInfo = mFullSceneInfo;
                if (speakerVolumeSync.callback == null) {
                    AppLogger.warnLog(SpeakerVolumeSync.TAG, "mSendCommandCallback = null");
                    return;
                }

                if (fullSceneInfo == null) {
                    AppLogger.warnLog(SpeakerVolumeSync.TAG, "fullSceneInfo = null");
                    speakerVolumeSync.callback.onError(2);
                    return;
                }

                speakerVolumeSync.timeoutFlag = false;
                speakerVolumeSync.handler.sendEmptyMessageDelayed(1001, 10000L);
                speakerVolumeSync.callback.onShowLoading();
                String questionNo = fullSceneInfo.questionNo;
                if (TextUtils.isEmpty(questionNo)) {
                    AppLogger.warnLog(SpeakerVolumeSync.TAG, "questionNo is null");
                    speakerVolumeSync.callback.onError(2);
                    speakerVolumeSync.handler.removeMessages(1001);
                    return;
                }

                SmartSpeakerManager.getInstance();
                NetworkStateListener commandCallback = new VolumeCallback(speakerVolumeSync);
                if (TextUtils.isEmpty(questionNo)) {
                    AppLogger.warnLog(SmartSpeakerManager.logTag, "sendDeviceCommand questionNo is null or call==null");
                    commandCallback.onUnavailable();
                    return;
                }

                String currentDeviceId = SmartSpeakerManager.getDevId();
                List<String> deviceIds = SmartSpeakerManager.getSlaveDeviceIds();
                if (deviceIds.isEmpty()) {
                    if (TextUtils.isEmpty(currentDeviceId)) {
                        AppLogger.warnLog(SmartSpeakerManager.logTag, "sendDeviceCommand deviceId is null");
                        commandCallback.onUnavailable();
                        return;
                    }

                    AppLogger.warnLog(SmartSpeakerManager.logTag, "set default deviceId");
                    deviceIds.add(currentDeviceId);
                }

                AtomicInteger sentCount = new AtomicInteger(0);
                for (String deviceId : deviceIds) {
                    SmartSpeakerManager.sendLogReport(deviceId, questionNo,
                        new BatchResultCallback(commandCallback, sentCount, deviceIds));
                }

                return;
            }
        } else {
            // The pending request is answered through FullSceneHelper with result code 3.
            AppLogger.warnLog(TAG, "FullScene only support beta");
            FullSceneHelper.getInstance();
            FullSceneHelper.notifyResult(3, getApplicationContext(), mFullSceneInfo);
        }
    }

    /**
     * Scans only when both location permissions are already held; otherwise it asks for them and
     * lets LocationPermissionCallback continue. READ_PHONE_STATE is not required to scan, but its
     * absence opens the permission guide after the scan starts.
     */
    final void requestPermissionsAndScan() {
        if (PermissionUtils.hasAllPermissions(this, LOCATION_PERMISSIONS)) {
            startAutoScan();
            WifiLocationManager.getInstance().refreshLocationData(getApplicationContext());
            if (!PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
                showPermissionGuideDialog();
            }

            return;
        }

        // Permissions are requested only when SpeakerVolumeSync says auto scan is supported, so
        // unsupported setups stay silent.
        if (SpeakerVolumeSync.isAutoScanSupported()) {
            PermissionUtils.requestPermissions(this, LOCATION_PERMISSIONS, new LocationPermissionCallback(this));
        }
    }

    /**
     * Lists only the missing permissions, so the guide has zero, one or two rows; for example,
     * with location granted and phone state denied it shows only the phone row.
     */
    final void showPermissionGuideDialog() {
        List<PermissionItem> list = new ArrayList<>(1);
        if (!PermissionUtils.hasAllPermissions(this, LOCATION_PERMISSIONS)) {
            list.add(new PermissionItem(getString(R.string.permission_location),
                getString(R.string.permission_location_effect)));
        }

        if (!PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            list.add(new PermissionItem(getString(R.string.permission_phone),
                getString(R.string.permission_phone_effect)));
        }

        PermissionGuideDialogs.settingGuideForPassivePermission(this, list, new Lifecycle() {
            @Override
            public final void onStop() {
                // The guide's onStop callback opens this app's settings page.
                PermissionGuideDialogs.openAppSettings(MainActivity.this, -1);
            }

            @Override
            public final void onStart() {
                // The guide's onStart callback stores "false" under AUTO_SCAN_PERMISSION_CHECK.
                DbConfig.set("AUTO_SCAN_PERMISSION_CHECK", "false");
            }
        });
    }

    /**
     * Cancels the pending 1031 scan-flow fallback and clears the scan info tied to the start MAC.
     * It runs when login finishes, either at once in handleStartIntent or later from the
     * login-success handler.
     */
    private void handleStartMac() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(1031);
        }

        if (!TextUtils.isEmpty(mStartMac)) {
            WifiIntentHelper.clearScanInfo(this, mStartParams);
            mStartMac = null;
        }
    }

    /**
     * Null or empty results, as delivered when a request is interrupted, are ignored, and super is
     * not called for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length != 0 && permissions != null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // For request code 1002, the first two results must both be granted. Location data is
            // refreshed, and a scan starts only if a location-proxy request did not clear
            // mCanAutoScan and the start did not carry a MAC.
            if (requestCode == 1002) {
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    WifiLocationManager.getInstance().refreshLocationData(getApplicationContext());
                    if (mCanAutoScan && !mIsStartWithMac) {
                        startAutoScan();
                    }
                } else {
                    AppLogger.warnLog(TAG, "permission is not allow");
                }
            }
        }
    }

    /**
     * Decides first whether this launch should run at all. When the intent is null, or either
     * CommonLibUtil check says to finish, nothing below isFinish runs and mIsNormalStart stays
     * false, which also makes onDestroy skip teardown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isFinish = true;
        Intent intent = getIntent();
        if (intent != null) {
            if (CommonLibUtil.shouldFinishActivity(this, intent)) {
                super.onCreate(savedInstanceState);
                AppLogger.infoLog(TAG, new Object[]{"finishProcess"});
                finish();
            } else if (CommonLibUtil.filterExternalIntent(intent, this)) {
                super.onCreate(savedInstanceState);
                AppLogger.infoLog(TAG, new Object[]{"finishProcess"});
                finish();
            } else {
                mIsNormalStart = true;
                super.onCreate(savedInstanceState);
                isFinish = false;
            }
        }

        if (isFinish) {
            return;
        }

        // SpeakerVolumeSync and MyHandler are created before anything that posts messages. Later
        // code in this class checks mHandler for null because these lines may never run.
        mSpeakerVolumeSync = new SpeakerVolumeSync(getApplicationContext(), this);
        mHandler = new MyHandler(this);
        mSpeakerVolumeSync.initReceiver();
        // Separate receiver instances watch connectivity changes and hotspot state changes;
        // onDestroy unregisters each of them.
        mNetworkReceiver = new SystemInfoReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkReceiver, intentFilter);

        mWifiApReceiver = new SystemInfoReceiver();
        IntentFilter wifiApFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(mWifiApReceiver, wifiApFilter);

        // Listens for the account-removed and avatar-changed broadcasts for as long as the
        // activity lives.
        mAccountReceiver = new AccountStateReceiver();
        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        accountFilter.addAction("com.huawei.hwid.ACTION_HEAD_PIC_CHANGE");
        registerReceiver(mAccountReceiver, accountFilter);
        TaskExecutor.execute(new StartupTask(this));
        mContext = this;
        mIsFromOnCreateLogin = true;
        // From here on, EventBus actions reach mEventListener; onDestroy removes the registration
        // with the same action array.
        EventBus.register(mEventListener, 2, mEventActions);
        CommonUtil.setStatusBarTransparent(this);
        intent = getIntent();
        if (intent == null) {
            AppLogger.warnLog(TAG, "processIntent invalid intent");
        } else {
            SafeIntent safeIntent = new SafeIntent(intent);
            mLaunchIntent = safeIntent;
            checkBetaClubFullScene();
            StoreDisplayLauncher.showStoreDisplay(safeIntent, this, false);
            // A "data" bundle can carry the stereo-setup payload and the music-binding payload;
            // each handler checks its own marker key and ignores the bundle otherwise.
            if (safeIntent.getBundleExtra("data") != null) {
                handleCreateStereoBundle(safeIntent.getBundleExtra("data"));
                handleCreateKugouBundle(safeIntent.getBundleExtra("data"));
            }

            handlePushIntent(safeIntent);
            AppLogger.infoLog(TAG, new Object[]{"handle scheme intent"});
            Uri uri = safeIntent.getData();
            if (uri != null) {
                // true marks a cold start, so the audio payload waits for action_listen_to_play.
                handleSchemeUri(uri, true);
            }

            handleStartIntent(safeIntent);
            Serializable wifiInfo = safeIntent.getSerializableExtra("wifiInfo");
            // Only a List-typed wifiInfo triggers the later jump to device configuration; other
            // serializable values are ignored.
            if (wifiInfo instanceof List) {
                mNeedJumpConfig = true;
                mWifiInfo = wifiInfo;
            }

            handleEventBusBundle(safeIntent.getBundleExtra("data"));
            // Must run before the mIsFromPush check below, because that flag is derived from the
            // traceId parsed here.
            parseTraceId(intent);
            if (mIsFromPush) {
                AppLogger.infoLog(TAG, new Object[]{"app receive push message and doCaasKitInit"});
                FamilyCallManager.initHwCaasEngine(getApplicationContext());
                mSpeakerVolumeSync.processHiCall(mIsFromPush, mTraceId);
            }
        }

        // mShowUserProtocol is set by hasUserProtocolAgreed, which getLaunchOptions calls. Network
        // login and the recommendation timer start only when no protocol page is due, and only the
        // login needs a network type other than -1.
        if (!mShowUserProtocol) {
            if (DbApi.getNetworkType() != -1) {
                DnsHelper.tryDnsService();
                HmsLoginManager.getInstance().refreshAccessToken(this);
            } else {
                AppLogger.warnLog(TAG, "No network, do nothing");
            }

            handleAgreeUserProtocol();
        }

        // Runs on every normal start; whether a protocol page is due is passed to
        // PushApi.getToken.
        PushApi.getToken(this, mShowUserProtocol);
    }

    /**
     * A null intent, missing extras or an empty traceId all clear mIsFromPush, so a flag from an
     * earlier push intent never carries over.
     */
    private void parseTraceId(Intent intent) {
        if (null == intent) {
            mIsFromPush = false;
            return;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        Bundle bundle = safeIntent.getExtras();
        if (null == bundle) {
            mIsFromPush = false;
            return;
        }

        mTraceId = bundle.getString("traceId");
        if (TextUtils.isEmpty(mTraceId)) {
            mIsFromPush = false;
        } else {
            mIsFromPush = true;
        }
    }

    /**
     * Any pending 1031 fallback from an earlier intent is removed before the new parameters are
     * read. This stops two scan flows from stacking.
     */
    private void handleStartIntent(@NonNull SafeIntent safeIntent) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(1031);
        }

        mStartParams = WifiIntentHelper.parse(safeIntent);
        String[] startParams = mStartParams;
        // The start path runs only when parsing gave at least two entries and entry 0 is
        // non-empty; otherwise the previous MAC state stays as left by the caller.
        if (startParams != null && startParams.length >= 2) {
            mStartMac = startParams[0];
            if (TextUtils.isEmpty(mStartMac)) {
                return;
            }

            WifiUtils.reportPhoneFindDevice();
            mIsStartWithMac = true;
            AppLogger.infoLog(TAG, new Object[]{"start application and mac"});
            HmsLoginManager loginManager = HmsLoginManager.getInstance();
            AppLogger.infoFormatted(HmsLoginManager.TAG, "mIsCurrentHwLoginSuccess is %{public}b",
                Boolean.valueOf(loginManager.isLoginFinished));
            // If login has already finished, the MAC is handled now. Otherwise 1031 fires after 7
            // seconds and starts the scan flow without waiting, unless a login success calls
            // handleStartMac first and removes it.
            if (loginManager.isLoginFinished) {
                handleStartMac();
                return;
            }

            Handler delayHandler = mHandler;
            if (delayHandler != null) {
                delayHandler.sendEmptyMessageDelayed(1031, 7000L);
            }
        }
    }

    /**
     * Builds a push payload only when there is a URL and the notification id is 18 or 19. The
     * payload goes to React Native now if it is already listening, or is held in mPushData.
     */
    private void handlePushIntent(SafeIntent safeIntent) {
        String suffix;
        AppLogger.infoLog(TAG, new Object[]{"handle push intent"});
        int notificationId = safeIntent.getIntExtra("notification", -1);
        String pushTitle = safeIntent.getStringExtra("push_title");
        String pushUrl = safeIntent.getStringExtra("push_url");

        // check if it's from the kugou guide page
        String from = safeIntent.getStringExtra("from");
        String KUGOU_STORE_PAGE = "com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity";
        if (TextUtils.equals(from, KUGOU_STORE_PAGE)) {
            Bundle bundle = safeIntent.getBundleExtra("data");
            if (bundle != null) {
                String dataPushUrl = bundle.getString("push_url");
                if (!TextUtils.isEmpty(dataPushUrl)) {
                    AppLogger.infoLog(TAG, new Object[]{"It's from kugou guide page."});
                    pushUrl = bundle.getString("push_url");
                }
            }
        }

        String suffixExtra = safeIntent.getStringExtra("suffix");
        // The suffix extra is read as a URI, and its "suffix" query value is used only when the
        // path is exactly "home" and the URI is hierarchical. For example, "home?suffix=abc" gives
        // "abc", while "home/x?suffix=abc" gives "".
        if (!TextUtils.isEmpty(suffixExtra)) {
            setIntent(safeIntent);
            Uri suffixUri = Uri.parse(suffixExtra);
            if ("home".equals(suffixUri.getPath()) && !suffixUri.isOpaque()) {
                suffix = suffixUri.getQueryParameter("suffix");
            } else {
                suffix = "";
            }
        } else {
            suffix = "";
        }

        if (!TextUtils.isEmpty(pushUrl)) {
            if (!(notificationId == 19 || notificationId == 18)) {
                AppLogger.warnLog(TAG, "not right pushId");
            } else {
                mPushData = ModuleCallJs.getInstance().createPushData(notificationId, pushTitle,
                    pushUrl, suffix);
                if (mIsListenToPlay) {
                    ModuleCallJs.getInstance().sendEventEmitter(mPushData);
                    mPushData = null;
                }
            }
        } else {
            AppLogger.infoLog(TAG, new Object[]{"urlString is empty."});
        }
    }

    /**
     * Acts only when the bundle's toBindKuGou value equals "bindKuGou". The device ids, role,
     * product and binding status are copied into JSON for React Native, and the new-speaker dialog
     * is then dismissed even if building the JSON failed.
     */
    private void handleCreateKugouBundle(Bundle bundle) {
        AppLogger.infoLog(TAG, new Object[]{"go to kugou"});
        if (bundle == null) {
            AppLogger.warnLog(TAG, "kugou bundle is null");
            return;
        }

        if (!TextUtils.equals(bundle.getString("toBindKuGou"), "bindKuGou")) {
            AppLogger.warnLog(TAG, "kugou toReact is not equals");
            return;
        }

        JSONObject kugouInfo = new JSONObject();
        try {
            kugouInfo.put("xinDevId", bundle.getString("xinDevId"));
            kugouInfo.put("DevID", bundle.getString("DevID"));
            kugouInfo.put("role", bundle.getInt("role"));
            kugouInfo.put("prodId", bundle.getString("prodId"));
            kugouInfo.put("bindKuGouStatus", bundle.getString("bindKuGouStatus"));
            ModuleCallJs.getInstance().push("createBindKuGouFromNative", kugouInfo);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "handleCreateKugouBundle message data is error");
        }

        dismissNewSpeakerDialog();
    }

    @Override
    public ReactActivityDelegate createReactActivityDelegate() {
        // getLaunchOptions runs the start-up checks that need the React delegate: browser
        // relaunch, protocol state, splash listener and splash choice. It returns the bundle that
        // tells JavaScript which page to open.
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            public final Bundle getLaunchOptions() {
                MainActivity.checkStartFromBrowser(MainActivity.this);
                MainActivity.this.hasUserProtocolAgreed();
                MainActivity.subscribeFlashScreenEventBus(MainActivity.this);
                MainActivity mainActivity = MainActivity.this;
                mainActivity.mFlashScreenController = new FlashScreenController(mainActivity);
                // When a protocol page is due, only the default splash view is shown and no
                // promotional image is read or counted.
                if (MainActivity.this.mShowUserProtocol) {
                    MainActivity.this.mFlashScreenController.flashScreen.showDefaultView();
                } else {
                    FlashScreenController flashScreenController = MainActivity.this.mFlashScreenController;
                    Bitmap decodeScaledBitmap = null;
                    // A bitmap is loaded only when the controller's context is an Activity and
                    // splash data exists; otherwise decodeScaledBitmap stays null and the default
                    // view is used.
                    if (flashScreenController.context instanceof Activity) {
                        SplashScreen splashScreen = flashScreenController.adHelper;
                        Activity activity = (Activity) flashScreenController.context;
                        if (splashScreen.flashData != null && activity != null) {
                            decodeScaledBitmap = CommonLibUtil.getLocalBitmap(activity,
                                SplashScreen.getPicturePath(activity, splashScreen.flashData.prodId,
                                    splashScreen.flashData.pictureFormat));
                        } else {
                            AppLogger.warnLog(SplashScreen.TAG, "can't find flashBitmap");
                        }
                    }

                    if (decodeScaledBitmap == null) {
                        flashScreenController.flashScreen.showDefaultView();
                        AppLogger.infoFormatted(FlashScreenController.TAG, "showDefaultView");
                    } else {
                        SplashScreen splashScreen = flashScreenController.adHelper;
                        boolean isPlayView = false;
                        // The promotional splash plays only if there is splash data, its product
                        // id is non-empty and equals the current product id, the current time is
                        // inside its date range, and picUrl is non-empty and under both display
                        // limits.
                        if (splashScreen.flashData == null) {
                            AppLogger.warnLog(SplashScreen.TAG, "cant find mFlashScreenBean");
                        } else if (TextUtils.isEmpty(splashScreen.prodId)
                            || TextUtils.isEmpty(splashScreen.flashData.prodId)
                            || !splashScreen.flashData.prodId.equals(splashScreen.prodId)) {
                            AppLogger.warnLog(SplashScreen.TAG, "cant find current device prodId");
                        } else {
                            boolean isAvailableTime = CommonLibUtil.isAvailableTime(splashScreen.flashData.beginDate,
                                splashScreen.flashData.endDate);
                            AppLogger.infoFormatted(SplashScreen.TAG, "isAvailableTime %{public}b",
                                Boolean.valueOf(isAvailableTime));
                            if (isAvailableTime) {
                                SplashData splashData = splashScreen.flashData;
                                String picUrl = splashData.picUrl;
                                boolean withinLimit;
                                if (TextUtils.isEmpty(picUrl)) {
                                    AppLogger.infoFormatted(SplashScreen.TAG, "null picUrl");
                                    withinLimit = false;
                                } else {
                                    withinLimit = splashScreen.isWithinTotalLimit(picUrl, splashData.timesTotal);
                                    AppLogger.infoFormatted(SplashScreen.TAG, "within limit total %{public}b",
                                        Boolean.valueOf(withinLimit));
                                    if (withinLimit) {
                                        // The daily limit is capped at 2 however high the
                                        // configured value is. For example, timesByDay 5 is
                                        // checked as 2, while 1 stays 1.
                                        withinLimit = splashScreen.isWithinDayLimit(picUrl,
                                            splashData.timesByDay > 2 ? 2 : splashData.timesByDay);
                                        AppLogger.infoFormatted(SplashScreen.TAG, "within limit per day %{public}b",
                                            Boolean.valueOf(withinLimit));
                                    }
                                }

                                isPlayView = withinLimit;
                            }
                        }

                        if (isPlayView) {
                            // The countdown starts from the configured duration, with 0 when there
                            // is no data. The timer's first tick comes after 1 second and then
                            // every second, so a duration of 3 first shows "3".
                            int displayDuration = splashScreen.flashData == null
                                ? 0 : splashScreen.flashData.duration;
                            SplashDialog splashDialog = flashScreenController.flashScreen;
                            splashDialog.mCountDown = displayDuration;
                            View onlineView = LayoutInflater.from(splashDialog.mContext)
                                .inflate(com.huawei.hilink.flash.screen.R.layout.dialog_online, null);
                            splashDialog.mOnlineDialog.setContentView(onlineView);
                            splashDialog.mOnlineDialog.setCancelable(false);
                            splashDialog.mOnlineDialog.show();
                            splashDialog.mCountView = (TextView) onlineView.findViewById(
                                com.huawei.hilink.flash.screen.R.id.tv_count);
                            ImageView imageView = (ImageView) onlineView.findViewById(
                                com.huawei.hilink.flash.screen.R.id.iv_flash);
                            splashDialog.mCountView.setText(String.valueOf(splashDialog.mCountDown));
                            imageView.setImageBitmap(decodeScaledBitmap);
                            imageView.setOnClickListener(
                                new BackgroundClickListener(splashDialog, flashScreenController));
                            ((RelativeLayout) onlineView.findViewById(com.huawei.hilink.flash.screen.R.id.rl_skip))
                                .setOnClickListener(new SkipClickListener(splashDialog, flashScreenController));
                            splashDialog.mTimer = new Timer("flashScreen");
                            splashDialog.mTimer.schedule(splashDialog.mCountDownTask, 1000L, 1000L);
                            AppLogger.infoFormatted(SplashDialog.TAG, "initLoadingDialog");
                            splashDialog.mLoadingDialog = new Dialog(splashDialog.mContext,
                                com.huawei.hilink.flash.screen.R.style.WaitDialogTheme);
                            // The feature must be requested before setContentView.
                            splashDialog.mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            splashDialog.mLoadingDialog.setContentView(
                                com.huawei.hilink.flash.screen.R.layout.dialog_loading);
                            Window window = splashDialog.mLoadingDialog.getWindow();
                            if (window != null) {
                                window.setGravity(Gravity.CENTER_VERTICAL);
                            }

                            splashDialog.mLoadingDialog.setCancelable(false);
                            // Each display adds one to the per-day count under buildDayKey(picUrl)
                            // and to the total count under picUrl, both stored per product id. If
                            // a key is missing, getInt throws and that count is not saved.
                            if (splashScreen.flashData != null) {
                                String picUrl = splashScreen.flashData.picUrl;
                                Object objDayTimes = DbConfig.get("timesByDay" + splashScreen.prodId);
                                if (objDayTimes instanceof JSONObject) {
                                    JSONObject days = (JSONObject) objDayTimes;
                                    String dayTimesKey = SplashScreen.buildDayKey(picUrl);
                                    try {
                                        days.put(dayTimesKey, days.getInt(dayTimesKey) + 1);
                                        DbConfig.set("timesByDay" + splashScreen.prodId, days);
                                    } catch (JSONException e) {
                                        AppLogger.errorFormatted(SplashScreen.TAG, "get day time error");
                                    }
                                }

                                Object objTotalTimes = DbConfig.get("timesTotal" + splashScreen.prodId);
                                if (objTotalTimes instanceof JSONObject) {
                                    JSONObject total = (JSONObject) objTotalTimes;
                                    try {
                                        total.put(picUrl, total.getInt(picUrl) + 1);
                                        DbConfig.set("timesTotal" + splashScreen.prodId, total);
                                    } catch (JSONException e) {
                                        AppLogger.errorFormatted(SplashScreen.TAG, "get total time error");
                                    }
                                }
                            }

                            if (splashScreen.flashData != null) {
                                SplashStatistics.reportShow(splashScreen.flashData.picUrl,
                                    splashScreen.flashData.directUrl);
                            }

                            // started tells the action_flash_hide handler that a promotional
                            // splash is running, so loading JavaScript does not close it early.
                            flashScreenController.started = true;
                            AppLogger.infoFormatted(FlashScreenController.TAG, "mIsShowOnlineView");
                        } else {
                            flashScreenController.flashScreen.showDefaultView();
                            AppLogger.infoFormatted(FlashScreenController.TAG, "showDefaultView");
                        }
                    }
                }

                // Start page options depend on the protocol state and the stored DeviceCountOver0
                // flag; putStartPageOptions fills them in. push_tag is removed right after it has
                // been read into the bundle.
                Bundle bundle = new Bundle();
                Object objDeviceCount = DbConfig.get("DeviceCountOver0");
                String deviceCountOver0 = objDeviceCount instanceof String ? (String) objDeviceCount : null;
                MainActivity.putStartPageOptions(MainActivity.this, bundle, deviceCountOver0);
                DbConfig.remove("push_tag");
                // When AppInstallChecker reports the checked package as installed (1), JavaScript
                // gets store mode and not commercial mode.
                if (AppInstallChecker.checkInstalled("com.huawei.retaildemo") == 1) {
                    bundle.putBoolean("isStoreMode", true);
                    bundle.putBoolean("isCommercialMode", false);
                    bundle.putBoolean("isBetaMode", false);
                } else {
                    bundle.putBoolean("isStoreMode", false);
                    bundle.putBoolean("isCommercialMode", true);
                    bundle.putBoolean("isBetaMode", "commercial".equals("beta"));
                }

                Activity activity = MainActivity.this;
                // JavaScript is told whether this launch was one that
                // CommonLibUtil.shouldFinishActivity flags.
                bundle.putBoolean("isFinishForTaskRoot", CommonLibUtil.shouldFinishActivity(activity,
                    activity.getIntent()));
                return bundle;
            }
        };
    }

    /**
     * Writes "2.3" as the current protocol version, then decides whether a protocol page is due.
     * Stored agreement data with a version wins; the older agreeRecord JSON decides only when
     * either of those is missing.
     */
    private boolean hasUserProtocolAgreed() {
        boolean isAgreed = false;
        AppLogger.infoLog(TAG, new Object[]{"hasUserProtocolAgreed"});
        DbConfig.set("currentVersionUserProtocol", "2.3");
        Object objProtocol = DbConfig.get("userProtocolPrivacyStatementAgreeData");
        Object objVersion = DbConfig.get("currentProtocolsAgreedVersion");
        if (objProtocol instanceof String) {
            mProtocolAgreeData = (String) objProtocol;
        }

        if (objVersion instanceof String) {
            mAgreedProtocolsVersion = (String) objVersion;
        }

        mShowUserProtocol = false;
        // With both newer values present, mShowUserProtocol is false only when both TMS checks
        // pass. The return value is isAgreeTms alone, so a true result here can still leave a
        // protocol page due.
        if (mProtocolAgreeData != null && mAgreedProtocolsVersion != null) {
            boolean isAgreeTms = CommonUtil.isTmsProtocolAgreed(mProtocolAgreeData);
            boolean isPrivacyVersionTms = IdUtil.isPrivacyVersionTms(mAgreedProtocolsVersion);
            AppLogger.infoLog(TAG, new Object[]{"isAgreeTms:", Boolean.valueOf(isAgreeTms), ",isPrivacyVersionTms:",
                Boolean.valueOf(isPrivacyVersionTms)});
            if (isAgreeTms && isPrivacyVersionTms) {
                isAgreed = true;
            }

            mShowUserProtocol = !isAgreed;
            return isAgreeTms;
        }

        try {
            String agreeRecord = null;
            Object objAgreeRecord = DbConfig.get("agreeRecord");
            if (objAgreeRecord instanceof String) {
                agreeRecord = (String) objAgreeRecord;
            }

            String normalizedRecord = JsonUtil.normalize(agreeRecord);
            Map map = (Map) new Gson().fromJson(normalizedRecord, new StringMapTypeToken().getType());
            String licenseVersion = null;
            String isAgree = null;
            if (map != null) {
                licenseVersion = (String) map.get("licenseVersion");
                isAgree = (String) map.get("isAgree");
                AppLogger.infoLog(TAG, new Object[]{"agreeRecord not null ,isAgree = ", isAgree, ",agreeVersion =", licenseVersion});
            }

            mNeedUpdateProtocol = false;
            boolean isVersionChanged = false;
            // A non-empty licenseVersion other than "2.3" counts as a version change. For example,
            // {"isAgree":"yes","licenseVersion":"2.2"} shows the protocol and sets
            // mNeedUpdateProtocol, so the UserProtocolForUpdate page opens.
            if (!TextUtils.isEmpty(licenseVersion) && !TextUtils.equals("2.3", licenseVersion)) {
                isVersionChanged = true;
            }

            // With an unchanged or absent version, any non-empty record whose isAgree is not
            // "reject" counts as agreed. {"isAgree":"reject"} shows the plain UserProtocol page.
            if (!TextUtils.isEmpty(normalizedRecord) && !TextUtils.equals("reject", isAgree) && !isVersionChanged) {
                isAgreed = true;
            } else {
                mShowUserProtocol = true;
                if (TextUtils.equals("yes", isAgree)) {
                    mNeedUpdateProtocol = true;
                }
            }

            return isAgreed;
        } catch (JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "data parse error");
            return false;
        }
    }

    /**
     * Ends one session attempt chain: the activeState listener is dropped so later device events
     * are ignored, then React Native gets {"isActiveState": true or false}. Messages 1022, 1023
     * and 1025 call it.
     */
    public final void sendActiveState(boolean isActive) {
        if (mActiveStateListener != null) {
            AppLogger.infoLog(TAG, new Object[]{"sendActiveState", isActive ? "success" : "fail", "send message to RN"});
            EventBus.unregister(mActiveStateListener, "activeState");
            mActiveStateListener = null;
        }

        JSONObject activeState = new JSONObject();
        try {
            activeState.put("isActiveState", isActive);
        } catch (JSONException unused) {
            AppLogger.errorLog(TAG, "activeState data is error");
        }

        ModuleCallJs.getInstance().push("ActiveState", activeState);
    }

    /**
     * Starts at most one BLE scan at a time. Bluetooth is initialised first, and the scan starts
     * only when it is ready and the app is not in the background; otherwise the scanning flag is
     * rolled back so a later call can retry.
     */
    public final void startAutoScan() {
        if (mIsScanning) {
            AppLogger.warnLog(TAG, "startAutoScan.return");
            return;
        }

        mIsScanning = true;
        // Each new scan allows one new-device dialog again.
        mIsShowNewDeviceDialog = true;
        AppLogger.infoLog(TAG, new Object[]{"startAutoScan"});
        mIsBleReady = BleScanManager.getInstance().initBluetooth(this, false, null);
        if (mIsBleReady) {
            BleScanManager.getInstance().init();
        }

        if (mIsBleReady && !BaseApplication.getInstance().isAppStateOnBackground()) {
            startBleScan();
        } else {
            mIsScanning = false;
        }
    }

    /**
     * Repeats the onCreate intent handling for an intent delivered to the running activity. It
     * first resets the MAC start state so nothing from the previous launch leaks in, and filtered
     * external intents are ignored after super.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (CommonLibUtil.filterExternalIntent(intent, this)) {
            AppLogger.infoLog(TAG, new Object[]{"filter onNewIntent"});
            return;
        }

        mIsStartWithMac = false;
        mStartMac = null;
        mStartParams = null;
        parseTraceId(intent);
        AppLogger.infoLog(TAG, new Object[]{"MainActivity onNewIntent"});
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);

            // forward quick login params to RN
            String msg = safeIntent.getStringExtra("params");
            if (!TextUtils.isEmpty(msg)) {
                ModuleCallJs.getInstance().push("quickLoginEventEmitter", msg);
            }

            mLaunchIntent = safeIntent;
            StoreDisplayLauncher.showStoreDisplay(safeIntent, this, true);
            if (safeIntent.getBundleExtra("data") != null) {
                handleCreateStereoBundle(safeIntent.getBundleExtra("data"));
                handleCreateKugouBundle(safeIntent.getBundleExtra("data"));
            }

            handlePushIntent(safeIntent);
            AppLogger.infoLog(TAG, new Object[]{"handle scheme intent"});
            Uri data = safeIntent.getData();
            if (data != null) {
                // false means the activity is already running, so the audio payload is sent
                // immediately.
                handleSchemeUri(data, false);
            }

            Serializable wifiInfo = safeIntent.getSerializableExtra("wifiInfo");
            if (wifiInfo instanceof List) {
                // wifiInfo from a new intent shortens the onResume delay before 1016 from 2500 ms
                // to 500 ms.
                mIsWifiInfoFromNewIntent = true;
                mNeedJumpConfig = true;
                mWifiInfo = wifiInfo;
            }

            handleEventBusBundle(safeIntent.getBundleExtra("data"));
            handleStartIntent(safeIntent);
            checkBetaClubFullScene();
            // The full-scene command is sent here only when an MQTT login already exists;
            // otherwise the action_full_scene_init event later posts 1040 to send it.
            if (BaseApplication.getInstance().isMqttLogin()) {
                AppLogger.infoLog(TAG, new Object[]{"onNewIntent isMqttLogin true"});
                handleFullScene();
            }
        }
    }

    /**
     * Acts only when the bundle's toReact value is "SpeakerList". React Native gets the wifi and
     * device details when wifiName is non-empty, and an empty string otherwise.
     */
    private static void handleCreateStereoBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String toReact = bundle.getString("toReact");
        String SPEAKER_LIST = "SpeakerList";
        if (!TextUtils.equals(toReact, SPEAKER_LIST)) {
            return;
        }

        JSONObject stereoInfo = null;
        try {
            String wifiName = bundle.getString("wifiName");
            if (!TextUtils.isEmpty(wifiName)) {
                stereoInfo = new JSONObject();
                stereoInfo.put("wifiName", wifiName);
                stereoInfo.put("wifiPw", bundle.getString("wifiPw"));
                stereoInfo.put("addDeviceInfo", bundle.getString("addDeviceInfo"));
                stereoInfo.put("isWifiAp", bundle.getBoolean("isWifiAp"));
                stereoInfo.put("deviceName", bundle.getString("deviceName"));
            }

            if (stereoInfo == null) {
                ModuleCallJs.getInstance().push("createStereoFromNative", "");
                return;
            }

            ModuleCallJs.getInstance().push("createStereoFromNative", stereoInfo);
        } catch (JSONException unused) {
            AppLogger.errorLog(TAG, "handleCreateStereoBundle message data is error");
        }
    }

    /**
     * Needs a non-null jump value; without it nothing is sent. DevID and xinDevId fall back to the
     * values stored in DbConfig when the bundle lacks them.
     */
    private void handleEventBusBundle(Bundle bundle) {
        AppLogger.infoLog(TAG, new Object[]{"function : handleEventBusBundle"});
        if (bundle == null) {
            return;
        }

        String devId = bundle.getString("DevID");
        if (devId == null) {
            Object objDevId = DbConfig.get("DevID");
            if (objDevId instanceof String) {
                devId = (String) objDevId;
            }
        }

        String xinDevId = bundle.getString("xinDevId");
        if (xinDevId == null) {
            Object objXinDevId = DbConfig.get("xinDevId");
            if (objXinDevId instanceof String) {
                xinDevId = (String) objXinDevId;
            }
        }

        String goTo = bundle.getString("goTo");
        String jump = bundle.getString("jump");
        if (jump == null) {
            return;
        }

        String prodId = bundle.getString("prodId");
        SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
        if (speakerVolumeSync != null) {
            speakerVolumeSync.notifyRecommend(prodId);
        }

        String JUMP_LOCATION_NOW = "jumpLocationNow";
        String REFRESH_DEVICE_LIST = "refreshDeviceList";
        String jumpSource;
        // Only the exact value "jumpLocationNow" is kept; every other jump value is reported as
        // "refreshDeviceList".
        if (!TextUtils.equals(JUMP_LOCATION_NOW, jump)) {
            jumpSource = REFRESH_DEVICE_LIST;
        } else {
            jumpSource = JUMP_LOCATION_NOW;
        }

        String SUCCESS = "success";
        String TRUE = "true";
        Object objHomeId = DbConfig.get("HomeID");
        JSONObject distributionInfo = new JSONObject();
        try {
            // Without a stored HomeID, the payload carries only goTo, or is empty if goTo is
            // empty. It is still pushed as DistributionSuccess.
            if (objHomeId != null) {
                distributionInfo.put("homeId", objHomeId);
                distributionInfo.put("devid", devId);
                distributionInfo.put("speakerDevid", xinDevId);
                distributionInfo.put("jumpsource", jumpSource);
                distributionInfo.put(SUCCESS, TRUE);
                if (!TextUtils.isEmpty(prodId)) {
                    distributionInfo.put("prodId", prodId);
                }
            }

            if (!TextUtils.isEmpty(goTo)) {
                distributionInfo.put("goTo", goTo);
            }

            ModuleCallJs.getInstance().push("DistributionSuccess", distributionInfo);
        } catch (JSONException unused) {
            AppLogger.errorLog(TAG, "message data is error");
        }

        dismissNewSpeakerDialog();
    }

    /**
     * Dismissing a dialog after the window is gone can fail, so finishing or destroyed activities
     * are skipped. The dialog reference itself is kept.
     */
    private void dismissNewSpeakerDialog() {
        if (mNewSpeakerDialog != null && !isDestroyed() && !isFinishing()) {
            AppLogger.infoLog(TAG, new Object[]{"new speakerDialog dismiss"});
            mNewSpeakerDialog.dismiss();
        }
    }

    /**
     * Dialogs are closed for every start. The rest of the teardown runs only when onCreate did the
     * full setup, because receivers, listeners and SpeakerVolumeSync exist only then.
     */
    @Override
    public void onDestroy() {
        AppLogger.infoLog(TAG, new Object[]{"MainActivity onDestroy", Boolean.valueOf(mIsNormalStart)});
        mIsWifiInfoFromNewIntent = false;
        dismissCustomDialog();
        if (mSendCommandAlertDialog != null) {
            if (!isDestroyed() && !isFinishing()) {
                mSendCommandAlertDialog.dismiss();
            }

            mSendCommandAlertDialog = null;
        }

        Dialog dialog = mNewSpeakerDialog;
        if (dialog != null && dialog.isShowing() && !isDestroyed() && !isFinishing()) {
            mNewSpeakerDialog.dismiss();
        }

        if (!mIsNormalStart) {
            super.onDestroy();
            return;
        }

        // Releasing SpeakerVolumeSync drops its context and volume receiver, cancels its pending
        // 1003 message and releases its decision client, so nothing from it outlives the activity.
        SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
        if (speakerVolumeSync != null) {
            AppLogger.infoLog(SpeakerVolumeSync.TAG, new Object[]{"release"});
            speakerVolumeSync.context = null;
            speakerVolumeSync.isActive = false;
            speakerVolumeSync.volumeReceiver = null;
            if (speakerVolumeSync.handler != null) {
                speakerVolumeSync.handler.removeMessages(1003);
            }

            if (speakerVolumeSync.decisionClient != null) {
                speakerVolumeSync.decisionClient.release();
                speakerVolumeSync.decisionClient = null;
            }
        }

        mIsStartWithMac = false;
        mStartMac = null;
        mStartParams = null;
        // These three receivers were registered in onCreate only on a normal start. The
        // mIsNormalStart check above keeps this from unregistering receivers that were never
        // registered.
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mAccountReceiver);
        unregisterReceiver(mWifiApReceiver);
        EventBus.unregister(mEventListener, mEventActions);
        NetworkConfigFirstActivity.clearAddDeviceInfo();
        super.onDestroy();
        ConfigStatus.setMainActive(false);
        // A finished-activity flag set in HmsLoginManager turns this destroy into a process exit;
        // the flag is cleared first.
        if (HmsLoginManager.getInstance().isActivityFinished) {
            HmsLoginManager.getInstance().isActivityFinished = false;
            BaseApplication.systemExit();
        }

        // The heartbeat message and the token check loop are removed so neither runs against a
        // destroyed activity.
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(1030);
            handler.removeCallbacks(mCheckAtIntervalRunnable);
        }

        SystemServiceManager.getInstance().stopPhoneListener();
        AppLogger.infoLog(TAG, new Object[]{"unsubscribeFlashScreenEvenBus"});
        EventBus.unregister(mFlashEventListener, "action_flash_send_skip_event", "action_flash_hide",
            "action_listen_to_play");
    }

    /**
     * Sends a heartbeat with the current uid, or with an empty string when there is none, then
     * schedules the next one in 180000 ms (3 minutes). Removing 1030 first keeps a single chain
     * even though onResume calls this every time.
     */
    private void reportUserState() {
        String userId = UidManager.getInstance().getUid();
        String reportUserId = TextUtils.isEmpty(userId) ? "" : userId;
        HiAnalyticsHelper.getInstance();
        HiAnalyticsHelper.reportHeartBeat(reportUserId);
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(1030);
            mHandler.sendEmptyMessageDelayed(1030, 180000L);
        }
    }

    /**
     * Closes the upgrade dialog if it can still be dismissed, and always clears the reference so
     * the next upgrade event may build a new one.
     */
    private void dismissCustomDialog() {
        Dialog dialog = mNewVersionDialog;
        if (dialog != null) {
            if (dialog.isShowing() && !isDestroyed() && !isFinishing()) {
                mNewVersionDialog.dismiss();
            }

            mNewVersionDialog = null;
        }

        AppLogger.infoLog(TAG, new Object[]{"dismissCustomDialog: both -> null"});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the volume down and up keys so the
        // default volume handling does not run. React Native gets MODAL_SHOW with false for down
        // and true for up.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // volumeLocked is set on SpeakerVolumeSync before React Native is told about the key.
            mSpeakerVolumeSync.volumeLocked = true;
            AppLogger.infoLog(TAG, new Object[]{"减小音量上报RN"});
            ModuleCallJs.getInstance().push("MODAL_SHOW", Boolean.FALSE);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mSpeakerVolumeSync.volumeLocked = true;
            AppLogger.infoLog(TAG, new Object[]{"增大音量上报RN"});
            ModuleCallJs.getInstance().push("MODAL_SHOW", Boolean.TRUE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the system volume-change receiver when there is one, it is not paused, and it is
     * not already registered; isActive keeps registrations paired with onStop. Volume is synced
     * from the device only when sync is enabled and the protocol check passes.
     */
    @Override
    public void onStart() {
        super.onStart();
        SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
        if (speakerVolumeSync == null) {
            return;
        }

        if (speakerVolumeSync.volumeReceiver != null && !speakerVolumeSync.volumeReceiver.isPaused
            && !speakerVolumeSync.isActive && speakerVolumeSync.context != null) {
            AppLogger.debugLog(SpeakerVolumeSync.TAG, "registerVolumeChangedListener");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            speakerVolumeSync.context.registerReceiver(speakerVolumeSync.volumeReceiver, intentFilter);
            speakerVolumeSync.isActive = true;
        }

        if (!IdUtil.isVolumeSyncDisabled(getApplicationContext()) && hasUserProtocolAgreed()) {
            TaskExecutor.execute(new MainActivityVolumeSyncRunnable(this));
        }
    }

    /**
     * When logged in and a wifiInfo jump is pending, the jump is posted once, after 500 ms for a
     * new intent and 2500 ms otherwise. The heartbeat schedule is renewed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.infoLog(TAG, new Object[]{"onResume"});
        HmsLoginManager.getInstance();
        if (HmsLoginManager.isLoggedIn(this) && mNeedJumpConfig) {
            mNeedJumpConfig = false;
            int i = mIsWifiInfoFromNewIntent ? 500 : 2500;
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1016, i);
            }
        }

        reportUserState();
    }

    /**
     * The command finished: the loading dialog is closed, result 0 is reported for the pending
     * request, and the request is cleared so the scan paths work again.
     */
    @Override
    public final void onCompleted() {
        AppLogger.infoLog(TAG, new Object[]{"onSendCommandSuccess"});
        if (mSendCommandAlertDialog != null) {
            if (!isDestroyed() && !isFinishing()) {
                mSendCommandAlertDialog.dismiss();
            }

            mSendCommandAlertDialog = null;
        }

        FullSceneHelper.getInstance();
        FullSceneHelper.notifyResult(0, getApplicationContext(), mFullSceneInfo);
        mFullSceneInfo = null;
    }

    /**
     * The failure code from the sender is passed through unchanged to FullSceneHelper, and the
     * pending request is cleared just as on success.
     */
    @Override
    public final void onError(int n) {
        AppLogger.infoLog(TAG, new Object[]{"onSendCommandFailure"});
        if (mSendCommandAlertDialog != null) {
            if (!isDestroyed() && !isFinishing()) {
                mSendCommandAlertDialog.dismiss();
            }

            mSendCommandAlertDialog = null;
        }

        FullSceneHelper.getInstance();
        FullSceneHelper.notifyResult(n, getApplicationContext(), mFullSceneInfo);
        mFullSceneInfo = null;
    }

    /**
     * At most one loading dialog exists. setContentView comes after show because an AlertDialog
     * installs its own layout when first shown, which would replace an earlier custom view.
     */
    @Override
    public final void onShowLoading() {
        AppLogger.infoLog(TAG, new Object[]{"onSendCommandShowDialog"});
        if (mSendCommandAlertDialog != null) {
            AppLogger.warnLog(TAG, "mSendCommandAlertDialog not null");
            return;
        }

        mSendCommandAlertDialog = new AlertDialog.Builder(this).create();
        Window window = mSendCommandAlertDialog.getWindow();
        if (window == null) {
            AppLogger.warnLog(TAG, "showLoadingDialog window is null");
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable());
        mSendCommandAlertDialog.setCancelable(false);
        mSendCommandAlertDialog.show();
        mSendCommandAlertDialog.setContentView(R.layout.send_command_loading_alert);
        mSendCommandAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Restarts the token check loop so its first run is 2 seconds away, replacing any run already
     * queued.
     */
    private void checkAtInterval() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeCallbacks(mCheckAtIntervalRunnable);
            mHandler.postDelayed(mCheckAtIntervalRunnable, 2000L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 3002, result 200 only logs and result 201 finishes the activity; other
        // results are ignored.
        if (requestCode == 3002) {
            if (resultCode == 200) {
                AppLogger.infoLog(TAG, new Object[]{"get permission success"});
            } else if (resultCode == 201) {
                AppLogger.infoLog(TAG, new Object[]{"get permission fail"});
                finish();
            }
        }
    }

    /**
     * The foreground flag is cleared, any BLE scan is cancelled, and the volume receiver is
     * unregistered along with its timer and task, so nothing keeps working while the activity is
     * not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLogger.infoLog(TAG, new Object[]{"MainActivity onStop"});
        if (ConfigStatus.isForeground()) {
            ConfigStatus.setForeground(false);
        }

        if (mIsBleReady) {
            BleScanManager.getInstance().cancelBleScan();
            mIsBleReady = false;
        }

        SpeakerVolumeSync speakerVolumeSync = mSpeakerVolumeSync;
        if (speakerVolumeSync != null) {
            if (speakerVolumeSync.isActive && speakerVolumeSync.context != null) {
                speakerVolumeSync.isActive = false;
                AppLogger.debugLog(SpeakerVolumeSync.TAG, "unRegisterVolumeChangedListener");
                speakerVolumeSync.context.unregisterReceiver(speakerVolumeSync.volumeReceiver);
            }

            if (speakerVolumeSync.volumeReceiver != null) {
                if (speakerVolumeSync.volumeReceiver.timer != null) {
                    speakerVolumeSync.volumeReceiver.timer.cancel();
                    speakerVolumeSync.volumeReceiver.timer = null;
                }

                speakerVolumeSync.volumeReceiver.volumeTask = null;
            }
        }
    }

    /**
     * Focus loss is ignored. On focus gain, a required force update with its dialog shown or
     * DevicesUpgradeActivity created runs MainActivityRunnable, waits 3.5 seconds and exits the
     * process; otherwise React Native gets window_focus_change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLogger.infoLog(TAG, new Object[]{"onWindowFocusChanged ".concat(String.valueOf(hasFocus))});
        if (!hasFocus) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"VersionCheckUtils.isForceNeedUpgrade " + VersionChecker.isForceUpdateRequired()});
        if (VersionChecker.isForceUpdateRequired()
            && (AppUpgradeChecker.getUpgradeDialogShown() || DevicesUpgradeActivity.getCreated())) {
            TaskExecutor.execute(new MainActivityRunnable(this));
            try {
                TimeUnit.MILLISECONDS.sleep(3500L);
            } catch (InterruptedException e) {
                AppLogger.errorLog(TAG, "onWindowFocusChanged Exception");
            }

            BaseApplication.systemExit();
        }

        ModuleCallJs.getInstance().push("window_focus_change", Boolean.TRUE);
    }

    /**
     * The scan uses a scanDelayMs of 60000 and reports through mBleScanCallback. It does nothing
     * unless Bluetooth was initialised.
     */
    private void startBleScan() {
        if (mIsBleReady) {
            BleScanManager.getInstance().scanDelayMs = 60000;
            BleScanManager.getInstance().scanBleDevice(mBleScanCallback);
        }
    }

    /**
     * Opaque URIs are rejected first because Uri.getQueryParameter throws on them. src, t, id and
     * title must all be non-empty, while artistName and albumId may be missing.
     */
    private void handleSchemeUri(Uri uri, boolean isColdStart) {
        if (uri == null || uri.isOpaque()) {
            return;
        }

        try {
            String src = uri.getQueryParameter("src");
            String type = uri.getQueryParameter("t");
            String id = uri.getQueryParameter("id");
            String title = uri.getQueryParameter("title");
            if (TextUtils.isEmpty(src) || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
                AppLogger.warnLog(TAG, "scheme uri param is error");
                return;
            }

            mAudioPushData = new JSONObject();
            mAudioPushData.put("src", src);
            mAudioPushData.put("t", type);
            mAudioPushData.put("id", id);
            mAudioPushData.put("title", title);
            mAudioPushData.put("artistName", uri.getQueryParameter("artistName"));
            mAudioPushData.put("albumId", uri.getQueryParameter("albumId"));
            String PUSH_EVENT_AUDIO = "pushEventAudio";
            // On cold start (isColdStart true) the audio payload is held until React Native sends
            // listen_to_play. From onNewIntent it is sent immediately.
            if (!isColdStart) {
                ModuleCallJs.getInstance().push(PUSH_EVENT_AUDIO, mAudioPushData);
                mAudioPushData = null;
                AppLogger.infoLog(TAG, new Object[]{" send pushEventAudio to RN"});
            }
        } catch (JSONException | UnsupportedOperationException unused) {
            AppLogger.errorLog(TAG, "sendToReactNative msg data is error");
        }
    }

    /**
     * Cancels the scan only when Bluetooth was set up for it, and clears the ready flag so a later
     * cancel does nothing.
     */
    static void stopBleScan(MainActivity activity) {
        if (activity.mIsBleReady) {
            BleScanManager.getInstance().cancelBleScan();
            activity.mIsBleReady = false;
        }
    }

    /**
     * ScanResultState.isHandled lets the first result batch through and drops later ones. Only the
     * first device is checked: unsupported devices and a device whose SSID equals the one in
     * network configuration end the handling with no dialog.
     */
    static void handleBtScanResult(MainActivity activity, List list) {
        if (!ScanResultState.getInstance().isHandled) {
            ScanResultState.getInstance().isHandled = true;
            activity.mIsScanning = false;
            if (list != null && !list.isEmpty()) {
                if (!activity.mIsShowNewDeviceDialog) {
                    AppLogger.infoLog(TAG, new Object[]{"bt isShowNewDeviceDialog.return"});
                    return;
                }

                AddDeviceInfo info = (AddDeviceInfo) list.get(0);
                if (info != null && !info.isSupport()) {
                    AppLogger.warnFormatted(TAG, "don't support device, prodId: %{public}s", info.getProdId());
                    return;
                }

                AddDeviceInfo addDeviceInfo = NetworkConfigFirstActivity.getAddDeviceInfo();
                if (addDeviceInfo != null && info != null
                    && TextUtils.equals(addDeviceInfo.getSsid(), info.getSsid())) {
                    AppLogger.infoLog(TAG, new Object[]{"bt has config and return"});
                    return;
                }

                // The dialog is disabled before the posted check runs, so a second accepted result
                // cannot queue another one.
                activity.mIsShowNewDeviceDialog = false;
                Handler handler = activity.mHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = info;
                    msg.what = 10002;
                    activity.mHandler.sendMessage(msg);
                    AppLogger.infoLog(TAG, new Object[]{"bt scan count=" + list.size()});
                }
            }
        }
    }

    /**
     * The hash switch only narrows the case and each branch confirms with equals. app_version
     * opens the upgrade flow, app_download_success installs, and both no-version actions push
     * 20006, with a toast only for app_has_no_version.
     */
    static void handleAppUpgradeEvent(MainActivity activity, String action, EventBus.Event eventMessage) {
        int index;
        switch (action.hashCode()) {
            case -2013278979:
                index = action.equals("app_has_no_version") ? 2 : -1;
                break;
            case -1590954582:
                index = action.equals("app_download_success") ? 1 : -1;
                break;
            case -1234705362:
                index = action.equals("app_has_no_version_without_toast") ? 3 : -1;
                break;
            case -901870406:
                index = action.equals("app_version") ? 0 : -1;
                break;
            default:
                index = -1;
                break;
        }

        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        return;
                    }
                } else {
                    ToastUtil.showShort(activity, activity.getString(R.string.lastest_version));
                }

                ModuleCallJs.getInstance().push("appUpgrade", 20006);
                return;
            }

            boolean flag = ApkUpgradeManager.installApk(activity);
            AppLogger.infoLog(TAG, new Object[]{"flag is :", Boolean.valueOf(flag)});
            return;
        }

        // A Boolean payload marks a forced check, which makes the dialog non-cancelable and
        // changes what the negative button does.
        Object data = eventMessage.payload;
        boolean isForceCheck;
        if (data instanceof Boolean) {
            isForceCheck = (Boolean) data;
        } else {
            isForceCheck = false;
        }

        Dialog dialog = activity.mNewVersionDialog;
        if (dialog == null || !dialog.isShowing()) {
            int appmarketStatus = AppInstallChecker.checkInstalled("com.huawei.appmarket");
            AppLogger.infoLog(TAG, new Object[]{"AppmarketExist?", Integer.valueOf(appmarketStatus)});
            // When AppInstallChecker reports the checked package as installed (1), React Native
            // gets 20005 and no dialog is built.
            if (appmarketStatus == 1) {
                ModuleCallJs.getInstance().push("appUpgrade", 20005);
                return;
            }

            if (ApkUpgradeManager.hasNewVersion()) {
                ModuleCallJs.getInstance().push("appUpgrade", 20005);
                Context applicationContext = activity.getApplicationContext();
                Dialog shownDialog = activity.mNewVersionDialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    AppLogger.infoLog(TAG, new Object[]{"showNewAppVersionDialog\uff1adialog has been displayed"});
                    return;
                }

                // The dialog needs the upgrade info stored under update_app_info_key. Unparsable
                // or missing info ends the flow after 20005 has already been pushed.
                String appInfo = SettingsStore.getString("update_app_info_key");
                ApkUpgradeInfo info;
                try {
                    info = JsonUtil.fromJson(appInfo, ApkUpgradeInfo.class);
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "parse appinfo is error");
                    info = null;
                }

                if (info == null) {
                    AppLogger.warnLog(TAG, "info is null\uff0ccan not display AppWifiTipsDialog");
                    return;
                }

                View view = LayoutInflater.from(activity).inflate(R.layout.have_new_app_version_dialog_layout, null);
                try {
                    activity.mNewVersionDialog = new AlertDialog.Builder(activity).setCancelable(!isForceCheck)
                        .setView(view).create();
                    activity.mNewVersionDialog.setCanceledOnTouchOutside(false);
                    activity.mNewVersionDialog.show();
                    // The dialog is shown before setupBottomDialog and before its views are
                    // filled, so a BadTokenException from a dead window is caught before any view
                    // work.
                    SpeakerVolumeSync.setupBottomDialog(activity.mNewVersionDialog);
                    TextView versionView = (TextView) view.findViewById(R.id.tv_app_version);
                    ((TextView) view.findViewById(R.id.tv_app_name)).setText(info.getName_());
                    versionView.setText(info.getVersion_());
                    // Size is shown in megabytes with one decimal. For example, 15728640 bytes is
                    // 15728640 / 1024 / 1024 = 15.0, shown as "15.0 M".
                    float sizeInMb = info.getSize_() / 1024.0F / 1024.0F;
                    NumberFormat format = new DecimalFormat("0.0");
                    ((TextView) view.findViewById(R.id.tv_app_size))
                        .setText(String.format(Locale.ENGLISH, "%s M", format.format(sizeInMb)));
                    ((TextView) view.findViewById(R.id.tv_detail_msg)).setText(info.getNewFeatures_());
                    view.findViewById(R.id.id_negative_button)
                        .setOnClickListener(new MainActivityClickListener(activity, applicationContext,
                            isForceCheck));
                    view.findViewById(R.id.id_positive_button)
                        .setOnClickListener(new NewVersionPositiveClickListener(activity));
                    return;
                } catch (WindowManager.BadTokenException e) {
                    AppLogger.errorLog(TAG, "showAppChangelogDialog() Exception");
                    return;
                }
            }
        }
    }

    /**
     * Auto scanning runs only when no full-scene request is pending, the version check passes, the
     * start had no MAC, and auto scan is supported. Phone-state permission is requested first, and
     * MainActivityPhoneStateCallback continues from there.
     */
    static void handleActionScanNewDevice(MainActivity activity) {
        if (activity.mFullSceneInfo == null) {
            if (VersionChecker.checkVersion(activity)) {
                AppLogger.warnLog(TAG, "handleActionScanNewDevice version lower than level or in block list");
                return;
            }

            if (!activity.mIsStartWithMac) {
                activity.mCanAutoScan = true;
                if (SpeakerVolumeSync.isAutoScanSupported()) {
                    if (!PermissionUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
                        LifecycleCallback permissionCallback = new MainActivityPhoneStateCallback(activity);
                        if (PermissionUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
                            permissionCallback.onStop();
                            return;
                        }

                        PermissionActivity.requestPermissionsWithCallback(activity,
                            new String[]{"android.permission.READ_PHONE_STATE"}, permissionCallback);
                        return;
                    }

                    if (!activity.mPermissionNames.isEmpty()) {
                        activity.mPermissionNames.clear();
                    }

                    activity.requestPermissionsAndScan();
                }
            }
        }
    }

    /**
     * Takes the target device, product and hardware version from the Intent payload and resets
     * mSessionHwv. It then posts 1017 with arg1 2, which starts the login that yields the auth
     * code.
     */
    static void handleStartGetAuthCode(MainActivity activity, EventBus.Event eventMessage) {
        Intent intent = eventMessage.payload instanceof Intent ? (Intent) eventMessage.payload : null;
        if (intent != null) {
            Intent safeIntent = new SafeIntent(intent);
            activity.mDevId = safeIntent.getStringExtra("devId");
            activity.mProdId = safeIntent.getStringExtra("prodId");
            activity.mCurrentHwv = safeIntent.getStringExtra("hwv");
            activity.mSessionHwv = "";
            Handler handler = activity.mHandler;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1017, 2, 0));
            }
        }
    }

    /**
     * Shown only when the stored childAccount flag is Boolean true. The dialog cannot be cancelled
     * by touch or back, so the user must pick switch or cancel through
     * MainActivityChildAccountListener.
     */
    static void handleChildAccountLogin(MainActivity activity) {
        Object childAccount = DbConfig.get("childAccount");
        if (childAccount instanceof Boolean && (Boolean) childAccount) {
            AppLogger.infoLog(TAG, new Object[]{"showRejectChildAccountDialog"});
            RadioItemState dialogParams = new RadioItemState();
            dialogParams.title = activity.getString(R.string.CS_title_tips);
            dialogParams.message = activity.getString(R.string.child_account_login_message);
            dialogParams.positiveText = activity.getString(R.string.child_account_login_switch);
            dialogParams.negativeText = activity.getString(R.string.child_account_login_cancel);
            NetworkConfigDialogFactory.ActionListener choice = new MainActivityChildAccountListener(activity);
            Dialog dialog = NetworkConfigDialogFactory.createDialog(activity, dialogParams, (d, which) -> {
                if (which == NetworkConfigDialogFactory.RESULT_POSITIVE) {
                    choice.onConfirm();
                } else {
                    choice.onCancel();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(MainKeyListener.INSTANCE);
            dialog.show();
        }
    }

    /**
     * Runs the steps that waited for login: store display for the saved intent, a pending wifiInfo
     * jump, the token check loop and start-MAC handling. The queued relogin is cancelled, and
     * LoginDelayedTask runs 15 seconds later.
     */
    static void handleHuaweiAccountLoginSuccess(MainActivity activity) {
        StoreDisplayLauncher.showStoreDisplay(activity.mLaunchIntent, activity, false);
        activity.mLaunchIntent = null;
        activity.mIsFromOnCreateLogin = false;
        if (activity.mNeedJumpConfig) {
            activity.mNeedJumpConfig = false;
            Handler handler = activity.mHandler;
            if (handler != null) {
                handler.sendEmptyMessage(1016);
            }
        }

        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.removeCallbacks(activity.mReLoginRunnable);
            activity.checkAtInterval();
        }

        activity.handleStartMac();
        Handler delayHandler = activity.mHandler;
        if (delayHandler != null) {
            delayHandler.postDelayed(new LoginDelayedTask(activity), 15000L);
        }
    }

    /**
     * On logout, the call manager's login flag is cleared and the token check loop stops. A later
     * login success restarts the loop through checkAtInterval.
     */
    static void handleHwAccountUnlogin(MainActivity activity) {
        FamilyCallManager caasKitManager = FamilyCallManager.getInstance(activity.getApplicationContext());
        if (caasKitManager != null) {
            caasKitManager.isHwLoginSuccess = false;
        }

        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.removeCallbacks(activity.mCheckAtIntervalRunnable);
        }
    }

    /**
     * Starts an activity login with a count of 5.
     */
    static void reLogin(MainActivity activity, boolean withScope) {
        LoginData data = new LoginData();
        data.setCount(5);
        AppLogger.infoLog(TAG, new Object[]{"reLogin ", Integer.valueOf(!withScope ? 1 : 0)});
        HmsLoginManager.getInstance().loginWithActivity(data, activity);
    }

    /**
     * ReconnectedRunnable always runs. The token loop restarts only after a login success has
     * cleared mIsFromOnCreateLogin.
     */
    static void handleReconnected(MainActivity activity) {
        TaskExecutor.execute(ReconnectedRunnable.INSTANCE);
        if (!activity.mIsFromOnCreateLogin) {
            activity.checkAtInterval();
        }
    }

    /**
     * The relogin runs 15 seconds later unless a login success removes it first.
     */
    static void handleReLoginWithRetryCount(MainActivity activity) {
        AppLogger.infoLog(TAG, new Object[]{"handleReLoginWithRetryCount"});
        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.postDelayed(activity.mReLoginRunnable, 15000L);
        }
    }

    /**
     * Ignored while a full-scene request is pending. It clears mCanAutoScan so the permission
     * outcome only serves location, then requests both location permissions with
     * MainActivityLocationCallback.
     */
    static void handleGetCurrentLocation(MainActivity activity) {
        if (activity.mFullSceneInfo == null) {
            AppLogger.infoLog(TAG, new Object[]{"location proxy"});
            activity.mCanAutoScan = false;
            PermissionUtils.requestPermissions(activity,
                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                new MainActivityLocationCallback(activity));
        }
    }

    /**
     * The token loop restarts on resume only after the first login has finished. Returning from
     * the settings screen that the rnbridge PermissionActivity was waiting for resets its flag and
     * refreshes the access token.
     */
    static void handleAppResume(MainActivity activity) {
        AppLogger.infoLog(TAG, new Object[]{"ACTION_ON_APP_RESUME checkATIntervalRunnable fromOnCreateLogin ",
            activity.mIsFromOnCreateLogin ? "not in onStart" : "in onStart"});
        if (!activity.mIsFromOnCreateLogin) {
            activity.checkAtInterval();
        }

        if (com.huawei.hilink.rnbridge.PermissionActivity.isWaitingForSettings()) {
            com.huawei.hilink.rnbridge.PermissionActivity.resetWaitingForSettings();
            HmsLoginManager.getInstance().refreshAccessToken(activity);
        }
    }

    /**
     * Forwards an Integer volume payload to React Native as UPDATE_VOLUME. It does nothing when
     * sync is disabled, the context was released in onDestroy, or the payload has another type.
     */
    static void handleVolumeChange(MainActivity activity, EventBus.Event eventMessage) {
        SpeakerVolumeSync speakerVolumeSync = activity.mSpeakerVolumeSync;
        if (speakerVolumeSync != null && eventMessage != null && speakerVolumeSync.context != null
            && !IdUtil.isVolumeSyncDisabled(speakerVolumeSync.context.getApplicationContext())) {
            AppLogger.infoFormatted(SpeakerVolumeSync.TAG, "handleVolumeChange");
            Object data = eventMessage.payload;
            if (data instanceof Integer) {
                int intValue = ((Integer) data).intValue();
                ModuleCallJs.getInstance().push("UPDATE_VOLUME", intValue);
            }
        }
    }

    /**
     * The full-scene command goes out 1.5 seconds after initialisation, through message 1040.
     */
    static void handleBetaFullScene(MainActivity activity) {
        AppLogger.infoLog(TAG, new Object[]{"handleBetaFullScene"});
        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1040, 1500L);
        }
    }

    /**
     * The BLE scan stops only when a scan is in progress and the app is really in the background.
     * The scanning flag itself is left for the scan's completion to reset.
     */
    static void handleAppPause(MainActivity activity) {
        if (activity.mIsScanning && BaseApplication.getInstance().isAppStateOnBackground()) {
            AppLogger.infoLog(TAG, new Object[]{"app paused, stop bluetooth scan"});
            if (activity.mIsBleReady) {
                BleScanManager.getInstance().cancelBleScan();
                activity.mIsBleReady = false;
            }
        }
    }

    /**
     * Records that network configuration is open, which blocks all later new-speaker dialogs, and
     * closes any that is showing.
     */
    static void handleNetworkConfigOpen(MainActivity activity) {
        activity.mIsNetworkConfigOpen = true;
        activity.dismissNewSpeakerDialog();
    }

    static void clearPermissionNames(MainActivity activity) {
        if (!activity.mPermissionNames.isEmpty()) {
            activity.mPermissionNames.clear();
        }
    }

    static void addPermissionName(MainActivity activity, String permissionName) {
        activity.mPermissionNames.add(permissionName);
    }

    /**
     * Fires when the browser check passes and the launch is not a filtered external one. The
     * activity finishes, a fresh copy starts in a new task with the same data URI, and the current
     * process is killed.
     */
    static void checkStartFromBrowser(MainActivity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            AppLogger.warnLog(TAG, "start from browser null.");
            return;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        boolean isExternalLaunch = CommonLibUtil.filterExternalIntent(safeIntent, activity);
        if (BrowserStartChecker.check(safeIntent, activity.isTaskRoot()) && !isExternalLaunch) {
            AppLogger.infoLog(TAG, new Object[]{"start from browser finish."});
            activity.finish();
            AppLogger.infoLog(TAG, new Object[]{"start from browser start new main."});
            Intent newIntent = new Intent();
            newIntent.setClassName(activity.getPackageName(), activity.getClass().getName());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setData(safeIntent.getData());
            try {
                if (activity.getApplicationContext() != null) {
                    activity.getApplicationContext().startActivity(newIntent);
                } else {
                    activity.startActivity(newIntent);
                }
            } catch (ActivityNotFoundException unused) {
                AppLogger.errorLog(TAG, "not found");
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Registers for the three splash actions; onDestroy unregisters the same three names.
     */
    static void subscribeFlashScreenEventBus(MainActivity activity) {
        AppLogger.infoLog(TAG, new Object[]{"subscribeFlashScreenEvenBus"});
        EventBus.register(activity.mFlashEventListener, 2, "action_flash_send_skip_event", "action_flash_hide",
            "action_listen_to_play");
    }

    /**
     * A due protocol page wins. Otherwise a stored DeviceCountOver0 of exactly "true" opens
     * Tabscroll, and anything else, including null, opens AppstartPage. pushStartTag is set in all
     * three cases.
     */
    static void putStartPageOptions(MainActivity activity, Bundle bundle, String deviceCountOver0) {
        Object objPushTag = DbConfig.get("push_tag");
        String pushTag;
        if (objPushTag instanceof String) {
            pushTag = (String) objPushTag;
        } else {
            pushTag = null;
        }

        AppLogger.infoLog(TAG, new Object[]{"pushTag value is:", pushTag});
        if (activity.mShowUserProtocol) {
            if (activity.mNeedUpdateProtocol) {
                bundle.putString("showStartPage", "UserProtocolForUpdate");
            } else {
                bundle.putString("showStartPage", "UserProtocol");
            }

            bundle.putString("pushStartTag", pushTag);
            return;
        }

        if (TextUtils.equals(deviceCountOver0, "true")) {
            bundle.putString("showStartPage", "Tabscroll");
            bundle.putString("pushStartTag", pushTag);
            return;
        }

        bundle.putString("showStartPage", "AppstartPage");
        bundle.putString("pushStartTag", pushTag);
    }

    /**
     * Each session attempt needs a positive count and a known device. When either is missing, the
     * 30 second timeout is removed and 1023 reports failure at once; the errorCode from the last
     * attempt is included in the message text.
     */
    static void sendSession(MainActivity activity, int count, int errorCode, StringHolder sessionInfo) {
        if (count > 0 && !TextUtils.isEmpty(activity.mDevId)) {
            TaskExecutor.execute(new MainActivityInvokeTask(activity, sessionInfo, count));
            return;
        }

        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.removeMessages(1025);
            Handler failHandler = activity.mHandler;
            failHandler.sendMessage(failHandler.obtainMessage(1023,
                "[IOT]Fail to send session. errorCode=".concat(String.valueOf(errorCode))));
        }

        AppLogger.warnLog(TAG, "Fail to send session.");
    }

    /**
     * Clears all start-MAC state before message 1031 starts the scan flow.
     */
    static void resetStartMac(MainActivity activity) {
        activity.mIsStartWithMac = false;
        activity.mStartMac = null;
        activity.mStartParams = null;
    }

    /**
     * The dialog opens only when the version check passes, no configuration is running, network
     * configuration has not opened, and, for a MAC start, no other new-speaker dialog is showing.
     */
    static void showNewSpeakerDialog(MainActivity activity, AddDeviceInfo info) {
        boolean isLowVersion = VersionChecker.checkVersion(activity);
        AppLogger.infoLog(TAG, new Object[]{"showNewSpeakerDialog version is lower than level or in block list:",
            Boolean.valueOf(isLowVersion)});
        boolean canShow;
        if (!isLowVersion && !ConfigStatus.isConfiguring()) {
            if (activity.mIsStartWithMac) {
                Dialog dialog = activity.mNewSpeakerDialog;
                canShow = dialog == null || !dialog.isShowing();
            } else {
                canShow = true;
            }
        } else {
            canShow = false;
        }

        if (canShow && !activity.mIsNetworkConfigOpen) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.find_new_smart_speaker_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true).setView(dialogView);
            try {
                activity.mNewSpeakerDialog = builder.create();
                activity.mNewSpeakerDialog.setCanceledOnTouchOutside(true);
                activity.mNewSpeakerDialog.show();
                SpeakerVolumeSync.setupBottomDialog(activity.mNewSpeakerDialog);
                TextView deviceNumberView = (TextView) dialogView.findViewById(R.id.device_number);
                DeviceResource deviceResource = DeviceProdIdUtil.getCurrentDeviceResource(info.getProdId());
                SpeakerConfig cloudResource = DevicesResourcesManager.getDeviceResourceByProductId(
                    info.getProdId());
                TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) dialogView.findViewById(R.id.img_device_icon);
                // Cloud resources with a non-default type supply the title and image. Otherwise
                // the built-in DeviceResource for the product is used, and when neither exists the
                // title and icon stay as the layout defines them.
                if (!TextUtils.equals(cloudResource.deviceType, "DEFAULT_TYPE")) {
                    titleView.setText(String.format(Locale.ENGLISH, activity.getString(R.string.IDS_device_name_in_main),
                        cloudResource.displayName));
                    DevicesResourcesManager.showImage(cloudResource, simpleDraweeView);
                    AppLogger.infoLog(TAG, new Object[]{"do in cloud"});
                } else if (deviceResource != null) {
                    titleView.setText(deviceResource.getMainActivityDialogTitle());
                    simpleDraweeView.setImageResource(deviceResource.getMainActivityDialogIcon());
                    AppLogger.infoLog(TAG, new Object[]{"do in default"});
                } else {
                    AppLogger.warnLog(TAG, "do not thing");
                }

                deviceNumberView.setText(activity.getString(R.string.IDS_device_number, info.getDeviceSn()));
                ((TextView) dialogView.findViewById(R.id.id_find_new_smart_speaker_negative_button))
                    .setOnClickListener(new NewSpeakerNegativeClickListener(activity));
                ((TextView) dialogView.findViewById(R.id.id_find_new_smart_speaker_positive_button))
                    .setOnClickListener(new AddDeviceClickListener(activity, info));
                return;
            } catch (WindowManager.BadTokenException unused) {
                AppLogger.errorLog(TAG, "showNewSpeakerDialog() Exception");
                return;
            }
        }

        AppLogger.warnLog(TAG, "showNewSpeakerDialog return ");
    }

    /**
     * Splash events need a controller, so events before getLaunchOptions created one are ignored.
     * The hash checks are confirmed by equals: 0 is the skip event, 1 is flash hide and 2 is
     * listen-to-play.
     */
    public static void handleFlashEvent(MainActivity activity, EventBus.Event eventMessage) {
        if (eventMessage != null && activity.mFlashScreenController != null) {
            AppLogger.infoLog(TAG, new Object[]{"mFlashEventCallback: ", eventMessage.name});
            String action = eventMessage.name;
            int index = -1;
            int hashCode = action.hashCode();
            if (hashCode != -785382103) {
                if (hashCode != -638511654) {
                    if (hashCode == 1377327449 && action.equals("action_flash_send_skip_event")) {
                        index = 0;
                    }
                } else if (action.equals("action_flash_hide")) {
                    index = 1;
                }
            } else if (action.equals("action_listen_to_play")) {
                index = 2;
            }

            if (index != 0) {
                if (index != 1) {
                    if (index == 2) {
                        // From now on React Native is listening, so any held audio payload and
                        // push payload are flushed once, in that order, and cleared.
                        activity.mIsListenToPlay = true;
                        if (activity.mAudioPushData != null) {
                            ModuleCallJs.getInstance().push("pushEventAudio", activity.mAudioPushData);
                            activity.mAudioPushData = null;
                            AppLogger.infoLog(TAG, new Object[]{" send pushEventAudio to RN"});
                        }

                        if (activity.mPushData != null) {
                            ModuleCallJs.getInstance().sendEventEmitter(activity.mPushData);
                            activity.mPushData = null;
                        }
                    }

                    return;
                }

                FlashScreenController flashScreenController = activity.mFlashScreenController;
                // JavaScript has loaded. The splash closes now unless a promotional splash is
                // still counting down with no skip or tap, in which case it stays up.
                flashScreenController.finishRequested = true;
                AppLogger.infoFormatted(FlashScreenController.TAG, "on load js success");
                if (!flashScreenController.started || flashScreenController.skipClicked
                    || flashScreenController.backgroundClicked || flashScreenController.flashScreen == null
                    || flashScreenController.flashScreen.mIsCountDownFinished) {
                    flashScreenController.dismissDialog();
                }

                return;
            }

            FlashScreenController flashScreenController = activity.mFlashScreenController;
            // The skip event opens the splash's target only when the background was tapped and the
            // splash data is of type 2.
            if (flashScreenController.backgroundClicked) {
                SplashScreen splashScreen = flashScreenController.adHelper;
                if (splashScreen.flashData != null && splashScreen.flashData.type == 2) {
                    splashScreen.sendJumpEvent();
                }
            }
        }
    }

    /**
     * Asks HmsLoginManager for a silent sign-in.
     */
    public static void retryLogin() {
        HmsLoginManager loginManager = HmsLoginManager.getInstance();
        AppLogger.infoLog(HmsLoginManager.TAG, new Object[]{"method retryLogin"});
        loginManager.silentSignIn();
    }

    /**
     * A login error reports failure through 1023 when the handler exists. A LoginResult posts 1018
     * with a budget of two attempts and the auth code.
     */
    public static void onAuthCodeResult(MainActivity activity, Throwable e, Object result) {
        if (e != null && activity.mHandler != null) {
            AppLogger.warnLog(TAG, "some error");
            Handler handler = activity.mHandler;
            handler.sendMessage(handler.obtainMessage(1023, "[APP]Fail to login for auth code."));
            return;
        }

        if (result instanceof LoginResult) {
            LoginResult loginResult = (LoginResult) result;
            AppLogger.infoLog(TAG, new Object[]{"Success to get auth code."});
            Handler handler = activity.mHandler;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1018, 2, 0, loginResult.getAuthcode()));
            }
        }
    }

    /**
     * Refreshes the GRS service held by DomainsConfigManager when it is set; otherwise it logs
     * that the service must be initialised first.
     */
    public static void updateGrs() {
        DomainsConfigManager configManager = DomainsConfigManager.getInstance();
        GrsRefresher grsService = configManager.grsService;
        if (grsService != null && !"".equals(grsService) && !"null".equals(grsService)) {
            AppLogger.infoLog(DomainsConfigManager.TAG, new Object[]{"net is ok ,will update the grs"});
            configManager.grsService.refresh();
            return;
        }

        AppLogger.errorLog(DomainsConfigManager.TAG,
            "get grs url failed when net reConnected, grs service is null, please init first");
    }

    /**
     * Passes the stored push flag and traceId to processHiCall; mSpeakerVolumeSync must already
     * exist.
     */
    public static void doCaasKitInit(MainActivity activity) {
        activity.mSpeakerVolumeSync.processHiCall(activity.mIsFromPush, activity.mTraceId);
    }

    public static void initKugouSdk(MainActivity activity) {
        KuGouSdkManager instance = KuGouSdkManager.getInstance();
        instance.activity = activity;
        // A new random UUID is stored on the module on each call. On a ConfigException the SDK
        // stays unregistered and the error is logged.
        instance.requestId = UUID.randomUUID().toString();
        // The secret is decrypted with the static codec and then Base64-decoded before
        // registration.
        try {
            KGMusicSDK.sharedInstance().registerWithAppID("YOUR_KUGOU_APP_ID",
                Base64Util2.decode(CodecManager.getInstance().getStaticCodec().decrypt(KuGouSdkManager.appSecret)),
                instance.requestId, "", "");
        } catch (ConfigException e) {
            AppLogger.errorLog(KuGouSdkManager.logTag, "init sdk failed, because static codec decrypt failed");
        }
    }

    /**
     * Looks for a cloud-supported device in the stored home whose serial number matches the
     * scanned device. A match only records its hardware version, so no dialog is shown for a bound
     * device. Nothing happens without a stored HomeID.
     */
    public static void queryDeviceHwv(MainActivity activity, AddDeviceInfo addDeviceInfo) {
        Object storedHomeId = DbConfig.get("HomeID");
        if (storedHomeId instanceof String) {
            String homeId = (String) storedHomeId;
            HomeApi.getInstance();
            List list = GsonUtils.parseList(HomeApi.getAllDevices(homeId).toString(), DeviceInfoResponse.class);
            boolean found = false;
            if (!list.isEmpty()) {
                for (DeviceInfoResponse deviceInfoResponse : (List<DeviceInfoResponse>) list) {
                    if (deviceInfoResponse != null) {
                        DeviceInfo deviceInfo = deviceInfoResponse.deviceInfo;
                        if (deviceInfo != null) {
                            String prodId = deviceInfo.productId;
                            if (!TextUtils.isEmpty(prodId) && DeviceProdIdUtil.isSupportProdIdByCloud(prodId)
                                && DeviceMatcher.isSameDevice(addDeviceInfo, deviceInfo.serialNumber)) {
                                activity.mCurrentHwv = deviceInfo.hardwareVersion;
                                AppLogger.infoLog(TAG, new Object[]{"parserResponse.currentHwv:",
                                    CommonUtil.maskDevId(activity.mCurrentHwv)});
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }

            // the scanned device is not bound yet, so offer to add it
            if (!found) {
                Handler handler = activity.mHandler;
                if (handler != null) {
                    Message obtainMessage = handler.obtainMessage();
                    obtainMessage.obj = addDeviceInfo;
                    obtainMessage.what = 10003;
                    activity.mHandler.sendMessage(obtainMessage);
                }
            }
        }
    }

    /**
     * Non-forced checks just close the dialog. A forced check closes it, runs
     * ForceUpgradeRunnable, waits 3.5 seconds and exits the process, so the app cannot continue
     * without upgrading.
     */
    public static void onNewVersionNegativeClick(MainActivity activity, Context context, boolean isForceCheck) {
        AppLogger.infoLog(TAG, new Object[]{"isForceCheck:", Boolean.valueOf(isForceCheck)});
        if (isForceCheck) {
            activity.dismissCustomDialog();
            TaskExecutor.execute(new ForceUpgradeRunnable(context));
            try {
                TimeUnit.MILLISECONDS.sleep(3500L);
            } catch (InterruptedException e) {
                AppLogger.errorLog(TAG, "newVersionDialogNegativeClick Exception");
            }

            BaseApplication.systemExit();
            return;
        }

        activity.dismissCustomDialog();
    }

    /**
     * Resets the upgrade state, closes the dialog and opens DevicesUpgradeActivity.
     */
    public static void onNewVersionPositiveClick(MainActivity activity) {
        ApkUpgradeManager.resetUpgradeState();
        activity.dismissCustomDialog();
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), DevicesUpgradeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Toast needs a Looper on the calling thread, so one is prepared here. Looper.loop then runs
     * that thread's queue and does not return until the looper quits.
     */
    public static void showLowVersionToast(Context context) {
        Looper.prepare();
        Toast.makeText(context, R.string.low_version_hint, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    /**
     * Dismisses the new-speaker dialog; it expects the dialog to exist, since only its own button
     * calls this.
     */
    public static void onNewSpeakerNegativeClick(MainActivity activity) {
        activity.mNewSpeakerDialog.dismiss();
    }

    /**
     * Opens AddDeviceOuthActivity with the scanned device. The hotspot is chosen only when Wi-Fi
     * is not connected but the hotspot is on with a network: connected Wi-Fi gives false whatever
     * the hotspot state, and no Wi-Fi with the hotspot on and online gives true.
     */
    public static void onNewSpeakerPositiveClick(MainActivity activity, AddDeviceInfo addDeviceInfo) {
        Dialog dialog = activity.mNewSpeakerDialog;
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.mNewSpeakerDialog.dismiss();
        }

        Intent intent = new Intent(activity, AddDeviceOuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_scan_device_info_key", addDeviceInfo);
        intent.putExtras(bundle);
        boolean isWifiConnected = WifiStateUtils.isWifiEnabled(activity) && WifiStateUtils.isWifiConnected(activity);
        boolean isCanUseAp = WifiUtils.isWifiApEnabled(activity) && WifiStateUtils.isNetworkAvailable(activity);
        AppLogger.infoLog(TAG, new Object[]{"find device , isWifiConnected ", Boolean.valueOf(isWifiConnected),
            "  isCanUserAp ", Boolean.valueOf(isCanUseAp)});
        intent.putExtra("isSelectUserAp", !isWifiConnected && isCanUseAp);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AddDeviceScanActivity.setFromMainPage(true);
        activity.startActivity(intent);
    }

    /**
     * Reads the stored device's services from the cloud and lets SpeakerVolumeSync set the phone
     * volume from them. For example, homeId h1 and DevID d1 request
     * /home-manager/v1/homes/h1/devices/d1. sendSync waits for the reply on the calling thread.
     */
    public static void syncDeviceVolume(MainActivity activity) {
        SpeakerVolumeSync speakerVolumeSync = activity.mSpeakerVolumeSync;
        HomeApi.getInstance();
        String homeId = HomeApi.getHomeId();
        Object storedDevId = DbConfig.get("DevID");
        String devId;
        if (storedDevId instanceof String) {
            devId = (String) storedDevId;
        } else {
            devId = "";
        }

        if (!TextUtils.isEmpty(homeId) && !TextUtils.isEmpty(devId)) {
            HttpBaseRequest httpBaseRequest = new HttpBaseRequest<>();
            httpBaseRequest.setMethod("GET");
            httpBaseRequest.setUrl(new StringBuffer().append("/home-manager/v1/homes/").append(homeId)
                .append("/devices/").append(devId).toString());
            try {
                String response = ClientManager.getInstance().sendSync("iot", httpBaseRequest).toString();
                if (TextUtils.isEmpty(response)) {
                    AppLogger.warnLog(SpeakerVolumeSync.TAG, "device info is empty");
                    return;
                }

                JSONArray services = new JSONObject(response).optJSONArray("services");
                // An empty or missing services array leaves the volume unchanged; parse and
                // argument errors are only logged.
                if (services != null && services.length() != 0) {
                    speakerVolumeSync.adjustPhoneVolume(services);
                    return;
                }

                AppLogger.warnLog(SpeakerVolumeSync.TAG, "device info services is empty");
                return;
            } catch (IllegalArgumentException | JSONException | JsonSyntaxException unused) {
                AppLogger.errorLog(SpeakerVolumeSync.TAG, "get device failure");
                return;
            }
        }

        AppLogger.warnLog(SpeakerVolumeSync.TAG, "homeId or deviceId is invalid");
    }

    public static void sendSessionToDevice(MainActivity activity, StringHolder sessionInfo, int count) {
        HomeApi.getInstance();
        String devId = activity.mDevId;
        // The "hwaccount" service id here is the same one ActiveStateListener looks for in the
        // device's reply. Without a server URL in the session, the configured cloud URL goes.
        HomeApi.sendSession(devId, "hwaccount", sessionInfo, BleDataConfigHelper.getCloudUrl(),
            new MainActivityErrorCall(activity, count, sessionInfo));
    }

    /**
     * Builds the session request from the current device, product and mSessionHwv; the value 68 is
     * passed as the SessionRequest constructor's last argument. A send error produces error -10
     * through the same callback, so both paths reach mSessionResponseCallback.
     */
    public static void sendAuthCode(MainActivity activity, String authCode, int count) {
        SessionRequest request = new SessionRequest(activity.mDevId, authCode, activity.mSessionHwv,
            activity.mProdId, 68);
        // The cloud's answer is parsed into mSessionResponseCallback with this attempt's budget.
        request.callback = (th, response) -> SessionResponseParser.handleSessionResponse(
            response == null ? null : response.toString(), th, count, authCode, activity.mSessionResponseCallback);
        try {
            ClientManager.getInstance().send("skill", SkillRequestHelper.buildRequestBody(request), request.callback);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "sendAuthCode client send request error");
            SkillRequestHelper.notifyError(request.callback, -10);
        }
    }

    /**
     * Same Looper setup as showLowVersionToast, but the toast is long and uses the stored activity
     * context.
     */
    public static void showLowVersionToastLong(MainActivity activity) {
        Looper.prepare();
        Toast.makeText(activity.mContext, R.string.low_version_hint, Toast.LENGTH_LONG).show();
        Looper.loop();
    }

    /**
     * Success only logs, since the device's MQTT reply ends the flow. On failure, the throwable's
     * message is parsed as an integer error code and 1019 retries after 15 seconds with one less
     * attempt. For example, count 2 failing with "-5" posts 1019 with arg1 1 and arg2 -5.
     */
    public static void onSendSessionResult(MainActivity activity, int count, StringHolder sessionInfo, Throwable throwable) {
        if (throwable == null) {
            AppLogger.warnLog(TAG, "Success to send session, wait for mqtt msg.");
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"Got to send session back code"});
        Handler handler = activity.mHandler;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(1019, count - 1,
                Integer.valueOf(throwable.getMessage()).intValue(), sessionInfo), 15000L);
        }
    }

    /**
     * True only for the search key code.
     */
    public static boolean isSearchKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }

    /**
     * JavaScript must register its root component under "index" for the delegate to mount it.
     */
    @Override
    public String getMainComponentName() {
        return "index";
    }

    /**
     * Runs every message-coded step on the thread that created it in onCreate. onMessage receives
     * the activity and drops the message if either is null.
     */
    static final class MyHandler extends WeakHandler {
        MyHandler(MainActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(Object obj, Message message) {
            MainActivity activity = (MainActivity) obj;
            if (activity == null || message == null) {
                return;
            }

            AppLogger.infoLog(MainActivity.TAG, new Object[]{"MyHandler.what:", Integer.valueOf(message.what)});
            switch (message.what) {
                // 10002 hands the first accepted scan result to ScannedDeviceCheckTask off this
                // thread; results that are not AddDeviceInfo are ignored.
                case 10002:
                    if (message.obj instanceof AddDeviceInfo) {
                        AddDeviceInfo addDeviceInfo = (AddDeviceInfo) message.obj;
                        if (addDeviceInfo == null) {
                            AppLogger.warnLog(MainActivity.TAG, "get allDevice param is error");
                            return;
                        }

                        TaskExecutor.execute(new ScannedDeviceCheckTask(activity, addDeviceInfo));
                    }

                    return;
                case 10003:
                    if (message.obj instanceof AddDeviceInfo) {
                        MainActivity.showNewSpeakerDialog(activity, (AddDeviceInfo) message.obj);
                    }

                    return;
                // Runs the wifiInfo jump once, marking the scan page as opened from the main page
                // and clearing the new-intent flag so the next jump uses the longer delay.
                case 1016:
                    AppLogger.infoLog(MainActivity.TAG, new Object[]{"startJumpConfig"});
                    activity.mIsWifiInfoFromNewIntent = false;
                    AddDeviceScanActivity.setFromMainPage(true);
                    Intent intent = new Intent(activity, AddDeviceScanActivity.class);
                    if (activity.mWifiInfo != null) {
                        intent.putExtra("wifiInfo", activity.mWifiInfo);
                    }

                    activity.startActivity(intent);
                    return;
                // Starts the auth-code login with a count of 5 and mAuthCodeCall. arg1 is read but
                // not passed on, so onAuthCodeResult always restarts with 2 attempts.
                case 1017:
                    int arg1 = message.arg1;
                    LoginData loginData = new LoginData();
                    loginData.setActivity(activity);
                    loginData.setCount(5);
                    loginData.setCall(activity.mAuthCodeCall);
                    HmsLoginManager loginManager = HmsLoginManager.getInstance();
                    AppLogger.infoLog(HmsLoginManager.TAG,
                        new Object[]{"\u5728WIFI\u914d\u7f51\u4ee5\u53ca\u5728\u8fdb\u5165\u4e3b\u9875\u68c0\u67e5\u662f\u5426\u8bbe\u5907\u5728\u7ebf\u7684\u65f6\u5019\u62c9\u8d77\u767b\u5f55"});
                    loginManager.loginWithActivity(loginData, activity);
                    return;
                case 1018:
                    if (message.obj instanceof String) {
                        String authCode = (String) message.obj;
                        int count = message.arg1;
                        AppLogger.infoLog(MainActivity.TAG, new Object[]{"sendAuthCode count :", Integer.valueOf(count)});
                        // An auth code is sent only with a positive count, a known device and a
                        // non-empty code. The hardware version is included only when mCurrentHwv
                        // is longer than 10 characters; for example, "HV1.0" (5 characters) sends
                        // null.
                        if (count > 0 && !TextUtils.isEmpty(activity.mDevId) && !TextUtils.isEmpty(authCode)) {
                            if (!TextUtils.isEmpty(activity.mCurrentHwv) && activity.mCurrentHwv.length() > 10) {
                                activity.mSessionHwv = activity.mCurrentHwv;
                            } else {
                                activity.mSessionHwv = null;
                            }

                            TaskExecutor.execute(new MainActivityAuthCodeRunnable(activity, authCode, count));
                        } else {
                            // Out of attempts or missing data: the timeout is removed and failure
                            // is reported through 1023.
                            if (activity.mHandler != null) {
                                activity.mHandler.removeMessages(1025);
                                activity.mHandler.sendMessage(activity.mHandler.obtainMessage(1023,
                                    "[VOS]Fail to send auth code to vos."));
                            }

                            AppLogger.warnLog(MainActivity.TAG, "Fail to send auth code to vos.");
                        }
                    }

                    return;
                // arg1 is the remaining session attempts and arg2 is the last error code, which
                // sendSession uses only in its failure text.
                case 1019:
                    if (message.obj instanceof StringHolder) {
                        MainActivity.sendSession(activity, message.arg1, message.arg2, (StringHolder) message.obj);
                    }

                    return;
                case 1022:
                    activity.sendActiveState(true);
                    return;
                // Both explicit failure and the 30 second timeout report the device as inactive.
                case 1023:
                case 1025:
                    activity.sendActiveState(false);
                    return;
                case 1030:
                    activity.reportUserState();
                    return;
                // The 7 second fallback: login did not finish in time, so the start-MAC state is
                // cleared and the scan flow starts anyway.
                case 1031:
                    MainActivity.resetStartMac(activity);
                    WifiIntentHelper.startScanFlow(activity);
                    return;
                case 1040:
                    activity.handleFullScene();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Gson needs a TypeToken subclass to keep the Map<String, String> type at run time despite
     * erasure; hasUserProtocolAgreed uses it to read agreeRecord.
     */
    static final class StringMapTypeToken extends TypeToken<Map<String, String>> {
    }

    /**
     * Waits for the device to confirm the session. It expects a JSONObject payload with a devId
     * equal to mDevId and a services array, where a service with sid "hwaccount" has
     * data.activeState.
     */
    class ActiveStateListener implements EventBus.EventListener {
        private ActiveStateListener() {
        }

        @Override
        public void onEvent(EventBus.Event eventMessage) {
            if (eventMessage == null) {
                return;
            }

            AppLogger.infoLog(MainActivity.TAG, new Object[]{"get event, action is\uff1a", eventMessage.name});
            try {
                Object payload = eventMessage.payload;
                if (!(payload instanceof JSONObject)) {
                    AppLogger.warnLog(MainActivity.TAG, "eventObj is invalid");
                    return;
                }

                JSONObject eventInfo = (JSONObject) payload;
                if (eventInfo.has("devId")) {
                    String devId = eventInfo.getString("devId");
                    if (TextUtils.equals(MainActivity.this.mDevId, devId)) {
                        JSONArray services = eventInfo.getJSONArray("services");
                        for (int i = 0; i < services.length(); i++) {
                            JSONObject service = services.getJSONObject(i);
                            if (service.has("sid")) {
                                String sid = service.getString("sid");
                                if (TextUtils.equals("hwaccount", sid)) {
                                    JSONObject serviceData = service.getJSONObject("data");
                                    // Any activeState reply cancels pending session retries
                                    // (1019). Only the value 0 also cancels the timeout and posts
                                    // 1022 to report success; other values leave the timeout to
                                    // report failure.
                                    if (serviceData.has("activeState")) {
                                        if (MainActivity.this.mHandler != null) {
                                            MainActivity.this.mHandler.removeMessages(1019);
                                            int activeState = serviceData.getInt("activeState");
                                            if (activeState == 0) {
                                                AppLogger.infoLog(MainActivity.TAG,
                                                    new Object[]{"success to get device confirm at."});
                                                MainActivity.this.mHandler.removeMessages(1025);
                                                MainActivity.this.mHandler.sendEmptyMessage(1022);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException unused) {
                // A payload missing the expected keys or types throws JSONException and is only
                // logged, so the timeout still decides the outcome.
                AppLogger.errorLog(MainActivity.TAG, "services data is error");
            }
        }
    }
}
