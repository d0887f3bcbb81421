/*
 * Finds nearby device access points and runs a location refresh, both driven by one singleton
 * whose TimerHandler runs on its own HandlerThread. startScan registers a ScanInfo and, for the
 * first caller only, posts message 1000. That message makes setScanResults read Wi-Fi results on a
 * pool thread, turn SSIDs matching DEVICE_SSID into AddDeviceInfo entries for the callback, and
 * repost itself every 2 s until the ScanInfo count runs out; removeAndFinish then notifies every
 * caller and stops location updates. refreshLocationData and scan24GWifi post their own messages
 * to the same handler, and LOCK guards the shared callback list.
 */
package com.huawei.hilink.networkconfig.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.common.util.Util;
import com.huawei.hilink.common.util.WifiConnectUtils;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.common.EncryptProtal;
import com.huawei.hilink.networkconfig.common.IScanCallback;
import com.huawei.hilink.networkconfig.common.IScanSameWifiNameCallback;
import com.huawei.hilink.networkconfig.common.NetworkConfigUtil;
import com.huawei.hilink.networkconfig.common.ScanInfo;
import com.huawei.hilink.networkconfig.common.WlanDeviceInfoFromSsid;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.LocationCityTask;

/**
 * ScanManager to manage scan mechanism
 * 扫描管理类
 */
public class ScanManager {
    /**
     * Check device ssid
     * 校验设备SSID的正则表达式
     */
    public static final String DEVICE_SSID = "^Hi(\\w{1})(\\w{1})([\\w^_]{4})(\\w{1})([\\w^_]{1})" + "([\\w^_]{10,31})";
    private static final String TAG = "ScanManager";
    /**
     * Monitor object for the double-checked singleton creation and for every access to
     * scanInfoArrayList.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Tolerance in degrees below which a latitude or longitude is treated as zero by
     * ScanLocationListener.
     */
    private static final double NUM_1E_6 = 1e-6;
    private static final int MSG_GET_LOCATION = 1003;
    private static final int REMOVE_UPDATE = 1002;
    /**
     * Handler message codes; the scan tick uses the literal 1000 rather than a named constant.
     */
    private static final int MSG_STAET_GET_SCAN_RESULT = 1004;
    private static final int SSID_SECTION_3 = 3;
    private static final int SSID_SECTION_4 = 4;
    private static final int SSID_SECTION_5 = 5;
    private static final int SCAN_LENGTH_10 = 10;
    private static final int LENGTH_19 = 19;
    private static final int GET_DEVICE_ID_3 = 3;
    private static final int SSID_MAX_LENGTH = 32;
    private static final int GET_LOCATION_INFO_TIME_OUT_2 = 2;
    private static volatile ScanManager sInstance;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Context mContext;
    private TimerHandler mTimerHandler;
    /**
     * Values of DEVICE_SSID group 2 that make checkSpecialStatusSsid reject an SSID.
     */
    private String[] errStatus = {"G", "H", "J", "I"};


    /**
     * Callers waiting on the current scan cycle; only the first one added starts a cycle, the last
     * one receives results, all get onFinish.
     */
    private ArrayList<ScanInfo> scanInfoArrayList = new ArrayList<>(SCAN_LENGTH_10);
    /**
     * Scan results keyed by BSSID, written from the pool thread and the handler thread; entries
     * are replaced per BSSID and are not removed here.
     */
    private ConcurrentHashMap<String, ScanResult> wifiScanResult = new ConcurrentHashMap<>(SCAN_LENGTH_10);
    /**
     * ScanInfo of the cycle in progress; its count drives the repeat loop and its context supplies
     * WifiManager and string resources.
     */
    private ScanInfo info;
    /**
     * SSID that startWifiScanCount looks for, set by scan24GWifi before each search.
     */
    private String currentCheckWifiName;
    /**
     * Incremented only when startScan actually begins a new cycle with isNeedAdd set.
     */
    private int mWifiScanCount;

    /**
     * Every handler message, and so every scan tick and location step, runs on the looper of the
     * thread started here.
     */
    private ScanManager() {
        mTimerHandler = null;
        HandlerThread addDeviceThread = new HandlerThread("AddDeviceManagerThread");
        addDeviceThread.start();
        mTimerHandler = new TimerHandler(this, addDeviceThread.getLooper());
    }

    /**
     * Double-checked locking; sInstance is volatile so a thread that skips the lock still sees a
     * fully built object.
     */
    public static ScanManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ScanManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 增加回调到回调列表
     *
     * @param scanInfo 扫描信息
     * @return 是否添加成功
     */
    private boolean addCallBack(ScanInfo scanInfo) {
        // Returns false when an equal ScanInfo is already registered, which tells startScan not to
        // start a second cycle for it.
        synchronized (LOCK) {
            LogUtil.d(TAG, "addCallBack, before add mCallBackList.size() is :" + scanInfoArrayList.size());
            if (!scanInfoArrayList.contains(scanInfo)) {
                scanInfoArrayList.add(scanInfo);
                LogUtil.d(TAG, "addCallBack,after is" + scanInfoArrayList.size());
                return true;
            }
            return false;
        }
    }


    /**
     * check a ssid wifi is a huaweiDevice wifi
     *
     * @param ssid ssid
     * @return true false
     */
    public static boolean checkSSID(@NonNull String ssid) {
        // SSID accepted only if non-empty, not ending in "_5G", and fully matching DEVICE_SSID,
        // which requires "Hi" plus 18 to 39 more characters (20 to 41 in total).
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // The last pattern group allows underscores, so a "_5G" suffix would otherwise still match
        // and has to be rejected explicitly.
        if (ssid.endsWith("_5G")) {
            return false;
        }
        if (!Pattern.compile(DEVICE_SSID).matcher(ssid).matches()) {
            return false;
        }
        return true;
    }

    /**
     * startScan by scanInfo
     *
     * @param scanInfo current scanInfo
     * @param isNeedAdd isNeed add
     */
    public void startScan(ScanInfo scanInfo, boolean isNeedAdd) {
        LogUtil.d(TAG, "scanDeviceWifiAP: in");
        if (scanInfo == null) {
            LogUtil.d(TAG, "scanInfo is null");
            return;
        }

        // Registration happens first so that a caller arriving mid-cycle is still kept in the list
        // and gets onFinish when the cycle ends.
        boolean isCallBackNeedAdd = addCallBack(scanInfo);
        synchronized (LOCK) {
            // Proceeds only when this ScanInfo is the sole entry: with one scan already running, a
            // second caller just joins the list and no extra tick is posted.
            if (scanInfoArrayList.size() > 1 || !isCallBackNeedAdd) {
                LogUtil.e(TAG, "isDeviceAvailable mCallBackList.size() > 1 return");
                return;
            }
        }
        // The first caller's ScanInfo becomes the cycle's driver; removing pending 1000 messages
        // before sending keeps ticks from piling up.
        info = scanInfo;
        mTimerHandler.removeMessages(1000);
        mTimerHandler.sendEmptyMessage(1000);

        if (isNeedAdd) {
            mWifiScanCount++;
        }
    }

    /**
     * 设备状态检查
     *
     * @param deviceSsid 设备ssid
     * @return 检测结果
     */
    public boolean checkSpecialStatusSsid(String deviceSsid) {
        // SSIDs that fail the pattern or are 19 characters or shorter count as acceptable and
        // return true. Otherwise only a group-2 value found in errStatus returns false.
        if (!checkSSID(deviceSsid) || deviceSsid.length() <= LENGTH_19) {
            return true;
        }
        LogUtil.i(TAG, "CheckSpecialStatusSsid " + CommonLibUtil.formatStringByStar(deviceSsid));
        String deviceStatus = "";
        // The pattern is anchored with ^, so find() matches at most once and the loop leaves group
        // 2 of that match, or "" if none.
        Pattern p = Pattern.compile(DEVICE_SSID);
        Matcher m = p.matcher(deviceSsid);
        while (m.find()) {
            deviceStatus = m.group(2);
        }
        // Example: in "HiAG…" group 2 is "G", found in errStatus, so the SSID is rejected; in
        // "HiAB…" it is "B", so the SSID is accepted.
        for (String errStatu : errStatus) {
            if (errStatu.equals(deviceStatus)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置扫描结果，并回调
     */
    public void setScanResults() {
        // With no active ScanInfo the tick is dropped and no callback or finish is sent.
        if (info == null) {
            LogUtil.e(TAG, "scan info is null");
            return;
        }
        // Runs off the handler thread; the next tick is posted from inside this task, so ticks
        // never overlap.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager) info.getMContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                // Results from the previous scan are read first and a fresh scan is then
                // requested, so each tick handles what the prior tick asked for.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null && scanResults.size() > 0) {
                    for (ScanResult scanResult : scanResults) {
                        wifiScanResult.put(scanResult.BSSID, scanResult);
                    }
                }
                wifiManager.startScan();
                List<AddDeviceInfo> addDeviceInfoList = exchange(scanResults);
                if (addDeviceInfoList != null && !addDeviceInfoList.isEmpty()) {
                    callBackResult(addDeviceInfoList);
                }
                // Counts down per tick. Example: count 3 gives an immediate pass, then two more
                // about 2 s apart, then finish; a count of 1 or less gives a single pass.
                info.setCount(info.getCount() - 1);
                if (info.getCount() > 0) {
                    mTimerHandler.removeMessages(1000);
                    mTimerHandler.sendEmptyMessageDelayed(1000, 2000L);
                } else {
                    LogUtil.d(TAG, "ScanDevice TimerHandler Finished ！！！");
                    removeAndFinish();
                }
            }
        });
    }

    /**
     * Results go only to the most recently added ScanInfo's callback, under LOCK so the list
     * cannot change meanwhile.
     */
    private void callBackResult(List<AddDeviceInfo> addDeviceInfoList) {
        synchronized (LOCK) {
            if (scanInfoArrayList.size() > 0) {
                int wifiScanResultsListSize = scanInfoArrayList.size();
                ScanInfo searchDuration = scanInfoArrayList.get(wifiScanResultsListSize - 1);
                if (searchDuration == null) {
                    return;
                }
                IScanCallback searchCallBack = searchDuration.getCallback();
                if (searchCallBack != null) {
                    searchCallBack.onScanResult(addDeviceInfoList);
                }
            }
        }
    }

    /**
     * Notifies every waiting caller, then empties the list so the next startScan becomes the sole
     * entry and starts a new cycle.
     */
    private void removeAndFinish() {
        synchronized (LOCK) {
            for (ScanInfo info : scanInfoArrayList) {
                if (info == null) {
                    continue;
                }
                LogUtil.i(TAG, "removeAndFinish ");
                IScanCallback callback = info.getCallback();
                if (callback != null) {
                    callback.onFinish();
                }
            }
            LogUtil.i(TAG, "scanInfoArrayList.clear()");
            scanInfoArrayList.clear();
        }
        // Also stops any location updates that are still registered once scanning ends.
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessage(REMOVE_UPDATE);
        }
    }

    /**
     * Returns null for empty input, otherwise a possibly empty list of supported devices.
     */
    private List<AddDeviceInfo> exchange(List<ScanResult> scanResults) {
        if (null == scanResults || scanResults.isEmpty()) {
            return null;
        }
        List<AddDeviceInfo> resultList = new ArrayList<>(SCAN_LENGTH_10);
        LogUtil.d(TAG, "getAddDeviceInfosByResult enter");

        for (ScanResult scanResult : scanResults) {
            String ssid = scanResult.SSID;
            // Only 32-character SSIDs are kept; with the 10 fixed characters before the last
            // group, that group then holds exactly 22.
            if (TextUtils.isEmpty(ssid) || SSID_MAX_LENGTH != ssid.length()) {
                continue;
            }
            // The prodId comes from group 3 and must be supported according to DeviceProdIdUtil
            // before an entry is built.
            if (checkSSID(ssid) && checkSpecialStatusSsid(ssid)) {
                WlanDeviceInfoFromSsid wlanDevice = getDeviceInfoFromSsid(ssid, DEVICE_SSID);

                /* 检查支持 */
                if (!DeviceProdIdUtil.isSupportProdIdByCloud(wlanDevice.getProdId())) {
                    continue;
                }
                // The local named info shadows the field, so the field is reached through
                // this.info below.
                AddDeviceInfo info = new AddDeviceInfo(ssid, "", "", "", wlanDevice.getMode());
                info.setDeviceSn(wlanDevice.getDeviceSn());
                info.setDeviceTypeCode("");
                info.setDeviceTypeName("");
                info.setFactoryName("");
                info.setSourceType("wifiap");
                // Entries always carry source type "wifiap", a MAC derived from the BSSID, a
                // display name from a string resource and the SSID as type name.
                final String mac = NetworkConfigUtil.replaceMac(scanResult.BSSID);
                info.setSsid(ssid);
                info.setMac(mac);
                info.setProdId(wlanDevice.getProdId());
                info.setDeviceNameSpreading(this.info.getMContext()
                        .getString(R.string.IDS_network_config_smart_speaker));
                info.setDeviceTypeName(ssid);
                info.setIsConnect(false);
                resultList.add(info);
            } else {
                LogUtil.d(TAG, "getAddDeviceInfosByAllResult: checkSSID is Unknown BUILD_TYPE_GLOBAL");
            }
        }
        return resultList;
    }

    /**
     * get DeviceInfo from SSID
     *
     * @param deviceSsid SSID格式为HiXXYYYYYYUZ
     * @param ssid       发现SSID规则
     * @return 设备信息
     */
    public WlanDeviceInfoFromSsid getDeviceInfoFromSsid(String deviceSsid, String ssid) {
        // Empty arguments give a blank WlanDeviceInfoFromSsid, not null, so callers can read
        // getters without a null check.
        WlanDeviceInfoFromSsid wlanDevice = new WlanDeviceInfoFromSsid();
        if (TextUtils.isEmpty(deviceSsid) || TextUtils.isEmpty(ssid)) {
            LogUtil.e(TAG, "ssid is null or deviceSsid is null");
            return wlanDevice;
        }
        Pattern p = Pattern.compile(ssid);
        Matcher m = p.matcher(deviceSsid);
        // Group 3 gives prodId (4 chars), group 4 deviceSn (1 char), and the single group 5
        // character is turned into a mode by EncryptProtal.
        while (m.find()) {
            wlanDevice.setProdId(m.group(SSID_SECTION_3));
            wlanDevice.setDeviceSn(m.group(SSID_SECTION_4));
            String modeStr = m.group(SSID_SECTION_5);
            EncryptProtal ep = new EncryptProtal(modeStr);
            String mode = ep.getEncryptMethod();
            wlanDevice.setMode(mode);
        }
        return wlanDevice;
    }


    /**
     * Nulling both fields makes the next location request fetch the service again and build a
     * fresh listener.
     */
    private void removeUpdateLocation() {
        if (null != locationManager) {
            LogUtil.d(TAG, "removeUpdateLocation");
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        }
    }

    /**
     * Registers the one shared listener on the network provider when coarse permission is granted
     * and on GPS when fine permission is granted; either may be skipped.
     */
    private void getLngAndLat(Context context) {
        if (null == locationManager) {
            Object manager = context.getSystemService(Context.LOCATION_SERVICE);
            if (manager instanceof LocationManager) {
                locationManager = (LocationManager) manager;
            }
        }
        if (null != locationManager) {
            if (null == locationListener) {
                locationListener = new ScanLocationListener();
            }
            if (PackageManager.PERMISSION_GRANTED
                    == ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Minimum interval 1000 ms and distance 0, so every fix is delivered until
                // removeUpdateLocation runs.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000L, 0, locationListener);
            } else {
                LogUtil.d(TAG, "getLngAndLat: 没有COARSE_LOCATION权限 ");
            }

            if (PackageManager.PERMISSION_GRANTED
                    == ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000L, 0, locationListener);
            } else {
                LogUtil.d(TAG, "getLngAndLat: 没有FINE_LOCATION权限 ");
            }
        }
    }

    /**
     * Returns null when coarse permission is missing, the network provider is off, or the provider
     * has no cached fix.
     */
    private Location getLongitudeAndLatitude(Context context) {
        Location location = null;
        LogUtil.d(TAG, "getLongitudeAndLatitude");
        if (null == locationManager) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        if (null != locationManager) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d(TAG, "getLongitudeAndLatitude: 没有权限 ");
                return location;
            }
            if (null == locationListener) {
                locationListener = new ScanLocationListener();
            }
            if (null != locationManager && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0,
                        locationListener);
                // The cached fix is read right after registering, so it may predate this request.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return location;
    }


    /**
     * 获取当前位置
     */
    private void getCurrentLocation(Context context) {
        // 逆地址编码
        LocationCityTask geo = new LocationCityTask();
        // The possibly null cached location goes to LocationCityTask, then updates are requested
        // so ScanLocationListener can save new coordinates.
        geo.execute(new Location[]{getLongitudeAndLatitude(context)});
        // 请求位置更新，由监听器持久化经纬度
        getLngAndLat(context);
    }

    /**
     * 更新地址信息
     *
     * @param activity   activity
     * @param resCode 权限申请时resCode
     */
    public void updateLocationData(Activity activity, int resCode) {
        if (activity == null) {
            LogUtil.e(TAG, "activity is null");
            return;
        }
        // Refresh happens only when both location permissions are already held and the stored
        // location is missing or older than 2 minutes.
        if (getInstance().checkPermission(activity, resCode) && getInstance().isLocationInfoNeedUpdate()) {
            getInstance().refreshLocationData(activity.getApplicationContext());
        }
    }

    /**
     * 刷新位置信息
     *
     * @param context 上下文
     */
    public void refreshLocationData(Context context) {
        LogUtil.d(TAG, "refreshLocationData");
        // Stored so the handler thread can use it when MSG_GET_LOCATION runs; this replaces any
        // context set by scan24GWifi.
        mContext = context;
        mTimerHandler.sendEmptyMessage(MSG_GET_LOCATION);
        // Any pending stop is cancelled and rescheduled, so each refresh keeps updates alive for a
        // full 12 s from now.
        mTimerHandler.removeMessages(REMOVE_UPDATE);
        mTimerHandler.sendEmptyMessageDelayed(REMOVE_UPDATE, 12000L);
    }

    /**
     * A missing entry or a value that is not a Long counts as stale; only a stale Long causes the
     * stored entries to be deleted.
     */
    private boolean isLocationInfoNeedUpdate() {
        Object date = DbConfig.get("locationSaveTime");
        boolean needToUpdate = true;
        if (null == date) {
            LogUtil.d(TAG, "db not find location information");
        } else if (date instanceof Long) {
            long dbTime = (Long) date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dbTime);
            // Example: saved at time T, a check at T+90 s returns false; at T+121 s it returns
            // true and clears both keys.
            calendar.add(Calendar.MINUTE, GET_LOCATION_INFO_TIME_OUT_2);
            Calendar now = Calendar.getInstance();
            needToUpdate = now.after(calendar);
            if (needToUpdate) {
                DbConfig.remove("location");
                DbConfig.remove("locationSaveTime");
                LogUtil.d(TAG, "Location Information is timeod out");
            } else {
                LogUtil.d(TAG, "Location Information is not timed out");
            }
        }
        return needToUpdate;
    }

    /**
     * 检查定位权限
     *
     * @param activity    activity
     * @param requestCode 请求码
     * @return 有权限返回true，否则返回false
     */
    public boolean checkPermission(Activity activity, int requestCode) {
        // Both coarse and fine permission must be held; the rationale checks below only log.
        if (Util.isSelfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
                && Util.isSelfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity)) {
            LogUtil.d(TAG, "return true");
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.d(TAG, "ACCESS_COARSE_LOCATION true");
        } else {
            LogUtil.d(TAG, "ACCESS_COARSE_LOCATION false");
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.d(TAG, "ACCESS_FINE_LOCATION true");
        } else {
            LogUtil.d(TAG, "ACCESS_FINE_LOCATION false");
        }
        // Asks for both permissions and returns false at once; the outcome reaches the activity
        // later under requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
        return false;
    }

    /**
     * 判断扫描结果中是否包含该名称的2.4G wifi
     *
     * @param wifiName 当前获取到ssid
     * @return false true
     */
    public boolean checkIs24GWifi(String wifiName) {
        // Looks only at results cached by earlier scans; cached SSIDs pass through
        // WifiConnectUtils.replaceQuotation before comparison.
        if (wifiScanResult != null && wifiScanResult.size() > 0) {
            for (ScanResult scanResult : wifiScanResult.values()) {
                if (TextUtils.equals(wifiName, WifiConnectUtils.replaceQuotation(scanResult.SSID))
                        && WifiConnectUtils.isSsidFreqTwo(scanResult.frequency)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Number of new scan cycles started by startScan with isNeedAdd set.
     */
    public int getmWifiScanCount() {
        return mWifiScanCount;
    }

    /**
     * Saves each valid fix to DbConfig under "location" with its time under "locationSaveTime",
     * which isLocationInfoNeedUpdate reads back.
     */
    private static class ScanLocationListener implements LocationListener {
        /**
         * Only affects the "first location" log; reset whenever the provider reports trouble or is
         * disabled.
         */
        boolean mValid = false;

        @Override
        public void onLocationChanged(Location location) {
            double lat = 0.0;
            double lng = 0.0;
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            // A null location leaves both values at 0, so it is rejected the same way as a fix at
            // (0,0).
            if ((Math.abs(lat - 0) < NUM_1E_6 && Math.abs(lng - 0) < NUM_1E_6)) {
                LogUtil.d(TAG, "Fail to get location");
                return;
            }
            // Stored as longitude first. Example: lat 31.2, lng 121.5 gives "121.5,31.2".
            String latitude = String.valueOf(lng) + ',' + String.valueOf(lat);
            if (!mValid) {
                LogUtil.d(TAG, "Got first location.");
            }
            DbConfig.set("location", latitude, true);
            DbConfig.set("locationSaveTime", Calendar.getInstance().getTimeInMillis());
            LogUtil.d(TAG, "save location");
            mValid = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Temporary unavailability and out of service both mark the next fix as a first
            // location again.
            switch (status) {
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                case LocationProvider.OUT_OF_SERVICE:
                    mValid = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.d(TAG,"no support current " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(TAG,"no support current " + provider);
            mValid = false;
        }
    }

    /**
     * ScanHandler
     */
    final static class TimerHandler extends StaticHandler<ScanManager> {
        /**
         * Messages are delivered with the owning ScanManager; handleMessage ignores them if it or
         * the message is null.
         */
        TimerHandler(ScanManager barrel, Looper looper) {
            super(barrel, looper);
        }

        @Override
        public void handleMessage(ScanManager barrel, Message msg) {
            if (null == barrel || null == msg) {
                return;
            }
            // Dispatch: 1000 runs a device-scan tick, MSG_GET_LOCATION starts location work,
            // REMOVE_UPDATE stops it, MSG_STAET_GET_SCAN_RESULT runs one same-name Wi-Fi check.
            switch (msg.what) {
                case 1000:
                    barrel.setScanResults();
                    break;
                case MSG_GET_LOCATION:
                    barrel.getCurrentLocation(barrel.mContext);
                    break;
                case REMOVE_UPDATE:
                    barrel.removeUpdateLocation();
                    break;
                case MSG_STAET_GET_SCAN_RESULT:
                    IScanSameWifiNameCallback callback = null;
                    if (msg.obj instanceof IScanSameWifiNameCallback) {
                        callback = (IScanSameWifiNameCallback) msg.obj;
                    }
                    // arg1 carries the remaining attempts and arg2 the delay in ms, as packed by
                    // scan24GWifi and startWifiScanCount.
                    barrel.startWifiScanCount(barrel.mContext, msg.arg1, msg.arg2, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 搜索同名指定频段WIFI
     *
     * @param count    扫描次数
     * @param duration 扫描间隔时间
     */
    private void startWifiScanCount(Context context, int count, int duration, IScanSameWifiNameCallback callback) {
        // No attempts left, or neither location permission held, ends the search without calling
        // the callback.
        if (count <= 0) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LogUtil.d(TAG, "startWifiScanCount " + count);
        boolean result = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // A new scan is requested, then the current result list is read, so a match may come
            // from an earlier scan.
            wifiManager.startScan();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    wifiScanResult.put(scanResult.BSSID, scanResult);
                    // Compares the raw SSID with currentCheckWifiName and stops at the first match
                    // whose frequency passes isSsidFreqTwo; every result seen is also cached.
                    if (null != currentCheckWifiName && currentCheckWifiName.equals(scanResult.SSID)) {
                        if (WifiConnectUtils.isSsidFreqTwo(scanResult.frequency)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        if (result && null != callback) {
            callback.onSuccess();
        } else {
            // Example: count 3, duration 1000 gives up to three checks about 1 s apart, then
            // onFinished if none matched.
            count--;
            if (count > 0) {
                Message message = mTimerHandler.
                        obtainMessage(MSG_STAET_GET_SCAN_RESULT, count, duration, callback);
                mTimerHandler.sendMessageDelayed(message, duration);
            } else if (null != callback) {
                callback.onFinished();
            }
        }
    }

    /**
     * @param context         上下文
     * @param wifiName        需要扫描的wifi名称
     * @param count           扫描次数
     * @param duration        扫描间隔时间
     * @param wifiScanCallback 扫描wifi回调
     */
    public void scan24GWifi(Context context, String wifiName, int count, int duration,
                            IScanSameWifiNameCallback wifiScanCallback) {
        // All three arguments are required; otherwise nothing is posted and the callback is never
        // called.
        if (null != context && !TextUtils.isEmpty(wifiName) && wifiScanCallback != null) {
            // An existing context is kept; only the first one supplied is stored here.
            if (null == mContext) {
                mContext = context;
            }
            // Set before posting, so a later call replaces the name that pending retries of an
            // earlier search compare against.
            currentCheckWifiName = wifiName;
            Message message = mTimerHandler.obtainMessage();
            message.what = MSG_STAET_GET_SCAN_RESULT;
            message.arg1 = count;
            message.arg2 = duration;
            message.obj = wifiScanCallback;
            mTimerHandler.sendMessage(message);
        } else {
            LogUtil.e(TAG, "Context is null or wifiName is null or callback is null");
        }
    }
}
