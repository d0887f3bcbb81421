/*
 * Tracks the phone's location and scans for a named 2.4 GHz wifi network, doing the work on a
 * background HandlerThread owned by the singleton. If either location permission is missing,
 * checkLocationPermission asks the Activity for both. Otherwise, when the saved fix is missing or
 * over two minutes old, it calls refreshLocationData, which posts one message that registers
 * network and GPS listeners and another, 12 seconds later, that removes them.
 * LocationUpdateListener and saveLocation write each fix to DbConfig as "longitude,latitude" with
 * a timestamp under "locationSaveTime". startWifiScan runs up to two scan rounds 2500 ms apart,
 * records results by BSSID and reports whether wifiName was seen on 2.4 GHz through a
 * StateCallback. The static helpers isHiSsid and parseDeviceSsid check and split device SSIDs with
 * regular expressions.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.common.WlanDeviceInfoFromSsid;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the device location up to date and scans for the 2.4G wifi used when adding a device.
 */
public class WifiLocationManager {
    public static final String TAG = WifiLocationManager.class.getSimpleName();

    /**
     * singleton lock
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * singleton instance
     */
    private static volatile WifiLocationManager instance = null;

    /**
     * Shared by the location and scan paths. refreshLocationData always overwrites it,
     * startWifiScan sets it only while it is still null, and the handler reads it for both kinds
     * of work.
     */
    private Context context = null;

    /**
     * Created lazily and set back to null when the 12-second removal message runs, so the next
     * refresh fetches it again.
     */
    private LocationManager locationManager = null;

    /**
     * Follows the same lifecycle as locationManager; the one listener instance receives both
     * network and GPS updates.
     */
    private LocationListener locationListener = null;

    /**
     * Processes every message on the "AddDeviceManagerThread" looper, so location requests,
     * listener removal and scan rounds run one at a time in posting order.
     */
    private ManagerHandler handler = null;

    public String[] letters = new String[]{"G", "H", "J", "I"};

    /**
     * scan results keyed by BSSID
     */
    private ConcurrentHashMap<String, ScanResult> scanResults = new ConcurrentHashMap<>(10);

    /**
     * Written by startWifiScan before the first round is posted, then read by each round to decide
     * success.
     */
    private String wifiName;

    private WifiLocationManager() {
        // The thread is started here and is not quit anywhere in this class.
        HandlerThread handlerThread = new HandlerThread("AddDeviceManagerThread");
        handlerThread.start();
        handler = new ManagerHandler(this, handlerThread.getLooper());
    }

    /**
     * WifiLocationManager is a singleton<br>
     *
     * @return WifiLocationManager
     */
    public static WifiLocationManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WifiLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks whether the ssid has the "Hi" device format; 5G ssids are rejected.
     *
     * @param ssid String
     * @return boolean
     */
    public static boolean isHiSsid(@NonNull String ssid) {
        // The empty check stays despite @NonNull; a null ssid still returns false through
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }

        if (ssid.endsWith("_5G")) {
            return false;
        }

        // After "Hi", the pattern takes five single-character or four-character fields (1+1+4+1+1)
        // and a tail of 10 to 31. matches() therefore accepts only 20 to 41 characters in total;
        // for example, a 19-character SSID fails even with the right prefix.
        String pattern = "^Hi(\\w{1})(\\w{1})([\\w^_]{4})(\\w{1})([\\w^_]{1})([\\w^_]{10,31})";
        // NFKC folds compatibility forms, such as full-width letters, to their plain forms before
        // matching.
        return Pattern.compile(pattern).matcher(Normalizer.normalize(ssid, Normalizer.Form.NFKC)).matches();
    }

    /**
     * parse Ssid
     *
     * @param ssid     String
     * @param deviceSsid String
     * @return WlanDeviceInfoFromSsid
     */
    public static WlanDeviceInfoFromSsid parseDeviceSsid(String ssid, String deviceSsid) {
        WlanDeviceInfoFromSsid deviceSsidInfo = new WlanDeviceInfoFromSsid();
        // Empty input returns a fresh, unfilled WlanDeviceInfoFromSsid, not null.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(deviceSsid)) {
            AppLogger.warnLog(TAG, "ssid is null or deviceSsid is null");
            return deviceSsidInfo;
        }

        // deviceSsid is compiled as a regular expression, so it must be valid and have at least
        // five capturing groups. Otherwise PatternSyntaxException or IndexOutOfBoundsException
        // reaches the caller.
        Matcher matcher = Pattern.compile(deviceSsid).matcher(Normalizer.normalize(ssid, Normalizer.Form.NFKC));
        // Each match overwrites the fields, so the last match wins; with no match the object stays
        // unfilled.
        while (matcher.find()) {
            deviceSsidInfo.setProdId(matcher.group(3));
            deviceSsidInfo.setDeviceSn(matcher.group(4));
            // Group 5 is handed to EncryptMode, and its value is stored as the mode string.
            EncryptMode ssidDecoder = new EncryptMode(matcher.group(5));
            deviceSsidInfo.setMode(String.valueOf(ssidDecoder.value));
        }

        return deviceSsidInfo;
    }

    private static void saveLocation(Location location) {
        // A null location leaves both values at 0, which the zero check below rejects, so nothing
        // is written.
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        try {
            // Limit the precision to 2 decimal places
            BigDecimal bdLatitude = new BigDecimal(String.format(Locale.ENGLISH, "%.2f", latitude));
            // Locale.ENGLISH keeps '.' as the decimal separator in both strings, which BigDecimal
            // needs to parse them.
            BigDecimal bdLongitude = new BigDecimal(String.format(Locale.ENGLISH, "%.2f", longitude));
            BigDecimal bd0 = new BigDecimal(0.0);

            double offset = 0.000001d;
            // The rounded values are used only for this test, so a fix within 0.005 degrees of 0,0
            // counts as failed. Example: latitude 0.004 and longitude -0.003 format as "0.00" and
            // "-0.00", both equal zero, and the method returns without saving.
            if (Math.abs(bdLatitude.subtract(bd0).doubleValue()) < offset
                    && Math.abs(bdLongitude.subtract(bd0).doubleValue()) < offset) {
                AppLogger.warnLog(TAG, "Fail to get location");
                return;
            }
        } catch (NumberFormatException e) {
            // A NaN or infinite coordinate formats as text BigDecimal cannot parse, which lands
            // here and skips the save.
            AppLogger.errorLog(TAG, "BigDecimal error");
            return;
        }

        // The stored value uses the full-precision doubles with longitude first, e.g.
        // "116.40739,39.90421".
        DbConfig.set("location", new StringBuilder().append(String.valueOf(longitude)).append(",")
            .append(String.valueOf(latitude)).toString(), true);
    }

    /**
     * checkLocationPermission
     *
     * @param activity Activity
     */
    public static void checkLocationPermission(Activity activity) {
        boolean needRefreshLocationData;
        // Obtains the latitude and longitude.
        WifiLocationManager manager = WifiLocationManager.getInstance();
        // If either of the two permissions is missing, both are requested; the rationale checks
        // below only log.
        if (!JsonUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
            || !JsonUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AppLogger.infoLog(TAG, "ACCESS_COARSE_LOCATION true");
            } else {
                AppLogger.infoLog(TAG, "ACCESS_COARSE_LOCATION false");
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AppLogger.infoLog(TAG, "ACCESS_FINE_LOCATION true");
            } else {
                AppLogger.infoLog(TAG, "ACCESS_FINE_LOCATION false");
            }
            String[] learnLocationInfo = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

            // Request code 0x1; the outcome is delivered to the Activity, and no location refresh
            // starts on this path.
            ActivityCompat.requestPermissions(activity, learnLocationInfo, 0x1);
            needRefreshLocationData = false;
        } else {
            AppLogger.infoLog(TAG, "return true");
            needRefreshLocationData = true;
        }

        if (needRefreshLocationData) {
            boolean isTimeout = true;
            manager = WifiLocationManager.getInstance();
            Object timeSaved = DbConfig.get("locationSaveTime");
            // When no time is saved, isTimeout stays true and a refresh follows. A saved value of
            // any type other than Long has the same effect.
            if (timeSaved == null) {
                AppLogger.warnLog(TAG, "db not find location information");

            } else if (timeSaved instanceof Long) {
                long time = (long) timeSaved;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                // A fix counts as fresh for two minutes. Example: with a fix saved at 10:00:00, a
                // call at 10:01:30 skips the refresh. A call at 10:02:01 deletes "location" and
                // "locationSaveTime" and refreshes.
                c.add(Calendar.MINUTE, 2);
                isTimeout = Calendar.getInstance().after(c);
                if (isTimeout) {
                    DbConfig.remove("location");
                    DbConfig.remove("locationSaveTime");
                    AppLogger.warnLog(TAG, "Location Information is timeod out");
                } else {
                    AppLogger.infoLog(TAG, "Location Information is not timed out");
                }
            }

            if (isTimeout) {
                manager = WifiLocationManager.getInstance();
                // The application context is passed, so the manager stores that context rather
                // than the Activity.
                manager.refreshLocationData(activity.getApplicationContext());
            }
        }
    }

    /**
     * Gets the LocationManager lazily and requires COARSE permission. It then registers network
     * updates every 1000 ms with no minimum distance, and returns the network provider's last
     * known location after saving it. It returns null when the permission, the service or the
     * provider is missing.
     */
    private Location requestLocation(Context context) {
        AppLogger.infoLog(TAG, "getLongitudeAndLatitude");
        if (locationManager == null) {
            Object object = context.getSystemService(Context.LOCATION_SERVICE);
            if (object instanceof LocationManager) {
                locationManager = (LocationManager) object;
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            AppLogger.infoLog(TAG, "getLongitudeAndLatitude: not have permission");
            return null;
        }

        if (locationListener == null) {
            locationListener = new LocationUpdateListener();
        }

        Location location = null;
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                    0, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A null last known location is passed on and rejected by saveLocation's zero check.
            saveLocation(location);
        }

        return location;
    }

    /**
     * refresh location Data
     */
    public final void refreshLocationData(Context context) {
        AppLogger.infoLog(TAG, "refreshLocationData");
        this.context = context;
        // The location request itself runs later, on the handler thread.
        handler.sendEmptyMessage(ManagerHandler.MSG_ADD_DEVICE_LOCATION);
        // The pending removal is cancelled before being rescheduled, so listeners stay registered
        // until 12000 ms after the most recent call, not the first.
        handler.removeMessages(ManagerHandler.REMOVE_MSG_LOCATION);
        handler.sendEmptyMessageDelayed(ManagerHandler.REMOVE_MSG_LOCATION, 12000);
    }

    /**
     * checkSameBandWifi
     *
     * @param ssid to filter
     * @return boolean
     */
    public final boolean checkSameBandWifi(String ssid) {
        // A null ssid, one over 100 characters, or no recorded results returns false without
        // scanning the map.
        if (ssid == null || ssid.length() > 100 || scanResults == null || scanResults.isEmpty()) {
            return false;
        }

        boolean isSameBand = false;
        for (ScanResult scanResult : scanResults.values()) {
            // Quotes are stripped from each SSID before comparing. Only entries on 2.4 GHz count,
            // and one such entry is enough.
            if (scanResult == null || !TextUtils.equals(ssid, WifiStateUtils.removeQuotes(scanResult.SSID))) {
                continue;
            }

            if (WifiStateUtils.is24GHzFrequency(scanResult.frequency)) {
                isSameBand = true;
                break;
            }
        }

        if (isSameBand) {
            AppLogger.infoLog(TAG, "checkSameBandWifi true");
        }

        return isSameBand;
    }

    /**
     * startWifiScan
     *
     * @param context     Context
     * @param ssid     String
     * @param callback StateCallback
     */
    public final void startWifiScan(Context context, String ssid, StateCallback callback) {
        if (context == null || TextUtils.isEmpty(ssid)) {
            AppLogger.warnLog(TAG, "Context is null or wifiName is null or callback is null");
            return;
        }

        // An existing context is kept here, unlike refreshLocationData, which replaces it.
        if (this.context == null) {
            this.context = context;
        }
        // Clearing results and cancelling queued rounds make each call start afresh; rounds left
        // from an earlier scan, and their callback, are dropped.
        if (scanResults != null) {
            scanResults.clear();
        }
        // scan twice, waiting 2500 ms between scans
        handler.removeMessages(ManagerHandler.MSG_WIFI_SCAN_2_4);
        wifiName = ssid;
        Message message = handler.obtainMessage();
        message.what = ManagerHandler.MSG_WIFI_SCAN_2_4;
        // arg1 is the number of rounds left and arg2 the delay in milliseconds before the next
        // round. A null callback is allowed, and then no result is reported.
        message.arg1 = 2;
        message.arg2 = 2500;
        message.obj = callback;
        handler.sendMessage(message);
    }

    /**
     * LocationUpdateListener
     */
    static final class LocationUpdateListener implements LocationListener {
        /**
         * firstFix only decides whether the first-location line is logged; it is reset when a
         * provider is disabled.
         */
        boolean firstFix = false;

        @Override
        public final void onLocationChanged(Location location) {
            saveLocation(location);
            if (firstFix == false) {
                AppLogger.warnLog(TAG, "Got first location.");
            }
            // The timestamp is written on every callback, including when saveLocation skipped a
            // near-zero fix.
            DbConfig.set("locationSaveTime", Calendar.getInstance().getTimeInMillis());
            AppLogger.infoLog(TAG, "save location");
            firstFix = true;
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
            AppLogger.infoLog(TAG, "onStatusChanged");
        }

        @Override
        public final void onProviderEnabled(String provider) {
            AppLogger.infoLog(TAG, "onProviderEnabled enabled");
        }

        @Override
        public final void onProviderDisabled(String provider) {
            AppLogger.infoLog(TAG, "onProviderDisabled disabled");
            firstFix = false;
        }
    }

    /**
     * ManagerHandler
     */
    static final class ManagerHandler extends WeakHandler {
        /**
         * Minimum interval in milliseconds between updates, used for both providers when the
         * handler registers listeners.
         */
        private static final int TIME_LOCATE = 1000;

        /**
         * onMessage acts only on these three message codes and ignores any others.
         */
        private static final int REMOVE_MSG_LOCATION = 1002;

        private static final int MSG_ADD_DEVICE_LOCATION = 1003;

        private static final int MSG_WIFI_SCAN_2_4 = 1004;

        ManagerHandler(WifiLocationManager manager, Looper looper) {
            super(manager, looper);
        }

        /**
         * Copies each non-null result into manager.scanResults by BSSID. It returns true at the
         * first result whose raw SSID equals wifiName on 2.4 GHz, and results after that match are
         * not recorded.
         */
        private static boolean isScanSuccess(WifiLocationManager manager, List<ScanResult> scanResults) {
            boolean isScanSameBand = false;
            if (scanResults != null && !scanResults.isEmpty()) {
                for (ScanResult scanResult : scanResults) {
                    if (scanResult != null) {
                        manager.scanResults.put(scanResult.BSSID, scanResult);
                        String ssid = scanResult.SSID;
                        String wifiName = manager.wifiName;
                        // Only when the name and band of 2.4G are in matched can the scan be successful.
                        if (wifiName != null && wifiName.equals(ssid) && WifiStateUtils.is24GHzFrequency(scanResult.frequency)) {
                            isScanSameBand = true;
                            break;
                        }
                    }
                }
            }
            return isScanSameBand;
        }

        private static void startWifiScanRound(int scanNum, int waitConnectTimeInterval, WifiLocationManager manager,
                StateCallback stateCallback) {
            Context context = manager.context;
            // scan wifi 2.4G band, only with a location permission
            if (scanNum > 0 && context != null) {
                // Either fine or coarse permission is enough. With neither, or with no rounds left
                // or no context, the round ends without calling the callback.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                return;
            }

            AppLogger.infoFormatted(TAG, "startWifiScanCount %{public}d", scanNum);
            Object object = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!(object instanceof WifiManager)) {
                return;
            }
            WifiManager wifiManager = (WifiManager) object;
            // startScan only requests a scan; getScanResults returns the results the system holds
            // at this moment, which may come from an earlier scan.
            wifiManager.startScan();
            List<ScanResult> results = wifiManager.getScanResults();

            // If the wifi was found on 2.4G, do not continue
            if (isScanSuccess(manager, results) && stateCallback != null) {
                AppLogger.infoLog(TAG, "scan same 2.4G wifi success");
                stateCallback.onStop();
                return;
            }

            // request for next scan.
            int nextScanNum = scanNum - 1;
            // Example from startWifiScan: round 2 finds no match and posts round 1 for 2500 ms
            // later; round 1 finds none, nextScanNum becomes 0, and onStart is called. A match in
            // either round calls onStop instead, but only when a callback is present; with a null
            // callback the rounds keep going.
            if (nextScanNum > 0) {
                Message message = manager.handler.obtainMessage(MSG_WIFI_SCAN_2_4, nextScanNum,
                    waitConnectTimeInterval, stateCallback);
                // Delay the next scan by the wait interval
                manager.handler.sendMessageDelayed(message, waitConnectTimeInterval);
                return;
            }

            // scan wifi 2.4G band end
            if (stateCallback != null) {
                AppLogger.infoLog(TAG, "scan same 2.4G wifi finish");
                stateCallback.onStart();
            }
        }

        /**
         * Runs on the handler thread. It asks the instance method for a network fix and hands that
         * location, possibly null, to LocationCityTask. It then registers the shared listener for
         * network updates under COARSE permission and for GPS updates under FINE permission.
         */
        private static void requestLocation(WifiLocationManager manager) {
            Location location;
            Context context;
            context = manager.context;
            LocationCityTask task = new LocationCityTask();
            location = manager.requestLocation(context);
            task.execute(location);

            // If the instance call could not obtain the service, this fetches it but returns
            // without registering; listeners wait for the next refresh.
            if (manager.locationManager == null) {
                Object object = context.getSystemService(Context.LOCATION_SERVICE);
                if (object instanceof LocationManager) {
                    manager.locationManager = (LocationManager) object;
                }
                return;
            }

            if (manager.locationListener == null) {
                manager.locationListener = new LocationUpdateListener();
            }

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && manager.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Get the network location.
                manager.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_LOCATE,
                    0f, manager.locationListener);
            } else {
                AppLogger.warnLog(TAG, "getLngAndLat: not have COARSE_LOCATION permission");
            }

            // GPS is registered independently of the network branch, so with both permissions and
            // providers the one listener receives fixes from both.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && manager.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // get the GPS location.
                manager.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_LOCATE, 0f,
                    manager.locationListener);
            } else {
                AppLogger.warnLog(TAG, "getLngAndLat: not have FINE_LOCATION permission");
            }
        }

        @Override
        public final void onMessage(Object object, Message msg) {
            // The object passed in is used only when it is a WifiLocationManager; anything else,
            // or a null message, is ignored.
            WifiLocationManager manager = null;
            if (object instanceof WifiLocationManager) {
                manager = (WifiLocationManager) object;
            }

            if (manager == null || msg == null) {
                return;
            }

            int msgWhat = msg.what;
            switch (msgWhat) {
                case REMOVE_MSG_LOCATION:
                    // locating for the added device is over after 12s, remove the listener
                    if (manager.locationManager != null) {
                        AppLogger.infoLog(TAG, "removeUpdateLocation");
                        // Removes the listener's updates and nulls both fields, so the next
                        // MSG_ADD_DEVICE_LOCATION builds fresh ones.
                        manager.locationManager.removeUpdates(manager.locationListener);
                        manager.locationManager = null;
                        manager.locationListener = null;
                    }
                    break;
                case MSG_ADD_DEVICE_LOCATION:
                    requestLocation(manager);
                    break;
                case MSG_WIFI_SCAN_2_4:
                    int scanNum = msg.arg1;
                    int waitConnectTimeInterval = msg.arg2;
                    StateCallback callback = null;
                    // A missing or wrongly typed obj becomes a null callback, which the scan round
                    // accepts.
                    if (msg.obj instanceof StateCallback) {
                        callback = (StateCallback) msg.obj;
                    }
                    startWifiScanRound(scanNum, waitConnectTimeInterval, manager, callback);
                break;
                default:
                break;
            }
        }
    }
}
