/*
 * Runs the scan screen for adding a device. On creation it checks for Wi-Fi or a hotspot, clears
 * the cached location and the device list, and starts a BLE scan through BleScanManager, which
 * reports back through scanCallback. The static helpers at the bottom take those reports: they
 * dedupe results by SSID suffix into scanDeviceMap, copy them into the adapter, and use
 * changeResultStatus to switch the layout between its start, searching and result states. Scanning
 * needs both location permissions and Bluetooth turned on. The permission and Bluetooth answers
 * come back through onRequestPermissionsResult and onActivityResult, which call startBlueScan
 * again. Tapping a supported device stops the scan and opens AddDeviceOuthActivity.
 */
package com.huawei.hilink.networkconfig.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.core.AddDeviceListAdapter;
import app.core.AddDeviceScanFoundTask;
import app.core.AddDeviceScanRefreshTask;
import app.core.AppLogger;
import app.core.AppSettingsHelper;
import app.core.BleScanManager;
import app.core.ConnectivityUtils;
import app.core.DeviceScanCallback;
import app.core.EventBus;
import app.core.HmsLoginManager;
import app.core.JsonUtils;
import app.core.Lifecycle;
import app.core.NetworkConfigDialogFactory;
import app.core.PermissionGuideDialogs;
import app.core.PermissionUtils;
import app.core.RadioItemState;
import app.core.ToastUtil;
import app.core.WifiLocationManager;
import app.core.WifiStateUtils;
import app.core.WifiUtils;

/**
 * Acts as its own click listener for the back and reconfigure buttons and as the item listener for
 * the device list. The static methods at the end give outside scan code access to its private
 * state.
 */
public class AddDeviceScanActivity extends NetworkActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AddDeviceScanActivity.class.getSimpleName();

    // 扫描结果去重时使用的锁对象
    private static final Object syncLock = new Object();

    // 是否toPreference
    private static boolean isJumpToPreference = false;

    /**
     * Set when the main page opens this screen (a found speaker or a config jump).
     */
    private static boolean isFromMainPage = false;

    // 用于去重的ssid后缀长度
    private static final int SIZE_SSID_FIVE = 5;
    private TextView listTitleText;
    private LinearLayout searchResultLayout;
    private LinearLayout startScanLayout;
    private RelativeLayout searchingDeviceLayout;
    private Button reconfigButton;
    private ImageView scaleCircleView;
    private FrameLayout loadingAnimLayout;
    private TextView scanningTipText;
    private ListView deviceListView;
    private LinearLayout noDeviceMessageLayout;
    /**
     * refreshDeviceList replaces this list with a new ArrayList, so a reference taken earlier
     * through getDeviceList goes stale after the next refresh.
     */
    private ArrayList<AddDeviceInfo> deviceList;
    private AddDeviceListAdapter deviceListAdapter;

    private Context appContext;
    private ImageView titleBackButton;

    // 打开蓝牙失败的次数
    private int bluetoothRetryCount;
    /**
     * Below Android P this holds the last LOCATION_MODE read. On P and later it is set to high
     * accuracy only after a return from location settings with location on. A failed read leaves
     * the previous value, which starts at 0.
     */
    private int locationMode = 0;
    /**
     * True once initBluetooth reports success. The item click and back press paths call
     * checkStaticHandler only while it is true, then reset it.
     */
    private boolean isBluetoothScanStarted;

    // 是否已请求刷新位置信息
    private boolean isLocationPermissionDialogShown = false;

    /**
     * 去重map
     */
    private LinkedHashMap<String, AddDeviceInfo> scanDeviceMap = new LinkedHashMap<>(16);

    /**
     * 扫描结果回调
     */
    private DeviceScanCallback scanCallback = new AddDeviceScanResultCallback(this);
    /**
     * Bluetooth state recorded at the start of each startBlueScan call, before the permission
     * check. refreshDeviceList ignores all results while it is false.
     */
    private boolean isBlueScanEnabled;

    /**
     * 打开WLAN设置弹窗的回调
     */
    private NetworkConfigDialogFactory.DialogCallback wifiSettingCallback = new NetworkConfigDialogFactory.DialogCallback() {
        @Override
        public final void onConfirm() {
            // Confirming the Wi-Fi dialog only opens the system Wi-Fi settings. Nothing here
            // re-runs the check when the user returns.
            ConnectivityUtils.openWifiSettings(AddDeviceScanActivity.this);
        }

        @Override
        public final void onCancel() {
            AppLogger.infoLog(TAG, new Object[]{"not open wifi setting"});
        }
    };

    /**
     * 设置是否toPerference
     *
     * @param value 是否toPreference
     */
    public static void setJumpToPreference(boolean value) {
        isJumpToPreference = value;
    }

    /**
     * 获取是否toPreference状态
     *
     * @return bool
     */
    public static boolean getJumpToPreference() {
        return isJumpToPreference;
    }

    /**
     * Marks whether the main page opened this screen.
     *
     * @param value from the main page
     */
    public static void setFromMainPage(boolean value) {
        isFromMainPage = value;
    }

    /**
     * Activity OnCreate.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A duplicate instance still calls super.onCreate before finish, because Android throws if
        // an activity's onCreate skips the super call. It returns before any view or scan setup.
        if (BaseApplication.isActivityCreated(this)) {
            AppLogger.warnLog(TAG, "activity is created");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_scan_layout);
        loadingAnimLayout = (FrameLayout) findViewById(R.id.add_device_loading_anim);
        scaleCircleView = (ImageView) findViewById(R.id.scale_circle);
        // Small circle pulse: an alpha fade from 1 to 0 over 1500 ms, repeating forever (-1),
        // combined with the scale animation from resources. If that resource loads as null, the
        // set keeps only the fade.
        Animation scaleCircleAlphaAnimation = new AlphaAnimation(1, 0);
        scaleCircleAlphaAnimation.setDuration(1500);
        scaleCircleAlphaAnimation.setRepeatCount(-1);
        scaleCircleAlphaAnimation.setFillBefore(true);
        Animation scaleCircleScanAnimation =
                AnimationUtils.loadAnimation(this, R.anim.scan_hilink_device_small);
        // true makes both child animations share the set's interpolator.
        AnimationSet scanCycleAnimation = new AnimationSet(true);
        if (scaleCircleScanAnimation != null) {
            scaleCircleScanAnimation.setRepeatCount(-1);
            scaleCircleScanAnimation.setFillBefore(true);
            scanCycleAnimation.addAnimation(scaleCircleScanAnimation);
        }
        scanCycleAnimation.addAnimation(scaleCircleAlphaAnimation);
        scaleCircleView.setAnimation(scanCycleAnimation);

        scanningTipText = (TextView) findViewById(R.id.add_device_scanning_tip);

        TextView titleTextView = (TextView) findViewById(R.id.common_title_text);
        titleTextView.setText(getString(R.string.IDS_network_config_guide));
        titleBackButton = (ImageView) findViewById(R.id.common_title_back);
        deviceListView = (ListView) findViewById(R.id.add_device_listview);
        reconfigButton = (Button) findViewById(R.id.btn_re_config_button);
        noDeviceMessageLayout = (LinearLayout) findViewById(R.id.find_nodevices_message);
        searchingDeviceLayout = (RelativeLayout) findViewById(R.id.ll_searching_device);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_searching_result);
        listTitleText = (TextView) findViewById(R.id.list_view_title);
        // The large circle gets the same fade-plus-scale pairing as the small one, using the
        // larger scan animation resource.
        View imageCircle = (ImageView) findViewById(R.id.circle0);
        Animation bigAlphaAnimation = new AlphaAnimation(1, 0);
        bigAlphaAnimation.setDuration(1500);
        bigAlphaAnimation.setRepeatCount(-1);
        bigAlphaAnimation.setFillBefore(true);

        AnimationSet bigAnimationSet = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scan_hilink_device);
        if (animation != null) {
            animation.setRepeatCount(-1);
            animation.setFillBefore(true);
            bigAnimationSet.addAnimation(animation);
        }
        bigAnimationSet.addAnimation(bigAlphaAnimation);
        imageCircle.setAnimation(bigAnimationSet);
        startScanLayout = (LinearLayout) findViewById(R.id.ll_start_scan);

        // 判断是否从preference跳转过来
        Intent intent = getIntent();
        // A bundle without the key yields false from getBoolean, so the static flag is cleared
        // instead of keeping an older true value.
        if (intent != null) {
            Bundle settingBundle = intent.getBundleExtra("data");
            if (settingBundle != null) {
                isJumpToPreference = settingBundle.getBoolean("isJumpPreference");
                AppLogger.infoFormatted(TAG, " isJumpPreference:%{public}b",
                        settingBundle.getBoolean("isJumpPreference"));
            }
        }

        // 判断wifi或者热点是否开启
        boolean isWifiEnable = false;
        // Wi-Fi counts only when it is both enabled and connected. Otherwise an enabled hotspot
        // with an available network counts. If neither holds, the settings dialog is shown, but
        // creation still continues into initData.
        Object wifiService = getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        if (wifiManager != null) {
            isWifiEnable = wifiManager.isWifiEnabled();
        }
        if (isWifiEnable && WifiStateUtils.isWifiConnected(this)) {
            AppLogger.infoLog(TAG, new Object[]{"wifi is useful"});
        } else if (WifiStateUtils.isNetworkAvailable(this) && WifiUtils.isWifiApEnabled(this)) {
            AppLogger.infoLog(TAG, new Object[]{"ap is useful"});
        } else {
            NetworkConfigDialogFactory.showWifiSettingDialog(this, wifiSettingCallback);
        }

        initData(savedInstanceState);
    }

    /**
     * The list and adapter are built before initDeviceList, which clears them. Scanning starts
     * before the login check, and the open event is posted even when the login check finishes the
     * activity.
     */
    private void initData(Bundle savedInstanceState) {
        AppLogger.infoLog(TAG, new Object[]{"initData~~~~~~~~"});
        deviceList = new ArrayList<AddDeviceInfo>(16);
        deviceListAdapter = new AddDeviceListAdapter(this, deviceList);
        deviceListView.setAdapter(deviceListAdapter);
        appContext = getApplicationContext();
        bluetoothRetryCount = 0;

        // Drops the stored location and its save time before getCurrentLocation asks
        // WifiLocationManager to refresh.
        DbConfig.remove("location");
        DbConfig.remove("locationSaveTime");

        initDeviceList();
        startBlueScan();

        titleBackButton.setOnClickListener(this);
        reconfigButton.setOnClickListener(this);
        deviceListView.setOnItemClickListener(this);

        HmsLoginManager hmsLogin = HmsLoginManager.getInstance();
        AppLogger.infoFormatted(HmsLoginManager.TAG, "mIsCurrentHwLoginSuccess is %{public}b",
                hmsLogin.isLoginFinished);
        // If login has not finished, the screen finishes. The toast appears only on a fresh start
        // (no saved state), so a recreated instance closes without repeating it.
        if (!hmsLogin.isLoginFinished) {
            if (savedInstanceState == null) {
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.IDS_find_device_no_acount_login));
            }
            finish();
        }

        EventBus.post(new EventBus.Event("action_network_config_open")); // 发送事件
    }

    /**
     * Below P only a LOCATION_MODE of at least high accuracy counts as enabled, so battery-saving
     * or sensors-only modes still trigger the dialog. On P and later, any enabled location
     * provider is enough. The dialog cannot be dismissed by touching outside it. Confirming it
     * opens location settings under request code 1010, which onActivityResult handles.
     */
    private void checkLocationEnabled() {
        boolean locationEnable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                locationMode = Settings.Secure
                        .getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                AppLogger.infoFormatted(TAG, "locationMode: %{public}d", locationMode);
            } catch (Settings.SettingNotFoundException e) {
                AppLogger.errorLog(TAG, "get locationMode error");
            }
            // 判断是否使用高精度定位模式
            locationEnable = locationMode >= Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            Object sysService = getSystemService(LOCATION_SERVICE);
            // If the service is not a LocationManager, the method returns with no dialog at all.
            if (!(sysService instanceof LocationManager)) {
                return;
            }
            LocationManager locationManager = (LocationManager) sysService;
            locationEnable = locationManager.isLocationEnabled();
        }

        if (!locationEnable) {
            NetworkConfigDialogFactory.DialogCallback alertDialogCallback = new NetworkConfigDialogFactory.DialogCallback() {
                @Override
                public final void onConfirm() {
                    Intent openLocation = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(openLocation, 1010);
                    AppLogger.infoLog(TAG, new Object[]{"Jump to the high-accuracy location model"});
                }

                @Override
                public final void onCancel() {
                    AppLogger.infoLog(TAG, new Object[]{"Refuse to jump to the high-accuracy location model"});
                }
            };
            RadioItemState alertDialogParams = new RadioItemState();
            alertDialogParams.showMessage = true;
            alertDialogParams.message = getString(R.string.IDS_network_config_open_location_msg);
            alertDialogParams.cancelable = false;
            alertDialogParams.showButtons = true;
            alertDialogParams.negativeText = getString(R.string.IDS_network_config_do_not_open_location);
            alertDialogParams.positiveText = getString(R.string.IDS_network_config_open_location_switch);
            alertDialogParams.tipText = getString(R.string.IDS_network_config_open_location_dialog_tip);
            NetworkConfigDialogFactory.showAlertDialog(this, alertDialogParams, alertDialogCallback);
        }
    }

    /**
     * The device is read from the row's ViewHolder tag, not looked up by position. Unsupported
     * devices stop at a toast. Supported devices go through the same Wi-Fi-then-hotspot test as
     * onCreate, and the flag passed on is true only on the hotspot path. Both paths stop the BLE
     * scan and drop scanCallback before leaving.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long tagId) {
        Object tag = view.getTag();
        if (!(tag instanceof AddDeviceListAdapter.ViewHolder)) {
            AppLogger.warnLog(TAG, " current tag is not AddDevice info");
            return;
        }

        AddDeviceListAdapter.ViewHolder hoder = (AddDeviceListAdapter.ViewHolder) tag;
        AddDeviceInfo addDeviceInfo = hoder.deviceInfo;

        // not support device
        if (!addDeviceInfo.isSupport()) {
            AppLogger.warnFormatted(TAG, "not support device, prodId: %{public}s", addDeviceInfo.getProdId());
            ToastUtil.showShort(this, getString(R.string.IDS_scan_device_not_support_tips));
            return;
        }

        Object wifiService = getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        boolean isWifiEnable = false;
        if (wifiManager != null) {
            isWifiEnable = wifiManager.isWifiEnabled();
        }
        if (isWifiEnable && WifiStateUtils.isWifiConnected(this)) {
            AppLogger.infoLog(TAG, new Object[]{"Wifi is Open and onItemClick"});
            if (isBluetoothScanStarted) {
                BleScanManager.getInstance().checkStaticHandler();
                isBluetoothScanStarted = false;
            }
            scanCallback = null;
            openOuthActivity(this, hoder.deviceInfo, false);
        } else if (WifiStateUtils.isNetworkAvailable(this) && WifiUtils.isWifiApEnabled(this)) {
            AppLogger.infoLog(TAG, new Object[]{"Wifi is not Open and onItemClick"});
            if (isBluetoothScanStarted) {
                BleScanManager.getInstance().checkStaticHandler();
                isBluetoothScanStarted = false;
            }
            scanCallback = null;
            openOuthActivity(this, hoder.deviceInfo, true);
        } else {
            NetworkConfigDialogFactory.showWifiSettingDialog(this, wifiSettingCallback);
        }
    }

    /**
     * The device travels as a Serializable under "send_scan_device_info_key".
     * FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities stacked above an
     * AddDeviceOuthActivity already in the task and deliver the intent to it.
     */
    private void openOuthActivity(Activity context, AddDeviceInfo deviceInfo, boolean isSelectUserAp) {
        Intent addDeviceOuthIntent = new Intent(this, AddDeviceOuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_scan_device_info_key", deviceInfo);
        addDeviceOuthIntent.putExtras(bundle);
        addDeviceOuthIntent.putExtra("isSelectUserAp", isSelectUserAp);
        // 如果设备页面存在,先清除
        addDeviceOuthIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(addDeviceOuthIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The scan is stopped after super.onBackPressed, which may already have started finishing
        // the activity.
        super.onBackPressed();
        if (isBluetoothScanStarted) {
            BleScanManager.getInstance().checkStaticHandler();
            isBluetoothScanStarted = false;
        }
        scanCallback = null;
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets a new instance refresh location again. The dedupe map is emptied
        // so its results are not carried over.
        isLocationPermissionDialogShown = false;
        scanDeviceMap.clear();
        super.onDestroy();
        scanCallback = null;
    }

    /**
     * Returns true only when coarse and fine location are both granted. Otherwise it starts an
     * asynchronous request and returns false, so startBlueScan stops; onRequestPermissionsResult
     * calls startBlueScan again. Request code 1 here is distinct from the Bluetooth request code
     * 1, because that one arrives in onActivityResult instead.
     */
    private boolean requestLocationPermission() {
        if (JsonUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, this)
                && JsonUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            AppLogger.infoLog(TAG, new Object[]{" return true"});
        } else {
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AppLogger.infoLog(TAG, new Object[]{" shouldShowRequestPermissionRationale true"});
            } else {
                AppLogger.infoLog(TAG, new Object[]{" shouldShowRequestPermissionRationale false"});
            }
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AppLogger.infoLog(TAG, new Object[]{" shouldShowRequestPermissionRationale true"});
            } else {
                AppLogger.infoLog(TAG, new Object[]{" shouldShowRequestPermissionRationale false"});
            }

            // The explanation dialog is used only when AppSettingsHelper reports no support for
            // permission reasons, and neither permission is both missing and without a rationale.
            // Accepting the dialog requests both permissions; rejecting it shows the result state.
            // In every other case both permissions are requested directly.
            if (!AppSettingsHelper.isPermissionReasonSupported()
                    && !(!TextUtils.isEmpty(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))
                    && !(!TextUtils.isEmpty(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                PermissionGuideDialogs
                        .explainPermission(this, getString(R.string.permission_LOCATION),
                                getString(R.string.permission_location_effect), new Lifecycle() {
                                    @Override
                                    public final void onStart() {
                                        AppLogger.infoLog(AddDeviceScanActivity.TAG, new Object[]{"onAccept"});
                                        ActivityCompat.requestPermissions(AddDeviceScanActivity.this, new String[]{
                                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                                        Manifest.permission.ACCESS_FINE_LOCATION
                                                },
                                                1);
                                    }

                                    @Override
                                    public final void onStop() {
                                        AppLogger.infoLog(AddDeviceScanActivity.TAG, new Object[]{"onReject"});
                                        AddDeviceScanActivity.updateResultStatus(AddDeviceScanActivity.this);
                                    }
                                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                }, 1);
            }

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        AppLogger.infoFormatted(TAG, "requestCode:%{public}d", requestCode);
        if (permissions == null || grantResults == null) {
            return;
        }
        if (requestCode == 1) {
            // Both results must be granted, read at indices 0 and 1 in the order they were
            // requested. On success the location flag is cleared first so getCurrentLocation
            // refreshes again, and then scanning restarts.
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                isLocationPermissionDialogShown = false;
                getCurrentLocation();
                startBlueScan();
            } else {
                // 有一个权限禁止，会跳转setting指导
                AppLogger.infoLog(TAG, new Object[]{"permission is not allow"});
                // The settings guide opens only when the first permission is missing and Android
                // offers no rationale. Its result code 1011 makes onActivityResult check
                // permissions again.
                if (permissions.length > 0) {
                    String permissionStr = permissions[0];
                    if (!TextUtils.isEmpty(permissionStr)
                            && !PermissionUtils.hasPermission(this, permissionStr)
                            && !shouldShowRequestPermissionRationale(permissionStr)) {
                        PermissionGuideDialogs
                                .settingGuideForResult(this, getString(R.string.permission_LOCATION),
                                        getString(R.string.permission_location_effect), 1011);
                    }
                }

                // With no devices found so far, status 102 shows the no-device message and
                // reconfigure button. Otherwise, status 101 only updates the tip text and stops
                // the small circle.
                if (!deviceList.isEmpty()) {
                    changeResultStatus(101);
                } else {
                    changeResultStatus(102);
                }
            }
        }
    }

    private void getCurrentLocation() {
        // The refresh runs at most once per activity instance, so retries through initDeviceList
        // do not repeat it. The flag is reset in onDestroy and when location permission is granted.
        if (isLocationPermissionDialogShown) {
            AppLogger.infoLog(TAG, new Object[]{"getCurrentLocation return"});
            return;
        }

        isLocationPermissionDialogShown = true;
        WifiLocationManager.getInstance().refreshLocationData(this.getApplicationContext());
    }

    /**
     * 设置列表是否显示.
     *
     * @param show boolean.
     */
    private void setListVisible(boolean show) {
        // Skipped once the activity is finishing. true shows the list and hides the no-device
        // message and reconfigure button; false does the reverse.
        if (!isFinishing()) {
            deviceListView.setVisibility(show ? View.VISIBLE : View.GONE);
            noDeviceMessageLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            reconfigButton.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            AppLogger.infoLog(TAG, new Object[]{"showNoFindFragment: Activity has been destroy or finishing"});
        }
    }

    private void showSearchingLayout() {
        // Shows the searching block with its loading animation and hides the results block. The
        // static overload at the end calls it from outside.
        searchingDeviceLayout.setVisibility(View.VISIBLE);
        AppLogger.infoLog(TAG, new Object[]{"setBigAnimationToSmall()"});
        loadingAnimLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
    }

    private void startScanAnimation() {
        AppLogger.infoLog(TAG, new Object[]{"startScanBigAnimation---"});
        showSearchingLayout();
        if (searchResultLayout.getVisibility() == View.VISIBLE) {
            searchResultLayout.setVisibility(View.GONE);
        }
        // The reconfigure button stays disabled while scanning, until status 102 or
        // showSearchResult enables it again.
        reconfigButton.setEnabled(false);
    }

    private void showSearchResult() {
        AppLogger.infoLog(TAG, new Object[]{"showSearchResult~"});
        // Hides the list title, which refreshDeviceList shows again when results arrive, stops the
        // loading animation and re-enables reconfiguring.
        listTitleText.setVisibility(View.GONE);
        loadingAnimLayout.clearAnimation();
        reconfigButton.setEnabled(true);
    }

    /**
     * 100 comes from startFinding, 101 and 102 from the result paths depending on whether
     * deviceList is empty, and 104 from initDeviceList. Any other value is only logged. Case 101
     * changes just the tip text and the small circle, leaving other views as they were.
     */
    private void changeResultStatus(int status) {
        AppLogger.infoFormatted(TAG, "目前是扫描状态:%{public}d", status);
        switch (status) {
            case 100:
                startScanLayout.setVisibility(View.GONE);   // 搜索中按钮不可点击
                setListVisible(true);
                AppLogger.infoLog(TAG, new Object[]{"------FINDING----"});
                startScanAnimation();
                break;
            case 101:
                scanningTipText.setText(R.string.add_device_scanning_finish);
                scaleCircleView.clearAnimation();
                break;
            case 102:
                startScanLayout.setVisibility(View.GONE);
                loadingAnimLayout.clearAnimation();
                loadingAnimLayout.setVisibility(View.GONE);
                setListVisible(false);     // 由于搜索出来无设备,因此被设置为false
                reconfigButton.setEnabled(true);
                showSearchResult();
                break;
            case 104:
                // The reset state: only the start layout is visible, and the list, results,
                // no-device message and reconfigure button are all hidden.
                startScanLayout.setVisibility(View.VISIBLE);
                deviceListView.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.GONE);    // 进入搜索页面时不显示搜索结果
                reconfigButton.setEnabled(false);   // 进入搜索页面时,此按钮不可点击
                noDeviceMessageLayout.setVisibility(View.GONE); //进入搜索页面时,不显示无结果的提示布局
                reconfigButton.setVisibility(View.GONE);
                break;
            default:
                AppLogger.infoLog(TAG, new Object[]{"changeResultStatus do nothing"});
        }
    }

    private void initDeviceList() {
        // The map is cleared before the list because refreshDeviceList rebuilds the list from the
        // map. Without this, results from an earlier scan would come back on the next refresh.
        scanDeviceMap.clear();
        changeResultStatus(104);         // 点击重新配网按钮时,进入扫描状态  (初始化首次扫描状态)
        if (deviceList != null) {
            deviceList.clear();
        } else {
            deviceList = new ArrayList<AddDeviceInfo>(16);
        }

        // After the first call on this instance, the location refresh does nothing until
        // permission is granted again or the activity is destroyed.
        getCurrentLocation();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.common_title_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_re_config_button) {
            // Reconfiguring resets the list when Wi-Fi is connected or a hotspot is up with
            // network available. Otherwise it opens AddDeviceOpenWifiActivity and finishes.
            // startBlueScan runs after either branch.
            if (WifiStateUtils.isWifiConnected(appContext)
                    || (WifiStateUtils.isNetworkAvailable(this) && WifiUtils.isWifiApEnabled(this))) {
                AppLogger.infoLog(TAG, new Object[]{"initDeviceList ACTION_RETRY"});
                initDeviceList();
            } else {
                AppLogger.infoLog(TAG, new Object[]{"moveToWifiSettingActivity"});
                Intent wifiSettingIntent = new Intent(this, AddDeviceOpenWifiActivity.class);
                startActivity(wifiSettingIntent);
                finish();
            }
            startBlueScan();
        } else {
            AppLogger.infoLog(TAG, new Object[]{"do nothing"});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 is the Bluetooth enable request from startBlueScan. Cancel shows a toast and the
        // result state; OK tries the scan again. This branch returns before
        // super.onActivityResult.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, R.string.IDS_network_open_bt_hint, Toast.LENGTH_SHORT).show();
                if (!deviceList.isEmpty()) {
                    changeResultStatus(101);
                } else {
                    changeResultStatus(102);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                startBlueScan();
            }
            return;
        } else if (requestCode == 1010) {
            try {
                // Re-reads the location state after the settings screen from checkLocationEnabled.
                // On P and later, locationMode changes only when location is now on; otherwise it
                // keeps its previous value.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    locationMode = Settings.Secure
                            .getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                } else {
                    Object sysService = getSystemService(LOCATION_SERVICE);
                    if (!(sysService instanceof LocationManager)) {
                        return;
                    }
                    LocationManager locationManager = (LocationManager) sysService;
                    AppLogger.infoFormatted(TAG, "locationEnabled: %{public}b",
                            locationManager.isLocationEnabled());
                    if (locationManager.isLocationEnabled()) {
                        locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                    }
                }

                AppLogger.infoFormatted(TAG,
                        "从定位详情界面返回，用户的选择是 %{public}d", locationMode);
            } catch (Settings.SettingNotFoundException e) {
                AppLogger.errorLog(TAG, "locationMode callback error");
            }
        } else if (requestCode == 1011) {
            // Back from the settings guide opened in onRequestPermissionsResult: permissions are
            // checked and requested again, but scanning does not restart here.
            requestLocationPermission();
        } else {
            AppLogger.infoLog(TAG, new Object[]{"此处不作任何处理"});
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Order matters. The Bluetooth state is recorded, then location permission must be granted,
     * then Bluetooth is initialised silently. If that fails, it is initialised again with a user
     * prompt. Only after a successful start is the location mode checked and the scan begun.
     */
    private void startBlueScan() {
        BleScanManager.getInstance();
        isBlueScanEnabled = BleScanManager.isBluetoothEnabled();
        if (!requestLocationPermission()) {
            AppLogger.warnLog(TAG, "startBlueScan fail, no location permission");
            return;
        }

        isBluetoothScanStarted =
                BleScanManager.getInstance().initBluetooth(this, false, null);
        // Each call where both attempts fail adds one to the count. For example: call 1 fails and
        // the count becomes 1; call 2 fails and it becomes 2; on call 3, a failed silent attempt
        // hits count >= 2 and gives up with a toast and the result state, without prompting.
        if (!isBluetoothScanStarted && bluetoothRetryCount >= 2) {
            ToastUtil.showLongRes(this, R.string.IDS_network_open_bt_hint);
            if (!deviceList.isEmpty()) {
                changeResultStatus(101);
            } else {
                changeResultStatus(102);
            }
            return;
        }

        if (!isBluetoothScanStarted) {
            // The prompt's accept path launches the system Bluetooth enable request with code 1,
            // whose result comes back to onActivityResult. Rejecting shows the result state
            // immediately.
            isBluetoothScanStarted =
                    BleScanManager.getInstance().initBluetooth(this, true,
                            new Lifecycle() {
                                @Override
                                public final void onStart() {
                                    AppLogger.infoLog(AddDeviceScanActivity.TAG, new Object[]{"onAccept"});
                                    Intent intent =
                                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(intent, 1);
                                }

                                @Override
                                public final void onStop() {
                                    AppLogger.infoLog(AddDeviceScanActivity.TAG, new Object[]{"user reject open bluetooth"});
                                    AddDeviceScanActivity.updateResultStatus(AddDeviceScanActivity.this);
                                }
                            });
        }

        if (!isBluetoothScanStarted) {
            bluetoothRetryCount++;
            return;
        }

        checkLocationEnabled();
        AppLogger.infoLog(TAG, new Object[]{"startBlueScan"});
        // Any running scan is cancelled before the delay is set to 8000 and a new scan starts with
        // this screen's callback. Without the cancel, repeated calls from retries or the
        // reconfigure button could overlap scans.
        BleScanManager.getInstance().init();
        BleScanManager.getInstance().cancelBleScan();
        BleScanManager.getInstance().scanDelayMs = 8000;
        BleScanManager.getInstance().scanBleDevice(scanCallback);
        BleScanManager.getInstance().isScanning = true;
    }

    /**
     * 更新扫描结果显示
     * 根据扫描结果修改ui
     */
    public static void updateResultStatus(AddDeviceScanActivity activity) {
        if (!activity.deviceList.isEmpty()) {
            activity.changeResultStatus(101);
        } else {
            activity.changeResultStatus(102);
        }
    }

    /**
     * Elements must be AddDeviceInfo; the raw List is cast per element, so any other type throws
     * ClassCastException. Each result is keyed by the last five SSID characters. For example,
     * "Speaker-AB12C" maps to "AB12C", and a later result with the same suffix replaces the value
     * but keeps its original position in the LinkedHashMap. SSIDs that are empty or shorter than
     * five characters are dropped.
     */
    public static void refreshDeviceList(AddDeviceScanActivity activity, List list) {
        if (!activity.isBlueScanEnabled) {
            return;
        }
        synchronized (syncLock) {
            for (AddDeviceInfo deviceInfo : (List<AddDeviceInfo>) list) {
                // 进行去重操作
                String ssid = deviceInfo.getSsid();
                if (!TextUtils.isEmpty(ssid) && ssid.length() >= SIZE_SSID_FIVE) {
                    String newSsid = ssid.substring(ssid.length() - SIZE_SSID_FIVE, ssid.length());
                    activity.scanDeviceMap.put(newSsid, deviceInfo);
                }
            }
        }

        if (activity.listTitleText.getVisibility() == View.GONE) {
            activity.listTitleText.setVisibility(View.VISIBLE);
        }
        // The list is rebuilt from every map value, not just the new batch. The adapter's own
        // dataList is then cleared and refilled before notifyDataSetChanged, so the adapter shows
        // the whole deduped set.
        activity.deviceList.clear();
        activity.deviceList = new ArrayList(activity.scanDeviceMap.values());
        AddDeviceListAdapter addDeviceListAdapter = activity.deviceListAdapter;
        ArrayList<AddDeviceInfo> dataList = activity.deviceList;
        addDeviceListAdapter.dataList.clear();
        addDeviceListAdapter.dataList.addAll(dataList);
        addDeviceListAdapter.notifyDataSetChanged();
    }

    public static void startFinding(AddDeviceScanActivity activity) {
        // Switches to the searching layout (status 100) with the list visible and the reconfigure
        // button disabled.
        activity.changeResultStatus(100);
    }

    public static ArrayList getDeviceList(AddDeviceScanActivity activity) {
        // Returns the live list, which the next refreshDeviceList replaces. Callers should read it
        // again rather than keep it.
        return activity.deviceList;
    }

    public static String getTag() {
        return TAG;
    }

    public static void showSearchingLayout(AddDeviceScanActivity activity) {
        activity.showSearchingLayout();
    }
}
