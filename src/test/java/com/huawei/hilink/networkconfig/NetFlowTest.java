package com.huawei.hilink.networkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.StableOpenHelper;
import com.huawei.hilink.database.table.DaoMaster;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;
import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;
import com.huawei.hilink.networkconfig.activity.RouterResetDefaultActivity;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import app.core.BleScanManager;
import app.core.HmsLoginManager;
import app.core.WifiLocationManager;

/**
 * The add-speaker screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetJobsTest.NetApplication.class)
public class NetFlowTest {
    private Application app;

    @Before
    public void phoneOnWifiWithBluetooth() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        HmsLoginManager.getInstance().isLoginFinished = true;
        // each test is a fresh app process: the managers that own a handler thread start anew
        ReflectionHelpers.setStaticField(WifiLocationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BleScanManager.class, "instance", null);
        // the app database, opened as the application opens it
        DbManager.getInstance().daoSession = new DaoMaster(new StableOpenHelper(app, "data.db").getWritableDb())
            .newSession();
    }

    // The scan screen starts a BLE scan, lists the speaker whose advertisement it hears and
    // opens the authorising screen for the one picked.
    @Test
    public void scanListsTheAdvertisingSpeakerAndPickingItOpensAuthorising() {
        // the cloud's list of speakers the app may add, as the app stores it
        DbConfig.set("supportDevices", "{\"data\":[{\"prodId\":\"0070\",\"deviceName\":\"Speaker P\","
            + "\"networkAccessCapability\":\"true\"}]}");
        ActivityController<AddDeviceScanActivity> controller =
            // not made visible: its scan circles animate without end
            Robolectric.buildActivity(AddDeviceScanActivity.class).create().start().resume();
        AddDeviceScanActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        HandlerThread scanThread = ReflectionHelpers.getField(BleScanManager.getInstance(), "scanThread");
        shadowOf(scanThread.getLooper()).idle();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        // Advertisement: product id 0070, SPEKE "C", support "D", 16-character SN, then a space.
        byte[] data = "0070CDABCDEFGHIJK12345 ".getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = (byte) 0xFF;
        record[2] = 0x7D;
        record[3] = 0x02;
        System.arraycopy(data, 0, record, 4, data.length);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
            adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -40, 0L));
        // the scan screen runs its found-device task on the UI thread, which the test is on

        ListView list = activity.findViewById(R.id.add_device_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        AddDeviceInfo found = (AddDeviceInfo) AddDeviceScanActivity.getDeviceList(activity).get(0);
        assertEquals("0070", found.getProdId());
        assertTrue(found.isSpeke());

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddDeviceOuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55",
            ((AddDeviceInfo) next.getSerializableExtra("send_scan_device_info_key")).getMac());
        controller.pause().stop().destroy();
    }

    // The authorising screen takes the phone's 2.4 GHz Wi-Fi and its password and starts the
    // configuration screen, which starts the speaker's BLE configuration with them.
    @Test
    public void authorisingHandsWifiAndPasswordToTheConfigurationScreen() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setFrequency(2412);
        shadowOf(wifi).setConnectionInfo(info);
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = "HomeNet";
        home.BSSID = "aa:bb:cc:dd:ee:ff";
        home.frequency = 2412;
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        AddDeviceInfo speaker = new AddDeviceInfo("0070CDABCDEFGHIJK12345", "0070", "12345",
            "00:11:22:33:44:55", "ABCDEFGHIJK12345");
        speaker.setSpeke(true);
        Intent toAuthorise = new Intent(app, AddDeviceOuthActivity.class)
            .putExtra("send_scan_device_info_key", speaker);

        AddDeviceOuthActivity outh = Robolectric.buildActivity(AddDeviceOuthActivity.class, toAuthorise)
            .setup().get();
        assertEquals("HomeNet", ((TextView) outh.findViewById(R.id.add_device_outh_wifi_name)).getText().toString());
        ((EditText) outh.findViewById(R.id.add_device_outh_wifi_psd)).setText("pass1234");
        outh.findViewById(R.id.add_device_outh_next).performClick();
        Handler scanHandler = ReflectionHelpers.getField(WifiLocationManager.getInstance(), "handler");
        shadowOf(scanHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent toConfigure = shadowOf(outh).getNextStartedActivity();
        assertEquals(NetworkConfigFirstActivity.class.getName(), toConfigure.getComponent().getClassName());
        assertEquals("HomeNet", toConfigure.getStringExtra("send_scan_device_wifi_name"));
        // the password goes on encrypted with the signed-in user's key, which the test has not
        assertTrue(toConfigure.hasExtra("send_scan_device_wifi_psd"));
        assertEquals("00:11:22:33:44:55",
            ((AddDeviceInfo) toConfigure.getSerializableExtra("send_scan_device_info_key")).getMac());

        ActivityController<NetworkConfigFirstActivity> config =
            Robolectric.buildActivity(NetworkConfigFirstActivity.class, toConfigure);
        // the app's own screens start it
        ReflectionHelpers.setField(Activity.class, config.get(), "mReferrer", app.getPackageName());
        NetworkConfigFirstActivity activity = config.create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.IDS_network_hint_1),
            ((TextView) activity.findViewById(R.id.config_status_tip_textview)).getText().toString());
        // the speaker's BLE configuration binds the BLE service
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    // A configuration screen that the system closes, not its own clean-up, lets the BLE
    // service go.
    @Test
    public void configurationScreenClosedBySystemUnbindsTheBleService() {
        AddDeviceInfo speaker = new AddDeviceInfo("0070CDABCDEFGHIJK12345", "0070", "12345",
            "00:11:22:33:44:55", "ABCDEFGHIJK12345");
        Intent toConfigure = new Intent(app, NetworkConfigFirstActivity.class)
            .putExtra("send_scan_device_wifi_name", "HomeNet").putExtra("send_scan_device_info_key", speaker);
        ActivityController<NetworkConfigFirstActivity> config =
            Robolectric.buildActivity(NetworkConfigFirstActivity.class, toConfigure);
        ReflectionHelpers.setField(Activity.class, config.get(), "mReferrer", app.getPackageName());
        config.create().start().resume();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        config.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    // The router-reset tip goes on to the scan screen; the speaker's welcome screen shows
    // its own page and its "set preferences" button opens the main screen's sound name page for it.
    @Test
    public void helpScreensLeadOnToScanningAndTheSpeakersPreferences() {
        RouterResetDefaultActivity tip = Robolectric.buildActivity(RouterResetDefaultActivity.class).setup().get();
        tip.findViewById(R.id.btn_next).performClick();
        assertEquals(AddDeviceScanActivity.class.getName(),
            shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tip.isFinishing());

        Intent toWelcome = new Intent(app, PreferencesSettingActivity.class)
            .putExtra("prodId", "0070").putExtra("xinDevId", "xin-1").putExtra("DevID", "dev-1");
        PreferencesSettingActivity welcome =
            Robolectric.buildActivity(PreferencesSettingActivity.class, toWelcome).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("file:///android_asset/welcome/index_phoenix.html",
            shadowOf((WebView) welcome.findViewById(R.id.web_view)).getLastLoadedUrl());
        welcome.findViewById(R.id.start_preferences).performClick();
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals("com.huawei.smartspeaker.MainActivity", toMain.getComponent().getClassName());
        assertEquals("SoundNameChange", toMain.getStringExtra("to"));
        assertEquals("dev-1", toMain.getBundleExtra("data").getString("DevID"));
        assertEquals("jumpLocationNow", toMain.getBundleExtra("data").getString("jump"));
    }
}
