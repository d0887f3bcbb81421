package com.huawei.hilink.networkconfig.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.io.Serializable;

import app.core.AddDeviceDialogClickListener;
import app.core.AddDeviceKeyListener;
import app.core.AddDeviceOuthCheckListener;
import app.core.AddDeviceOuthClickListener;
import app.core.AddDeviceOuthDialogListener;
import app.core.AesUtil;
import app.core.AppLogger;
import app.core.DialogClickListener;
import app.core.EditorActionListener;
import app.core.StateCallback;
import app.core.StatusRefreshRunnable;
import app.core.WifiLocationManager;
import app.core.WifiStateUtils;

/**
 * Authorising a found speaker: the user confirms the Wi-Fi the speaker joins (the phone's current
 * Wi-Fi) and types its password. Before going on, the Wi-Fi is scanned for a 2.4 GHz band (the
 * speaker has no 5 GHz radio); a 5 GHz-only, WPA3 or enterprise Wi-Fi is refused with a hint.
 * The next step is NetworkConfigFirstActivity with the Wi-Fi name, the encrypted password and the
 * device info.
 */
public class AddDeviceOuthActivity extends NetworkActivity implements View.OnClickListener {
    private static final String TAG = AddDeviceOuthActivity.class.getSimpleName();

    private static final int REQUEST_CODE_WIFI_SETTINGS = 1001;

    private static final int MIN_PASSWORD_LENGTH = 8;

    private TextView wifiNameText;

    private EditText passwordEdit;

    private CheckBox savePasswordBox;

    private TextView wifiNameFiveGHint;

    private Button nextButton;

    private AddDeviceInfo addDeviceInfo;

    private boolean isSelectUserAp;

    private String selectedSsid = "";

    private boolean is5G;

    private boolean isWpa3;

    private boolean isEmployeeWifi;

    private boolean isSavePsdAgreement;

    private AlertDialog wifiDialog;

    private AddDeviceOuthWifiReceiver networkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_outh_layout);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("send_scan_device_info_key");
            if (serializable instanceof AddDeviceInfo) {
                addDeviceInfo = (AddDeviceInfo) serializable;
            }
            isSelectUserAp = intent.getBooleanExtra("isSelectUserAp", false);
        }
        ((TextView) findViewById(R.id.common_title_text)).setText(R.string.IDS_network_config_outh_title);
        ((ImageView) findViewById(R.id.common_title_back)).setOnClickListener(this);
        wifiNameText = findViewById(R.id.add_device_outh_wifi_name);
        passwordEdit = findViewById(R.id.add_device_outh_wifi_psd);
        savePasswordBox = findViewById(R.id.add_device_outh_save_psd);
        wifiNameFiveGHint = findViewById(R.id.add_device_outh_5g_hint);
        nextButton = findViewById(R.id.add_device_outh_next);
        findViewById(R.id.add_device_outh_change_wifi).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(new EditorActionListener(this));
        passwordEdit.setOnKeyListener(new AddDeviceKeyListener(this));
        savePasswordBox.setOnCheckedChangeListener(new AddDeviceOuthCheckListener(this));
        networkReceiver = new AddDeviceOuthWifiReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        onDeviceInfoChanged(this);
        if (!isSelectUserAp && !WifiStateUtils.isWifiConnected(this)) {
            showOpenWifiDialog();
            return;
        }
        updateFiveGState(this);
        if (!TextUtils.isEmpty(selectedSsid)) {
            WifiLocationManager.getInstance().startWifiScan(this, selectedSsid, new ResumeScanCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        dismissDialogOf(this, wifiDialog);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_back) {
            finish();
        } else if (id == R.id.add_device_outh_next) {
            onNextClicked();
        } else if (id == R.id.add_device_outh_change_wifi) {
            openWifiSettingsForResult(this);
        } else {
            AppLogger.infoLog(TAG, "do nothing");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WIFI_SETTINGS) {
            onDeviceInfoChanged(this);
        }
    }

    private void onNextClicked() {
        if (TextUtils.isEmpty(selectedSsid)) {
            showOpenWifiDialog();
            return;
        }
        String password = passwordEdit.getText().toString();
        if (!password.isEmpty() && password.length() < MIN_PASSWORD_LENGTH) {
            Toast.makeText(this, R.string.IDS_network_config_psd_short, Toast.LENGTH_SHORT).show();
            return;
        }
        // The band check runs first: the speaker joins 2.4 GHz only.
        nextButton.setEnabled(false);
        nextButton.setText(R.string.IDS_network_config_checking_wifi);
        WifiLocationManager.getInstance().startWifiScan(this, selectedSsid, new AddDeviceOuthNextStepScanCallback(this));
    }

    private void showOpenWifiDialog() {
        if (wifiDialog != null && wifiDialog.isShowing()) {
            return;
        }
        wifiDialog = new AlertDialog.Builder(this)
            .setMessage(R.string.IDS_network_config_open_wifi_hint)
            .setPositiveButton(R.string.IDS_network_config_go_setting, new AddDeviceDialogClickListener(this))
            .setNegativeButton(R.string.IDS_network_config_cancel, new AddDeviceOuthDialogListener(this))
            .create();
        wifiDialog.show();
    }

    private void showApDialog() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.IDS_network_config_close_ap_hint)
            .setPositiveButton(R.string.IDS_network_config_go_setting, new AddDeviceOuthClickListener(this, this))
            .setNegativeButton(R.string.IDS_network_config_cancel, new DialogClickListener(this))
            .create()
            .show();
    }

    public static String getTag() {
        return TAG;
    }

    public static Button getNextButton(AddDeviceOuthActivity activity) {
        return activity.nextButton;
    }

    public static TextView getWifiNameFiveGHint(AddDeviceOuthActivity activity) {
        return activity.wifiNameFiveGHint;
    }

    public static String getSelectedSsid(AddDeviceOuthActivity activity) {
        return activity.selectedSsid;
    }

    public static void set5G(AddDeviceOuthActivity activity, boolean is5G) {
        activity.is5G = is5G;
    }

    public static boolean is5GOf(AddDeviceOuthActivity activity) {
        return activity.is5G;
    }

    public static boolean isWpa3Of(AddDeviceOuthActivity activity) {
        return activity.isWpa3;
    }

    public static boolean isEmployeeWifiOf(AddDeviceOuthActivity activity) {
        return activity.isEmployeeWifi;
    }

    public static void setSavePsdAgreement(AddDeviceOuthActivity activity, boolean isAgree) {
        activity.isSavePsdAgreement = isAgree;
    }

    /**
     * Reads the phone's current Wi-Fi into the screen: its name, whether it is on 5 GHz, WPA3 or an
     * enterprise Wi-Fi.
     */
    public static void onDeviceInfoChanged(AddDeviceOuthActivity activity) {
        String ssid = WifiStateUtils.removeQuotes(WifiStateUtils.getWifiSsid(activity));
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        if (!TextUtils.equals(ssid, activity.selectedSsid)) {
            activity.passwordEdit.setText("");
        }
        activity.selectedSsid = ssid;
        activity.wifiNameText.setText(ssid);
        activity.isWpa3 = WifiStateUtils.isWpa3Wifi(activity);
        activity.isEmployeeWifi = WifiStateUtils.isEmployeeWifi(activity, ssid);
        refreshPsdVisibility(activity);
    }

    /**
     * The connected band decides the 5 GHz state until a scan tells better.
     */
    public static void updateFiveGState(AddDeviceOuthActivity activity) {
        activity.is5G = WifiStateUtils.is5GHzFrequency(WifiStateUtils.getWifiFrequency(activity));
        activity.wifiNameFiveGHint.setVisibility(activity.is5G || activity.isWpa3 ? View.VISIBLE : View.GONE);
        if (activity.isWpa3) {
            showWpa3FailHintOf(activity);
        } else if (activity.is5G) {
            showFiveGErrorSpan(activity);
        }
    }

    /**
     * An open Wi-Fi needs no password, so the password row is hidden for it.
     */
    public static void refreshPsdVisibility(AddDeviceOuthActivity activity) {
        boolean hasPassword = TextUtils.isEmpty(activity.selectedSsid) || WifiStateUtils.isHavePsdKey(activity);
        activity.passwordEdit.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        activity.savePasswordBox.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    public static void showFiveGErrorSpan(AddDeviceOuthActivity activity) {
        String hint = activity.getString(R.string.IDS_check_5g_hint);
        SpannableString span = new SpannableString(hint);
        span.setSpan(new ForegroundColorSpan(activity.getColor(R.color.network_config_error_text)), 0, hint.length(),
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.wifiNameFiveGHint.setText(span);
        activity.wifiNameFiveGHint.setVisibility(View.VISIBLE);
    }

    public static void showWpa3FailHintOf(AddDeviceOuthActivity activity) {
        activity.wifiNameFiveGHint.setText(R.string.IDS_network_config_wpa3_hint);
        activity.wifiNameFiveGHint.setVisibility(View.VISIBLE);
    }

    public static void showWpa3Toast(AddDeviceOuthActivity activity) {
        Toast.makeText(activity, R.string.IDS_network_config_wpa3_hint, Toast.LENGTH_SHORT).show();
    }

    public static void showEmployeeWifiToast(AddDeviceOuthActivity activity) {
        Toast.makeText(activity, R.string.IDS_network_config_employee_wifi_hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Wi-Fi passed the checks: with the phone's hotspot open the user is asked to close it
     * first; otherwise the configuration starts.
     */
    public static void onConnectClicked(AddDeviceOuthActivity activity) {
        if (!activity.isSelectUserAp && WifiStateUtils.isWifiApOpen(activity)) {
            activity.showApDialog();
            return;
        }
        Intent intent = new Intent(activity, NetworkConfigFirstActivity.class);
        intent.putExtra("add_device_mode", "ble");
        intent.putExtra("send_scan_device_wifi_name", activity.selectedSsid);
        String password = activity.passwordEdit.getText().toString();
        intent.putExtra("send_scan_device_wifi_psd", password.isEmpty() ? "" : AesUtil.aesEncrypt(password));
        intent.putExtra("isSelectUserAp", activity.isSelectUserAp);
        intent.putExtra("isSavePsd", activity.isSavePsdAgreement);
        if (activity.addDeviceInfo != null) {
            intent.putExtra("send_scan_device_info_key", activity.addDeviceInfo);
        }
        activity.startActivity(intent);
    }

    public static boolean onEditorAction(AddDeviceOuthActivity activity, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (activity.nextButton.isEnabled()) {
                activity.onNextClicked();
            }
            return true;
        }
        return false;
    }

    /**
     * Enter on the password field goes on like the next button.
     */
    public static boolean onKeyPressed(AddDeviceOuthActivity activity, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return onEditorAction(activity, EditorInfo.IME_ACTION_DONE);
        }
        return false;
    }

    public static void openWifiSettingsForResult(AddDeviceOuthActivity activity) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_WIFI_SETTINGS);
        } catch (android.content.ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "no wifi settings");
        }
    }

    public static void onApDialogDismiss(AddDeviceOuthActivity activity, Context context, DialogInterface dialog) {
        dismissDialogOf(activity, dialog);
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "no tether settings");
        }
    }

    /**
     * Without Wi-Fi the screen can do nothing, so refusing to open the settings leaves it.
     */
    public static void onWifiDialogDismiss(AddDeviceOuthActivity activity, DialogInterface dialog) {
        dismissDialogOf(activity, dialog);
        activity.finish();
    }

    public static void dismissDialogOf(AddDeviceOuthActivity activity, DialogInterface dialog) {
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        if (dialog == activity.wifiDialog) {
            activity.wifiDialog = null;
        }
    }

    /**
     * The band scan of the next step: its callbacks run on the UI thread through
     * Scan24gSuccessTask (2.4 GHz found) and ScanFinishedRunnable (scans over).
     */
    public abstract static class NextStepScanCallback implements StateCallback {
        public final AddDeviceOuthActivity activity;

        protected NextStepScanCallback(AddDeviceOuthActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The band scan on resume: when it ends, StatusRefreshRunnable shows the Wi-Fi's state.
     */
    public static final class ResumeScanCallback implements StateCallback {
        public final AddDeviceOuthActivity activity;

        ResumeScanCallback(AddDeviceOuthActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            activity.runOnUiThread(new StatusRefreshRunnable(this));
        }

        @Override
        public void onStop() {
            activity.runOnUiThread(new StatusRefreshRunnable(this));
        }
    }
}
