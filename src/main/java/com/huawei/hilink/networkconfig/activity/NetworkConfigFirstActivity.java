/*
 * Runs the Bluetooth network-configuration screen for a speaker. It reads the Wi-Fi name,
 * decrypted password and device info from the launching intent, opens a BLE connector and starts
 * BleDataConfigHelper, then turns device status strings, bus events, MQTT payloads and cloud
 * replies into messages on one ActivityHandler. That handler passes each message through
 * updateStateText, handleStateMessage, handleStereoMessage and a final switch, which move the
 * progress bar, arm or cancel timeouts and build the success or failure screen. Shared fields such
 * as deviceStateCode, progressCode, finishSent and failureShown keep success and failure from
 * firing twice. After success it may create a cloud stereo group, then leaves for preferences,
 * Kugou binding or the main screen, with exits such as startMainActivity and backToMainOrScan
 * ending in finishAndCleanUp.
 */
package com.huawei.hilink.networkconfig.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceResource;
import com.huawei.hilink.networkconfig.device.DevicesResourcesManager;
import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.smartspeaker.client.ClientModule;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.BleCallbackAdapter;
import app.core.NetworkConfigFirstListener;
import app.core.CloudConfirmRunnable;
import app.core.NetworkConfigCallback;
import app.core.AppLogger;
import app.core.FirstActivityCallback;
import app.core.ErrorCallback;
import app.core.ActivityTask;
import app.core.NetworkConfigKugouLinkCallback;
import app.core.NetworkConfigRunnable;
import app.core.NetworkConfigStereoCallback;
import app.core.NetworkErrorLogger;
import app.core.NetworkConfigAccountSessionRunnable;
import app.core.NetworkConfigErrorCallback;
import app.core.NetworkConfigClickListener;
import app.core.ErrorReporter;
import app.core.AesUtil;
import app.core.CommonUtil;
import app.core.KugouLinkHelper;
import app.core.ConfigCallback;
import app.core.RadioItemState;
import app.core.SpeakerConfig;
import app.core.EventBus;
import app.core.JsonModelParser;
import app.core.BleSpekeResultListener;
import app.core.BaiduLocationHelper;
import app.core.WifiUtils;
import app.core.WeakHandler;
import app.core.ToastUtil;
import app.core.TaskExecutor;
import app.core.JsonUtils;
import app.core.BleGattChannel;
import app.core.WifiStateUtils;
import app.core.UidManager;
import app.core.BleSpekeConnector;
import app.core.BleDataConfigHelper;
import app.core.BleScanManager;
import app.core.HomeApi;
import app.core.WifiPsdUtils;
import app.core.StereoManager;
import app.core.StereoCallbackWrapper;
import app.core.NetworkConfigDialogFactory;
import app.core.BridgeManager;
import app.core.HiAnalyticsHelper;
import app.core.HmsLoginManager;
import app.core.LocationUploader;

public class NetworkConfigFirstActivity extends NetworkActivity {

    /**
     * Static monitor that analyzeStereoService holds around the check-and-set of stereoCreateDone.
     * Because it is static, all instances of this activity share it, not only the current one.
     */
    private static final Object staticLock = new Object();

    static final String TAG = NetworkConfigFirstActivity.class.getSimpleName();

    /**
     * Error code stored when MSG_SHOW_STATE_UI finds the phone on a different SSID from the one
     * sent to the device.
     */
    private static final String WIFI_NAME_CHANGED = "807";

    /**
     * The message codes below are dispatched by ActivityHandler. Each message passes through
     * updateStateText, handleStateMessage, handleStereoMessage and a final switch, so one code can
     * be acted on in more than one place. This one also seeds currentState.
     */
    private static final int MSG_SHOW_UI_LOADING = 1012;

    /**
     * Delayed timeout message. When its obj is Boolean true it marks the shorter IoT timeout for
     * no-battery devices and shows the IoT error directly; otherwise handleBtConfigTimeout picks
     * the error from the last device state.
     */
    private static final int MSG_TIMEOUT_TASK = 1035;

    /**
     * Its obj carries the full failure text. A text that starts with "202" (CONNECT_DNS_ERROR)
     * also opens the DNS dialog, and those three characters are cut before display.
     */
    private static final int MSG_FAIL = 1023;

    /**
     * Posted when the configuration data is ready; sets progress to 15 and the sending hint.
     */
    private static final int MSG_BT_START_SEND = 1030;

    /**
     * Posted 1 s after a Wi-Fi change event while no failure is on screen; checks whether the
     * phone is still on the same network.
     */
    private static final int MSG_SHOW_STATE_UI = 1028;

    /**
     * Sent 1 s after showConfigSuccess; leaves for preferences, Kugou binding or the main screen.
     */
    private static final int MSG_JUMP_NEXT_PAGE = 1026;

    /**
     * Sent at status 200 for Sunbird products; runs CloudConfirmRunnable in the background.
     */
    private static final int MSG_GET_DEVICE_ROLE = 1036;

    /**
     * Armed 10 s after status 200 to run NetworkConfigAccountSessionRunnable in the background;
     * removed as soon as an MQTT activeState arrives.
     */
    private static final int MSG_GET_ACTIVE_STATUS = 1029;

    /**
     * updateStateText skips this code so the status text stays; the final switch passes its String
     * obj to handleConfigFailure, which posts MSG_FAIL.
     */
    private static final int MSG_APP_STATE = 1031;

    /**
     * Also skipped by updateStateText; the final switch passes its String obj to
     * handleSpekeInitFailure, which sets 809 or 810 and posts MSG_FAIL.
     */
    private static final int MSG_SPEKE_STATE = 1032;

    /**
     * Posted at most once per run thanks to finishSent; starts stereo creation when newStereoName
     * is set, otherwise shows success.
     */
    private static final int MSG_SUCCESS = 1022;

    private static final int MSG_CLOUD_CONFIRM = 1037;

    /**
     * Stereo message codes are handled in handleStereoMessage, which runs after updateStateText
     * and overwrites the default text it sets for them.
     */
    private static final int MSG_STEREO_CREATE_START = 1040;

    private static final int MSG_STEREO_CREATE_FAIL = 1041;

    private static final int MSG_STEREO_CONFIRM_SUCCESS = 1042; // 组音箱确认成功

    /**
     * Its obj is an Integer percent that handleStereoMessage adds to a base of 90.
     */
    private static final int MSG_STEREO_CREATE_PROGRESS = 1043;

    /**
     * Re-armed for 60 s on each stereo MQTT update and at creation start; when it fires, the
     * stereo failure screen is shown.
     */
    private static final int MSG_STEREO_HANDLE_OVERTIME = 1044;

    /**
     * Timeout armed when the device reports 103, in milliseconds (70 s).
     */
    private static final int TIME_OUT_BT_CONFIG = 70 * 1000;

    /**
     * Delay from status 200 to the first background activeState query (10 s).
     */
    private static final int TIME_OUT_BT_SEESION = 10 * 1000;

    /**
     * Timeout while the device connects to IoT, armed at 100 and again at 106; no-battery thrush
     * devices use 45 s instead at 100.
     */
    private static final int TIME_OUT_CONNECT_IOT = 93 * 1000;

    /**
     * Timeout armed at status 200 (100 s).
     */
    private static final int TIME_OUT_COMMON = 100 * 1000;

    /**
     * Stereo overtime window (60 s), re-armed by each stereo MQTT update.
     */
    private static final int TIME_OUT_STEREO = 60 * 1000;

    /**
     * Device state and error codes; handleDeviceStateCode maps each state code to errorCode and a
     * failure hint.
     */
    private static final String WIFI_PW_ERROR = "101";

    private static final String WIFI_IS_2_4G = "102";

    private static final String CONNECT_WIFI_TIME_OUT = "201";

    private static final String CONNECT_DNS_ERROR = "202";

    private static final String NO_SESSION_ERROR = "301";

    private static final String SESSION_ERROR = "303";

    private static final String STATE_ERROR_EXCEPTION = "304";

    /**
     * error code: user quit
     */
    private static final String USER_QUIT = "900";

    /**
     * Error codes chosen by handleBtConfigTimeout from the last device state: 117 for 100, 118 for
     * 200, and 115 or 116 for 103 and 104 depending on AP mode.
     */
    private static final String GATT_TIME_OUT_CN = "117";

    private static final String GATT_VOS_TIME_OUT_CN = "118";

    private static final String CONNECT_WIFI_AP_TIMEOUT = "115";

    private static final String CONNECT_WIFI_SSTA_TIMEOUT = "116";

    private static final String NO_WLAN_INFO = "108";

    /**
     * Static copy read through getAddDeviceInfo. It is set only on the direct-intent path of
     * getDataFromIntent, cleared on the first MSG_FAIL and by clearAddDeviceInfo, and outlives the
     * activity instance.
     */
    private static AddDeviceInfo addDeviceInfo;

    /**
     * 配网设备信息
     */
    AddDeviceInfo addDeviceInfoInstance;

    /**
     * ActivityHandler created in onCreate after the referrer check; BLE, bus and cloud callbacks
     * post to it instead of updating views themselves.
     */
    Handler uiHandler;

    /**
     * Exit-confirmation dialog from onBackPressed; dismissBackTipDialog drops it after each click,
     * so a new one is built on the next back press.
     */
    AlertDialog backTipDialog;

    /**
     * DNS error dialog built in the MSG_FAIL branch; any one already showing is dismissed before a
     * new one is made.
     */
    AlertDialog dnsErrorDialog;

    /**
     * Non-empty only for a SpeakerPosition launch that carries stereo devices. It turns on stereo
     * support in BleDataConfigHelper, makes handleMqttEvent accept only the master device, and
     * adds the ExitNetworkConfig push on back.
     */
    String stereoDevices;

    /**
     * Key text for the last app-side failure; appended to appLog when the failure screen is built.
     */
    String errorDescription = "";

    /**
     * Last error code chosen by any failure path; later paths overwrite earlier ones.
     */
    String errorCode;

    /**
     * Shows the failure tip plus the clickable help phrase, or the stereo failure text.
     */
    TextView linkTipTextView;

    TextView feedbackTextView;

    /**
     * Only read by reportAddDeviceState; this class never assigns it, and an empty value is
     * reported as an empty string before masking.
     */
    String sn;

    /**
     * Bluetooth Le Manager
     */
    BleSpekeConnector bleManager;

    /**
     * Last parsed device status. handleConfigFailure appends it to the failure text,
     * handleBtConfigTimeout switches on it, and clearBtData resets it to null.
     */
    private String deviceStateCode;

    /**
     * Set on confirmed back press or device state 900; reportAddDeviceState then skips the BI
     * result.
     */
    boolean userQuit;

    /**
     * SSID sent to the device; also used for the Chinese-SSID checks and the BI fields.
     */
    private String wifiName;

    /**
     * 记录当前状态
     */
    private int currentState = MSG_SHOW_UI_LOADING;

    private ImageView bottomImageView;

    private ImageView shadowImageView;

    private ImageView finalStateImageView;

    private TextView otherTipTextView;

    private TextView otherTipTextViewTwo;

    private TextView statusTipTextView;

    /**
     * loading image.
     */
    private SimpleDraweeView loadingImage;

    private RelativeLayout buttonLayout;

    private LinearLayout errorTipLayout;

    private TextView statusTextView;
    /**
     * wifiName
     */
    private String wifiNameCopy;

    private TextView timelinessTipTextView;

    /**
     * Launch source read from the intent and sent as BI_key_add_mode in both BI reports.
     */
    private String addMode;

    /**
     * Set to "bt" when configuration starts; the MSG_FAIL branch rewrites it only when it reads
     * "wifi".
     */
    private String connectType;

    /**
     * Keeps the 103 waiting log to one line per run; clearBtData resets it.
     */
    private boolean waitingLogged;

    /**
     * Guards MSG_SUCCESS: status 300, an MQTT activeState 0 and a polled activeState 0 can each
     * report success, and only the first one sends it.
     */
    private boolean finishSent;

    /**
     * First progress code parsed from a device status while still empty. Once set,
     * handleBtConfigTimeout treats it as the device's final state instead of deviceStateCode.
     */
    private String progressCode;

    /**
     * progress bar.
     */
    private ProgressBar progressBar;

    /**
     * When non-empty, MSG_SUCCESS creates a cloud stereo group instead of showing success
     * directly, and the success text becomes the stereo hint.
     */
    private String newStereoName;

    /**
     * Role sent to preferences for Sunbird products and to the Kugou bind page; stays 1 unless
     * onDeviceRoleResponse finds a "role" key.
     */
    private int deviceRole = 1;

    /**
     * Makes the MSG_FAIL screen build once per run; reset in getDataFromIntent.
     */
    private boolean failureShown;

    /**
     * Cloud id of the stereo master, used as the target of the stereo confirm request.
     */
    private String stereoMasterDeviceIdCloud;

    /**
     * Local id of the stereo master, matched against devId so handleMqttEvent drops messages from
     * other stereo members.
     */
    private String stereoMasterDeviceId;

    /**
     * Selects AP-specific hints and codes in the failure paths and reports config type "2" instead
     * of "1".
     */
    private boolean isUserApMode;

    /**
     * Start time of the run, taken in getDataFromIntent, for BI_key_duration.
     */
    private long addDeviceStartTime;

    /**
     * Set when stereo creation starts; reportStereoResult uses it for the start time and duration.
     */
    private long stereoStartTime;

    /**
     * Created only when the Wi-Fi check in onCreate passes. Collects app state codes and failure
     * descriptions line by line; finishAndCleanUp sets it to null.
     */
    private StringBuilder appLog;

    /**
     * Device log lines taken from status strings; sent after "DEVLOG" in BI_key_causecode.
     */
    private StringBuilder deviceLog;

    /**
     * Result of comparing the device's password hash with the sent password; reported when
     * non-empty.
     */
    private String compareSendWifiData;

    /**
     * Set when a preferences jump is asked for while the app is paused; the resume event then
     * retries it.
     */
    private boolean pendingPreferences = false;

    /**
     * Tracked from the app pause and resume bus events; openPreferencesSetting only starts the
     * page while this is true.
     */
    private boolean isForeground = true;

    /**
     * Makes clearBtData run once per activity instance.
     */
    private boolean btDataCleared;

    /**
     * Created once per instance in getDataFromIntent and handed to BleDataConfigHelper; set to
     * null in finishAndCleanUp.
     */
    private ConfigCallback spekeCallback;

    /**
     * wifi password.
     */
    private char[] wifiPassword = new char[0];

    /**
     * True once success starts cloud stereo creation; changes back-press handling,
     * backToMainOrScan and analyzeStereoService.
     */
    boolean stereoMode = false;

    /**
     * Set under staticLock by the first createState 0, so the stereo confirm request goes out at
     * most once per instance.
     */
    private boolean stereoCreateDone = false;
    /**
     * Bluetooth data transmission listener.
     */
    private final BleSpekeResultListener bleListener = new BleSpekeResultListener() {
        @Override
        public void onSuccess() {
            errorDescription = "app_init_ble_gatt_failed";
            errorCode = "811";
            uiHandler.removeMessages(MSG_APP_STATE);
            Message message = uiHandler.obtainMessage(MSG_APP_STATE,
                    getString(R.string.IDS_network_tip_connect_ble_failed_hint));
            uiHandler.sendMessage(message);
        }

        @Override
        public void onFailure() {
            errorDescription = "app_init_speke_failed";

            // Chooses 809 or 810 from the product; the message then goes out as MSG_SPEKE_STATE,
            // which handleSpekeInitFailure turns into MSG_FAIL.
            setSpekeErrorCode(NetworkConfigFirstActivity.this);

            uiHandler.removeMessages(MSG_APP_STATE);
            Message message = uiHandler.obtainMessage(MSG_SPEKE_STATE,
                    getString(R.string.IDS_network_tip_init_speke_failed_hint));
            uiHandler.sendMessage(message);
        }

        @Override
        public void onCancel() {
            errorDescription = "app_send_data_failed";
            errorCode = "808";
            // Removing the pending message first keeps only the latest failure text;
            // handleConfigFailure then appends the last device state.
            uiHandler.removeMessages(MSG_APP_STATE);
            Message message = uiHandler.obtainMessage(MSG_APP_STATE,
                    getString(R.string.IDS_network_tip_send_ble_data_failed_hint));
            uiHandler.sendMessage(message);
        }

        @Override
        public void onError(String s) {
            handleSpeakerMessage(NetworkConfigFirstActivity.this, s);
        }
    };

    private final EventBus.EventListener eventListener = new BleCallbackAdapter(this);

    final EventBus.EventListener activeStateListener = new NetworkConfigFirstListener(this);

    /**
     * Initializes the views and starts the network configuration.
     * @param saveInstanceState save instance state.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // A restore that carries view hierarchy state returns right after super.onCreate, before
        // any view, handler or listener is set up.
        if (saveInstanceState != null
                && saveInstanceState.containsKey("android:viewHierarchyState")) {
            return;
        }
        // Only a referrer equal to this app's own package may open the screen; any other referrer
        // finishes it at once.
        String mOpPackage = CommonUtil.getReferrerPackage(NetworkConfigFirstActivity.this);
        if (!getPackageName().equals(mOpPackage)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_network_config_first);
        // The handler must exist before getDataFromIntent, which posts the first messages.
        uiHandler = new ActivityHandler(this);

        // Account failure is registered on its own with a different EventBus argument than the
        // three events below; finishAndCleanUp and onDestroy unregister all four.
        EventBus.register(eventListener, 2, "action_hwaccount_fail");

        // get the views from ids
        loadingImage = findViewById(R.id.id_config_loading_image);
        shadowImageView = findViewById(R.id.id_config_shadow);
        progressBar = findViewById(R.id.id_config_progress_bar);
        bottomImageView = findViewById(R.id.id_config_bottom_image);
        finalStateImageView = findViewById(R.id.id_config_state_final);
        linkTipTextView = findViewById(R.id.config_status_other_tip_textview_six);
        timelinessTipTextView = findViewById(R.id.id_portal_timeliness_tip);
        statusTextView = findViewById(R.id.config_status_tip_textview);
        buttonLayout = findViewById(R.id.id_config_network_button_layout);
        otherTipTextView = findViewById(R.id.config_status_other_tip_textview);
        errorTipLayout = findViewById(R.id.config_error_tip_layout);
        feedbackTextView = findViewById(R.id.tv_goto_feedback);
        Button tryButton = findViewById(R.id.config_network_yes_button);
        tryButton.setOnClickListener(new NetworkConfigClickListener(this));
        otherTipTextViewTwo = findViewById(R.id.config_status_other_tip_textview_two);
        statusTipTextView = findViewById(R.id.config_status_other_tip_textview_three);

        // Bobbing animation: the device image moves between -10 dp and -40 dp over 1.5 s,
        // reversing without end and decelerating.
        float dpValue = getResources().getDimension(R.dimen.dp_10);
        float mMaxYOffset = getResources().getDimension(R.dimen.dp_40);
        Animation translateAnimation = new TranslateAnimation(0.0F, 0.0F,
                -dpValue, -mMaxYOffset);
        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        EventBus.register(eventListener, 1, "wifi_connect_change", "action_on_app_pause",
                "action_on_app_resume");
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        translateAnimation.setInterpolator(interpolator);
        loadingImage.setAnimation(translateAnimation);
        translateAnimation.start();
        Animation animation = AnimationUtils
                .loadAnimation(BaseApplication.getAppContext(), R.anim.config_shadow_anim);
        if (animation != null) {
            animation.setRepeatMode(Animation.REVERSE);
            shadowImageView.setAnimation(animation);
        }
        // Configuration needs Wi-Fi, or a hotspot with network. Otherwise the open-Wi-Fi screen is
        // started and this activity stays open without reading its intent, so appLog and deviceLog
        // stay null.
        if (WifiStateUtils.isWifiConnected(this)
                || (WifiStateUtils.isNetworkAvailable(this)
                && WifiUtils.isWifiApEnabled(this))) {
            appLog = new StringBuilder(16);
            deviceLog = new StringBuilder(16);
        } else {
            Intent mIntent = new Intent(this, AddDeviceOpenWifiActivity.class);
            startActivity(mIntent);
            return;
        }
        Intent intent = getIntent();
        getDataFromIntent(intent);
    }

    /**
     * IntentData.
     * @return AddDeviceInfo
     */
    public static AddDeviceInfo getAddDeviceInfo() {
        // Can be null before a run, on the SpeakerPosition path, after the first failure, or after
        // clearAddDeviceInfo.
        return addDeviceInfo;
    }

    /**
     * clear AddDeviceInfo data to null.
     */
    public static void clearAddDeviceInfo() {
        AppLogger.infoLog(TAG, "clearAddDeviceInfo");
        addDeviceInfo = null;
    }

    /**
     * Every result goes to HmsLoginManager first; only request 10001, the portal page started for
     * device state 105, is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HmsLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && null != data) {
            Intent intent = new SafeIntent(data);
            // dropOutPortal true means the portal flow finished: listeners are removed, a success
            // push and broadcast 100006 are sent, and the screen closes without a BI report.
            boolean isFinishConfig = intent.getBooleanExtra("dropOutPortal", false);
            if (isFinishConfig) {
                AppLogger.infoLog(TAG, "startMainActivity");
                EventBus.unregister(eventListener,
                        "wifi_connect_change", "action_on_app_pause", "action_on_app_resume", "action_hwaccount_fail");
                ModuleCallJs.getInstance().push("YidongDistributionSuccess", "");
                BaseApplication.getInstance().broadcastMessage(100006);
                finishAndCleanUp();
            } else {
                int errorCode = intent.getIntExtra("portalErrorMsg", -1);
                AppLogger.infoLog(TAG, "set failed ui");
                showErrorText(errorCode, true);
            }
        }
    }

    /**
     * Click the back button to handle the business.
     */
    @Override
    public void onBackPressed() {
        // While the error layout is hidden the run is still going, so back only asks for
        // confirmation; a dialog already showing is dismissed first so two never stack.
        if (errorTipLayout.getVisibility() != View.VISIBLE) {
            AppLogger.infoFormatted(TAG, "showBackTipDialog");
            if (backTipDialog != null && backTipDialog.isShowing()
                    && !isDestroyed() && !isFinishing()) {
                AppLogger.infoLog(TAG, "showBackTipDialog：is already");
                backTipDialog.dismiss();
            }
            RadioItemState radioItemState = new RadioItemState();
            radioItemState.cancelable = true;
            radioItemState.selected = true;
            radioItemState.title = getString(R.string.IDS_network_config_open_location_dialog_tip);
            radioItemState.message = getString(R.string.IDS_network_config_back_dialog);
            radioItemState.negativeText = getString(R.string.IDS_network_config_back_dialog_no);
            radioItemState.positiveText = getString(R.string.IDS_network_config_back_dialog_yes);
            if (!isDestroyed() && !isFinishing()) {
                backTipDialog = NetworkConfigDialogFactory.createDialog(this, radioItemState,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int result) {
                                // Only result 1 runs handlePressBack, which does not finish the
                                // activity; the dialog is dismissed and dropped for any result.
                                if (result == 1) {
                                    handlePressBack(NetworkConfigFirstActivity.this);
                                }
                                dismissBackTipDialog(NetworkConfigFirstActivity.this);
                            }
                        });
                if (backTipDialog != null) {
                    backTipDialog.show();
                }
            }
            return;
        }
        // 进入某些处于成功/失败/状态不确定的，应该直接退回到扫描界面
        clearBtData();
        // backToMainOrScan(true) opens the main screen in stereo mode and the scan screen
        // otherwise, then finishes.
        backToMainOrScan(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the run's inputs from one of two intent layouts, reports the start to BI and starts
     * BLE configuration; a missing Wi-Fi name or device info, or a null intent, posts MSG_FAIL
     * instead. Needs uiHandler and the views, so it runs at the end of onCreate.
     */
    private void getDataFromIntent(Intent intent) {
        if (intent != null) {
            Intent mIntent = new SafeIntent(intent);
            String isFromPosition = mIntent.getStringExtra("from");
            // SpeakerPosition launches pack everything, stereo fields included, in a "data" bundle
            // with the device info as JSON; this path does not set the static addDeviceInfo.
            if (TextUtils.equals(isFromPosition, "SpeakerPosition")) {
                Bundle bundle = mIntent.getBundleExtra("data");
                if (null != bundle) {
                    addMode = bundle.getString("add_device_mode");
                    wifiName = bundle.getString("send_scan_device_wifi_name");
                    wifiNameCopy = wifiName;
                    newStereoName = bundle.getString("new_stereo_name");
                    stereoDevices = bundle.getString("stereo_devices");
                    stereoMasterDeviceIdCloud = bundle.getString("stereo_master_device_id_cloud");
                    stereoMasterDeviceId = bundle.getString("stereo_master_device_id");
                    String wifiPwd = bundle.getString("send_scan_device_wifi_psd");
                    // The password is replaced only when decryption yields non-empty text;
                    // otherwise it stays the empty array.
                    if (!TextUtils.isEmpty(AesUtil.aesDecrypt(wifiPwd))) {
                        wifiPassword = AesUtil.aesDecrypt(wifiPwd).toCharArray();
                    }
                    isUserApMode = bundle.getBoolean("isSelectUserAp", false);
                    String deviceInfo = bundle.getString("send_scan_device_info_key");
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        addDeviceInfoInstance = JsonModelParser.parseObject(deviceInfo, AddDeviceInfo.class);
                    }
                    AppLogger.infoFormatted(TAG, "startNetworkConfig:"
                            + " wifiName:%{public}s Source:%{public}s userAp:%{public}b ",
                            CommonUtil.maskTail(wifiName), addMode, isUserApMode);
                }
            } else {
                // Direct launches use flat extras and a serialized AddDeviceInfo, which is also
                // published through the static addDeviceInfo.
                addMode = mIntent.getStringExtra("add_device_mode");
                wifiName = mIntent.getStringExtra("send_scan_device_wifi_name");
                wifiNameCopy = wifiName;
                String wifiPwd = mIntent.getStringExtra("send_scan_device_wifi_psd");
                if (!TextUtils.isEmpty(AesUtil.aesDecrypt(wifiPwd))) {
                    wifiPassword = AesUtil.aesDecrypt(wifiPwd).toCharArray();
                }
                isUserApMode = intent.getBooleanExtra("isSelectUserAp", false);
                Serializable serializable = mIntent.getSerializableExtra("send_scan_device_info_key");
                if (serializable instanceof AddDeviceInfo) {
                    addDeviceInfoInstance = (AddDeviceInfo) serializable;
                    addDeviceInfo = addDeviceInfoInstance;
                }
                AppLogger.infoFormatted(TAG, "startNetworkConfig:"
                                + " wifiName:%{public}s Source:%{public}s userAp:%{public}b ",
                        CommonUtil.maskTail(wifiName), addMode, isUserApMode);
            }
            // Reset per run so the next MSG_FAIL builds its screen.
            failureShown = false;
            AppLogger.infoFormatted(TAG, "mWifiName is :%{public}s isAp %{public}b",
                    CommonUtil.maskTail(wifiName), isUserApMode);
            // wifiPassword is never null here, so the check comes down to a Wi-Fi name and parsed
            // device info.
            if (wifiName != null && wifiPassword != null && addDeviceInfoInstance != null) {
                DeviceResource deviceResource = DeviceProdIdUtil
                        .getCurrentDeviceResource(addDeviceInfoInstance.getProdId());
                SpeakerConfig speakerConfig = DevicesResourcesManager.
                        getDeviceResourceByProductId(addDeviceInfoInstance.getProdId());
                // Products whose config type is not "DEFAULT_TYPE" load their image through
                // DevicesResourcesManager; the default type uses the bundled icon.
                if (!TextUtils.equals(speakerConfig.deviceType, "DEFAULT_TYPE")){
                    DevicesResourcesManager.showImage(speakerConfig, loadingImage);
                    AppLogger.infoLog(TAG, "do in cloud");
                } else {
                    loadingImage.setImageResource(deviceResource.getNetworkConfigActivityIcon());
                    AppLogger.infoLog(TAG, "do in default");
                }
                shadowImageView.setImageResource(deviceResource.getNetworkConfigActivityShadowIcon());
                addDeviceStartTime = System.currentTimeMillis();
                String userId = UidManager.getInstance().getUid();
                if (TextUtils.isEmpty(userId)){
                    userId = "";
                }

                try {
                    //添加设备统计------开始
                    JSONObject jsonObject = new JSONObject();
                    // Start-of-add BI event with masked user and device ids; a JSON error only
                    // logs and does not stop the run.
                    jsonObject.put("BI_key_user_id", CommonUtil.maskUserId(userId));
                    jsonObject.put("BI_key_device_type", "音箱");
                    if (addDeviceInfoInstance != null){
                        String productType = DeviceProdIdUtil.getProductType(addDeviceInfoInstance.getProdId());
                        AppLogger.infoFormatted(TAG, "reportAddDevice :%{public}s", productType);
                        jsonObject.put("BI_key_device_product_type", productType);
                        jsonObject.put("BI_key_device_product_id", CommonUtil.maskDevId(addDeviceInfoInstance.getDeviceId()));
                    }
                    jsonObject.put("BI_key_add_mode", addMode);
                    jsonObject.put("BI_key_speaker_server", WifiUtils.getEnvironmentType());
                    HiAnalyticsHelper.getInstance().reportEventForObject(jsonObject, "BIReportTypeAddDev");
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "bi add device report error");
                }
                // Progress 10; hides buttons, error tip and feedback before BLE work begins.
                uiHandler.sendEmptyMessage(MSG_SHOW_UI_LOADING);
                AppLogger.infoLog(TAG, "bindBluetoothLeService");
                connectType = "bt";
                // 创建蓝牙连接对象
                bleManager = new BleSpekeConnector(this, addDeviceInfoInstance, bleListener);

                // register the receivers of the connector and of its gatt channel
                BleSpekeConnector connector = bleManager;
                AppLogger.infoLog(BleSpekeConnector.TAG, "registerReceiverWithService");
                // The connector's data receiver, and the GATT channel's receiver when the channel
                // exists, are registered before initSpeke; the receiverRegistered flags mark each
                // as registered.
                LocalBroadcastManager.getInstance(connector.activity)
                        .registerReceiver(connector.dataReceiver, BleSpekeConnector.createReceiverFilter());
                connector.receiverRegistered = true;
                if (connector.bleLink != null) {
                    BleGattChannel bleLink = connector.bleLink;
                    AppLogger.infoLog(BleGattChannel.TAG, "registerReceiverWithService");
                    LocalBroadcastManager.getInstance(bleLink.context)
                            .registerReceiver(bleLink.gattReceiver, BleGattChannel.createIntentFilter());
                    bleLink.receiverRegistered = true;
                }
                connector.initSpeke();

                // bind the bluetooth le service
                BleSpekeConnector serviceConnector = bleManager;
                // Binding runs only when the connector's activity is this class; it first resets
                // the connect and negotiate failure counters and the scan flag, then marks the
                // connector running and bound.
                if (serviceConnector.activity instanceof NetworkConfigFirstActivity) {
                    AppLogger.infoLog(BleSpekeConnector.TAG, "bindBleService");
                    serviceConnector.connectFailCount = new AtomicInteger(0);
                    serviceConnector.negotiateFailCount = new AtomicInteger(0);
                    serviceConnector.scanInProgress = new AtomicBoolean(false);
                    serviceConnector.running = true;
                    Context context = serviceConnector.activity;
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClassName(serviceConnector.activity, BluetoothLeService.class.getName());
                    context.bindService(serviceIntent, serviceConnector.serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceConnector.serviceBound = true;
                }

                // Forwards BleDataConfigHelper state strings to handleAppState.
                if (spekeCallback == null) {
                    spekeCallback = new ConfigCallback() {
                        @Override
                        public void onStateChanged(String state) {
                            handleAppState(NetworkConfigFirstActivity.this, state);
                        }
                    };
                }
                // BleDataConfigHelper is a singleton, so the callback and device info set here
                // replace those of any earlier run.
                BleDataConfigHelper eLinkConfigHelper = BleDataConfigHelper.getInstance();
                eLinkConfigHelper.stateCallback = spekeCallback;
                // startConfig seeds a new run from the picked speaker; the Wi-Fi name and password
                // go into that run's data once it exists.
                eLinkConfigHelper.addDeviceInfo = addDeviceInfoInstance;
                eLinkConfigHelper.startConfig();
                // Stereo support is on whenever stereoDevices is non-empty.
                ELinkConfigHelperInit(eLinkConfigHelper, wifiName, String.valueOf(wifiPassword), !TextUtils.isEmpty(stereoDevices));
                return;
            }
            // Reached when the Wi-Fi name or device info is missing.
            AppLogger.infoLog(TAG, "send failure ");
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_FAIL,
                    getString(R.string.IDS_network_tip_wifi_pwd_is_null)));
        } else {
            AppLogger.infoLog(TAG, "intent is null ");
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_FAIL,
                    this.getString(R.string.IDS_network_tip_get_wifi_info_err)));
        }
    }

    /**
     * Sorts each raw device status in order: the first progress code, device log lines,
     * password-hash logs, then a parsed status code. Only the last kind changes deviceStateCode
     * and the UI. Success-type codes drive progress and timeouts here; all others go to
     * handleDeviceStateCode.
     */
    private static void handleSpeakerMessage(NetworkConfigFirstActivity activity, String status) {
        final String TAG = NetworkConfigFirstActivity.TAG;

        // Only the first progress code is kept; later ones fall through and are parsed like any
        // other status.
        if (TextUtils.isEmpty(activity.progressCode) && WifiUtils.isProgressCode(status)) {
            String code = WifiUtils.getProgressCode(status);
            code = WifiPsdUtils.parseStatusCode(code);
            if (!TextUtils.isEmpty(code)) {
                activity.progressCode = code;
                AppLogger.infoFormatted(TAG, "音箱预进度码：%{public}s", status);
                return;
            }
        }

        if (WifiPsdUtils.isDevLog(status)) {
            AppLogger.infoFormatted(TAG, "音箱日志：%{public}s", status);
            StringBuilder log = activity.deviceLog;
            String payload = WifiPsdUtils.getPayload(status);
            if (log != null) {
                log.append(payload).append(System.lineSeparator());
            }
            return;
        }

        // A hash log stores the device's password hash and the SSID hash in DbConfig and records
        // how it compares with the sent password; appendWifiCompareInfo reads these back when
        // reporting success.
        if (WifiPsdUtils.isHashLog(status)) {
            AppLogger.infoLog(TAG, "checkWifiErrorKeyLog true");

            String hashPwd = WifiPsdUtils.parseWifiPsd(status);
            DbConfig.set("dbWifiConfig", hashPwd, true);
            DbConfig.set("dbWifiName", CommonUtil.sha256AndBase64(activity.wifiName), true);

            activity.compareSendWifiData = WifiPsdUtils.compareWifiPsd(hashPwd, activity.wifiPassword);
            return;
        }

        // Strings that parse to nothing are dropped without touching deviceStateCode.
        status = WifiPsdUtils.parseStatusCode(status);
        if (TextUtils.isEmpty(status)) {
            return;
        }

        activity.deviceStateCode = status;
        AppLogger.infoFormatted(TAG, "displayDataAvailable mDeviceStateCode："
                + "%{public}s", activity.deviceStateCode);

        if (WifiPsdUtils.isSuccessCode(status)) {
            // handle each status code
            if (activity.appLog != null) {
                activity.appLog.append(status).append(System.lineSeparator());
            }
            // Progress steps: 103 sets 25%, 104 sets 40%, 100 sets 50%, 200 sets 80%, and 300 ends
            // in success. showErrorText with false only changes the status text.
            if ("103".equals(status)) {
                activity.progressBar.setProgress(25);
                if (!activity.waitingLogged) {
                    AppLogger.infoLog(TAG, "app waiting Device configure net ..... ");
                    activity.waitingLogged = true;
                }
                activity.showErrorText(R.string.IDS_network_hint_3, false);

                // 启动超时机制
                activity.uiHandler.removeMessages(MSG_TIMEOUT_TASK);
                // Removing first keeps a single pending timeout, so a repeated 103 restarts the 70
                // s window.
                activity.uiHandler.sendMessageDelayed(
                        activity.uiHandler.obtainMessage(MSG_TIMEOUT_TASK), TIME_OUT_BT_CONFIG);
                return;
            }
            if ("104".equals(status)) {
                activity.progressBar.setProgress(40);
                activity.showErrorText(R.string.IDS_network_hint_3, false);
                AppLogger.infoLog(TAG, "app waiting Device connecting WLAN ..... ");
                return;
            }
            if ("100".equals(status)) {
                activity.progressBar.setProgress(50);
                activity.showErrorText(R.string.IDS_network_hint_4, false);
                AppLogger.infoLog(TAG, "app waiting Device connecting iot ..... ");
                // From here, MQTT activeState events reach activeStateListener.
                EventBus.register(activity.activeStateListener, 2, "activeState");

                activity.uiHandler.removeMessages(MSG_TIMEOUT_TASK);

                // For a no-battery thrush device the timeout obj is true, so ActivityHandler shows
                // the IoT error directly instead of calling handleBtConfigTimeout.
                if (activity.addDeviceInfoInstance != null && DeviceProdIdUtil.isThrushNoBatteryDevice(
                        activity.addDeviceInfoInstance.getProdId())) {
                    AppLogger.infoLog(TAG, "thrush connecting iot ....");
                    // 无电池音箱使用45s超时
                    activity.uiHandler.sendMessageDelayed(
                            activity.uiHandler.obtainMessage(MSG_TIMEOUT_TASK, true), 45 * 1000);
                } else {
                    activity.uiHandler.sendMessageDelayed(
                            activity.uiHandler.obtainMessage(MSG_TIMEOUT_TASK), TIME_OUT_CONNECT_IOT);
                }
                return;
            }
            if ("200".equals(status)) {
                activity.progressBar.setProgress(80);
                activity.showErrorText(R.string.IDS_network_hint_5, false);
                AppLogger.infoLog(TAG, "app waiting Device connecting vos ,and to get activeState from mqtt ..... ");

                // Sunbird products also fetch the device role in the background; the role is used
                // later for preferences and Kugou binding.
                if (null != activity.addDeviceInfoInstance) {
                    if (DeviceProdIdUtil.isSunbirdProdId(activity.addDeviceInfoInstance.getProdId())) {
                        activity.uiHandler.removeMessages(MSG_GET_DEVICE_ROLE);
                        activity.uiHandler.sendEmptyMessage(MSG_GET_DEVICE_ROLE);
                    }
                }

                // 启动超时机制
                activity.uiHandler.removeMessages(MSG_TIMEOUT_TASK);
                activity.uiHandler.sendMessageDelayed(
                        activity.uiHandler.obtainMessage(MSG_TIMEOUT_TASK), TIME_OUT_COMMON);
                // The active-state query starts 10 s later; an MQTT activeState removes it.
                activity.uiHandler.removeMessages(MSG_GET_ACTIVE_STATUS);
                activity.uiHandler.sendMessageDelayed(
                        activity.uiHandler.obtainMessage(MSG_GET_ACTIVE_STATUS), TIME_OUT_BT_SEESION);
                return;
            }
            if ("300".equals(status)) {
                // 300 cancels the timeout and the query, then sends MSG_SUCCESS unless another
                // path already did.
                activity.stopActiveStateTimers();
                if (!activity.finishSent) {
                    activity.finishSent = true;
                    activity.uiHandler.sendEmptyMessage(MSG_SUCCESS);
                }
                return;
            }
            // Other success-type codes are only recorded in appLog.
            AppLogger.infoLog(TAG, "other state code, do nothing.");
        } else {
            activity.handleDeviceStateCode(status);
        }
    }

    /**
     * Sets 810 for products that isSupportFiveG accepts, otherwise 809.
     */
    private static void setSpekeErrorCode(NetworkConfigFirstActivity activity) {
        if (activity.addDeviceInfoInstance != null
                && DeviceProdIdUtil.isSupportFiveG(
                activity.addDeviceInfoInstance.getProdId())) {
            activity.errorCode = "810";
        } else {
            activity.errorCode = "809";
        }
    }

    /**
     * Sets the headline text for a message and records it in currentState. Failure-carrier codes
     * are skipped so the text stays until MSG_FAIL. Unlisted codes, timeouts and stereo codes
     * included, first set hint_5; handleStereoMessage runs later and overwrites that for stereo
     * codes.
     */
    private static void updateStateText(NetworkConfigFirstActivity activity, int what) {
        if (what == MSG_SPEKE_STATE
                || what == MSG_APP_STATE
                || what == MSG_GET_ACTIVE_STATUS) {
            return;
        }

        activity.currentState = what;
        switch (activity.currentState) {
            case MSG_SHOW_UI_LOADING:
                activity.statusTextView.setText(R.string.IDS_network_hint_1);
                break;
            case MSG_BT_START_SEND:
                activity.statusTextView.setText(R.string.IDS_network_hint_2);
                break;
            case MSG_SUCCESS:
                if (!TextUtils.isEmpty(activity.newStereoName)) {
                    activity.statusTextView.setText(R.string.IDS_network_hint_11);
                } else {
                    activity.statusTextView.setText(R.string.IDS_network_hint_6);
                }
                break;
            case MSG_FAIL:
                activity.statusTextView.setText(R.string.IDS_network_fail);
                break;
            case MSG_JUMP_NEXT_PAGE:
                break;
            default:
                activity.statusTextView.setText(R.string.IDS_network_hint_5);
                break;
        }
    }

    /**
     * Handles loading, success, navigation, Wi-Fi checks and the failure screen; other codes only
     * log.
     */
    private static void handleStateMessage(final NetworkConfigFirstActivity activity, Message msg) {
        switch (msg.what) {
            case MSG_SHOW_UI_LOADING:
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setProgress(10);
                activity.buttonLayout.setVisibility(View.GONE);
                activity.errorTipLayout.setVisibility(View.GONE);
                activity.feedbackTextView.setVisibility(View.GONE);
                break;
            case MSG_GET_ACTIVE_STATUS:
                TaskExecutor.execute(new NetworkConfigAccountSessionRunnable(activity));
                break;
            case MSG_SUCCESS:
                // With a new stereo name, success starts cloud stereo creation and
                // onCreateStereoResult takes over; stereoMode then changes back-press and MQTT
                // handling.
                if (!TextUtils.isEmpty(activity.newStereoName)) {
                    activity.stereoStartTime = System.currentTimeMillis();
                    activity.stereoMode = true;
                    StereoManager.getInstance().updateDeviceList(activity.stereoDevices,
                            BleDataConfigHelper.getInstance().addDeviceInfo);
                    StereoManager.getInstance().createCloudStereo(activity.newStereoName, 0,
                            new NetworkConfigStereoCallback(activity));
                } else {
                    activity.showConfigSuccess(false);
                }
                break;
            case MSG_GET_DEVICE_ROLE:
                TaskExecutor.execute(new CloudConfirmRunnable(activity));
                break;
            case MSG_JUMP_NEXT_PAGE:
                if (activity.addDeviceInfoInstance != null) {
                    // Default naming runs in the background only when a HomeID string is stored
                    // and the product has a display name.
                    Object homeId = DbConfig.get("HomeID");
                    if (homeId instanceof String) {
                        SpeakerConfig speakerConfig = DevicesResourcesManager.getDeviceResourceByProductId(
                                activity.addDeviceInfoInstance.getProdId());
                        if (null != speakerConfig && !TextUtils.isEmpty(speakerConfig.displayName)) {
                            TaskExecutor.execute(new ActivityTask(activity, (String) homeId, speakerConfig));
                        }
                    }
                }

                // When the scan screen asked for preferences, a device with no Xin id goes
                // straight to preferences; otherwise the Kugou link status is loaded first.
                if (AddDeviceScanActivity.getJumpToPreference()) {
                    String xinDevId = activity.addDeviceInfoInstance.getXinDevId();
                    if (TextUtils.isEmpty(xinDevId)) {
                        activity.openPreferencesSetting();
                    } else {
                        KugouLinkHelper.loadKugouLinkStatus(xinDevId, new NetworkConfigKugouLinkCallback(activity));
                    }
                } else {
                    activity.startMainActivity("");
                }
                break;
            case MSG_SHOW_STATE_UI:
                // Runs 1 s after a Wi-Fi change. A disconnect fails the run with 805; a different
                // SSID, with quotes removed, fails with 807. An empty SSID on either side does not
                // count as a change.
                if (!WifiStateUtils.isWifiConnected(activity)) {
                    activity.errorCode = "805";
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL,
                            activity.getString(R.string.IDS_network_tip_hint)
                                    + activity.getString(R.string.IDS_network_config_wifi_disconnect)));
                    ToastUtil.showCentered(activity, activity.getString(R.string.IDS_network_config_wifi_disconnect));
                } else {
                    String newWifiName = WifiStateUtils.getWifiSsid(activity);
                    if (!TextUtils.isEmpty(newWifiName) && !TextUtils.isEmpty(activity.wifiNameCopy)) {
                        newWifiName = WifiStateUtils.removeQuotes(newWifiName);
                        AppLogger.infoFormatted(TAG,
                                "current wifi name: %{public}s, new wifi name: %{public}s",
                                CommonUtil.maskTail(activity.wifiNameCopy), CommonUtil.maskTail(newWifiName));
                        if (!TextUtils.isEmpty(newWifiName) && !TextUtils.equals(activity.wifiNameCopy, newWifiName)) {
                            activity.errorCode = WIFI_NAME_CHANGED;
                            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL,
                                    activity.getString(R.string.IDS_network_tip_hint)
                                            + activity.getString(R.string.IDS_network_config_wifi_has_changed)));
                            ToastUtil.showCentered(activity, activity.getString(R.string.IDS_network_config_wifi_has_changed));
                        }
                    }
                }
                break;
            case MSG_FAIL:
                // The failure screen is built once per run; later MSG_FAIL messages only pass
                // through updateStateText.
                if (!activity.failureShown) {
                    activity.failureShown = true;
                    // show the button.
                    addDeviceInfo = null;
                    activity.shadowImageView.clearAnimation();
                    activity.loadingImage.clearAnimation();
                    activity.finalStateImageView.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.finalStateImageView.setBackgroundResource(R.drawable.icon_fail);
                    activity.bottomImageView.setBackgroundResource(R.drawable.img_basered);
                    activity.buttonLayout.setVisibility(View.VISIBLE);
                    activity.errorTipLayout.setVisibility(View.VISIBLE);
                    activity.feedbackTextView.setVisibility(View.VISIBLE);
                    activity.timelinessTipTextView.setVisibility(View.GONE);
                    activity.findViewById(R.id.config_status_other_tip).setVisibility(View.GONE);
                    // BLE work stops before the text is built; clearBtData does its work at most
                    // once.
                    activity.clearBtData();

                    String tipString = msg.obj.toString();
                    boolean isDnsError = false;
                    // Example: "202" plus the hint from showConnectError marks a DNS error and
                    // opens the dialog; the prefix is then cut so the shown tip starts at index 3.
                    if (TextUtils.indexOf(tipString, CONNECT_DNS_ERROR) == 0) {
                        isDnsError = true;
                        AppLogger.infoLog(TAG, "showConnectDnsErrorNotice");
                        if (activity.dnsErrorDialog != null && activity.dnsErrorDialog.isShowing()
                                && !activity.isDestroyed() && !activity.isFinishing()) {
                            AppLogger.infoLog(TAG, "showConnectDnsErrorNotice is already");
                            activity.dnsErrorDialog.dismiss();
                        }
                        RadioItemState radioItemState = new RadioItemState();
                        radioItemState.cancelable = true;
                        radioItemState.selected = true;
                        radioItemState.title = activity.getString(R.string.IDS_network_config_error);
                        radioItemState.message = activity.getString(R.string.IDS_network_config_connect_dns_error_hint);
                        radioItemState.negativeText = activity.getString(R.string.IDS_network_config_back_dialog_no);
                        radioItemState.positiveText =
                                activity.getString(R.string.IDS_network_config_connect_dns_error_positive);
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            activity.dnsErrorDialog = NetworkConfigDialogFactory.createDialog(activity, radioItemState,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int result) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            if (activity.dnsErrorDialog != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.dnsErrorDialog.show();
                            }
                        }
                    }

                    String errorTip = tipString;
                    if (isDnsError && errorTip.length() > 3) {
                        errorTip = errorTip.substring(3);
                    }

                    // if the bluetooth is turn off, need to prompt open it
                    String shownTip = errorTip;
                    if (!BleScanManager.getInstance().initBluetooth(activity, false, null)) {
                        shownTip = activity.getString(R.string.IDS_network_tip_open_bl_hint);
                    }

                    // The help phrase after the comma gets the tab colour and a span that only
                    // logs the click; LinkMovementMethod makes it clickable.
                    String tipStringTwo = shownTip + "，";
                    String tipStringThree = activity.getString(R.string.IDS_network_config_click_help);
                    String tipStringTotal = tipStringTwo + tipStringThree;
                    SpannableStringBuilder style = new SpannableStringBuilder(tipStringTotal);
                    int textColor = ContextCompat.getColor(activity, R.color.main_tab_text_color);
                    style.setSpan(new ForegroundColorSpan(textColor),
                            tipStringTwo.length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            AppLogger.infoLog(TAG, "click help");
                        }
                    };
                    style.setSpan(clickableSpan, tipStringTwo.length(),
                            style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.append("　");
                    activity.linkTipTextView.setText(style);
                    activity.linkTipTextView.setMovementMethod(LinkMovementMethod.getInstance());

                    if (activity.appLog != null) {
                        activity.appLog.append(activity.errorDescription).append(System.lineSeparator());
                    }
                    if ("wifi".equals(activity.connectType)) {
                        activity.connectType = "NA";
                    }
                    AppLogger.infoFormatted(TAG, "endNetworkConfig:failed %{public}s", errorTip);
                    //添加配网失败状态统计
                    activity.reportAddDeviceState(errorTip);

                    // DNS errors use the dialog instead of the feedback link. Otherwise the last
                    // four characters of the feedback string are coloured and clickable; for a
                    // ten-character string the span covers indexes 6 to 10.
                    if (!isDnsError) {
                        final String feedbackTip = msg.obj.toString();
                        String feedBackTipString = activity.getString(R.string.IDS_network_config_goto_feedback);
                        SpannableStringBuilder feedbackText = new SpannableStringBuilder(feedBackTipString);
                        int feedBackTextColor = ContextCompat.getColor(activity, R.color.main_tab_text_color);
                        feedbackText.setSpan(new ForegroundColorSpan(feedBackTextColor),
                                feedBackTipString.length() - 4,
                                feedBackTipString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ClickableSpan feedBackSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                AppLogger.infoFormatted(TAG, "click feedback: %{public}s", feedbackTip);
                            }
                        };
                        feedbackText.setSpan(feedBackSpan, feedBackTipString.length() - 4,
                                feedBackTipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        feedbackText.append("　");
                        activity.feedbackTextView.setText(feedbackText);
                        activity.feedbackTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                break;
            default:
                AppLogger.infoLog(TAG, "setCommonUiChange, do nothing");
                break;
        }
    }

    /**
     * Shows stereo creation progress, failure or success. It sets currentState for every message,
     * not just stereo ones. Progress is 90 plus an Integer obj: a progress message with obj 5
     * shows 95, and a String obj or none leaves 90.
     */
    private static void handleStereoMessage(NetworkConfigFirstActivity activity, Message msg) {
        activity.currentState = msg.what;
        final int baseValue = 90;
        int loadingProgress = baseValue;
        if (msg.obj instanceof Integer) {
            loadingProgress += (int) msg.obj;
        }
        AppLogger.infoFormatted(TAG, "stereo current status is :%{public}d", loadingProgress);

        switch (activity.currentState) {
            case MSG_STEREO_CREATE_START:
                activity.statusTextView.setText(R.string.IDS_network_hint_11);
                break;
            case MSG_STEREO_CREATE_FAIL:
            case MSG_STEREO_HANDLE_OVERTIME:
                // An explicit failure and the 60 s overtime both land here; the pending overtime
                // is removed so a failure does not rebuild the screen later.
                activity.uiHandler.removeMessages(MSG_STEREO_HANDLE_OVERTIME);
                activity.statusTextView.setText(R.string.IDS_network_hint_13);
                activity.progressBar.setProgress(loadingProgress);
                activity.reportStereoResult(false);
                activity.loadingImage.clearAnimation();
                activity.shadowImageView.clearAnimation();

                if (activity.addDeviceInfoInstance != null) {
                    String prodId = activity.addDeviceInfoInstance.getProdId();
                    // Two product ids swap in their own pairing image; others keep the current
                    // one.
                    switch (prodId) {
                        case "0070":
                            activity.loadingImage.setImageResource(R.drawable.pair_phoenix);
                            break;
                        case "X007":
                            activity.loadingImage.setImageResource(R.drawable.pair_phoenixmini);
                            break;
                        default:
                            AppLogger.infoLog(TAG, "create stereo, device prodId not support");
                            break;
                    }
                }

                activity.finalStateImageView.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.finalStateImageView.setBackgroundResource(R.drawable.icon_fail);
                activity.bottomImageView.setBackgroundResource(R.drawable.img_basered);

                activity.buttonLayout.setVisibility(View.VISIBLE);
                activity.errorTipLayout.setVisibility(View.VISIBLE);
                activity.timelinessTipTextView.setVisibility(View.GONE);
                activity.otherTipTextViewTwo.setVisibility(View.VISIBLE);
                activity.statusTipTextView.setVisibility(View.VISIBLE);
                activity.otherTipTextView.setVisibility(View.VISIBLE);
                activity.feedbackTextView.setVisibility(View.GONE);

                activity.otherTipTextView.setText(R.string.IDS_network_config_stereo_tip1);
                activity.otherTipTextViewTwo.setText(R.string.IDS_network_config_stereo_tip2);
                activity.statusTipTextView.setText(R.string.IDS_network_config_stereo_tip3);

                activity.linkTipTextView.setText(activity.getString(R.string.IDS_network_config_stereo_create_fail));

                activity.statusTextView.setText(R.string.IDS_network_config_create_stereo_fail);
                break;
            case MSG_STEREO_CONFIRM_SUCCESS:
                // Success cancels the overtime, reports BI and runs the normal success path with
                // isStereo true, which also pushes the stereo naming event.
                activity.uiHandler.removeMessages(MSG_STEREO_HANDLE_OVERTIME);
                // stereo create success
                activity.statusTextView.setText(R.string.IDS_network_hint_14);
                activity.reportStereoResult(true);
                activity.showConfigSuccess(true);
                break;
            case MSG_STEREO_CREATE_PROGRESS:
                activity.statusTextView.setText(R.string.IDS_network_hint_12);
                activity.progressBar.setProgress(loadingProgress);
                break;
            default:
                AppLogger.infoLog(TAG, "setStereoUiChange, do nothing");
                break;
        }
    }

    /**
     * Turns an app-side failure into MSG_FAIL with the last device state code appended, e.g.
     * "text" + "104" once the device reached 104, or just "text" when there is none; then stops
     * BleDataConfigHelper tasks.
     */
    private static void handleConfigFailure(NetworkConfigFirstActivity activity, String errorMsg) {
        if (activity.uiHandler == null) {
            return;
        }
        AppLogger.infoLog(TAG, "获取配网数据失败！");
        String stateCode = TextUtils.isEmpty(activity.deviceStateCode) ? "" : activity.deviceStateCode;
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL, errorMsg + stateCode));
        BleDataConfigHelper.getInstance().stopTasks();
    }

    /**
     * With no progress code, picks the timeout message from the last device state; with one, that
     * code is handled as a final device state instead.
     */
    private static void handleBtConfigTimeout(NetworkConfigFirstActivity activity) {
        activity.statusTextView.setText(R.string.IDS_network_fail);

        if (TextUtils.isEmpty(activity.progressCode)) {
            AppLogger.infoFormatted(TAG, "蓝牙配网超时 音箱状态：%{public}s", activity.deviceStateCode);
            int errorText;
            String resultText;
            // Example: state 104 in AP mode gives the AP-timeout hint and code 115, 100 gives 117,
            // 200 gives 118; any other state gives the bare tip prefix with no detail.
            switch (activity.deviceStateCode) {
                case "103":
                case "104":
                    // 连路由
                    errorText = R.string.IDS_network_device_connect_wifi_timeout;
                    if (activity.isUserApMode) {
                        errorText = R.string.IDS_network_device_connect_ap_timeout;
                        activity.errorCode = CONNECT_WIFI_AP_TIMEOUT;
                    } else {
                        activity.errorCode = CONNECT_WIFI_SSTA_TIMEOUT;
                    }
                    resultText = activity.getString(errorText);
                    break;
                case "100":
                    // 音箱连iot，100
                    errorText = R.string.IDS_device_connect_iot_time_out_hint;
                    activity.errorCode = GATT_TIME_OUT_CN;
                    resultText = activity.getString(errorText);
                    break;
                case "200":
                    // 音箱连vos，200
                    errorText = R.string.IDS_device_connect_vos_time_out_hint;
                    activity.errorCode = GATT_VOS_TIME_OUT_CN;
                    resultText = activity.getString(errorText);
                    break;
                default:
                    AppLogger.infoLog(TAG, "getConfigNetTimeoutHintText, do nothing");
                    resultText = "";
                    break;
            }

            resultText = activity.getString(R.string.IDS_network_tip_hint) + resultText;
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL, resultText));
            // After the failure is posted, "401" is written to the device over the GATT channel
            // while the connector is running.
            BleSpekeConnector connector = activity.bleManager;
            if (connector != null && connector.running && connector.bleLink != null) {
                AppLogger.infoLog(BleSpekeConnector.TAG, "sendBtStateToDevice");
                connector.bleLink.sendData("401");
            }
        } else {
            AppLogger.infoFormatted(TAG, "蓝牙配网超时 查询到的音箱状态：%{public}s", activity.deviceStateCode);
            activity.handleDeviceStateCode(activity.progressCode);
        }
    }

    /**
     * Same 809/810 choice as setSpekeErrorCode, then MSG_FAIL with the given text and a stop of
     * helper tasks; with no uiHandler only the code is set.
     */
    private static void handleSpekeInitFailure(NetworkConfigFirstActivity activity, String errorMsg) {
        if (activity.addDeviceInfoInstance != null
                && DeviceProdIdUtil.isSupportFiveG(
                activity.addDeviceInfoInstance.getProdId())) {
            activity.errorCode = "810";
        } else {
            activity.errorCode = "809";
        }
        if (activity.uiHandler != null) {
            AppLogger.infoLog(TAG, "init speke failed");
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL, errorMsg));
            BleDataConfigHelper.getInstance().stopTasks();
        }
    }

    /**
     * Runs when the user confirms leaving. In stereo mode it cancels creation through
     * StereoManager and opens the main screen. Otherwise it writes "#901" to the device, cancels
     * negotiation and sending, marks userQuit so no BI result is reported, and clears BLE data; it
     * does not finish the activity.
     */
    private static void handlePressBack(NetworkConfigFirstActivity activity) {
        AppLogger.infoLog(TAG, "endNetworkConfig:pressBackKey");

        EventBus.unregister(activity.activeStateListener, "activeState");
        // 确认取消创建
        if (activity.stereoMode) {
            StereoManager stereoManager = StereoManager.getInstance();

            ErrorReporter errorReporter = ErrorReporter.INSTANCE;
            // The cancel call needs ErrorReporter.INSTANCE; the main screen opens either way.
            if (errorReporter != null) {
                AppLogger.infoLog(StereoManager.TAG, "cancel create stereo");
                stereoManager.createStereoOfDevices(2, errorReporter);
            }
            activity.startMainActivity("");
            return;
        }
        if (activity.bleManager != null) {
            //发送蓝牙返回键到设备
            if (activity.bleManager.running && activity.bleManager.bleLink != null) {
                AppLogger.infoLog(BleSpekeConnector.TAG, "send Quit To Device");
                activity.bleManager.bleLink.sendData("#901");
            }
            activity.bleManager.cancelNegotiate();
            if (activity.bleManager.spekeSender != null) {
                activity.bleManager.spekeSender.stopSending();
            }
        }

        activity.userQuit = true;
        activity.clearBtData();
        BaseApplication.getInstance().broadcastMessage(100006);
        // Only stereo runs notify JS with ExitNetworkConfig.
        if (!TextUtils.isEmpty(activity.stereoDevices)) {
            ModuleCallJs.getInstance().push("ExitNetworkConfig", "AddSpeaker");
        }
    }

    /**
     * Dismisses only while showing and not destroyed, and drops the reference in any case so
     * onBackPressed builds a fresh dialog.
     */
    private static void dismissBackTipDialog(NetworkConfigFirstActivity activity) {
        if (activity.backTipDialog != null) {
            if (activity.backTipDialog.isShowing() && !activity.isDestroyed()) {
                activity.backTipDialog.dismiss();
            }
            activity.backTipDialog = null;
        }
        AppLogger.infoLog(TAG, "dismissCustomDialog: both -> null");
    }

    /**
     * Maps BleDataConfigHelper state strings. Success starts the send step; the five data-fetch
     * failures set code 304 and the overseas session failure sets 901. Failures go out as
     * MSG_APP_STATE and end in handleConfigFailure.
     */
    private static void handleAppState(final NetworkConfigFirstActivity activity, String errorMsg) {
        switch (errorMsg) {
            case "config_data_success":
                AppLogger.infoLog(TAG, "configure data success to startSendConfigData");
                activity.uiHandler.removeMessages(MSG_BT_START_SEND);
                activity.uiHandler.sendEmptyMessage(MSG_BT_START_SEND);
                if (activity.bleManager != null) {
                    AppLogger.infoLog(BleSpekeConnector.TAG, "app getRegMessage success");
                    // dataReady flips once per connector; its handler gets message 1003 only while
                    // it runs.
                    if (!activity.bleManager.dataReady) {
                        activity.bleManager.dataReady = true;
                        if (activity.bleManager.handler != null && activity.bleManager.running) {
                            activity.bleManager.handler.sendEmptyMessage(1003);
                        }
                    }
                }
                break;
            case "get_home_id_failed":
            case "get_vc_devId_failed":
            case "get_authe_code_failed":
            case "get_session_failed":
            case "get_vc_or_ac_failed":
                AppLogger.infoFormatted(TAG, "configure data failed .error => %{public}s",
                        errorMsg);
                activity.errorCode = STATE_ERROR_EXCEPTION;
                activity.errorDescription = errorMsg;
                activity.uiHandler.removeMessages(MSG_APP_STATE);
                Message msg = activity.uiHandler.obtainMessage(MSG_APP_STATE,
                        activity.getString(R.string.IDS_network_tip_get_regmessage_failed_hint));
                activity.uiHandler.sendMessage(msg);
                break;
            case "get_session_failed_oversea":
                activity.errorDescription = errorMsg;
                activity.errorCode = "901";
                activity.uiHandler.removeMessages(MSG_APP_STATE);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_APP_STATE,
                        activity.getString(R.string.IDS_network_tip_oversea_hint)));
                break;
            default:
                AppLogger.infoLog(TAG, "handleAppState, do nothing");
                break;
        }
    }

    /**
     * Handles the bus events registered in onCreate. A Wi-Fi change is checked 1 s later, only
     * while no failure is shown. Resume replays a deferred preferences jump; an account failure
     * fails the run with code 303.
     */
    public static void handleActivityEvent(NetworkConfigFirstActivity activity, EventBus.Event event) {
        if (event == null) {
            return;
        }

        String eventName = event.name;

        switch (eventName) {
            case "wifi_connect_change":
                if (activity.errorTipLayout.getVisibility() != View.VISIBLE) {
                    activity.uiHandler.sendEmptyMessageDelayed(MSG_SHOW_STATE_UI, 1000);
                }
                break;
            case "action_on_app_resume":
                activity.isForeground = true;
                if (activity.pendingPreferences) {
                    activity.openPreferencesSetting();
                }
                break;
            case "action_on_app_pause":
                activity.isForeground = false;
                break;
            case "action_hwaccount_fail":
                activity.errorCode = SESSION_ERROR;
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_FAIL,
                        activity.getString(R.string.IDS_network_tip_obtain_news_overtime)));
                break;
            default:
                AppLogger.infoLog(TAG, "do nothing");
                break;
        }
    }

    /**
     * Parses an MQTT JSON payload with devId and a services array. In stereo runs only the master
     * device's messages pass. Each service is checked twice, once for stereo createState and once
     * for hwaccount activeState. A JSONException anywhere abandons the rest of the payload.
     */
    public static void handleMqttEvent(NetworkConfigFirstActivity activity, EventBus.Event event) {
        if (event == null) {
            return;
        }

        try {
            Object data = event.payload;
            if (!(data instanceof JSONObject)) {
                return;
            }

            JSONObject json = (JSONObject) data;
            if (!json.has("devId")) {
                return;
            }

            String deviceId = json.getString("devId");
            if (!TextUtils.isEmpty(activity.stereoDevices)
                    && !TextUtils.equals(activity.stereoMasterDeviceId, deviceId)) {
                AppLogger.warnFormatted(TAG, "[stereo]:analyzeStereoMqttJson : "
                        + "devId is not primary id, id is :%{public}s", CommonUtil.maskTail(deviceId));
                return;
            }

            JSONArray serviceArray = json.getJSONArray("services");

            for (int i = 0; i < serviceArray.length(); i++) {
                // analyzeStereoService returns 1 for anything to ignore; any other status re-arms
                // the 60 s overtime.
                final int status = activity.analyzeStereoService(serviceArray, i);
                if (status != 1) {
                    activity.uiHandler.removeMessages(MSG_STEREO_HANDLE_OVERTIME);
                    activity.uiHandler.sendEmptyMessageDelayed(MSG_STEREO_HANDLE_OVERTIME, TIME_OUT_STEREO);

                    if (status == 0) {
                        // stereo created, confirm it
                        StereoManager stereoManager = StereoManager.getInstance();
                        // The cloud master id replaces StereoManager.masterDeviceId when present;
                        // with neither, the callback gets an error instead of a request.
                        String deviceIdCloud = activity.stereoMasterDeviceIdCloud;
                        IBaseCall callback = new NetworkConfigErrorCallback(activity);

                        if (!TextUtils.isEmpty(deviceIdCloud)) {
                            stereoManager.masterDeviceId = deviceIdCloud;
                        } else {
                            AppLogger.warnLog(StereoManager.TAG, "confirmStereo primaryDeviceId is null");
                        }

                        if (TextUtils.isEmpty(stereoManager.masterDeviceId)) {
                            AppLogger.warnLog(StereoManager.TAG, "confirmStereo callback is wrong");
                            callback.handle(new Throwable("mPrimaryDeviceId is null"), (Object) null);
                        } else {
                            try {
                                // Builds a POST to /v2/hivoice/app/confirm with the master id as
                                // body value and deviceId header, sent on the "skill" channel; the
                                // reply goes to StereoCallbackWrapper around the callback.
                                JSONObject body = new JSONObject();
                                body.put("type", "stereo");
                                body.put("key", "masterDeviceId");
                                body.put("value", stereoManager.masterDeviceId);

                                JSONObject headers = new JSONObject();
                                headers.put("deviceId", stereoManager.masterDeviceId);

                                JSONObject message = new JSONObject();
                                message.put("body", body);
                                message.put("headers", headers);
                                message.put("method", "POST");
                                message.put("url", "/v2/hivoice/app/confirm");
                                ClientModule.send("skill", JsonUtils.toPayload(message.toString()),
                                        new StereoCallbackWrapper(stereoManager, callback));
                            } catch (JSONException e) {
                                AppLogger.errorLog(StereoManager.TAG, "deal json error");
                            }
                        }
                    } else {
                        // Example: status 20 has last digit 0, so a progress message with percent
                        // 2 shows 92%; status 21 has last digit 1, so a failure message with
                        // percent 3 is sent.
                        final int Kstatus = 7;
                        int currentStatus = status % 10;
                        int percent = status / Kstatus;

                        if (currentStatus == 0) {
                            activity.uiHandler
                                    .sendMessage(activity.uiHandler
                                            .obtainMessage(MSG_STEREO_CREATE_PROGRESS, percent));
                        } else {
                            activity.uiHandler
                                    .sendMessage(activity.uiHandler
                                            .obtainMessage(MSG_STEREO_CREATE_FAIL, percent));
                        }
                    }
                }

                JSONObject service = serviceArray.getJSONObject(i);
                if (service.has("sid") && "hwaccount".equals(service.getString("sid"))) {
                    JSONObject serviceData = service.getJSONObject("data");
                    String errorString = "";
                    if (serviceData.has("errorString")) {
                        errorString = serviceData.optString("errorString");
                    }
                    if (serviceData.has("activeState")) {
                        activity.uiHandler.removeMessages(MSG_GET_ACTIVE_STATUS);
                        int activeState = serviceData.getInt("activeState");
                        // 0 reports success once through finishSent, -1 is ignored, and any other
                        // value fails with the cloud-error text plus the value and errorString,
                        // e.g. text + 3 + "(" + errorString + ")".
                        if (activeState == 0) {
                            AppLogger.infoLog(TAG,
                                    "mqtt Success to get device confirm at.");
                            if (!activity.finishSent) {
                                activity.finishSent = true;
                                activity.stopActiveStateTimers();
                                activity.uiHandler.removeMessages(MSG_CLOUD_CONFIRM);
                                activity.uiHandler.sendEmptyMessage(MSG_SUCCESS);
                            }
                        } else if (activeState == -1) {
                            AppLogger.infoLog(TAG, "activeState = -1, do nothing");
                        } else {
                            // 激活失败
                            AppLogger.warnLog(TAG, "analyzeMqttJsonArray failed");
                            String errorStr = activity.getString(
                                    R.string.IDS_network_tip_connect_vb_cloud_err)
                                    + activeState
                                    + "("
                                    + errorString
                                    + ")";
                            Message msg = activity.uiHandler.obtainMessage(MSG_FAIL, errorStr);
                            activity.uiHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "mqtt callback error");
        }
    }

    /**
     * Names the device after the product's display name in the given home; needs
     * addDeviceInfoInstance to be set.
     */
    public static void setDefaultDeviceName(NetworkConfigFirstActivity activity,String homeId, SpeakerConfig speakerConfig) {
        final String deviceName = speakerConfig.displayName;
        HomeApi.getInstance().setDeviceDefaultName(homeId, activity.addDeviceInfoInstance.getDeviceId(),
                deviceName, ErrorCallback.INSTANCE);
    }

    /**
     * True opens the Kugou bind page with the device role, broadcasts 100006 and closes the
     * screen; false goes to preferences, which may be deferred until resume.
     */
    public static void handleKugouBindChoice(NetworkConfigFirstActivity activity,boolean isGoToBindKuGou) {
        AppLogger.infoFormatted(TAG, "isGoToBindKuGou:%{public}b", isGoToBindKuGou);
        if (isGoToBindKuGou) {
            KugouLinkHelper.gotoKugouBindPage(activity, activity.addDeviceInfoInstance,
                    activity.deviceRole);
            BaseApplication.getInstance().broadcastMessage(100006);
            activity.finishAndCleanUp();
        } else {
            activity.openPreferencesSetting();
        }
    }

    /**
     * An error fails creation at once. Non-null data arms the 60 s overtime, shows the start text
     * and listens for activeState; null data with no error changes nothing.
     */
    public static void onCreateStereoResult(NetworkConfigFirstActivity activity,Throwable throwable, Object data) {
        if (throwable != null) {
            AppLogger.warnFormatted(TAG, "create stereo failed, throwable info is :%{public}s",
                    CommonUtil.maskTail(throwable.getMessage()));
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STEREO_CREATE_FAIL,
                    activity.getString(R.string.IDS_network_hint_13)));
            return;
        }

        if (data != null) {
            AppLogger.infoLog(TAG, "has started create stereo");
            activity.uiHandler.sendEmptyMessageDelayed(MSG_STEREO_HANDLE_OVERTIME, TIME_OUT_STEREO);
            activity.uiHandler
                    .sendMessage(activity.uiHandler
                            .obtainMessage(MSG_STEREO_CREATE_START, activity.getString(R.string.IDS_network_hint_11)));

            EventBus.register(activity.activeStateListener, 2, "activeState");
        }
    }

    public static void onCutOverInfoPosted(Throwable throwable) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "postCutOverInfo failed");
            return;
        }

        AppLogger.infoLog(TAG, "postCutOverInfo success");
    }

    /**
     * Calls backToMainOrScan(false), which in stereo mode opens the main screen with goTo
     * "SpeakerList".
     */
    public static void backToScanOnly(NetworkConfigFirstActivity activity) {
        activity.backToMainOrScan(false);
    }

    /**
     * Asks the cloud for the "hwaccount" session of the configured device; FirstActivityCallback
     * receives the reply.
     */
    public static void requestHwAccountSession(NetworkConfigFirstActivity activity) {
        HomeApi.getInstance()
                .getSession(activity.addDeviceInfoInstance.getDeviceId(), "hwaccount",
                        new FirstActivityCallback(activity));
    }

    /**
     * Only the exact string "success" shows stereo success; any other string is ignored, and an
     * error or non-string data fails creation.
     */
    public static void onConfirmStereoResult(NetworkConfigFirstActivity activity, Throwable throwable, Object data) {
        if (throwable != null || !(data instanceof String)) {
            // stereo confirm error
            AppLogger.warnLog(TAG, "[stereo]:confirm stereo failed.");
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STEREO_CREATE_FAIL,
                    activity.getString(R.string.IDS_network_hint_13)));
            return;
        }

        String val = (String) data;
        if (TextUtils.equals(val, "success")) {
            AppLogger.warnLog(TAG, "[stereo]:confirm stereo success.");
            // stereo confirm success
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STEREO_CONFIRM_SUCCESS,
                    activity.getString(R.string.IDS_network_hint_14)));
        }
    }

    public static void onDeleteStereoResult(Throwable throwable) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "deleteStereo failed!");
        }
    }

    /**
     * Asks the cloud for the device role; NetworkConfigCallback receives the reply.
     */
    public static void requestDeviceRole(NetworkConfigFirstActivity activity) {
        HomeApi.getInstance()
                .getRole(activity.addDeviceInfoInstance.getDeviceId(),
                        new NetworkConfigCallback(activity));
    }

    /**
     * Parses result.toString() as JSON; without a "role" key, or on bad JSON, deviceRole keeps its
     * current value.
     */
    public static void onDeviceRoleResponse(NetworkConfigFirstActivity activity, Object result) {
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result.toString());
                if (jsonResult.has("role")) {
                    activity.deviceRole = jsonResult.getInt("role");
                    AppLogger.infoFormatted(TAG, "mCurrentYoYoDeviceRole: %{public}d",
                            activity.deviceRole);
                }
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "getDeviceRole error");
            }
        }
    }

    /**
     * Polled form of the MQTT activeState handling: a missing key or -1 waits, 0 posts
     * NetworkConfigRunnable to the UI thread and sends success once, and other values fail with
     * the value appended.
     */
    public static void onActiveStateResponse(NetworkConfigFirstActivity activity,Object result) {
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result.toString());
                if (!jsonResult.has("activeState")) {
                    return;
                }

                int activeState = jsonResult.getInt("activeState");
                if (activeState == -1) {
                    return;
                }

                if (activeState == 0) {
                    activity.runOnUiThread(new NetworkConfigRunnable(activity));
                    AppLogger.infoLog(TAG, "Success to get device confirm at.");
                    if (!activity.finishSent) {
                        activity.finishSent = true;
                        activity.uiHandler.sendEmptyMessage(MSG_SUCCESS);
                    }
                } else {
                    Message msg = activity.uiHandler.obtainMessage(MSG_FAIL,
                            activity.getString(R.string.IDS_network_tip_vb_connect_vb_cloud_err)
                                    + activeState);
                    activity.uiHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "getActiveState error");
            }
        }
    }

    public static void stopStateTimers(NetworkConfigFirstActivity activity) {
        activity.stopActiveStateTimers();
    }

    public static void onDefaultNameSet(Throwable throwable, Object data) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "setDeviceDefaultName error");
        }

        if (data != null) {
            AppLogger.infoFormatted(TAG, "setDeviceDefaultName success");
        }
    }

    /**
     * WeakHandler subclass that gets the activity as ref in onMessage; a null ref or null message
     * is dropped.
     */
    static final class ActivityHandler extends WeakHandler {
        ActivityHandler(NetworkConfigFirstActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(Object ref, Message msg) {
            NetworkConfigFirstActivity activity = (NetworkConfigFirstActivity) ref;
            if (activity == null || msg == null) {
                return;
            }

            AppLogger.infoFormatted(TAG, "msg.what:%{public}d", msg.what);
            // Every message passes through all three handlers in this order, then the switch
            // below, so the stereo handler's text wins over updateStateText's default.
            updateStateText(activity, msg.what);

            handleStateMessage(activity, msg);
            handleStereoMessage(activity, msg);

            switch (msg.what) {
                case MSG_TIMEOUT_TASK:
                    // The Boolean obj comes only from the no-battery IoT timeout armed at status
                    // 100.
                    if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                        AppLogger.warnLog(TAG, "thrush connect iot timeout");
                        activity.showConnectError(R.string.IDS_network_config_iot_other_error_hint);
                    } else {
                        handleBtConfigTimeout(activity);
                    }
                    break;
                case MSG_BT_START_SEND:
                    activity.progressBar.setProgress(15);
                    break;
                case MSG_APP_STATE:
                    if (msg.obj instanceof String) {
                        handleConfigFailure(activity, (String) msg.obj);
                    }
                    break;
                case MSG_SPEKE_STATE:
                    if (msg.obj instanceof String) {
                        handleSpekeInitFailure(activity, (String) msg.obj);
                    }
                    break;
                default:
                    AppLogger.infoLog(TAG, "do nothing");
                    break;
            }
        }
    }

    /**
     * Generate BI statistics.
     *
     * @param failTip
     */
    private void reportAddDeviceState(String failTip) {
        // A run the user quit produces no BI result at all.
        if (userQuit) {
            AppLogger.warnLog(TAG, "user quit network and do not report result");
            return;
        }

        String userId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        try {
            //添加设备统计------结束
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BI_key_user_id", CommonUtil.maskUserId(userId));
            jsonObject.put("BI_key_device_type", "音箱");
            if (addDeviceInfoInstance != null){
                String productType = DeviceProdIdUtil.getProductType(addDeviceInfoInstance.getProdId());
                AppLogger.infoFormatted(TAG, "reportAddDeviceState :%{public}s", productType);
                jsonObject.put("BI_key_device_product_type", productType);
                jsonObject.put("BI_key_device_product_id", CommonUtil.maskDevId(addDeviceInfoInstance.getXinDevId()));
            }
            jsonObject.put("BI_key_add_mode", addMode);
            jsonObject.put("BI_key_device_place", "客厅");
            String deviceSn = "";
            if (!TextUtils.isEmpty(sn)) {
                deviceSn = sn;
            }
            jsonObject.put("BI_key_device_has_sn", CommonUtil.maskSn(deviceSn));
            long curTime = System.currentTimeMillis();
            // Duration in ms since the run started, e.g. start 1000 and now 46000 gives "45000".
            jsonObject.put("BI_key_duration", String.valueOf((curTime - addDeviceStartTime)));
            String appLogStr = appLog == null ? "" : appLog.toString();
            String deviceLogStr = deviceLog == null ? "" : deviceLog.toString();
            // Cause code is "APPLOG" + app lines + "DEVLOG" + device lines.
            jsonObject.put("BI_key_causecode",
                    new StringBuilder("APPLOG").append(appLogStr)
                            .append("DEVLOG").append(deviceLogStr).toString());
            Object currentCityObj = DbConfig.get("currentCity");
            String currentCity;
            if (currentCityObj instanceof String) {
                currentCity = (String) currentCityObj;
            } else {
                currentCity = "";
            }
            jsonObject.put("BI_key_phone_location", currentCity);
            jsonObject.put("BI_key_faildescription", failTip);
            AppLogger.infoFormatted(TAG, "failTip %{public}s", failTip);
            // An empty failTip counts as success and is reported as "1"; anything else as "2".
            boolean isSuccess = TextUtils.isEmpty(failTip);
            jsonObject.put("BI_key_isSuccess", isSuccess ? "1" : "2");
            appendWifiCompareInfo(isSuccess, jsonObject);
            jsonObject.put("BI_key_config_network_type", isUserApMode ? "2" : "1");
            jsonObject.put("BI_key_speaker_server", WifiUtils.getEnvironmentType());
            appendMoreBiInfo(jsonObject);
            AppLogger.infoFormatted(TAG, "配网Bi打点的数据长度:%{public}d", jsonObject.toString().length());
            HiAnalyticsHelper.getInstance().reportEventForObject(jsonObject, "BIReportTypeAddedDev");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "bi AddDeviceState report error");
        }
    }

    private void reportStereoResult(boolean isSuccess) {
        // No device info means no stereo report.
        if (addDeviceInfoInstance == null) {
            return;
        }

        try {
            final long curTime = System.currentTimeMillis();
            long duration = curTime - stereoStartTime;
            AppLogger.infoLog(TAG, "[stereo] duration is :", duration);
            JSONObject jsonObject = new JSONObject();
            String userId = UidManager.getInstance().getUid();
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }

            jsonObject.put("BI_key_user_id", CommonUtil.maskUserId(userId));
            jsonObject.put("BI_key_device_product_type", DeviceProdIdUtil.getProductType(addDeviceInfoInstance.getProdId()));
            jsonObject.put("BI_key_device_product_id", CommonUtil.maskDevId(addDeviceInfoInstance.getXinDevId()));
            // Start and end are raw millisecond timestamps; duration uses the time read at the
            // top, so it can differ slightly from the end value.
            jsonObject.put("BI_key_starttimestr", stereoStartTime);
            jsonObject.put("BI_key_endtimestr", System.currentTimeMillis());
            jsonObject.put("BI_key_duration", duration);
            jsonObject.put("BI_key_stereo_bind_or_unbind", "bind");
            jsonObject.put("BI_key_stereo_result", isSuccess ? 1 : 0);
            HiAnalyticsHelper.getInstance().reportEventForObject(jsonObject, "BIReportTypeStereoBindStatus");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "reportCreateStereoResult failed");
        }
    }

    /**
     * Shows the success screen, stops BLE, reports a successful BI result, notifies JS, uploads
     * the location and schedules MSG_JUMP_NEXT_PAGE 1 s later. Shared by plain and stereo success;
     * isStereo adds the stereo naming push.
     */
    private void showConfigSuccess(boolean isStereo) {
        progressBar.setProgress(100);
        shadowImageView.clearAnimation();
        loadingImage.clearAnimation();
        bottomImageView.setBackgroundResource(R.drawable.img_basegreen);
        finalStateImageView.setVisibility(View.VISIBLE);
        finalStateImageView.setBackgroundResource(R.drawable.icon_success);
        buttonLayout.setVisibility(View.GONE);
        errorTipLayout.setVisibility(View.GONE);
        feedbackTextView.setVisibility(View.GONE);
        EventBus.unregister(activeStateListener, "activeState");
        clearBtData();
        reportAddDeviceState("");
        ModuleCallJs.getInstance().push("willEnterForeground", "");
        ModuleCallJs.getInstance().push("DistributionSuccessCloseAddSpeaker", "");
        if (isStereo) {
            ModuleCallJs.getInstance().push("createStereoSuccessSetName", addDeviceInfoInstance.getDeviceId());
        }
        AppLogger.infoLog(TAG, "endNetworkConfig:success");
        if (addDeviceInfoInstance != null) {
            AppLogger.infoLog(TAG, "try upload location");
            BaiduLocationHelper.postLocation(addDeviceInfoInstance.getXinDevId());
            LocationUploader.getInstance().uploadLocation(addDeviceInfoInstance.getXinDevId(),
                    addDeviceInfoInstance.getProdId(), CommonUtil.getPhoneInfo(BaseApplication.getAppContext()),
                    NetworkErrorLogger.INSTANCE);
        }
        uiHandler.sendEmptyMessageDelayed(MSG_JUMP_NEXT_PAGE, 1000);
    }

    /**
     * Opens the JS main page with a refresh request, an optional goTo and the device ids. If the
     * bridge has no module or no intent comes back, it returns without finishing.
     */
    void startMainActivity(String goTo) {
        AppLogger.infoLog(TAG, "startMainActivity");
        EventBus.unregister(eventListener, "wifi_connect_change",
                "action_on_app_pause", "action_on_app_resume");
        AddDeviceScanActivity.setJumpToPreference(false);
        Bundle bundle = new Bundle();
        bundle.putString("jump", "refreshDeviceList");
        if (!TextUtils.isEmpty(goTo)) {
            bundle.putString("goTo", goTo);
        }

        BridgeManager bridgeManager = BridgeManager.getInstance();
        String componentName = getString(R.string.str_activity_name);
        Intent intent = null;
        if (bridgeManager.jsCallModule != null) {
            intent = bridgeManager.jsCallModule.getIntent(this, componentName, "index", bundle);
        }
        if (intent == null) {
            AppLogger.warnLog(TAG, "startMainActivity intent is null");
            return;
        }
        if (addDeviceInfoInstance != null) {
            intent.putExtra("xinDevId", addDeviceInfoInstance.getXinDevId());
            intent.putExtra("DevID", addDeviceInfoInstance.getDeviceId());
        }

        intent.putExtra("isFromNetConfig", true);
        startActivity(intent);
        BaseApplication.getInstance().broadcastMessage(100006);
        finishAndCleanUp();
    }

    /**
     * Stereo runs go to the main screen, with goTo "SpeakerList" when isBack is false; other runs
     * reopen the scan screen with the device info and ask it to jump to preferences. Both end in
     * finishAndCleanUp.
     */
    private void backToMainOrScan(boolean isBack) {
        EventBus.unregister(eventListener, "wifi_connect_change",
                "action_on_app_pause", "action_on_app_resume");
        if (stereoMode) {
            if (isBack) {
                startMainActivity("");
            } else {
                startMainActivity("SpeakerList");
            }
        } else {
            Intent intent = new Intent(this, AddDeviceScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_scan_device_info_key", addDeviceInfoInstance);
            intent.putExtras(bundle);

            BaseApplication.getInstance().broadcastMessage(100006);
            AddDeviceScanActivity.setJumpToPreference(true);
            startActivity(intent);
        }
        finishAndCleanUp();
    }

    /**
     * Final exit: stops BLE, drops handler messages and all listeners, overwrites the password
     * array with spaces and finishes. Setting bleManager to null makes onDestroy skip its own
     * clearBtData.
     */
    void finishAndCleanUp() {
        pendingPreferences = false;
        isForeground = true;
        clearBtData();
        AppLogger.infoLog(TAG,"onDestroy removeCallbacksAndMessages");
        if (uiHandler != null && !"".equals(uiHandler)
                && !"null".equals(uiHandler)) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        EventBus.unregister(eventListener, "wifi_connect_change",
                "action_on_app_pause", "action_on_app_resume", "action_hwaccount_fail");
        EventBus.unregister(activeStateListener, "activeState");
        spekeCallback = null;
        deviceLog = null;
        appLog = null;
        if (wifiPassword != null) {
            Arrays.fill(wifiPassword, ' ');
        }
        bleManager = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the handler and listener cleanup for exits that do not pass through
        // finishAndCleanUp.
        super.onDestroy();
        AppLogger.infoLog(TAG, "onDestroy");
        if (bleManager != null) {
            clearBtData();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.unregister(eventListener, "wifi_connect_change",
                "action_on_app_pause", "action_on_app_resume", "action_hwaccount_fail");
        EventBus.unregister(activeStateListener, "activeState");
    }

    /**
     * open the preferences setting page
     */
    void openPreferencesSetting() {
        AppLogger.infoFormatted(TAG, "mIsForeGround:%{public}b", isForeground);
        // While the app is paused the jump is deferred through pendingPreferences; the resume
        // event in handleActivityEvent calls this again.
        if (isForeground) {
            pendingPreferences = false;
            EventBus.unregister(eventListener, "wifi_connect_change",
                    "action_on_app_pause", "action_on_app_resume");
            Intent intent = new Intent(this, PreferencesSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (addDeviceInfoInstance != null) {
                intent.putExtra("xinDevId", addDeviceInfoInstance.getXinDevId());
                intent.putExtra("DevID", addDeviceInfoInstance.getDeviceId());
                // The role is passed only for Sunbird products.
                if (DeviceProdIdUtil.isSunbirdProdId(addDeviceInfoInstance.getProdId())) {
                    intent.putExtra("role", deviceRole);
                }
                intent.putExtra("prodId", addDeviceInfoInstance.getProdId());
            }
            startActivity(intent);
        } else {
            pendingPreferences = true;
        }
    }

    /**
     * 清空蓝牙service数据和关闭蓝牙
     */
    final void clearBtData() {
        // Runs once per activity instance; nothing in this class sets btDataCleared back to false,
        // so later calls only log.
        if (btDataCleared) {
            AppLogger.warnLog(TAG, "had clear bt data");
            return;
        }
        btDataCleared = true;

        AppLogger.infoLog(TAG, "clearBtData");
        if (bleManager != null) {
            bleManager.unregisterReceiver();
            bleManager.release();
        }
        waitingLogged = false;

        // 清空超时机制
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TIMEOUT_TASK);
        }
        // The helper's tasks and data are cleared even when there is no connector.
        BleDataConfigHelper eLinkConfigHelper = BleDataConfigHelper.getInstance();
        eLinkConfigHelper.stopTasks();
        eLinkConfigHelper.clearNetConfigData();
        if (bleManager != null) {
            bleManager.cleanBT();
            bleManager.clearData();
        }
        deviceStateCode = null;
    }

    /**
     * Cancels only the pending timeout and the active-state query.
     */
    private void stopActiveStateTimers() {
        AppLogger.infoLog(TAG, "app configure net success ,stop to getActiveState,remove "
                + "Device configure net......");
        uiHandler.removeMessages(MSG_TIMEOUT_TASK);
        uiHandler.removeMessages(MSG_GET_ACTIVE_STATUS);
    }

    /**
     * Maps non-success device state codes to an error code and failure text, or to portal steps.
     * Each known code returns from its branch; unknown codes only log.
     */
    private void handleDeviceStateCode(String stateCode) {
        if (appLog != null) {
            appLog.append(stateCode).append(System.lineSeparator());
        }
        // Codes that startsWithSeven accepts keep the state code as errorCode; the tip comes from
        // WifiPsdUtils, or, when it returns 0, the generic error text formatted with the code.
        if (WifiPsdUtils.startsWithSeven(stateCode)) {
            errorCode = stateCode;
            int tipResId = WifiPsdUtils.getErrorStringId(errorCode);
            String errorTip = getString(R.string.IDS_network_device_config_error, stateCode);
            if (tipResId != 0) {
                errorTip = getString(tipResId);
            }
            statusTextView.setText(errorTip);
            timelinessTipTextView.setVisibility(View.GONE);
            uiHandler.removeMessages(MSG_TIMEOUT_TASK);
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_FAIL, errorTip));
            return;
        }
        if (WIFI_PW_ERROR.equals(stateCode)) {
            errorCode = WIFI_PW_ERROR;
            showErrorText(isUserApMode ? R.string.IDS_network_ap_pw_error
                    : R.string.IDS_network_config_wifi_pw_error_hint, true);
            return;
        }
        // Example: a Chinese SSID in AP mode gives 113 and the Chinese AP hint; a plain SSID
        // outside AP mode gives 102 and the plain Wi-Fi hint.
        if (WIFI_IS_2_4G.equals(stateCode)) {
            int apTipResId = R.string.IDS_network_ap_is_five_g;
            int wifiTipResId = R.string.IDS_network_config_wifi_connect_error_hint;
            if (CommonUtil.containsChinese(wifiName)) {
                apTipResId = R.string.IDS_network_ap_is_five_g_in_chinese;
                wifiTipResId = R.string.IDS_network_config_wifi_connect_error_in_chinese_hint;
                errorCode = isUserApMode ? "113" : "114";
            } else {
                errorCode = isUserApMode ? "112" : WIFI_IS_2_4G;
            }
            showErrorText(isUserApMode ? apTipResId : wifiTipResId, true);
            return;
        }
        if (CONNECT_WIFI_TIME_OUT.equals(stateCode)) {
            errorCode = CONNECT_WIFI_TIME_OUT;
            showErrorText(isUserApMode ? R.string.IDS_network_ap_net_error
                    : R.string.IDS_network_config_iot_connect_time_out_hint, true);
            return;
        }
        // 202 goes through showConnectError, which sets errorCode 202 and may prefix the message
        // so MSG_FAIL opens the DNS dialog.
        if (CONNECT_DNS_ERROR.equals(stateCode)) {
            showConnectError(R.string.IDS_network_config_iot_other_error_hint);
            return;
        }
        if (NO_SESSION_ERROR.equals(stateCode)) {
            errorCode = NO_SESSION_ERROR;
            showErrorText(R.string.IDS_network_config_not_session_error_hint, true);
            return;
        }
        if ("302".equals(stateCode)) {
            errorCode = "302";
            showErrorText(R.string.IDS_network_config_session_error_hint, true);
            return;
        }
        if (USER_QUIT.equals(stateCode)) {
            userQuit = true;
            errorCode = USER_QUIT;
            showErrorText(R.string.IDS_network_device_user_cancel_hint, true);
            if (addDeviceInfoInstance != null && addDeviceInfoInstance.isSpeke()) {
                AppLogger.infoLog(TAG, "receive state code 900");
                EventBus.post(new EventBus.Event("action_portal_user_cancel"));
            }
            return;
        }
        // Timers stop while the portal page is open; its result comes back to onActivityResult
        // under request 10001.
        if ("105".equals(stateCode)) {
            // 需要门户认证，打开认证页面
            timelinessTipTextView.setVisibility(View.VISIBLE);
            uiHandler.removeMessages(MSG_TIMEOUT_TASK);
            uiHandler.removeMessages(MSG_GET_ACTIVE_STATUS);
            startActivityForResult(new Intent(this, PortalNetworkActivity.class), 10001);
            return;
        }
        // After the portal step, 106 re-arms the 93 s IoT timeout and, for devices isSpeke
        // accepts, tells the portal page to close.
        if ("106".equals(stateCode)) {
            AppLogger.infoLog(TAG, "收到106后，启动原来的音箱云连接超时");
            if (addDeviceInfoInstance != null && addDeviceInfoInstance.isSpeke()) {
                AppLogger.infoLog(TAG, "receive state code 106, close auth page");
                EventBus.post(new EventBus.Event("action_portal_network_connected"));
            }
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_TIMEOUT_TASK), TIME_OUT_CONNECT_IOT);
            return;
        }
        // 107 records the code and, for devices isSpeke accepts, tells the portal page; no failure
        // is shown here.
        if ("107".equals(stateCode)) {
            errorCode = "107";
            if (addDeviceInfoInstance != null && addDeviceInfoInstance.isSpeke()) {
                AppLogger.infoLog(TAG, "receive state code 107");
                EventBus.post(new EventBus.Event("action_portal_connect_timeout"));
            }
            return;
        }
        if (NO_WLAN_INFO.equals(stateCode)) {
            errorCode = NO_WLAN_INFO;
            showErrorText(CommonUtil.containsChinese(wifiName)
                    ? R.string.IDS_network_device_no_found_ssid_with_chinese
                    : R.string.IDS_network_device_no_found_ssid_no_chiness, true);
            return;
        }
        if ("109".equals(stateCode)) {
            errorCode = "109";
            showErrorText(R.string.IDS_network_device_reject_wlan_connect, true);
            return;
        }
        if ("110".equals(stateCode)) {
            AppLogger.infoLog(TAG, "device_in_wifi_then_receive_ble_data");
            return;
        }
        AppLogger.infoLog(TAG, "other error state code, do nothing.");
    }

    /**
     * With isError false only the status text changes to resId. With isError true the headline
     * reads failed, the timeout is cancelled, and MSG_FAIL carries the tip prefix plus the
     * resource text.
     */
    private void showErrorText(int resId, boolean isError) {
        if (isError) {
            statusTextView.setText(R.string.IDS_network_fail);
        } else {
            statusTextView.setText(resId);
        }

        if (isError) {
            timelinessTipTextView.setVisibility(View.GONE);
            uiHandler.removeMessages(MSG_TIMEOUT_TASK);
            Message msg = uiHandler.obtainMessage(MSG_FAIL,
                    this.getString(R.string.IDS_network_tip_hint) +
                            this.getResources().getString(resId));
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Records code 202 in every case; for no-battery thrush devices the message is prefixed with
     * "202" so MSG_FAIL opens the DNS dialog and strips the prefix.
     */
    private void showConnectError(int resId) {
        statusTextView.setText(R.string.IDS_network_fail);
        errorCode = CONNECT_DNS_ERROR;
        timelinessTipTextView.setVisibility(View.GONE);
        uiHandler.removeMessages(MSG_TIMEOUT_TASK);
        String errorHint = this.getString(R.string.IDS_network_tip_hint)
                + this.getResources().getString(resId);
        if (addDeviceInfoInstance != null
                && DeviceProdIdUtil.isThrushNoBatteryDevice(
                addDeviceInfoInstance.getProdId())) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_FAIL,
                    CONNECT_DNS_ERROR + errorHint));
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_FAIL, errorHint));
        }
    }

    /**
     * Adds the password comparison only on success, when WifiPsdUtils reports the same SSID and a
     * cached hash exists; both cached entries are then removed, so one stored hash is reported
     * once.
     */
    private void appendWifiCompareInfo(boolean isSuccess, JSONObject jsonObject)
            throws JSONException {
        Object cachePasswordObj = DbConfig.get("dbWifiConfig");
        String cachePassword;
        if (cachePasswordObj instanceof String) {
            cachePassword = (String) cachePasswordObj;
        } else {
            cachePassword = "";
        }
        AppLogger.infoFormatted(TAG, "isSuccess:%{public}b", isSuccess);
        if (isSuccess && WifiPsdUtils.isWifiNameSame(wifiName)
                && !TextUtils.isEmpty(cachePassword)) {
            String wifiConfigCompare = WifiPsdUtils.compareWifiPsdSilent(cachePassword,
                    wifiPassword);

            AppLogger.infoFormatted(TAG, "reportCompareResult result:%{public}s",
                    wifiConfigCompare);
            jsonObject.put("BI_key_wifi_config_compare", wifiConfigCompare);

            DbConfig.remove("dbWifiConfig");
            DbConfig.remove("dbWifiName");
        }
    }

    private void appendMoreBiInfo(JSONObject jsonObject) throws JSONException {
        // With no device info the RSSI lookup gets an empty MAC.
        String mac = addDeviceInfoInstance != null ? addDeviceInfoInstance.getMac() : "";
        jsonObject.put("BI_key_bt_rssi", WifiUtils.getBleRssi(mac));
        jsonObject.put("BI_key_router_manufacturer", WifiUtils.getRouterManufacturer(getBaseContext()));
        jsonObject.put("BI_key_router_wifi_rssi", WifiUtils.getWlanRssi(getBaseContext()));

        boolean addBiKeyMore = CommonUtil.containsChinese(wifiName);
        jsonObject.put("BI_key_is_ssid_chinese", addBiKeyMore ? "1" : "0");

        boolean needBiKeyMore = LocationUploader.getInstance().autoPsd;
        jsonObject.put("BI_key_is_auto_psd", needBiKeyMore ? "1" : "0");

        AppLogger.infoFormatted(TAG, "addBiKeyMore:%{public}b,%{public}b", addBiKeyMore,
                needBiKeyMore);
        // "1" when the device info exists and isSpeke is true, otherwise "0".
        jsonObject.put("BI_key_is_pin_code_config",
                ((addDeviceInfoInstance != null && addDeviceInfoInstance.isSpeke()) ? 1 : 0) == 0 ? "0" : "1");
        jsonObject.put("BI_key_wifi_config_type", WifiStateUtils.getWlanType(this, wifiName));

        if (!TextUtils.isEmpty(compareSendWifiData)) {
            AppLogger.infoFormatted(TAG, "report mCompareSendWifiData:%{public}s",
                    compareSendWifiData);
            jsonObject.put("BI_key_send_wifi_config_compare", compareSendWifiData);
        }

        String gattChannelLog = "";
        // The GATT channel log is reported only while the connector and its channel still exist;
        // after cleanup nulls bleManager it is empty.
        if (bleManager != null && bleManager.bleLink != null && bleManager.bleLink.log != null) {
            gattChannelLog = bleManager.bleLink.log.toString();
        }
        AppLogger.infoFormatted(TAG, "gattChannelLog:%{public}s", gattChannelLog);
        jsonObject.put("BI_key_gatt_channel_log", gattChannelLog);
    }

    /**
     * 初始化蓝牙配网参数
     *
     * @param eLinkConfigHelper ble config helper.
     * @param ssid              wifi ssid.
     * @param password          wifi password.
     * @param supportStereo     whether support stereo.
     */
    private void ELinkConfigHelperInit(BleDataConfigHelper eLinkConfigHelper, String ssid, String password,
                                       boolean supportStereo) {

        // Both configInfo and wifiInfo get the same SSID and password, after pending timer
        // messages are cleared.
        eLinkConfigHelper.keepRetrying = true;
        eLinkConfigHelper.stereoEnabled = supportStereo;
        if (eLinkConfigHelper.timerHandler != null) {
            eLinkConfigHelper.timerHandler.removeMessages(1036);
            eLinkConfigHelper.timerHandler.removeMessages(1037);
        }

        eLinkConfigHelper.configInfo.wifiName = ssid;
        eLinkConfigHelper.configInfo.wifiPassword = password;
        eLinkConfigHelper.wifiInfo.ssid = ssid;
        eLinkConfigHelper.wifiInfo.psd = password;
    }

    /**
     * Returns 1 for anything that is not a stereo createState during stereo mode, and for
     * createState 1. Under staticLock the first 0 sets stereoCreateDone and is returned; after
     * that any non-1 status returns 1, so the confirm request goes out at most once per instance.
     */
    private int analyzeStereoService(JSONArray serviceArray, int i)
            throws JSONException {
        JSONObject service = serviceArray.getJSONObject(i);
        if (!stereoMode || !service.has("sid") || !"stereo".equals(service.getString("sid"))) {
            AppLogger.infoLog(TAG, "analyzeStereoMqttJson : info is not stereo");
            return 1;
        }

        JSONObject serviceData = service.getJSONObject("data");
        if (!serviceData.has("createState")) {
            return 1;
        }
        int status = serviceData.getInt("createState");
        if (status == 1) {
            return status;
        }

        synchronized (staticLock) {
            // had created stereo
            if (stereoCreateDone) {
                return 1;
            }
            if (status == 0) {
                stereoCreateDone = true;
            }
        }

        return status;
    }
}
