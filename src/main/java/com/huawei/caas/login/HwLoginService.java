/*
 * Runs two login sessions over the Usp native layer, a main one and an RCS one, and mirrors
 * Android network state into native config while the main session is active. login and rcsLogin
 * check the request, store encrypted identifiers in shared preferences, allocate a native login
 * object and send it a start message. The loginCallBack set in the constructor then receives
 * status messages, routes each to the main or RCS branch by resource id, and notifies that
 * branch's listener list. On reaching status 1, server-pushed settings in config group 16 are
 * copied into preferences. The receivers and listeners that login registers are removed by logout.
 */
package com.huawei.caas.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.core.CaasEngine;
import app.core.CaasCipherManager;
import app.core.ChatLimitConfig;
import app.core.ConnectorConfig;
import app.core.CountryDetector;
import app.core.DeviceType;
import app.core.EventCenter;
import app.core.GsonUtils;
import app.core.IdPool;
import app.core.KeepAliveManager;
import app.core.LoginManager.LoginService;
import app.core.LoginRequestParams;
import app.core.NetworkConfigHelper;
import app.core.NetworkConfigHelper.NetworkInfoHelper;
import app.core.NetworkStateHelper;
import app.core.RemoteIdFormatter;
import app.core.ReportEvent;
import app.core.SdkPreferenceHelper;
import app.core.SettingsMarker;
import app.core.ShareStatusListener;
import app.core.StateConstants;

/**
 * Login service for the unified cloud and RCS.
 */
public class HwLoginService implements LoginService {
    private static final String LOG_TAG = "SA_LGNS";

    /**
     * Broadcast action registered next to CONNECTIVITY_ACTION in registerNetworkConnectReceiver.
     * connectivityReceiver handles it in its second branch, which refreshes network info but does
     * not touch the route or the access flag.
     */
    private static final String HW_ACTION_DATA_CONNECTION_STATE_CHANGED =
            "android.intent.action.ANY_DATA_STATE";

    /**
     * Interface-name prefix that updateNetInfo passes to NetworkInfoHelper to pick the Wi-Fi
     * addresses and interface name.
     */
    public static final String NET_TYPE_WIFI = "wlan";

    /**
     * Interface-name prefix that updateNetInfo passes to NetworkInfoHelper to pick the cellular
     * addresses and interface name.
     */
    public static final String NET_TYPE_CELLULAR = "rmnet";

    private static final int CALL_STATE_IDLE = 0;

    private static final int CALL_STATE_OFFHOOK = 1;

    private static final int CLOUD_CAPBILITY_CHANGED = 1;

    /**
     * Written to config key 52 when the reflective getMeteredHint call on WifiInfo returns false.
     */
    private static final int METERED_HINT_ROUTER_HOTSPOT = 0;

    /**
     * Written to config key 52 when the reflective getMeteredHint call on WifiInfo returns true.
     */
    private static final int METERED_HINT_PORTABLE_HOTSPOT = 1;

    /**
     * Zero marks "no native login object". An objAlloc result equal to it is treated as allocation
     * failure. The free paths only call objFree on ids above it, and the logout paths return 1
     * when the id still equals it.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Request shared by both sessions. login and rcsLogin each overwrite it, logout and destroy
     * set it to null, and the state handlers read its communicationToken to decide whether to
     * store a fresh token. The duplicate-request check compares new requests against it.
     */
    private LoginRequestParams userInfo;
    private Context context;
    /**
     * Native object of the main session. login frees and replaces it, and onStateChange frees it
     * and resets it to zero on a 4-to-2 status change. The push-sync message and
     * sendMsgToUpdateTrs are addressed to it, and updateTrsRoute checks it against zero.
     */
    private int loginObjId = INVALID_UOBJ_ID;
    /**
     * Native object of the RCS session. findLoginModule compares message resource ids against it,
     * so it must hold the new id before the RCS start message is sent; otherwise replies would be
     * classified as main-session messages.
     */
    private int rcsLoginObjId = INVALID_UOBJ_ID;

    /**
     * Registered by registerIpChangedReceiver and removed by unregisterIpChangedReceiver. When the
     * tracked network's link properties change, it refreshes the connected flags and addresses,
     * recomputes the network generation, pushes the generation into native config and tells
     * NetworkStateHelper observers.
     */
    private ConnectivityManager.NetworkCallback netCallBack = new ConnectivityManager.NetworkCallback() {
        @Override
        public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
            if (networkHelper == null) {
                return;
            }

            UspLog.i(LOG_TAG, "onLinkPropertiesChanged: ip update");
            // setNetInfo runs first, so the connected flags and IP addresses are current before
            // observers are notified further down.
            setNetInfo(CaasEngine.getAppContext());
            networkHelper.networkInfo.cellularClass =
                    NetworkInfoHelper.getNetworkGeneration(CaasEngine.getAppContext());
            // wifiClass is fixed to 1 on this path, as on the Wi-Fi RSSI path. The generation
            // is mirrored into key 51.
            networkHelper.networkInfo.wifiClass = 1;

            // Uses the same UspCfg pairing (initial instance id, 16) as setNetInfo and
            // updateNetInfo, so all network facts end up in one config group, here the generation
            // under key 51.
            UspCfg connCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
            connCfg.setUint(51, networkHelper.networkInfo.cellularClass);

            Intent intent = new Intent();
            networkHelper.putNetworkExtras(intent);
            // Observers are told only after every networkInfo field and the config key are
            // written, so a listener reading NetworkStateHelper sees a consistent snapshot.
            NetworkStateHelper.notifyObservers();
        }
    };

    /**
     * Last new-status value (message key 15) that findLoginModule saw for the main session.
     * isLogin treats 1 as logged in, and login treats 1 or 3 as "in process" when deciding to
     * push-sync or to drop a repeated request.
     */
    private int loginState = 0;
    /**
     * Same as loginState for the RCS session; rcsLogin uses 1 or 3 as "in process", and isRcsLogin
     * and getRcsLoginState read it directly.
     */
    private int rcsLoginState = 0;
    /**
     * Created once in the constructor and handed to TelephonyManager.listen by
     * startListenPhoneState; the same instance must be passed with LISTEN_NONE in
     * stopListenPhoneState to stop it.
     */
    private TelephonyStateListener myListener;
    private TelephonyManager telMgr;
    /**
     * Guards startListenPhoneState and stopListenPhoneState so that repeated login calls do not
     * stack phone listeners or Wi-Fi receivers, and logout without login unregisters nothing.
     */
    private boolean hasListenPhoneState = false;
    /**
     * Set when onStateChange registers languageChangeReceiver on a 3-to-1 transition; logout
     * checks it before unregistering, since unregistering a receiver that was never registered
     * throws.
     */
    private boolean isLanguageChangeReceiverRegistered = false;
    /**
     * Guard for connectivityReceiver, changed only inside the synchronized register and unregister
     * methods.
     */
    private boolean isConnectivityReceiverRegistered = false;
    /**
     * Guard for netCallBack, set only after a ConnectivityManager was obtained, so a failed lookup
     * lets a later login retry the registration.
     */
    private boolean isNetworkCallbackRegistered = false;

    /**
     * time offset for one hour.
     */
    private static final int TIME_OFFSET_ONE_HOUR = 3600;

    /**
     * Main-session listeners. onStateChange and onError walk the list from the last element to the
     * first, so a listener that removes itself during a callback does not shift the entries still
     * to be visited.
     */
    private List<ShareStatusListener> callBackList = new ArrayList<>();
    /**
     * Filled by addCloudCapabilityListener, which rejects null, and emptied by
     * removeCloudCapabilityListener. notifyCloudCapbilityChanged iterates it after
     * updateTrsMeetimeCfg clears the cached cloud capability.
     */
    private List<SettingsMarker> mCloudCapabilityListeners = new ArrayList<>();

    /**
     * RCS listeners, walked from last to first by onRcsStateChange and onRcsError for the same
     * reason as callBackList.
     */
    private List<ShareStatusListener> rcsCallBackList = new ArrayList<>();

    /**
     * Registered by registerNetworkConnectReceiver during login. A connectivity change re-checks
     * the country route when a usable network appears, and marks TRS as unreachable when none is
     * available. Either kind of event then refreshes network info and notifies observers.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                UspLog.e(LOG_TAG, "Intent is null!");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                UspLog.e(LOG_TAG, "action is null!");
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                UspLog.i(LOG_TAG, "onConnServChanged.");
                ConnectivityManager connMgr =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, so null and
                // "present but not available" both take the unavailable branch.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    UspLog.i(LOG_TAG, "network connection change to available!");
                    // The route is re-checked before NetworkInfoHelper announces the connection.
                    // If the detected country differs from the stored country_iso, updateTrsRoute
                    // stores the new one and either asks the native layer to update the route or
                    // resets trs_access to 0.
                    updateTrsRoute();
                    NetworkInfoHelper.notifyNetConnect(context);
                } else {
                    UspLog.i(LOG_TAG, "network connection change to unavailable!");
                    // updateTrsAccess(false) stores trs_access as 1; the boolean is inverted when
                    // written, so 1 here means not accessible.
                    updateTrsAccess(false);
                    NetworkInfoHelper.notifyNetDisconnect(context);
                }

                // Runs for both outcomes, so the wifiState and cellularState flags and config keys
                // 35 and 36 follow every connectivity broadcast, including the loss of the
                // network.
                setNetInfo(context);
                NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
                if (networkHelper != null) {
                    Intent intentExtra = new Intent();
                    networkHelper.putNetworkExtras(intentExtra);
                    NetworkStateHelper.notifyObservers();
                }
            } else if (action.equals(HW_ACTION_DATA_CONNECTION_STATE_CHANGED)) {
                UspLog.i(LOG_TAG, "onAnyDataStateChanged.");
                setNetInfo(context);
                NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
                if (networkHelper != null) {
                    Intent intentExtra = new Intent();
                    networkHelper.putNetworkExtras(intentExtra);
                    NetworkStateHelper.notifyObservers();
                }
            } else {
                UspLog.i(LOG_TAG, "invalid action.");
            }
        }
    };

    /**
     * Registered once by onStateChange when the main session moves from 3 to 1, and removed by
     * logout. On a locale change it requests tone resources for the new language, but only when
     * ResourceFileUtil reports that none exist yet.
     */
    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "language changed,action: %s", action));

            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                if (ResourceFileUtil.checkToneResExist(context)) {
                    UspLog.i(LOG_TAG, "tone resources exist");
                } else {
                    UspLog.i(LOG_TAG, "Language change");
                    // Uses the language code of the configuration locale, for example "en" rather
                    // than "en_US", as the argument to getToneRes.
                    String language = context.getResources().getConfiguration().locale.getLanguage();
                    HwVoipManager.getInstance().getToneRes(language);
                }
            }
        }
    };

    /**
     * Set as the Usp login callback in the constructor, so status messages of both sessions arrive
     * here. It reads the old and new status (keys 14 and 15), error parameter (12), sub-error (18)
     * and description (13), derives a numeric error code, then dispatches a state change and/or an
     * error to the main or RCS handlers. A null message returns 1; every other message returns 0.
     */
    private UspSysCb loginCallBack = new UspSysCb() {
        @Override
        public final int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                return 1;
            }
            int oldStatus = msg.getUint(14, 0);
            int newStatus = msg.getUint(15, 0);

            int errPara = msg.getUint(12, 0);
            int subErrPara = msg.getUint(18, 0);
            String errDesc = msg.getString(13);
            // A description sent by the native layer always wins; only an empty one is replaced by
            // a fixed text chosen from the sub-error. For example, sub-error 97 with no
            // description becomes "Your account login in other device!", and an unlisted sub-error
            // such as 10 leaves the description empty.
            if (TextUtils.isEmpty(errDesc)) {
                switch (subErrPara) {
                    case 64:
                        errDesc = "Login success!";
                        break;
                    case 65:
                        errDesc = "Login failed!";
                        break;
                    case 80:
                        errDesc = "Logout success!";
                        break;
                    case 81:
                        errDesc = "Logout failed!";
                        break;
                    case 1:
                        errDesc = "Authentication failed!";
                        break;
                    case 49:
                        errDesc = "Login failed with aka!";
                        break;
                    case 3:
                        errDesc = "Authentication failed with auth code!";
                        break;
                    case 99:
                        errDesc = "Your device unregistered!";
                        break;
                    case 97:
                        errDesc = "Your account login in other device!";
                        break;
                    case 6:
                        errDesc = "Authentication failed with invalid communication ID!";
                        break;
                    case 4:
                        errDesc = "Authentication failed with communication token!";
                        break;
                    case 2:
                        errDesc = "Authentication failed with access token!";
                        break;
                    case 5:
                        errDesc = "Authentication failed with no valide param!";
                        break;
                    default:
                        errDesc = "";
                        break;
                }
            }

            int loginReason = msg.getUint(16, 0);
            int httpErrorCode;
            // Sub-errors are mapped to error codes first. For example, sub-error 1 gives 3, 4
            // gives 1001 and 99 gives 1008. Sub-errors with a text but no code here, such as 64 or
            // 81, fall to -1 and are resolved from the login reason below.
            switch (subErrPara) {
                case 1:
                    httpErrorCode = 3;
                    break;
                case 2:
                    httpErrorCode = 9;
                    break;
                case 3:
                    httpErrorCode = 1000;
                    break;
                case 4:
                    httpErrorCode = 1001;
                    break;
                case 5:
                    httpErrorCode = 1002;
                    break;
                case 18:
                    httpErrorCode = 1005;
                    break;
                case 19:
                    httpErrorCode = 1006;
                    break;
                case 97:
                    httpErrorCode = 1007;
                    break;
                case 99:
                    httpErrorCode = 1008;
                    break;
                case 68:
                    httpErrorCode = 1003;
                    break;
                case 69:
                    httpErrorCode = 1004;
                    break;
                case 70:
                    httpErrorCode = 1009;
                    break;
                case 71:
                    httpErrorCode = 1010;
                    break;
                default:
                    httpErrorCode = -1;
                    break;
            }
            // No code from the sub error, so derive it from the login reason.
            if (httpErrorCode == -1) {
                // Reason 0 becomes 1003 when config key 73 is non-zero, otherwise 0. The listed
                // reasons are passed through unchanged, so reason 28 yields 28, and every other
                // reason, for example 12, leaves -1. Example: sub-error 64 with reason 0 and key
                // 73 equal to 0 reports code 0.
                switch (loginReason) {
                    case 0:
                        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
                        if (connCfg.getUint(73) != 0) {
                            httpErrorCode = 1003;
                        } else {
                            httpErrorCode = 0;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 28:
                    case 29:
                    case 31:
                    case 32:
                    case 100:
                        httpErrorCode = loginReason;
                        break;
                    default:
                        httpErrorCode = -1;
                        break;
                }
            }

            // HTTP code, server type and instance amount are read only for the log lines below;
            // none of them reaches the handlers.
            int httpCode = msg.getUint(11, 0);
            int serverType = msg.getUint(17, 0);
            int instanceAmount = msg.getUint(26, 0);
            // findLoginModule also stores the new status in loginState or rcsLoginState, and it
            // runs before any handler. A listener calling getLoginState or isLogin from onResult
            // therefore already sees the new status.
            int loginModule = findLoginModule(msg);

            UspLog.i(LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "received msg: %d, oldStatus: %d, newStatus: %d",
                            msg.getMsg(),
                            oldStatus,
                            newStatus));
            UspLog.i(
                    LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "errReason: %d, errPara: %d, subErrPara: %d, errorCode: %d, "
                                    + "errDesc: %s",
                            loginReason,
                            errPara,
                            subErrPara,
                            httpCode,
                            errDesc));
            UspLog.i(
                    LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "serverType: %d, instanceAmount: %d",
                            serverType,
                            instanceAmount));

            // A state change is delivered only when the status actually moved. A message whose
            // status did not change but whose errPara is set still reaches the error path below;
            // when both hold, the state change is delivered first.
            if (oldStatus != newStatus) {
                if (loginModule == 2) {
                    onStateChange(oldStatus, newStatus, httpErrorCode);
                } else if (loginModule == 1) {
                    onRcsStateChange(oldStatus, newStatus, httpErrorCode);
                } else {
                    UspLog.d(LOG_TAG, "Invalid condition.");
                }
            }

            // errPara 0 means no error. Any other value reaches onError or onRcsError, where
            // errPara 10 selects a different report event code.
            if (errPara != 0) {
                if (loginModule == 2) {
                    onError(errPara, subErrPara, httpErrorCode, errDesc);
                } else if (loginModule == 1) {
                    onRcsError(errPara, subErrPara, httpErrorCode, errDesc);
                } else {
                    UspLog.d(LOG_TAG, "Invalid condition.");
                }
            }
            return 0;
        }
    };

    /**
     * Registered by startListenPhoneState. An RSSI change stores the Wi-Fi signal strength and
     * notifies observers. A Wi-Fi network state change refreshes all network info and then records
     * in config key 52 whether the connection is metered, as reported through reflection.
     */
    private BroadcastReceiver wifiSignalReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            int mtedHint;
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "Wifi changed,action: %s", action));

            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                WifiManager manager =
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    WifiInfo wifiInfo = manager.getConnectionInfo();
                    if (wifiInfo != null) {
                        NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
                        if (networkHelper != null) {
                            // wifiClass is fixed at 1 here as on the link-properties path, and
                            // only the RSSI value varies between broadcasts.
                            networkHelper.networkInfo.wifiClass = 1;
                            networkHelper.networkInfo.wifiRssi = wifiInfo.getRssi();

                            UspLog.i(
                                    LOG_TAG,
                                    String.format(
                                            Locale.ROOT,
                                            "getWifiInfo: strenth: %d",
                                            networkHelper.networkInfo.wifiRssi));
                            Intent wifiIntent = new Intent();
                            wifiIntent.putExtra("network_class",
                                    networkHelper.networkInfo.wifiClass);
                            wifiIntent.putExtra("wifi_rssi",
                                    networkHelper.networkInfo.wifiRssi);
                            NetworkStateHelper.notifyObservers();
                        }
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // Connected flags and addresses are refreshed and observers notified before the
                // metered hint is read, so a reflection failure below still leaves the rest of the
                // state current.
                setNetInfo(context);
                NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
                if (networkHelper != null) {
                    Intent intentExtra = new Intent();
                    networkHelper.putNetworkExtras(intentExtra);
                    NetworkStateHelper.notifyObservers();
                    WifiManager wifiMng =
                            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifiMng != null) {
                        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
                        if (wifiInfo != null) {
                            try {
                                // getMeteredHint is looked up by reflection and called on the
                                // WifiInfo instance. If it is missing or the call fails, the error
                                // is logged and key 52 keeps its previous value.
                                Method method = wifiInfo.getClass().getMethod("getMeteredHint");
                                boolean result = (boolean) method.invoke(wifiInfo);
                                if (result) {
                                    mtedHint = METERED_HINT_PORTABLE_HOTSPOT;
                                } else {
                                    mtedHint = METERED_HINT_ROUTER_HOTSPOT;
                                }
                                UspCfg connCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
                                connCfg.setUint(52, mtedHint);

                                UspLog.i(LOG_TAG,
                                        String.format(Locale.ROOT, "onWifiStateChanged: meteredHint %d",
                                                mtedHint));
                            } catch (NoSuchMethodException | IllegalAccessException
                                    | InvocationTargetException e) {
                                UspLog.e(LOG_TAG, "onWifiStateChanged can't find func getMeteredHint!");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The constructor of HwLoginService.
     *
     * @param context context value
     */
    public HwLoginService(Context context) {
        // Keeps the context used for receivers and preferences; destroy later sets it to null,
        // after which preference writes and receiver registration are skipped.
        this.context = context;
        this.myListener = new TelephonyStateListener();
        // One callback serves both sessions, so the native layer must report through the solution
        // handle for status changes to reach onStateChange or onRcsStateChange.
        UspLogin.setCallback(CaasEngine.getSolutionHandle(), loginCallBack);
    }

    /**
     * Drops the request and the context without unregistering anything; logout is the call that
     * removes receivers and listeners, so it has to come first.
     */
    protected void destroy() {
        userInfo = null;
        this.context = null;
    }

    /**
     * Classifies a status message by comparing its source and destination resource ids with
     * rcsLoginObjId: a match on either side means RCS (returns 1), anything else is treated as the
     * main session (returns 2). The new status from key 15 is stored in the matching state field
     * as a side effect.
     */
    private int findLoginModule(UspMessage msg) {
        int usLoginStates = msg.getUint(15, 0);
        if (msg.getSrcResId() == rcsLoginObjId
                || msg.getDstResId() == rcsLoginObjId) {
            rcsLoginState = usLoginStates;
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "RCSLOGIN loginstate: %d", rcsLoginState));
            return 1;
        } else {
            loginState = usLoginStates;
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "MEELOGIN loginstate: %d", loginState));
            return 2;
        }
    }

    /**
     * init the network information.
     *
     * @param context context value
     */
    public void setNetInfo(Context context) {
        // Reads the Wi-Fi and mobile-data connected flags into NetworkStateHelper, writes them to
        // config keys 35 and 36, writes the SIM operator code to key 53, and then refreshes the
        // address keys through updateNetInfo. A null context or a missing helper returns before
        // anything is written.
        if (context == null) {
            return;
        }

        NetworkStateHelper networkHelper = NetworkStateHelper.getInstance();
        if (networkHelper == null) {
            return;
        }
        // wifi连接状态
        networkHelper.networkInfo.wifiState = NetworkInfoHelper.isWifiConnected(context) ? 1
                : 0;
        // mobile id 状态
        networkHelper.networkInfo.cellularState =
                NetworkInfoHelper.isDataConnected(context) ? 1 : 0;

        UspLog.i(LOG_TAG,
                String.format(Locale.ROOT, "setNetInfo:isWifiConnect: %d,"
                                + " isCellularConnct: %d",
                        networkHelper.networkInfo.wifiState,
                        networkHelper.networkInfo.cellularState));

        // Both flags are written as 1 or 0; for example Wi-Fi connected and mobile data off gives
        // key 35 = 1 and key 36 = 0.
        UspCfg connCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        connCfg.setUint(35, networkHelper.networkInfo.wifiState);
        connCfg.setUint(36, networkHelper.networkInfo.cellularState);

        // modem mcc
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tel != null) {
            String code = tel.getSimOperator();
            UspCfg simOperatorCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
            simOperatorCfg.setString(53, code);
        }

        // Address refresh comes last, so it runs even when no TelephonyManager is available and
        // key 53 is left unchanged.
        updateNetInfo();
    }

    /**
     * Synchronized with its unregister counterpart, so concurrent login and logout calls cannot
     * register the receiver twice or unregister it twice. A null context skips registration and
     * leaves the flag clear.
     */
    private synchronized void registerNetworkConnectReceiver() {
        if (isConnectivityReceiverRegistered || context == null) {
            return;
        }
        // The flag is set before registerReceiver runs, so a second caller that enters right after
        // sees it and returns.
        isConnectivityReceiverRegistered = true;

        IntentFilter connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connFilter.addAction(HW_ACTION_DATA_CONNECTION_STATE_CHANGED);
        context.registerReceiver(connectivityReceiver, connFilter);
    }

    /**
     * Clears the flag before unregistering, so a later registerNetworkConnectReceiver can register
     * again after logout.
     */
    private synchronized void unregisterNetworkConnectReceiver() {
        if (!isConnectivityReceiverRegistered || context == null) {
            return;
        }
        isConnectivityReceiverRegistered = false;

        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Starts the cellular signal and service-state listener and the Wi-Fi receiver once per login
     * cycle. If the telephony service is missing or of another type, only the Wi-Fi receiver is
     * registered.
     */
    private void startListenPhoneState(Context ctx) {
        if (hasListenPhoneState) {
            return;
        }
        hasListenPhoneState = true;

        Object telephonyService = ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyService instanceof TelephonyManager) {
            telMgr = (TelephonyManager) telephonyService;
        } else {
            telMgr = null;
        }

        if (telMgr != null) {
            // Both events go to TelephonyStateListener: signal strengths update the radio fields
            // in NetworkStateHelper, and service-state changes re-check the country route.
            telMgr.listen(myListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
        }

        // Covers both actions handled in wifiSignalReceiver: RSSI changes and network state
        // changes.
        IntentFilter intentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ctx.registerReceiver(wifiSignalReceiver, intentFilter);
    }

    /**
     * Stops the phone listener by passing LISTEN_NONE with the same listener instance, then
     * removes the Wi-Fi receiver. Does nothing unless startListenPhoneState ran since the last
     * stop.
     */
    private void stopListenPhoneState() {
        if (!hasListenPhoneState) {
            return;
        }
        hasListenPhoneState = false;

        telMgr.listen(myListener, PhoneStateListener.LISTEN_NONE);

        if (wifiSignalReceiver != null) {
            context.unregisterReceiver(wifiSignalReceiver);
        }
    }

    /**
     * On Android N and later, netCallBack follows only the system default network. Earlier
     * releases have no registerDefaultNetworkCallback, so there it is registered with a request
     * built with the default builder settings.
     */
    private synchronized void registerIpChangedReceiver(Context context) {
        if (isNetworkCallbackRegistered || context == null) {
            return;
        }

        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return;
        }

        // Marked registered only after a ConnectivityManager is obtained; a null manager returns
        // with the flag still clear, so the next login tries again.
        isNetworkCallbackRegistered = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connMgr.registerDefaultNetworkCallback(netCallBack);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            connMgr.registerNetworkCallback(request, netCallBack);
        }
    }

    /**
     * Mirror of registerIpChangedReceiver. The flag is cleared only when a ConnectivityManager is
     * found, so a failed lookup leaves it set and a later call can still unregister.
     */
    private synchronized void unregisterIpChangedReceiver(Context context) {
        if (!isNetworkCallbackRegistered || context == null) {
            return;
        }

        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return;
        }

        isNetworkCallbackRegistered = false;
        connMgr.unregisterNetworkCallback(netCallBack);
    }

    /**
     * Fetches IPv4, IPv6 and interface name for the "wlan" and "rmnet" prefixes and writes them to
     * config keys 31, 32 and 71 (Wi-Fi) and 33, 34 and 72 (cellular). Each value is written
     * through its own UspCfg opened on the initial instance with 16.
     */
    private void updateNetInfo() {
        String wlanIpv4 = NetworkInfoHelper.getLocalIpv4(NET_TYPE_WIFI);
        String wlanIpv6 = NetworkInfoHelper.getLocalIpv6(NET_TYPE_WIFI);
        String wlanNicName = NetworkInfoHelper.getLocalNicName(NET_TYPE_WIFI);
        String mmbIpv4 = NetworkInfoHelper.getLocalIpv4(NET_TYPE_CELLULAR);
        String mmbIpv6 = NetworkInfoHelper.getLocalIpv6(NET_TYPE_CELLULAR);
        String mmbNicName = NetworkInfoHelper.getLocalNicName(NET_TYPE_CELLULAR);

        UspCfg wlanIpv4Cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        wlanIpv4Cfg.setString(31, wlanIpv4);

        UspCfg wlanIpv6Cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        wlanIpv6Cfg.setString(32, wlanIpv6);

        UspCfg wlanNicNameCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        wlanNicNameCfg.setString(71, wlanNicName);

        UspCfg mmbIpv4Cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        mmbIpv4Cfg.setString(33, mmbIpv4);

        UspCfg mmbIpv6Cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        mmbIpv6Cfg.setString(34, mmbIpv6);

        UspCfg mmbNicNameCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        mmbNicNameCfg.setString(72, mmbNicName);
    }

    /**
     * Used by application to login RCS.
     *
     * @param userInfo login unified cloud need the userInfo
     * @return error code, specify if success or failed.
     */
    public int rcsLogin(LoginRequestParams userInfo) {
        // Starts the RCS session in this order: check the request, handle a repeated request while
        // a login is in process, remember the request, update the RCS preference store when the
        // account changed, apply user and TRS policy info, then replace the native RCS object and
        // send the start message. Returns 1 for a rejected request or a failed allocation, 0 for a
        // dropped duplicate, or the send result.
        UspLog.i(LOG_TAG, "rcsLogin :Start.");
        // Rejected before any state changes. The error goes to the RCS listeners as
        // onError(161, 102, ""), followed by onProgress(1), and the report uses event code 42.
        if (!NetworkConfigHelper.isUserInfoComplete(userInfo)) {
            onRcsError(0, 161, 102, "");
            return 1;
        }
        int caasInstanceId = CaasEngine.getInstanceId();
        // For a non-TV device with loginType 3, an RCS login already at status 1 or 3 is not
        // restarted. Push info is applied and a command-3 message carrying 1001 under key 3 is
        // sent instead, and its send result is returned.
        if (userInfo.deviceType != DeviceType.TV_APP.code
                && userInfo.loginType == 3) {
            if (rcsLoginState == 3
                    || rcsLoginState == 1) {
                UspLog.i(LOG_TAG, "rcs login is in process, notify hisign push sync.");
                NetworkConfigHelper.applyPushInfo(userInfo);
                UspMessage msg = new UspMessage(caasInstanceId, 50,
                        0, loginObjId, 3);
                msg.addUint(3, 1001);
                return msg.send();
            }
        }

        // A repeated request for the same user while RCS is at 1 or 3 is dropped with 0.
        // forceLogin or a different user always passes this check.
        if (!userInfo.forceLogin && userInfo.isSameUser(this.userInfo)) {
            if (rcsLoginState == 3
                    || rcsLoginState == 1) {
                UspLog.i(LOG_TAG, "rcs login is in process, abandon!");
                return 0;
            }
        }
        UspLog.d(LOG_TAG, "Invalid condition.");
        // Stored before the preference update and native calls, so the later token update in
        // onRcsStateChange reads this request even if this call fails at allocation.
        this.userInfo = userInfo;

        Context context = this.context;
        UspLog.i("SA_LGNU", "updateRcsLocalInfo :Start.");
        String communicationId = this.userInfo.communicationId;
        String accountId = this.userInfo.accountId;
        // Stored identifiers are decrypted for comparison. With no context the saved values come
        // from decryptText(null), and only a non-empty saved value triggers the clear below.
        String savedComId = CaasCipherManager.decryptText(context == null
                ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .getString("rcs_communication_id", ""));
        String savedAccountId = CaasCipherManager.decryptText(context == null
                ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .getString("rcs_account_id", ""));

        // An empty new identifier counts as unchanged. For example, saved account "A" with new
        // account "" and the same communication id stores nothing, while saved "A" with new "B"
        // clears the RCS store and rewrites it.
        boolean isSameAccountId = TextUtils.isEmpty(accountId) || TextUtils.equals(accountId, savedAccountId);
        boolean isSameComId = TextUtils.isEmpty(communicationId) || TextUtils.equals(communicationId, savedComId);
        if (!isSameAccountId || !isSameComId) {
            // The whole RCS store is cleared only when it already held an identity; on a first
            // login both saved values are empty and the four fields are simply written.
            if (!TextUtils.isEmpty(savedAccountId) || !TextUtils.isEmpty(savedComId)) {
                UspLog.w("SA_LGNU", "updateRcsLocalInfo account changed, clear sdk cache!");
                UspLog.w("sdk_rcs_preference", "clear!!!");
                if (context != null) {
                    SharedPreferences.Editor editor =
                            SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").edit();
                    editor.clear();
                    editor.commit();
                }
            }
            // Account id, device id and communication id are stored encrypted, and device type as
            // a plain int. Each value is committed separately, so a failure part-way leaves the
            // earlier values written.
            UspLog.i("SA_LGNU", "updateRcsLocalInfo :SharedPreference should be updated.");
            String encryptedAccountId = CaasCipherManager.encryptText(accountId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .edit()
                        .putString("rcs_account_id", encryptedAccountId)
                        .commit();
            }
            String encryptedDeviceId = CaasCipherManager.encryptText(userInfo.deviceId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .edit()
                        .putString("rcs_device_id", encryptedDeviceId)
                        .commit();
            }
            int deviceType = userInfo.deviceType;
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .edit()
                        .putInt("rcs_device_type", deviceType)
                        .commit();
            }
            String encryptedComId = CaasCipherManager.encryptText(communicationId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                        .edit()
                        .putString("rcs_communication_id", encryptedComId)
                        .commit();
            }
        }
        UspLog.i("SA_LGNU", "updateRcsLocalInfo :End.");

        // User info is applied, then the TRS policy, both before the native object exists; the
        // start message sent afterwards therefore runs with this configuration.
        NetworkConfigHelper.applyUserInfo(this.context, userInfo);

        NetworkConfigHelper.applyTrsPolicyInfo(this.context);

        // The id from IdPool is handed to objAlloc and released only on allocation failure; on
        // success it stays acquired.
        int msgId = IdPool.acquire();
        // The previous RCS object is freed before a new one is allocated. If allocation then
        // fails, rcsLoginObjId holds INVALID_UOBJ_ID and rcsLogout returns 1.
        if (rcsLoginObjId > INVALID_UOBJ_ID) {
            UspLogin.objFree(rcsLoginObjId);
        }

        rcsLoginObjId = UspLogin.objAlloc(caasInstanceId, msgId);
        if (rcsLoginObjId == INVALID_UOBJ_ID) {
            IdPool.release(msgId);
            return 1;
        }

        return uspRcsLoginMessage();
    }

    /**
     * Publishes rcsLoginObjId under config key 82, signals a network change to the native login
     * layer, then sends the command-0 message to the RCS object with keys 1 and 2 set from
     * StateConstants. Returns the send result, which rcsLogin passes to its caller.
     */
    private int uspRcsLoginMessage() {
        int caasInstId = CaasEngine.getInstanceId();
        UspCfg mCfg = new UspCfg(caasInstId, 16);
        mCfg.setUint(82, rcsLoginObjId);
        UspLog.i(
                LOG_TAG,
                String.format(
                        Locale.ROOT,
                        "JEN_UHISIGN_CFG_RCS_LOGIN_ID: %d, instId: %d",
                        rcsLoginObjId,
                        caasInstId));

        // netChange gets 1, 0 and empty strings for all text arguments, exactly as in
        // uspLoginMessage.
        UspLogin.netChange(caasInstId, 1,
                0, "", "", "", "", "");

        UspMessage msg = new UspMessage(caasInstId, 50,
                0, rcsLoginObjId, 0);
        msg.addUint(1, StateConstants.STATE_INITIAL);
        msg.addUint(2, StateConstants.STATE_RUNNING);
        UspLog.i(
                LOG_TAG,
                String.format(
                        Locale.ROOT,
                        "rcs login logintype: %d, login state: %d, autoLogin: %d,"
                                + " verified: %d, %s",
                        userInfo.loginType,
                        rcsLoginState,
                        StateConstants.STATE_INITIAL,
                        StateConstants.STATE_RUNNING,
                        userInfo.toString()));

        return msg.send();
    }

    /**
     * Used by application login the unified cloud.
     *
     * @param userInfo login unified cloud need the userInfo
     * @return error code, specify if success or failed.
     */
    @Override
    public int login(LoginRequestParams userInfo) {
        // Incomplete user info is rejected with 1 before any receiver is registered. Listeners get
        // onError(161, 102, "") followed by onProgress(1).
        if (!NetworkConfigHelper.isUserInfoComplete(userInfo)) {
            onError(0, 161, 102, "");
            return 1;
        }
        // Receivers and listeners are registered before the duplicate checks, so a request that is
        // later dropped or turned into a push sync still leaves network monitoring running until
        // logout.
        startListenPhoneState(context);
        registerNetworkConnectReceiver();
        registerIpChangedReceiver(context);

        int instId = CaasEngine.getInstanceId();
        // Same push-sync shortcut as rcsLogin, keyed on the main session's state: a non-TV
        // loginType 3 request while main login is at 1 or 3 sends a command-3 message carrying
        // 1001 under key 3 to loginObjId.
        if (userInfo.deviceType != DeviceType.TV_APP.code
                && userInfo.loginType == 3) {
            if (loginState == 3
                    || loginState == 1) {
                UspLog.i(LOG_TAG, "user login is in process, notify hisign push sync.");
                NetworkConfigHelper.applyPushInfo(userInfo);
                UspMessage msg = new UspMessage(instId, 50,
                        0, loginObjId, 3);
                msg.addUint(3, 1001);
                return msg.send();
            }
        }

        // Same duplicate rule as rcsLogin. The comparison uses the shared userInfo, which rcsLogin
        // also overwrites.
        if (!userInfo.forceLogin && userInfo.isSameUser(this.userInfo)) {
            if (loginState == 3
                    || loginState == 1) {
                UspLog.i(LOG_TAG, "user login is in process, abandon!");
                return 0;
            }
        }

        // Remembered before any native call; logout later checks it together with loginObjId to
        // decide whether there is anything to log out.
        this.userInfo = userInfo;

        Context context = this.context;
        String comId = userInfo.communicationId;
        String accountId = userInfo.accountId;
        // Reads the identity saved in the main store ("sdk_preference"), kept apart from the RCS
        // store so that the two sessions' identities do not overwrite each other.
        String savedComId = CaasCipherManager.decryptText(context == null
                ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .getString("communication_id", ""));
        String savedAccountId = CaasCipherManager.decryptText(context == null
                ? null
                : SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .getString("account_id", ""));

        // Identifiers are logged only through RemoteIdFormatter. The saved account id appears only
        // when one exists.
        if (!TextUtils.isEmpty(savedAccountId)) {
            UspLog.i("SA_LGNU",
                    String.format(Locale.ROOT, "updateLocalInfo accountId: %s, localAccountId: %s ,"
                                    + " updateLocalInfo comId: %s, localComId: %s", RemoteIdFormatter.format(accountId),
                            RemoteIdFormatter.format(savedAccountId),
                            RemoteIdFormatter.format(comId), RemoteIdFormatter.format(savedComId)));
        } else {
            UspLog.i("SA_LGNU",
                    String.format(Locale.ROOT, "updateLocalInfo accountId: %s, updateLocalInfo comId: %s,"
                                    + " localComId: %s", RemoteIdFormatter.format(accountId),
                            RemoteIdFormatter.format(comId),
                            RemoteIdFormatter.format(savedComId)));
        }

        // Same rule as the RCS path: an empty new identifier counts as unchanged. A changed
        // account or communication id clears the main store, including cached connector and config
        // values, only when it held an identity, and then writes the four identity fields.
        boolean isSameAccountId = TextUtils.isEmpty(accountId) || TextUtils.equals(accountId, savedAccountId);
        boolean isSameComId = TextUtils.isEmpty(comId) || TextUtils.equals(comId, savedComId);
        if (!isSameAccountId || !isSameComId) {
            if (!TextUtils.isEmpty(savedAccountId) || !TextUtils.isEmpty(savedComId)) {
                UspLog.w("SA_LGNU", "updateLocalInfo account changed, clear sdk catche!");
                if (context != null) {
                    SharedPreferences.Editor editor =
                            SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit();
                    editor.clear();
                    editor.commit();
                }
            }
            String encryptedAccountId = CaasCipherManager.encryptText(accountId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .edit()
                        .putString("account_id", encryptedAccountId)
                        .commit();
            }
            String uuid = CaasCipherManager.encryptText(userInfo.deviceId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .edit()
                        .putString("device_id", uuid)
                        .commit();
            }
            int deviceType = userInfo.deviceType;
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .edit()
                        .putInt("device_type", deviceType)
                        .commit();
            }
            String encryptedComId = CaasCipherManager.encryptText(comId);
            if (context != null) {
                SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                        .edit()
                        .putString("communication_id", encryptedComId)
                        .commit();
            }
        }

        // Applied before the old object is freed and before the route and policy updates, matching
        // the order in rcsLogin.
        NetworkConfigHelper.applyUserInfo(this.context, userInfo);

        // The old object is freed here, but loginObjId keeps its old value until objAlloc below
        // replaces it.
        if (loginObjId > INVALID_UOBJ_ID) {
            UspLogin.objFree(loginObjId);
        }

        // Re-checks the detected country against the stored country_iso before the TRS policy is
        // applied, so the stored country is current when applyTrsPolicyInfo runs.
        updateTrsRoute();

        NetworkConfigHelper.applyTrsPolicyInfo(this.context);

        // If allocation fails, the pool id is returned and login reports 1 with loginObjId equal
        // to INVALID_UOBJ_ID, so a following logout returns 1 without sending anything.
        int msgId = IdPool.acquire();
        loginObjId = UspLogin.objAlloc(instId, msgId);
        if (loginObjId == INVALID_UOBJ_ID) {
            IdPool.release(msgId);
            return 1;
        }

        return uspLoginMessage();
    }

    /**
     * Main-session counterpart of uspRcsLoginMessage: publishes loginObjId under config key 83,
     * signals a network change, and sends the command-0 start message with keys 1 and 2 from
     * StateConstants. The reply comes back through loginCallBack.
     */
    private int uspLoginMessage() {
        int caasInstId = CaasEngine.getInstanceId();
        UspCfg mCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        mCfg.setUint(83, loginObjId);

        UspLog.i(
                LOG_TAG,
                String.format(
                        Locale.ROOT,
                        "JEN_UHISIGN_CFG_MEE_LOGIN_ID: %d,  instId: %d",
                        loginObjId,
                        caasInstId));

        // Called with the same fixed arguments as in the RCS path.
        UspLogin.netChange(caasInstId, 1, 0, "", "", "", "", "");

        UspMessage msg = new UspMessage(caasInstId, 50, 0,
                loginObjId, 0);

        msg.addUint(1, StateConstants.STATE_INITIAL);
        msg.addUint(2, StateConstants.STATE_RUNNING);
        UspLog.i(
                LOG_TAG,
                String.format(
                        Locale.ROOT,
                        "user login logintype: %d, login state: %d, autoLogin: %d, "
                                + "verified: %d, %s",
                        userInfo.loginType,
                        loginState,
                        StateConstants.STATE_INITIAL,
                        StateConstants.STATE_RUNNING,
                        userInfo.toString()));

        return msg.send();
    }

    /**
     * The application want to logout RCS.
     *
     * @return result of sending the logout message, 1 if there is nothing to logout.
     */
    public int rcsLogout() {
        UspLog.i(LOG_TAG, "rcs user logout!");
        // Returns 1 when there is no user or no RCS object. userInfo is kept, since the main login
        // still relies on it. The RCS object stays allocated until a
        // 4-to-2 or 4-to-0 state change frees it.
        if (userInfo == null || rcsLoginObjId == INVALID_UOBJ_ID) {
            return 1;
        }

        // Command 1 asks the native object to log out. The resulting status change comes back
        // through loginCallBack and is handled by onRcsStateChange.
        return new UspMessage(CaasEngine.getInstanceId(), 50, 0,
                rcsLoginObjId, 1).send();
    }

    /**
     * The application want to know if RCS login
     *
     * @return true if RCS is logged in, false otherwise.
     */
    public boolean isRcsLogin() {
        // Reports true only for status 1; status 3, which the login paths treat as in process,
        // gives false.
        UspLog.i(LOG_TAG, "onRcsStateChange Entered: ");
        return rcsLoginState == 1;
    }

    /**
     * The application want to RCS login
     *
     * @return the RCS login state
     */
    public int getRcsLoginState() {
        return rcsLoginState;
    }

    /**
     * The application want to logout the unified cloud.
     *
     * @return error code returned by the unified cloud, specify if success or failed.
     */
    @Override
    public int logout() {
        UspLog.i(LOG_TAG, "user logout!");
        // Phone listener, connectivity receiver, network callback and language receiver are all
        // removed before the checks below, so they stop even when logout returns 1.
        stopListenPhoneState();
        unregisterNetworkConnectReceiver();
        unregisterIpChangedReceiver(context);
        if (isLanguageChangeReceiverRegistered && context != null) {
            context.unregisterReceiver(languageChangeReceiver);
            isLanguageChangeReceiverRegistered = false;
        }
        // With no request or no native object there is nothing to send, and 1 is returned.
        if (userInfo == null || loginObjId == INVALID_UOBJ_ID) {
            return 1;
        }

        // userInfo is cleared before the logout message is sent. The native object stays allocated
        // until onStateChange sees the 4-to-2 transition.
        userInfo = null;
        return new UspMessage(CaasEngine.getInstanceId(), 50, 0,
                loginObjId, 1).send();
    }

    /**
     * The application can use the method to know whether the user is in
     * the login.
     *
     * @return true if the user is in the login, false if the user is not in
     * the login or in the process of the login.
     */
    public boolean isLogin() {
        // True only for status 1; a login still at status 3 returns false.
        return loginState == 1;
    }

    /**
     * The application can use the api to know current login state
     *
     * @return the login status
     */
    @Override
    public int getLoginState() {
        return loginState;
    }

    /**
     * User cloud login configuration interface.
     *
     * @param dataType data type, 0: byte, 1: int
     * @param key key value for configuration
     * @param value data container for key.
     * @return error code returned by the configuration.
     */
    @Override
    public int setConfig(int dataType, int key, String value) {
        // An empty value is rejected with 1 before the type is checked. Type 0 goes to
        // applyTokenValue and type 1 to applyUintValue, each returning its own result. Any other
        // type applies nothing and returns 0.
        if (TextUtils.isEmpty(value)) {
            return 1;
        } else if (dataType == 0) {
            return NetworkConfigHelper.applyTokenValue(key, value);
        } else if (dataType == 1) {
            return NetworkConfigHelper.applyUintValue(key, value);
        }
        return 0;
    }

    /**
     * Adds a RCS login callback.
     *
     * @param callBack ShareStatusListener
     */
    public void setRcsCallBack(ShareStatusListener callBack) {
        // Uses a plain ArrayList: the same listener added twice is notified twice, and
        // unSetRcsCallBack removes one occurrence.
        rcsCallBackList.add(callBack);
    }

    /**
     * Removes a RCS login callback.
     *
     * @param callBack ShareStatusListener
     */
    public void unSetRcsCallBack(ShareStatusListener callBack) {
        rcsCallBackList.remove(callBack);
    }

    /**
     * Adds a login callback.
     *
     * @param callBack ShareStatusListener
     */
    @Override
    public void setCallBack(ShareStatusListener callBack) {
        // Plain ArrayList as well; duplicates are kept and unSetCallBack removes the first
        // matching entry.
        callBackList.add(callBack);
    }

    /**
     * Removes a login callback.
     *
     * @param callBack ShareStatusListener
     */
    public void unSetCallBack(ShareStatusListener callBack) {
        callBackList.remove(callBack);
    }

    /**
     * Delivers an RCS error. For sub-errors 32 and 49 it first copies config key 49 into
     * trs_access. It then calls onError on each listener and, depending on the sub-error,
     * onComplete or onProgress. Finally it records a report event whose code depends on errPara.
     */
    private void onRcsError(int errPara, int subErrPara, int httpErrorCode, String errDesc) {
        UspLog.i(LOG_TAG, "onRcsError Entered: ");
        if (subErrPara == 32
                || subErrPara == 49) {
            updateTrsAccess();
        }
        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ShareStatusListener callback = rcsCallBackList.get(i);
            callback.onError(subErrPara, httpErrorCode, errDesc);
            // Sub-error 10 completes the operation for the listener, and sub-error 161 with code
            // 102 (the rejected-request case) reports onProgress(1). Other sub-errors send only
            // onError.
            switch (subErrPara) {
                case 10:
                    callback.onComplete();
                    break;
                case 161:
                    if (httpErrorCode == 102) {
                        callback.onProgress(1);
                    }
                    break;
                default:
                    break;
            }
        }
        // errPara 10 reports event 43 and every other value 42, both under 151. The main-session
        // onError uses 41 and 40 instead.
        if (errPara == 10) {
            new ReportEvent(151, 43,
                    httpErrorCode, errDesc);
        } else {
            new ReportEvent(151, 42,
                    httpErrorCode, errDesc);
        }

        EventCenter eventCenter = EventCenter.getInstance();
        for (Object listener : eventCenter.listeners) {}
    }

    /**
     * Handles an RCS status change: TRS info is refreshed first, keep-alive and the RCS token and
     * config are updated around status 1, then each listener gets onResult(new, old, code)
     * followed by a progress or state callback chosen by the old status.
     */
    private void onRcsStateChange(int oldStatus, int newStatus, int httpErrorCode) {
        UspLog.i(LOG_TAG, "onRcsStateChange Entered: ");
        // Runs on every status change; it returns at once unless config key 70 is 1, and resets
        // that key after a copy.
        updateTrsInfo();
        // Entering 1 starts keep-alive. A token is stored only when the current request carries a
        // non-empty communicationToken, and the RCS config is refreshed from the native keys.
        if (newStatus == 1) {
            KeepAliveManager.startKeepAlive(this.context);
            if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.communicationToken)) {
                updateRcsComToken();
            }
            updateTrsRcsCfg();
        } else if (oldStatus == 1) {
            KeepAliveManager.stopKeepAlive(this.context);
        } else {
            UspLog.d(LOG_TAG, "Invalid condition.");
        }

        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ShareStatusListener callback = rcsCallBackList.get(i);
            callback.onResult(newStatus, oldStatus, httpErrorCode);

            // From 3, success (1) reports onProgress(0) and any other result onProgress(1). From
            // 4, a move to 2 or 0 frees the RCS object and reports onStateChanged(0); any other
            // target reports onStateChanged(1). Other old statuses add nothing after onResult.
            if (oldStatus == 3) {
                if (newStatus == 1) {
                    callback.onProgress(0);
                } else {
                    callback.onProgress(1);
                }
            } else if (oldStatus == 4) {
                if (newStatus == 2 || newStatus == 0) {

                    // The id is reset after freeing, so the free runs at most once even though it
                    // sits inside the per-listener loop.
                    if (rcsLoginObjId > INVALID_UOBJ_ID) {
                        UspLogin.objFree(rcsLoginObjId);
                        rcsLoginObjId = INVALID_UOBJ_ID;
                    }

                    callback.onStateChanged(0, httpErrorCode);
                } else {
                    callback.onStateChanged(1, httpErrorCode);
                }
            } else {
                UspLog.d(LOG_TAG, "Invalid condition.");
            }
        }
    }

    /**
     * Main-session counterpart of onRcsStateChange. On entering 1 it also asks HwVoipManager to
     * check encryption info, and on the first 3-to-1 transition it registers the language receiver
     * and fetches missing tone resources.
     */
    private void onStateChange(int oldStatus, int newStatus, int httpErrorCode) {
        updateTrsInfo();
        if (newStatus == 1) {
            KeepAliveManager.startKeepAlive(this.context);
            if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.communicationToken)) {
                updateComToken();
            }
            // Server-pushed service config is copied into preferences only after the token step,
            // so it runs even when no token was stored.
            updateTrsMeetimeCfg();

            HwVoipManager.getInstance().checkEncryptInfo();
        } else if (oldStatus == 1) {
            KeepAliveManager.stopKeepAlive(this.context);
        } else {
            UspLog.d(LOG_TAG, "Invalid condition.");
        }

        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ShareStatusListener callback = callBackList.get(i);
            callback.onResult(newStatus, oldStatus, httpErrorCode);

            // From 3 to 1, onProgress(0) is sent and then the locale receiver and tone check run.
            // Because this sits inside the listener loop, the flag keeps the receiver from being
            // registered more than once.
            if (oldStatus == 3) {
                if (newStatus == 1) {
                    callback.onProgress(0);

                    // Register language changed listener while login success.
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                    if (!isLanguageChangeReceiverRegistered) {
                        context.registerReceiver(languageChangeReceiver, intentFilter);
                        isLanguageChangeReceiverRegistered = true;
                    }
                    // Tone resources are requested for the current locale language only when none
                    // exist; with several listeners the check repeats for each, and once resources
                    // exist no further request is made.
                    if (!ResourceFileUtil.checkToneResExist(context)) {
                        String lang = context.getResources().getConfiguration().locale.getLanguage();
                        HwVoipManager.getInstance().getToneRes(lang);
                    }
                } else {
                    callback.onProgress(1);
                }
            } else if (oldStatus == 4) {
                // Unlike the RCS handler, only a move from 4 to 2 frees the object and reports
                // onStateChanged(0); 4 to 0 reports onStateChanged(1) and keeps loginObjId.
                if (newStatus == 2) {

                    if (loginObjId > INVALID_UOBJ_ID) {
                        UspLogin.objFree(loginObjId);
                        loginObjId = INVALID_UOBJ_ID;
                    }

                    callback.onStateChanged(0, httpErrorCode);
                } else {
                    callback.onStateChanged(1, httpErrorCode);
                }
            } else {
                UspLog.d(LOG_TAG, "Invalid condition.");
            }
        }
    }

    /**
     * Main-session counterpart of onRcsError with the same listener calls; it reports event 41 for
     * errPara 10 and 40 otherwise.
     */
    private void onError(int errPara, int subErrPara, int httpErrorCode, String errDesc) {
        // Sub-errors 32 and 49 copy config key 49 into trs_access before listeners are told, so a
        // listener that reads preferences sees the updated value.
        if (subErrPara == 32
                || subErrPara == 49) {
            updateTrsAccess();
        }
        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ShareStatusListener callback = callBackList.get(i);
            callback.onError(subErrPara, httpErrorCode, errDesc);
            switch (subErrPara) {
                case 10:
                    callback.onComplete();
                    break;
                case 161:
                    if (httpErrorCode == 102) {
                        callback.onProgress(1);
                    }
                    break;
                default:
                    break;
            }
        }

        if (errPara == 10) {
            new ReportEvent(151, 41,
                    httpErrorCode, errDesc);
        } else {
            new ReportEvent(151, 40,
                    httpErrorCode, errDesc);
        }

        EventCenter eventCenter = EventCenter.getInstance();
        for (Object listener : eventCenter.listeners) {}
    }

    /**
     * Takes the raw token bytes from config key 28, encrypts them for storage, and computes an
     * expiry time from key 29. Both are committed to the main store as communication_token and
     * communication_token_exp.
     */
    private void updateComToken() {
        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        byte[] rowToken = UspCfg.getDecByteArray(
                CaasEngine.getInstanceId(), 16, 28);
        String communicationToken = CaasCipherManager.encryptBytes(rowToken);

        // Key 29 is read as seconds, and one hour is subtracted so the stored expiry comes before
        // the server's. For example, 86400 becomes 82800 and the stored time is now plus 23 hours,
        // in milliseconds since the epoch.
        int expSecs = connCfg.getUint(29);
        // expire one hour earlier than the server time
        expSecs = expSecs - TIME_OFFSET_ONE_HOUR;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, expSecs);
        long commTokenExpTime = calendar.getTimeInMillis();

        // An empty encrypted token leaves the stored token and expiry as they were.
        if (TextUtils.isEmpty(communicationToken) || (commTokenExpTime == 0)) {
            return;
        } else {
            Context savedContext = context;
            if (TextUtils.isEmpty(communicationToken)) {
                UspLog.w(
                        "sdk_preference",
                        "clear com token!!!");
            }

            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putString("communication_token", communicationToken)
                        .commit();
            }
            savedContext = context;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putLong("communication_token_exp", commTokenExpTime)
                        .commit();
            }

            UspLog.i(
                    LOG_TAG,
                    "updateComToken communication token updated.");
        }
    }

    /**
     * RCS counterpart of updateComToken: token bytes from key 77 and expiry seconds from key 78,
     * with the same one-hour reduction. The token goes to rcs_communication_token in the RCS store
     * and the expiry through saveRcsTokenExpiry.
     */
    private void updateRcsComToken() {
        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        byte[] rowToken = UspCfg.getDecByteArray(
                CaasEngine.getInstanceId(), 16, 77);
        String communicationToken = CaasCipherManager.encryptBytes(rowToken);

        int expSecs = connCfg.getUint(78);
        // expire one hour earlier than the server time
        expSecs = expSecs - TIME_OFFSET_ONE_HOUR;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, expSecs);
        long commTokenExpTime = calendar.getTimeInMillis();

        if (TextUtils.isEmpty(communicationToken) || (commTokenExpTime == 0)) {
            return;
        } else {
            Context savedContext = context;
            if (TextUtils.isEmpty(communicationToken)) {
                UspLog.w(
                        "sdk_rcs_preference",
                        "clear com token!!!");
            }

            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_rcs_preference")
                        .edit()
                        .putString(
                                "rcs_communication_token",
                                communicationToken)
                        .commit();
            }

            SdkPreferenceHelper.saveRcsTokenExpiry(context, commTokenExpTime);

            UspLog.i(
                    LOG_TAG,
                    "updateRcsComToken communication token updated.");
        }
    }

    /**
     * Stores an inverted flag: canAccess true writes trs_access 0 and false writes 1.
     * updateTrsRoute passes true when the country changed with no login object, and
     * connectivityReceiver passes false when the network is lost.
     */
    private void updateTrsAccess(boolean canAccess) {
        Context savedContext = context;
        int trsAccess = canAccess ? 0 : 1;
        if (savedContext != null) {
            SdkPreferenceHelper.getPreferences(
                    savedContext, "sdk_preference")
                    .edit()
                    .putInt("trs_access", trsAccess)
                    .commit();
        }
        UspLog.i(
                LOG_TAG,
                String.format(Locale.ROOT, "updateTrsAccess canAccess: %b", canAccess));
    }

    /**
     * Copies config key 49 as-is into trs_access. Used for sub-errors 32 and 49 and at the start
     * of updateTrsInfo. sendMsgToUpdateTrs resets that key to 0 before asking for a route update.
     */
    private void updateTrsAccess() {
        int trsAccess =
                (new UspCfg(CaasEngine.getInstanceId(), 16))
                        .getUint(49);
        Context savedContext = context;
        if (savedContext != null) {
            SdkPreferenceHelper.getPreferences(
                    savedContext, "sdk_preference")
                    .edit()
                    .putInt("trs_access", trsAccess)
                    .commit();
        }
        UspLog.i(
                LOG_TAG,
                String.format(Locale.ROOT, "updateTrsAccess trsAccess: %d", trsAccess));
    }

    /**
     * Copies the TRS route settings from native config into the main store, but only when key 70
     * is 1. The access flag is copied, then connector address, port, key and the timing and retry
     * values, each committed separately.
     */
    private void updateTrsInfo() {
        UspLog.i(LOG_TAG, "updateTrsInfo in process.");
        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        int flag = connCfg.getUint(70);
        if (flag != 1) {
            UspLog.i(
                    LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "updateTrsInfo no need to update trs info with flag: %d",
                            flag));
            return;
        }
        updateTrsAccess();
        Context savedContext = context;
        // Address, port and key arrive already encrypted from buildTrsPolicyModelForRoute and are
        // stored as they are; the numeric settings are stored as ints.
        ConnectorConfig policyModel = buildTrsPolicyModelForRoute(connCfg);
        if (policyModel != null) {
            String connectorIp = policyModel.ip;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putString("connector_ip", connectorIp)
                        .commit();
            }
            String connectorPort = policyModel.port;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putString("connector_port", connectorPort)
                        .commit();
            }
            String connectorkey = policyModel.key;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putString("connector_key", connectorkey)
                        .commit();
            }
            int connectorGroupNum = policyModel.groupNum;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt("connector_grp_num", connectorGroupNum)
                        .commit();
            }
            int connectoExpTime = policyModel.expTime;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt("connector_exp_time", connectoExpTime)
                        .commit();
            }
            int connectorReconnectInterval = policyModel.reconnectInterval;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt(
                                "connector_reconnect_interval",
                                connectorReconnectInterval)
                        .commit();
            }
            int connectorRetryMaxTimes = policyModel.retryMaxTimes;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt(
                                "connector_retry_max_times",
                                connectorRetryMaxTimes)
                        .commit();
            }
            int trsReqInterval = policyModel.trsReqInterval;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt("trs_req_interval", trsReqInterval)
                        .commit();
            }
            int trsReqMaxTimes = policyModel.trsReqMaxTimes;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt("trs_req_max_times", trsReqMaxTimes)
                        .commit();
            }
            int trsTimerExpTime = policyModel.trsTimerExpTime;
            if (savedContext != null) {
                SdkPreferenceHelper.getPreferences(
                        savedContext, "sdk_preference")
                        .edit()
                        .putInt("trs_timer_exp_time", trsTimerExpTime)
                        .commit();
            }
        }
        // Key 70 is reset after the copy, so later status changes skip this work until the native
        // side sets it to 1 again.
        connCfg.setUint(70, 0);
    }

    /**
     * Copies server-pushed service settings into the main store when the version in config key 90
     * is non-empty and differs from meetime_config_version. Example: stored "3" with key 90 "4"
     * updates; key 90 "4" again, or empty, only logs.
     */
    private void updateTrsMeetimeCfg() {
        UspLog.i(LOG_TAG, "updateTrsMeetimeCfg in process.");
        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        Context savedContext = context;
        String localMtConfigVersion =
                savedContext == null
                        ? null
                        : SdkPreferenceHelper.getPreferences(
                                savedContext, "sdk_preference")
                                .getString("meetime_config_version", "");
        String newMtConfigVersion = connCfg.getString(90);

        if (!TextUtils.isEmpty(newMtConfigVersion)
                && !newMtConfigVersion.equals(localMtConfigVersion)) {
            String newCallService = connCfg.getString(92);
            savedContext = context;
            String callService =
                    savedContext == null
                            ? null
                            : SdkPreferenceHelper.getPreferences(
                                            savedContext,
                                            "sdk_preference")
                                    .getString("support_call_service", "");
            String newSupportMessageServices =
                    connCfg.getString(93);
            savedContext = context;
            String messageService =
                    savedContext == null
                            ? null
                            : SdkPreferenceHelper.getPreferences(
                                            savedContext,
                                            "sdk_preference")
                                    .getString("support_message_service", "");
            // The cached cloud capability is dropped and capability listeners notified when either
            // stored service list is empty or differs from keys 92 and 93. A first update, with
            // nothing stored, therefore always clears it.
            if (TextUtils.isEmpty(callService)
                    || !callService.equals(newCallService)
                    || TextUtils.isEmpty(messageService)
                    || !messageService.equals(newSupportMessageServices)) {
                UspLog.i(LOG_TAG, "updateTrsMeetimeCfg clear cache and notify cloud cap changed..");
                savedContext = context;
                if (savedContext != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContext, "sdk_preference")
                            .edit()
                            .remove("capability_cloud")
                            .commit();
                }
                notifyCloudCapbilityChanged();
            }
            Context savedContextForMtCfg = context;
            ConnectorConfig policyModel = buildTrsPolicyModelForMeetime(connCfg);
            if (policyModel != null) {
                int maxCallDuration = policyModel.maxCallDuration;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt("max_call_duration", maxCallDuration)
                            .commit();
                }
                String countryWhitelist = policyModel.countryWhitelist;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putString("country_whitelist", countryWhitelist)
                            .commit();
                }
                int discoveryPeriod = policyModel.capabilityDiscoveryPeriod;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt(
                                    "capability_discovery_period",
                                    discoveryPeriod)
                            .commit();
                }
                String meetimeMessageConfig = policyModel.meetimeMessageConfig;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putString(
                                    "meetime_message_config",
                                    meetimeMessageConfig)
                            .commit();
                }
                // The new version is stored along with the other fields, so the next call with the
                // same key-90 value takes the no-update branch.
                String meetimeConfigVersion = policyModel.meetimeConfigVersion;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putString(
                                    "meetime_config_version",
                                    meetimeConfigVersion)
                            .commit();
                }
                int isSupportSafeMode = policyModel.isSupportSafeMode;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt(
                                    "is_support_safe_mode",
                                    isSupportSafeMode)
                            .commit();
                }
                int safeModeCheckLogic = policyModel.safeModeCheckLogic;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt(
                                    "safe_mode_check_logic",
                                    safeModeCheckLogic)
                            .commit();
                }
                String supportCallService = policyModel.supportCallService;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putString(
                                    "support_call_service",
                                    supportCallService)
                            .commit();
                }
                String supportMessageService = policyModel.supportMessageService;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putString(
                                    "support_message_service",
                                    supportMessageService)
                            .commit();
                }
                int recentContactsQueryPeriod = policyModel.queryPeriodByRecentContacts;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt(
                                    "query_period_by_recent_contacts",
                                    recentContactsQueryPeriod)
                            .commit();
                }
                int queryPeriodByContacts = policyModel.queryPeriodByContacts;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt("query_period_by_contacts",
                                    queryPeriodByContacts)
                            .commit();
                }
                int supportUploadAllContact = policyModel.supportUploadAllContacts;
                if (savedContextForMtCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForMtCfg,
                                    "sdk_preference")
                            .edit()
                            .putInt(
                                    "support_upload_all_contacts",
                                    supportUploadAllContact)
                            .commit();
                }
            }
        } else {
            UspLog.i(
                    LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "updateTrsMeetimeCfg no need to update meetime cfg, version: %s",
                            newMtConfigVersion));
        }
    }

    /**
     * Copies RCS limits into the RCS store when config key 91 is non-empty and differs from
     * rcs_config_version. The raw message config JSON is stored, then parsed into ChatLimitConfig,
     * and each limit is stored under its own key.
     */
    private void updateTrsRcsCfg() {
        UspLog.i(LOG_TAG, "updateTrsRcsCfg in process.");
        UspCfg connCfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        Context savedContext = context;
        String localMtConfigVersion =
                savedContext == null
                        ? null
                        : SdkPreferenceHelper.getPreferences(
                                savedContext, "sdk_rcs_preference")
                                .getString("rcs_config_version", "");
        String newMtConfigVersion = connCfg.getString(91);

        if (!TextUtils.isEmpty(newMtConfigVersion)
                && !newMtConfigVersion.equals(localMtConfigVersion)) {
            Context savedContextForRcsCfg = context;
            ConnectorConfig policyModel = buildTrsPolicyModelForRcs(connCfg);
            if (policyModel != null) {
                String rcsMessageConfig = policyModel.rcsMessageConfig;
                if (savedContextForRcsCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putString(
                                    "rcs_message_config",
                                    rcsMessageConfig)
                            .commit();
                }

                // Parsed only after the raw string is stored. If parsing gives null, no limit keys
                // are written, yet the version below is still stored, so the same version is not
                // processed again.
                ChatLimitConfig chatLimitConfig =
                        GsonUtils.fromJson(rcsMessageConfig, ChatLimitConfig.class);
                if (chatLimitConfig != null && savedContextForRcsCfg != null) {
                    int rcsMaxAudioLength = chatLimitConfig.maxAudioLength;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxAudioLength",
                                    rcsMaxAudioLength)
                            .commit();

                    int rcsMaxGroupMembersNumber = chatLimitConfig.maxGroupMembersNumber;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxGroupMembersNumber",
                                    rcsMaxGroupMembersNumber)
                            .commit();

                    int rcsSegmentFileLength = chatLimitConfig.segmentFileLength;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsSegmentFileLength",
                                    rcsSegmentFileLength)
                            .commit();

                    int rcsQueryTimer = chatLimitConfig.queryTimer;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsQueryTimer",
                                    rcsQueryTimer)
                            .commit();

                    int rcsMaxBatchMsgNum = chatLimitConfig.maxBatchMsgNum;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxBatchMsgNum",
                                    rcsMaxBatchMsgNum)
                            .commit();

                    int rcsMaxFileLength = chatLimitConfig.maxFileLength;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxFileLength",
                                    rcsMaxFileLength)
                            .commit();

                    int rcsMaxGroupNumber = chatLimitConfig.maxGroupNumber;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxGroupNumber",
                                    rcsMaxGroupNumber)
                            .commit();

                    int rcsMaxTextLength = chatLimitConfig.maxTextLength;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsMaxTextLength",
                                    rcsMaxTextLength)
                            .commit();

                    int rcsConversationChatRevokeTimer = chatLimitConfig.chatRevokeTimer;
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putInt(
                                    "rcsChatRevokeTimer",
                                    rcsConversationChatRevokeTimer)
                            .commit();
                }

                String rcsConfigVersion = policyModel.rcsConfigVersion;
                if (savedContextForRcsCfg != null) {
                    SdkPreferenceHelper.getPreferences(
                                    savedContextForRcsCfg,
                                    "sdk_rcs_preference")
                            .edit()
                            .putString(
                                    "rcs_config_version", rcsConfigVersion)
                            .commit();
                }
            }
        } else {
            UspLog.i(
                    LOG_TAG,
                    String.format(
                            Locale.ROOT,
                            "updateTrsRcsCfg no need to update rcs cfg, version: %s",
                            newMtConfigVersion));
        }
    }

    /**
     * Builds the route model from config keys 40 to 50. Address, port and key are encrypted; the
     * port is first turned into decimal text, so 443 becomes "443" before encryption. A new model
     * is created and returned on every call.
     */
    private ConnectorConfig buildTrsPolicyModelForRoute(UspCfg connCfg) {
        ConnectorConfig policyModel = new ConnectorConfig();

        policyModel.ip = CaasCipherManager.encryptText(connCfg.getString(40));
        policyModel.port = CaasCipherManager.encryptText(String.valueOf(connCfg.getUint(41)));
        policyModel.key = CaasCipherManager.encryptBytes(UspCfg.getDecByteArray(
                CaasEngine.getInstanceId(), 16, 42));

        policyModel.groupNum =
                connCfg.getUint(43);
        policyModel.expTime = connCfg.getUint(44);
        policyModel.reconnectInterval =
                connCfg.getUint(46);
        // Key 45 feeds retryMaxTimes and key 46 feeds reconnectInterval, the reverse of the order
        // in which the two fields are assigned.
        policyModel.retryMaxTimes =
                connCfg.getUint(45);
        policyModel.trsReqInterval =
                connCfg.getUint(47);
        policyModel.trsReqMaxTimes =
                connCfg.getUint(48);
        policyModel.trsTimerExpTime =
                connCfg.getUint(50);

        return policyModel;
    }

    /**
     * Reads the service settings from keys 54 to 96 as plain strings and ints, with no encryption.
     * updateTrsMeetimeCfg stores each field under the preference key of the same meaning.
     */
    private ConnectorConfig buildTrsPolicyModelForMeetime(UspCfg connCfg) {
        ConnectorConfig policyModel = new ConnectorConfig();

        policyModel.maxCallDuration =
                connCfg.getUint(54);
        policyModel.countryWhitelist =
                connCfg.getString(63);
        policyModel.capabilityDiscoveryPeriod =
                connCfg.getUint(74);
        policyModel.meetimeMessageConfig =
                connCfg.getString(75);
        policyModel.isSupportSafeMode =
                connCfg.getUint(88);
        policyModel.safeModeCheckLogic =
                connCfg.getUint(89);
        policyModel.supportCallService =
                connCfg.getString(92);
        policyModel.supportMessageService =
                connCfg.getString(93);
        policyModel.meetimeConfigVersion =
                connCfg.getString(90);
        policyModel.queryPeriodByRecentContacts =
                connCfg.getUint(94);
        policyModel.queryPeriodByContacts =
                connCfg.getUint(95);
        policyModel.supportUploadAllContacts =
                connCfg.getUint(96);

        return policyModel;
    }

    /**
     * Only the RCS message config JSON (key 76) and its version (key 91) are read; the limits are
     * parsed from the JSON by updateTrsRcsCfg.
     */
    private ConnectorConfig buildTrsPolicyModelForRcs(UspCfg connCfg) {
        ConnectorConfig policyModel = new ConnectorConfig();
        policyModel.rcsMessageConfig =
                connCfg.getString(76);
        policyModel.rcsConfigVersion = connCfg.getString(91);
        return policyModel;
    }

    /**
     * Stores the detected country code as country_iso in the main store and saves the detector, so
     * the next updateTrsRoute sees no change for the same country.
     */
    private void updateLoginCountry(CountryDetector detector) {
        if (detector == null) {
            return;
        }
        Context savedContext = context;
        String countryIso = detector.countryCode;
        if (savedContext != null) {
            SdkPreferenceHelper.getPreferences(
                    savedContext, "sdk_preference")
                    .edit()
                    .putString("country_iso", countryIso)
                    .commit();
        }
        CountryDetector.save(detector);
    }

    /**
     * Clears config key 49 and sends a command-3 message carrying 1002 under key 3 to the main
     * login object; the send result is not checked.
     */
    private void sendMsgToUpdateTrs() {
        int caasInstId = CaasEngine.getInstanceId();
        UspCfg connCfg = new UspCfg(caasInstId, 16);
        connCfg.setUint(49, 0);

        UspMessage msg = new UspMessage(caasInstId, 50,
                0, loginObjId, 3);
        msg.addUint(3, 1002);

        msg.send();
    }

    /**
     * When need listen for recommend capability status changed.
     *
     * @param ca SettingsMarker
     */
    public void addCloudCapabilityListener(SettingsMarker ca) {
        // Null listeners are refused with a log entry, so the capability list never holds null.
        if (ca == null) {
            UspLog.e(LOG_TAG, "addCloudCapabilityListener: listener is null, return.");
            return;
        }
        mCloudCapabilityListeners.add(ca);
    }

    /**
     * When don't need listen for recommend capability status changed.
     *
     * @param ca SettingsMarker
     */
    public void removeCloudCapabilityListener(SettingsMarker ca) {
        mCloudCapabilityListeners.remove(ca);
    }

    private void notifyCloudCapbilityChanged() {
        for (SettingsMarker cl : mCloudCapabilityListeners) {}
    }

    /**
     * Compares the stored country_iso with the country CountryDetector finds now. If they match,
     * the detector is saved and nothing else happens. On a change the new country is stored, and
     * then either the native layer is asked to update the route (a main login object exists) or
     * trs_access is reset to 0.
     */
    private void updateTrsRoute() {
        Context savedContext = context;
        String countryIso =
                savedContext == null
                        ? null
                        : SdkPreferenceHelper.getPreferences(
                                        savedContext, "sdk_preference")
                                .getString("country_iso", "");
        CountryDetector detector = CountryDetector.detect(context);
        // With no context the stored value is null, and TextUtils.equals counts null and "" as
        // different, so a detected empty code still takes the change path.
        if (TextUtils.equals(countryIso, detector.countryCode)) {
            CountryDetector.save(detector);
            return;
        }
        UspLog.i(LOG_TAG, "updateTrsRoute, countryIso changed.");
        updateLoginCountry(detector);
        // A non-zero loginObjId routes the change to the native layer through sendMsgToUpdateTrs;
        // before the first login, only the access flag is reset.
        if (loginObjId != INVALID_UOBJ_ID) {
            sendMsgToUpdateTrs();
        } else {
            updateTrsAccess(true);
        }
    }

    /**
     * Cellular listener registered by startListenPhoneState. Signal changes refresh the radio
     * fields in NetworkStateHelper; service-state changes other than power-off re-check the
     * country route.
     */
    class TelephonyStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength == null) {
                UspLog.i(LOG_TAG, "onSignalStrengthsChanged: signalStrength is null");
                return;
            }
            NetworkStateHelper helper = NetworkStateHelper.getInstance();
            if (helper == null) {
                return;
            }
            // Network generation and EVDO dBm are written before the reflective reads, so they are
            // kept even when a later step fails.
            helper.networkInfo.cellularClass =
                    NetworkInfoHelper.getNetworkGeneration(CaasEngine.getAppContext());
            helper.networkInfo.evdoDbm = signalStrength.getEvdoDbm();
            try {
                // From Android M getLevel is called directly; earlier, the declared method is
                // looked up and invoked by reflection.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    helper.networkInfo.radioSigLevel = signalStrength.getLevel();
                } else {
                    Method method = signalStrength.getClass().getDeclaredMethod("getLevel");
                    helper.networkInfo.radioSigLevel = (int) method.invoke(signalStrength);
                }
                // LTE RSRP and RSRQ and WCDMA RSCP are read by reflection. Any lookup or call
                // failure jumps to the catch, keeping the fields already set and skipping
                // notifyObservers.
                helper.networkInfo.lteRsrp = (int) signalStrength.getClass()
                        .getMethod("getLteRsrp")
                        .invoke(signalStrength);

                helper.networkInfo.lteRsrq = (int) signalStrength.getClass()
                        .getMethod("getLteRsrq")
                        .invoke(signalStrength);

                helper.networkInfo.wcdmaRscp = (int) signalStrength.getClass()
                        .getMethod("getWcdmaRscp")
                        .invoke(signalStrength);

                UspLog.i(
                        LOG_TAG,
                        String.format(Locale.ROOT, "onSignalStrengthsChanged: %s", helper.networkInfo));
                Intent intent = new Intent();
                intent.putExtra("network_class", helper.networkInfo.cellularClass);
                intent.putExtra("lte_rsrp", helper.networkInfo.lteRsrp);
                intent.putExtra("lte_rsrq", helper.networkInfo.lteRsrq);
                intent.putExtra("wcdma_rscp", helper.networkInfo.wcdmaRscp);
                intent.putExtra("evdo_dbm", helper.networkInfo.evdoDbm);
                intent.putExtra("radio_sig_level", helper.networkInfo.radioSigLevel);
                NetworkStateHelper.notifyObservers();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                UspLog.e(LOG_TAG, "onSignalStrengthsChanged process err!");
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (serviceState == null) {
                UspLog.i(LOG_TAG, "onServiceStateChanged, serviceState is null");
                return;
            }

            int state = serviceState.getState();
            if (state == ServiceState.STATE_POWER_OFF) {
                UspLog.i(
                        LOG_TAG,
                        String.format(
                                Locale.ROOT, "onServiceStateChanged, state: %d", state));
            } else {
                updateTrsRoute();
            }
        }
    }
}
