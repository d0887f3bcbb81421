/*
 * Decides which screen follows device discovery during network configuration, and starts it. A
 * caller first calls init with the discovered Wi-Fi name, password, hotspot flag, device info and
 * name. startNextActivity then checks whether the device can pair as a stereo speaker with an
 * online speaker of the same product on the same Wi-Fi. If it can, a bottom dialog offers that
 * choice; otherwise NetworkConfigFirstActivity opens directly. The password is kept as chars,
 * AES-encrypted into the outgoing Intent or Bundle, then overwritten with spaces, and all of this
 * state lives in one lazily created singleton.
 */
package com.huawei.hilink.networkconfig.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;
import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;
import app.core.BridgeManager;
import app.core.WifiStateUtils;

/**
 * 获取跳转后的下一个配网页面
 */
public class JumpActivityManager {
    /**
     * Config key read from DbConfig; its value is expected to be a JSON string that may carry the
     * isSupportStereo flag.
     */
    private static final String NET_CONFIG_INFO = "supportDevices";

    private static final String TAG = JumpActivityManager.class.getSimpleName();

    /**
     * Guards the one-time creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * 间隔时间 1000ms
     */
    private static final long NETWORK_CONFIG_OPEN_INTERVAL = 1000L;

    /**
     * Vertical offset of the bottom-gravity dialog window, in the pixel units of
     * WindowManager.LayoutParams.y.
     */
    private static final int LAYOUT_PARAMS_Y = 20;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JumpActivityManager sInstance;

    private String mAuthName = null;

    private boolean mIsHotspot = false;

    private AddDeviceInfo mDeviceInfo = null;

    private String mDeviceName = null;

    /**
     * Wi-Fi password held as chars so cleanAuthValue can overwrite it; a zero-length array when
     * init got no password.
     */
    private char[] mAuthValues = null;

    /**
     * Set only by init; while false, startNextActivity does nothing.
     */
    private boolean mIsInitSuccess = false;

    /**
     * Time of the last config-screen open, in epoch milliseconds; 0 means no open yet.
     */
    private long mLastNetworkConfigOpenTime = 0;

    private JumpActivityManager() {
    }

    public static JumpActivityManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new JumpActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化参数
     *
     * @param authName   发现设备wifi名称
     * @param authValue  发现设备wifi密码
     * @param isHotspot  是否为热点
     * @param deviceInfo 设备信息
     * @param deviceName 设备名称
     */
    public void init(String authName, String authValue, boolean isHotspot, AddDeviceInfo deviceInfo, String deviceName) {
        // Any missing required value marks init as failed without clearing earlier stored values,
        // so a later startNextActivity returns at once.
        if (TextUtils.isEmpty(authName) || deviceInfo == null || TextUtils.isEmpty(deviceName)) {
            mIsInitSuccess = false;
            return;
        }
        mAuthName = authName;
        mIsHotspot = isHotspot;
        mDeviceInfo = deviceInfo;
        mDeviceName = deviceName;
        // An empty or null password becomes a zero-length array, which later makes both
        // isMeetStereoCondition and onClickPositiveButton stop early.
        if (!TextUtils.isEmpty(authValue)) {
            mAuthValues = authValue.toCharArray();
        } else {
            mAuthValues = new char[0];
        }
        mIsInitSuccess = true;
    }

    /**
     * 跳转下一页面
     *
     * @param context      Context context
     * @param startRAction RN跳转参数
     * @param addDeviceMode 添加设备的方式
     */
    public void startNextActivity(Context context, String startRAction, String addDeviceMode) {
        if (!mIsInitSuccess || context == null || TextUtils.isEmpty(startRAction)) {
            AppLogger.warnLog(TAG, "startNextActivity: params init fail,pls check data");
            return;
        }
        // The stereo dialog appears only when every stereo check passes; otherwise the config
        // screen opens at once.
        if (isMeetStereoCondition()) {
            showCreateStereoDialog(context, startRAction, addDeviceMode);
        } else {
            startJumpConfigActivity(context, addDeviceMode);
        }
    }

    private void startJumpConfigActivity(Context context, String addDeviceMode) {
        long now = System.currentTimeMillis();
        // Throttle: if the last open was at 10,000 ms and now is 10,500 ms, then 500 < 1000, so
        // this call is dropped and the password is left as it is.
        if (now - mLastNetworkConfigOpenTime < NETWORK_CONFIG_OPEN_INTERVAL) {
            AppLogger.warnLog(TAG, "NetworkConfig had open");
            return;
        }
        // The time is stamped before starting the activity, so a rapid second call already sees
        // it.
        mLastNetworkConfigOpenTime = now;
        Intent intent = new Intent(context, NetworkConfigFirstActivity.class);
        intent.putExtra("send_scan_device_wifi_name", mAuthName);
        // Encryption has to run here, before cleanAuthValue below overwrites the chars.
        intent.putExtra("send_scan_device_wifi_psd", AesUtil.aesEncrypt(String.valueOf(mAuthValues)));
        intent.putExtra("isSelectUserAp", mIsHotspot);
        intent.putExtra("add_device_mode", addDeviceMode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_scan_device_info_key", mDeviceInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // From here on the stored password is all spaces; a new init is needed to supply it again.
        cleanAuthValue();
    }

    private void showCreateStereoDialog(Context context, String startRAction, String addDeviceMode) {
        final View view = LayoutInflater.from(context).inflate(R.layout.create_stereo_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(view);
        // show can throw BadTokenException when the context's window is no longer valid; it is
        // caught and logged, leaving no dialog and no screen started.
        try {
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Gravity, animation, offset and background are applied to the window after show.
            setDialogProperties(dialog);
            // 处理点击事件
            TextView closeTextView = view.findViewById(R.id.id_cancel_create_stereo);
            // Cancel still goes on to normal network configuration through handleNegativeClick.
            closeTextView.setOnClickListener(
                    clickView -> handleNegativeClick(dialog, context, addDeviceMode, clickView));

            TextView newSpeaker = view.findViewById(R.id.id_create_stereo);
            // Create passes the Wi-Fi details to the stereo flow through handlePositiveClick.
            newSpeaker.setOnClickListener(
                    clickView -> handlePositiveClick(dialog, context, startRAction, clickView));
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "showNewSpeakerDialog() ERROR");
        }
    }

    public void handleNegativeClick(AlertDialog dialog, Context context, String addDeviceMode, View viewTag) {
        // Dismisses first, then opens the config screen, then clears the password; clearing must
        // stay last because startJumpConfigActivity reads the password.
        dialog.dismiss();
        onClickNegativeButton(context, addDeviceMode);
        cleanAuthValue();
    }

    public void handlePositiveClick(AlertDialog dialog, Context context, String startRAction, View viewTag) {
        // onClickPositiveButton reads and encrypts the password, so clearing has to come after it.
        dialog.dismiss();
        onClickPositiveButton(context, startRAction);
        cleanAuthValue();
    }

    private static void setDialogProperties(AlertDialog dialog) {
        // Anchors the dialog to the bottom, lifts it LAYOUT_PARAMS_Y from the edge and gives the
        // decor view a rounded background; if the dialog has no window, nothing changes.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimationForStereo);
        layoutParams.y = LAYOUT_PARAMS_Y;
        // setAttributes is what pushes the changed y offset to the window.
        window.setAttributes(layoutParams);
        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.setBackgroundResource(R.drawable.stereo_dialog_corner_bg);
        }
    }

    /**
     * 点击取消按钮
     */
    private void onClickNegativeButton(Context context, String addDeviceMode) {
        startJumpConfigActivity(context, addDeviceMode);
    }

    /**
     * 点击确定按钮
     *
     * @param context      Context context
     * @param startRAction RN跳转参数
     */
    private void onClickPositiveButton(Context context, String startRAction) {
        // A zero-length array means init got no password; then only a warning is logged and
        // nothing opens.
        if (mAuthValues.length > 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("wifiName", mAuthName);
                bundle.putString("wifiPw", AesUtil.aesEncrypt(String.valueOf(mAuthValues)));
                // JsonUtil.toJson can throw JSONException, which is caught below; in that case no
                // screen opens.
                bundle.putString("addDeviceInfo", JsonUtil.toJson(mDeviceInfo));
                bundle.putBoolean("isWifiAp", mIsHotspot);
                bundle.putString("deviceName", mDeviceName);
                bundle.putString("toReact", "SpeakerList");
                BridgeManager bridgeManager = BridgeManager.getInstance();
                Intent rnIntent = null;
                // jsCallModule can be null; rnIntent then stays null and only a warning is logged.
                if (bridgeManager.jsCallModule != null) {
                    rnIntent = bridgeManager.jsCallModule.getIntent(context, startRAction, "index", bundle);
                }
                if (rnIntent == null) {
                    AppLogger.warnLog(TAG, "intent from gotoRnIntent is null, please check,may get activity failed");
                    return;
                }
                rnIntent.putExtra("isFromNetConfig", true);
                context.startActivity(rnIntent);
            } catch (JSONException exception) {
                AppLogger.errorLog(TAG, "parse mDeviceInfo failed");
            }
        } else {
            AppLogger.warnLog(TAG, "create stereo dialog get data fail");
        }
    }

    @SuppressWarnings("NestedIfDepth")
    private boolean isMeetStereoCondition() {
        //开关关闭的情况直接返回false
        if (!isSupportStereoFromCloud()) {
            return false;
        }
        // mDeviceInfo is non-null here because startNextActivity only calls this after a
        // successful init.
        String curProId = mDeviceInfo.getProdId();
        //产品id是否符合支持组合的产品
        if (!DeviceProdIdUtil.isSupportStereo(curProId)) {
            AppLogger.infoFormatted(TAG, "current speaker is not support stereo, proId is %{public}s", curProId);
            return false;
        }
        // wifi密码是否为空
        boolean isMeetCondition = false;
        // Without a password the stereo flow has nothing to pass on, so stereo is ruled out.
        if (mAuthValues.length == 0) {
            AppLogger.warnLog(TAG, "mAuthValues is null");
            return false;
        }
        //取出所有音箱
        List<Device> devices = DbDevice.query();
        if (devices == null) {
            AppLogger.warnLog(TAG, "can not get device from db");
            return false;
        }
        for (Device device : devices) {
            if (device == null) {
                continue;
            }
            //是否为自己
            if (TextUtils.equals(device.getSn(), mDeviceInfo.getSn())) {
                continue;
            }
            //是否为同一种类型音箱
            if (!TextUtils.equals(curProId, device.getProdId())) {
                continue;
            }
            //设备是否在线
            if (!TextUtils.equals(device.getStatus(), "online")) {
                continue;
            }
            //stereoInfo是否存在
            if (!TextUtils.equals(device.getStereoInfo(), "null") && !TextUtils.isEmpty(device.getStereoInfo())) {
                AppLogger.infoLog(TAG, "stereo info is not null");
                continue;
            }
            // The scanned name goes through WifiStateUtils.removeQuotes and NFKC normalization, so
            // full-width and other compatibility characters compare equal to their plain forms.
            String scanSsid = Normalizer.normalize(WifiStateUtils.removeQuotes(mAuthName), Normalizer.Form.NFKC);
            //设备wifi是否相同
            if (TextUtils.equals(getWifiSsid(device), scanSsid)) {
                isMeetCondition = true;
                break;
            }
        }
        return isMeetCondition;
    }

    /**
     * 获取云端配置中组合音箱是否支持的开关
     *
     * @return 组合音箱支持情况
     */
    private boolean isSupportStereoFromCloud() {
        // The config must be a String holding JSON; any other type, a missing key or a parse
        // failure yields false.
        Object config = DbConfig.get(NET_CONFIG_INFO);
        if (config instanceof String) {
            String configString = (String) config;
            try {
                JSONObject configJson = new JSONObject(configString);
                // The has check comes first because getBoolean throws on a missing key.
                return configJson.has("isSupportStereo") && configJson.getBoolean("isSupportStereo");
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "parse isSupportStereo error.");
                return false;
            }
        } else {
            AppLogger.warnLog(TAG, "appConfig get error.");
            return false;
        }
    }

    private String getWifiSsid(Device device) {
        // Returns the first non-empty data.wifiSSID among service elements whose sid is
        // smartspeaker, or an empty string. Because org.json getString and getJSONObject throw on
        // missing keys, one element lacking them ends the whole scan with an empty result.
        String services = device.getServices();
        try {
            // A services value that does not parse as a JSON array throws here, and the method
            // returns an empty string.
            JSONArray jsonArray = new JSONArray(services);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject serviceElement = jsonArray.getJSONObject(index);
                if (serviceElement == null) {
                    continue;
                }
                String sid = serviceElement.getString("sid");
                if (!TextUtils.isEmpty(sid) && TextUtils.equals(sid, "smartspeaker")) {
                    JSONObject data = serviceElement.getJSONObject("data");
                    if (data != null) {
                        String wifiSsid = data.getString("wifiSSID");
                        if (!TextUtils.isEmpty(wifiSsid)) {
                            return wifiSsid;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "getWifiSsid error");
        }
        return "";
    }

    private void cleanAuthValue() {
        // Overwrites each char with a space instead of replacing the array, so its length is kept
        // and mIsInitSuccess stays true.
        Arrays.fill(mAuthValues, ' ');
    }

    /**
     * 跳转到配网帮助页面
     *
     * @param context   上下文对象
     * @param errorCode 错误码
     * @param prodId    产品id
     */
    public void jumpToHelpPage(Context context, @Nullable String errorCode, @Nullable String prodId) {
        // A null context returns silently; errorCode and prodId can be null and are passed on as
        // extras unchanged.
        if (context == null) {
            return;
        }
        AppLogger.infoLog(TAG, "jump to NetworkConfigHelpActivity");
        Intent intent = new Intent(context, NetworkConfigHelpActivity.class);
        intent.putExtra("HELP_ERROR_CODE", errorCode);
        intent.putExtra("prodId", prodId);
        context.startActivity(intent);
    }
}
