package com.huawei.iota.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.huawei.usp.UspLog;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;

public class NetworkUtil {

    private static final String LOG_TAG = "NetworkUtil";

    /**
     * Network classes reported to the native layer; getNetworkType returns only these five values.
     */
    public static final int NETWORK_TYPE_UNKNOWN    = 0;
    public static final int NETWORK_TYPE_WIFI       = 1;
    public static final int NETWORK_TYPE_2G         = 2;
    public static final int NETWORK_TYPE_3G         = 3;
    public static final int NETWORK_TYPE_4G         = 4;

    /**
     * Content URI of the preferred APN, queried by getAPN.
     */
    private static final Uri apnUri                 = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Subtype value that getMobileSSID compares against on Honeycomb and later SDKs.
     */
    private static int NETWORK_TYPE_LTE             = 13;

    /**
     * Columns requested from the APN provider on the reflective path; only apn is read back.
     */
    private static final String APN_PROJECTION[] = new String[] { "apn", "type", "mmsc", "mmsproxy", "mmsport" };

    public static String getIP(Context ctx) {
        if (ctx == null) {
            return "0.0.0.0";
        }
        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        // An enabled Wi-Fi radio with an assigned address picks the branch.
        if ((wifi != null) && wifi.isWifiEnabled() && (wifi.getConnectionInfo() != null)
                && (wifi.getConnectionInfo().getIpAddress() != 0)) {
            /** connect to wifi **/
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return Formatter.formatIpAddress(info.getIpAddress());
            }
            return "0.0.0.0";
        } else {
            /** connect to mobile network **/
            ConnectivityManager conn = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveLinkProperties and LinkProperties.getAddresses are looked up by name at run
            // time, so an absent method surfaces as an exception caught below.
            Class writerClass = conn.getClass();

            Method getAddrsMethod = null;
            try {
                getAddrsMethod = writerClass.getMethod("getActiveLinkProperties");
                Object addres = getAddrsMethod.invoke(conn);
                if (addres == null) {
                    return "0.0.0.0";
                }
                Class lpclass = Class.forName("android.net.LinkProperties");
                Method m = lpclass.getMethod("getAddresses");
                Collection<InetAddress> ips = (Collection<InetAddress>) m
                        .invoke(addres);
                for (Iterator<InetAddress> it = ips.iterator(); it
                        .hasNext();) {
                    InetAddress ip = it.next();
                    // important, return string
                    if (ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
                return "0.0.0.0";
            } catch (Exception e) {
                UspLog.e(LOG_TAG, "getActiveLinkProperties exception:" + e.getMessage());
                return "0.0.0.0";
            }
        }
    }

    /**
     * Wi-Fi is checked before mobile, so when both are connected the answer is NETWORK_TYPE_WIFI.
     * Among mobile subtypes, unknown, GPRS, EDGE and CDMA map to 2G, LTE maps to 4G, and every
     * other subtype maps to 3G; for example, HSPA gives NETWORK_TYPE_3G.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return NETWORK_TYPE_UNKNOWN;
        }

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((wifi != null) && (wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return NETWORK_TYPE_WIFI;
        }

        NetworkInfo mobile = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobile != null) && (mobile.getState() == NetworkInfo.State.CONNECTED)) {
            int type = mobile.getSubtype();
            switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_TYPE_2G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_3G;
            }
        }

        return NETWORK_TYPE_WIFI;
    }

    public static String getAPN(Context context) {
        String apn = "";
        if (context == null) {
            return apn;
        }
        Cursor c = null;
        try {
            // Above Jelly Bean, the query goes through SqliteWrapper.query, found by reflection
            // and invoked as a static method with a null receiver, requesting APN_PROJECTION;
            // older SDKs query the provider directly for all columns.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Class clz = Class.forName("android.database.sqlite.SqliteWrapper");
                Method method = clz.getMethod("query", Context.class, ContentResolver.class, Uri.class,
                        String[].class, String.class, String[].class, String.class);
                c = (Cursor) method.invoke(
                        null, context, context.getContentResolver(),
                        apnUri, APN_PROJECTION, null, null, null);

            } else {
                c = context.getContentResolver().query(apnUri, null, null, null, null);
            }
            // Only the first row is read, and a missing apn column leaves the empty default.
            if ((c != null) && (c.moveToFirst())) {
                int colId = c.getColumnIndex("apn");
                if (colId >= 0) {
                    apn = c.getString(colId);
                }
            }
        } catch (Exception e) {
            UspLog.e(LOG_TAG, "getAPN(), get Exception: " + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return apn;

    }

    /**
     * info must be non-null, because it is dereferenced at once; an unavailable network gives an
     * empty string. Every listed mobile type variant goes to getMobileSSID, and any other type
     * goes to the Wi-Fi SSID lookup.
     */
    public static String getSSID(Context context, NetworkInfo info) {
        String ssid = "";

        if (!info.isAvailable()) {
            return ssid;
        }

        int type = info.getType();

        if ((type == ConnectivityManager.TYPE_MOBILE) || (type == ConnectivityManager.TYPE_MOBILE_MMS)
                || (type == ConnectivityManager.TYPE_MOBILE_SUPL) || (type == ConnectivityManager.TYPE_MOBILE_DUN)
                || (type == ConnectivityManager.TYPE_MOBILE_HIPRI)) {
            ssid = getMobileSSID(context, info);
        } else {
            ssid = getWifiSSID(context);
        }
        return ssid;
    }

    /**
     * Returns null when the manager has no connection info and an empty string when the lookup
     * throws, so callers may see either one.
     */
    private static String getWifiSSID(Context context) {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.getConnectionInfo() != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ssid = wifiInfo.getSSID();
            } else {
                ssid = null;
            }
        } catch (Exception e) {
            UspLog.e(LOG_TAG, "getWifiSSID(),get wifi ssid is error.");
        }
        return ssid;
    }

    /**
     * Never returns a real SSID: subtypes 1, 2, 4 and 7 give an empty string, an LTE subtype gives
     * "LTE", and any other subtype stays empty. On SDKs before Honeycomb, the LTE test compares
     * against 0 instead of NETWORK_TYPE_LTE.
     */
    private static String getMobileSSID(Context context, NetworkInfo info) {
        String ssid = "";

        int typeGprs    = 1;
        int typeEdge    = 2;
        int typeCdma    = 4;
        int type1Xrtt   = 7;
        if ((info.getSubtype() == typeGprs) ||
            (info.getSubtype() == typeEdge) ||
            (info.getSubtype() == typeCdma) ||
            (info.getSubtype() == type1Xrtt)) {
            ssid = "";
        } else {
            boolean bLTE = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                 bLTE = info.getSubtype() == NETWORK_TYPE_LTE;
            } else {
                 bLTE = info.getSubtype() == 0;
            }

            if (bLTE) { // SDK COMPATIBILITY
                ssid = "LTE";
                }
           }
        return ssid;
       }
}
