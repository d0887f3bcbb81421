package com.huawei.smartspeaker.start;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side for the start command: its user's answer to Android's permission dialog (-Dgrant) and its radios
 * with a speaker in range (-Dnearby). Not a test.
 */
final class Phone {
    /** The speaker -Dnearby=speaker puts in range: the values NetFlowTest's speaker advertises. */
    private static final String SPEAKER = "prodId=0070;speke=C;support=D;sn=ABCDEFGHIJK12345;mac=00:11:22:33:44:55;"
            + "wifi=HomeNet";

    private static final Set<ShadowActivity.PermissionsRequest> ANSWERED =
            Collections.newSetFromMap(new IdentityHashMap<ShadowActivity.PermissionsRequest, Boolean>());

    /** Android's platform permissions that are not granted at install: the dangerous ones and the special ones. */
    private static final Set<String> USER_GRANTED = new HashSet<>(Arrays.asList("READ_CALENDAR", "WRITE_CALENDAR",
            "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS", "ACCESS_FINE_LOCATION",
            "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION", "ACCESS_MEDIA_LOCATION", "RECORD_AUDIO",
            "READ_PHONE_STATE", "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS", "READ_CALL_LOG",
            "WRITE_CALL_LOG", "ADD_VOICEMAIL", "USE_SIP", "PROCESS_OUTGOING_CALLS", "BODY_SENSORS", "SEND_SMS",
            "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE", "ACTIVITY_RECOGNITION", "BLUETOOTH_SCAN", "BLUETOOTH_CONNECT",
            "BLUETOOTH_ADVERTISE", "NEARBY_WIFI_DEVICES", "POST_NOTIFICATIONS", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO",
            "READ_MEDIA_AUDIO", "SYSTEM_ALERT_WINDOW", "WRITE_SETTINGS", "REQUEST_INSTALL_PACKAGES"));

    private static boolean installed;

    /** The speaker's Bluetooth address while -Dnearby puts it in range. */
    private static String speakerMac;

    /** How many of the app's connections to the speaker and Wi-Fi networks the run has shown. */
    private static int gattsShown;

    private static int networksShown;

    private Phone() {
    }

    /** After each step of the start: the user answers a permission dialog (-Dgrant), the radios show what was sent. */
    static boolean step(Activity front, PrintStream out) {
        boolean answered = answerPermissions(front, System.getProperty("grant"), out);
        return radios(out) | answered;
    }

    /**
     * The user answers the permission dialog the front activity opened, once: the permissions grantList names (comma
     * separated; a name without a dot is in android.permission) are granted, the others asked for denied, and the
     * result goes to the activity as Android sends it (an activity result of the dialog). No answer without -Dgrant.
     */
    static boolean answerPermissions(Activity front, String grantList, PrintStream out) {
        if (front == null || grantList == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
        if (request == null || !ANSWERED.add(request)) {
            return false;
        }
        String[] asked = request.requestedPermissions;
        if (front.isFinishing()) {
            out.println("start: permissions asked " + Arrays.toString(asked) + " by a closing screen: no answer");
            return false;
        }
        Application app = front.getApplication();
        install(app);
        List<String> listed = new ArrayList<>();
        for (String name : grantList.split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                listed.add(name.contains(".") ? name : "android.permission." + name);
            }
        }
        int[] results = new int[asked.length];
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            boolean grant = listed.contains(asked[i]);
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            (grant ? granted : denied).add(asked[i]);
            // asked and denied once, Android asks the app to explain before it asks again
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[i], !grant);
        }
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        shadowOf(app).denyPermissions(denied.toArray(new String[0]));
        out.println("start: permissions asked " + Arrays.toString(asked) + " -> granted " + granted + ", denied "
                + denied);
        Intent dialog = ReflectionHelpers.callInstanceMethod(app.getPackageManager(), "buildRequestPermissionsIntent",
                ReflectionHelpers.ClassParameter.from(String[].class, asked));
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(front).receiveResult(dialog, Activity.RESULT_OK, answer);
        settle();
        return true;
    }

    /**
     * The phone's radios on, the phone on its home Wi-Fi (2.4 GHz), and a speaker in range: each BLE scan the app
     * starts hears the speaker's advertisement, and the Wi-Fi scan results list the home network and the speaker's
     * soft AP. spec: "speaker" or key=value pairs joined by ";" over the speaker's values (prodId, speke, support,
     * sn, mac; wifi: the home network's SSID; ap: the speaker's soft-AP SSID). Nothing without -Dnearby.
     */
    static void nearby(Application app, String spec, PrintStream out) {
        if (spec == null || spec.isEmpty()) {
            return;
        }
        Map<String, String> speaker = new LinkedHashMap<>();
        for (String pair : (SPEAKER + ";" + spec).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                speaker.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        String prodId = speaker.get("prodId");
        String sn = speaker.get("sn");
        String mac = speaker.get("mac");
        String home = speaker.get("wifi");
        String ap = speaker.containsKey("ap") ? speaker.get("ap")
                : "HiW1" + prodId + speaker.get("speke") + "B" + sn + "_" + sn.substring(sn.length() - 5);
        install(app);
        speakerMac = mac;

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // the speaker's advertisement: manufacturer data (company 0x027D) with product id, SPEKE and support
        // flags, serial number and a space
        String advertised = prodId + speaker.get("speke") + speaker.get("support") + sn + " ";
        byte[] data = advertised.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = (byte) 0xFF;
        record[2] = 0x7D;
        record[3] = 0x02;
        System.arraycopy(data, 0, record, 4, data.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac),
                ScanRecord.parseFromBytes(record), -40, 0L));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(home);
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setFrequency(2412);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(network(home, "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]"),
                network(ap, mac.toLowerCase(), "[ESS]")));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        out.println("start: nearby: Bluetooth and Wi-Fi on, the phone on " + home + " (2412 MHz); speaker " + mac
                + " advertises \"" + advertised + "\" over BLE, its soft AP " + ap + " is in the Wi-Fi scan");
    }

    /**
     * What the app sent over the radios since the last step: each BLE (GATT) connection it opened to the speaker, with
     * the last bytes written on it, and each Wi-Fi network it joined. The speaker itself is not here: nothing answers.
     */
    static boolean radios(PrintStream out) {
        if (speakerMac == null) {
            return false;
        }
        boolean sent = false;
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(speakerMac)).getBluetoothGatts();
        for (int i = gattsShown; i < gatts.size(); i++) {
            sent = true;
            byte[] written = shadowOf(gatts.get(i)).getLatestWrittenBytes();
            out.println("start: radio: the app opens a BLE (GATT) connection to the speaker " + speakerMac
                    + (written == null ? "" : ", writes " + new String(written, StandardCharsets.ISO_8859_1))
                    + "; the speaker is not here, nothing answers");
        }
        gattsShown = gatts.size();
        List<WifiConfiguration> networks = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .getConfiguredNetworks();
        for (int i = networksShown; i < networks.size(); i++) {
            sent = true;
            out.println("start: radio: the app joins the Wi-Fi network " + networks.get(i).SSID);
        }
        networksShown = networks.size();
        return sent;
    }

    private static android.net.wifi.ScanResult network(String ssid, String bssid, String capabilities) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = 2412;
        result.level = -40;
        result.capabilities = capabilities;
        return result;
    }

    /**
     * As installing does: the permissions the manifest asks for are granted, but for those Android asks the user
     * for (dangerous) and those only a settings screen grants.
     */
    private static void install(Application app) {
        if (installed) {
            return;
        }
        installed = true;
        PackageManager pm = app.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (String name : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
            boolean asked;
            try {
                asked = pm.getPermissionInfo(name, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
            } catch (PackageManager.NameNotFoundException e) {
                // a platform permission (this runtime holds none of their definitions)
                asked = USER_GRANTED.contains(name.substring(name.lastIndexOf('.') + 1));
            }
            if (!asked) {
                shadowOf(app).grantPermissions(name);
            }
        }
    }

    /** Lets the app's own threads handle what is due, then the main thread what they posted (each a second at most). */
    private static void settle() {
        Screens.idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                CountDownLatch done = new CountDownLatch(1);
                if (new Handler(looper).post(done::countDown)) {
                    try {
                        done.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        Screens.idle();
    }
}
