/*
 * Watches connectivity-change broadcasts and tells the native RTC bridge when the active network
 * or its IP type changes. The constructor registers the instance as a receiver. Each onReceive
 * reads the active NetworkInfo and resolves the local IPv4 address with resolveLocalIp. When the
 * address, type name or connected flag differs from the last seen values, it maps the detailed
 * state to numeric codes for reportNetworkState. That method forwards the state, network class and
 * operator label to RtcNativeBridge only when the state or IP type actually changed. Network and
 * IP-type history live in static fields shared by all instances, while the address and connected
 * flag belong to each instance.
 */
package com.huawei.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.huawei.usp.UspLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.core.RtcNativeBridge;

public class RtcNetwork extends BroadcastReceiver {
    /**
     * Static history of the reported state code; previous and current both start at 2, so the
     * first report compares against that value.
     */
    private static int s_previousNetworkType = 2;
    private static String s_previousIpType = "";
    private static String s_ipType = "";
    private static int s_currentNetworkType = 2;
    /**
     * Last resolved local address and the one before it; previousIpAddress only advances when a
     * non-empty address is being replaced.
     */
    private String ipAddress = "";
    private String previousIpAddress = "";
    private boolean connected = false;

    /**
     * Returns an empty string for null input, a disconnected network, a failed interface scan, or
     * any type other than mobile or Wi-Fi.
     */
    private static String resolveLocalIp(Context context, NetworkInfo networkInfo) {
        String inetAddrString = "";
        if (context == null || networkInfo == null) {
            return inetAddrString;
        }
        if (networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // For mobile, takes the first non-loopback IPv4 address found across all
                    // interfaces in enumeration order, which need not belong to the mobile
                    // interface.
                    Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
                    while (nets.hasMoreElements()) {
                        NetworkInterface netInf = nets.nextElement();
                        if (netInf != null) {
                            Enumeration<InetAddress> addrs = netInf.getInetAddresses();
                            while (addrs.hasMoreElements()) {
                                InetAddress mAddr = addrs.nextElement();
                                if (mAddr != null && !mAddr.isLoopbackAddress() && (mAddr instanceof Inet4Address)) {
                                    return mAddr.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
                if (wifiMgr != null) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        // The Wi-Fi address is packed with the first octet in the lowest byte
                        int ipAd = wifiInfo.getIpAddress();
                        inetAddrString = new StringBuilder(String.valueOf(String.valueOf(ipAd & 255))).append(".").append((ipAd >> 8) & 255).append(".").append((ipAd >> 16) & 255).append(".").append(ipAd >>> 24).toString();
                    }
                }
            }
        }
        return inetAddrString;
    }

    /**
     * Returns NULL when no available, connected network exists, WIFI for Wi-Fi, and for mobile a
     * generation label chosen from the subtype code; other network types also give NULL.
     */
    public static String getNetworkType(Context context) {
        String type = "NULL";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (connMgr == null) {
            return type;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            return type;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String strSubTypeName = networkInfo.getSubtypeName();
            switch (networkInfo.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3G";
                case 13:
                    return "4G";
                default:
                    // Unlisted subtypes fall back to the subtype name: "WCDMA" in any letter case
                    // becomes 3G, while any other name is returned unchanged.
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                        return "3G";
                    }
                    return strSubTypeName;
            }
        }
        return type;
    }

    /**
     * Matches the SIM operator numeric code against a few fixed codes to pick a carrier label; an
     * empty or unmatched code yields NULL, and the raw code is logged either way.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService("phone");
        String iNumeric = iPhoneManager.getSimOperator();
        String type = "NULL";
        if (iNumeric.length() > 0) {
            if (iNumeric.equals("46000") || iNumeric.equals("46002") || iNumeric.equals("46007")) {
                type = "CMCC";
            } else if (iNumeric.equals("46001")) {
                type = "China Unicom";
            } else if (iNumeric.equals("46003")) {
                type = "China Telecom";
            }
        }
        UspLog.i("RtcNetwork", "getMobileType: iNumeric:" + iNumeric);
        return type;
    }

    /**
     * Shifts the current state into the previous slot before comparing, so a report fires only
     * when the new state differs from the last one or the given IP type differs from
     * s_previousIpType. Example: states 3 then 3 with an unchanged IP type send nothing.
     */
    private static void reportNetworkState(int state, int subState, String strIpv, Context context) {
        s_previousNetworkType = s_currentNetworkType;
        s_currentNetworkType = state;
        if (!strIpv.equals(s_previousIpType) || s_previousNetworkType != s_currentNetworkType) {
            String networkType = getNetworkType(context);
            String operatorName = getOperatorName(context);
            // Network class and operator label are pushed as bridge parameters before the state
            // report, using freshly queried values rather than the method's arguments.
            RtcNativeBridge.setParameter(12, networkType);
            RtcNativeBridge.setParameter(13, operatorName);
            RtcNativeBridge.reportState(state, subState, networkType, operatorName);
        }
    }

    /**
     * Registers this instance for connectivity-change broadcasts; with a null context nothing is
     * registered, and this receiver gets no broadcasts from the constructor.
     */
    public RtcNetwork(Context context) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, filter);
        }
    }

    private void logState(Context context, String strState, boolean active) {
        if (!(context == null || strState == null)) {
            UspLog.i("RtcNetwork", "state:[" + strState + "] Ip:[" + this.previousIpAddress + " , " + this.ipAddress + "] IpType:[" + s_previousIpType + " , " + s_ipType + "] state:[" + this.connected + " , " + active + "]");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType;
        int networkSubType;
        // A missing context, connectivity manager or active network all count as a drop: connected
        // is cleared and state 1 with sub-state 2 is reported against the current IP type.
        if (context == null) {
            this.connected = false;
            logState(context, DetailedState.DISCONNECTED.name(), false);
            reportNetworkState(1, 2, s_ipType, context);
            return;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectMgr == null) {
            this.connected = false;
            logState(context, DetailedState.DISCONNECTED.name(), false);
            reportNetworkState(1, 2, s_ipType, context);
            return;
        }
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            this.connected = false;
            logState(context, DetailedState.DISCONNECTED.name(), false);
            reportNetworkState(1, 2, s_ipType, context);
            return;
        }
        if (networkInfo.isConnected()) {
            String strNewIpAddress = resolveLocalIp(context, networkInfo);
            boolean bChangeIpFlag = true;
            // A repeat broadcast with the same address, the same type name and an already set
            // connected flag is ignored, so only real changes reach reportNetworkState.
            if (this.ipAddress.equals(strNewIpAddress) && s_ipType.equals(networkInfo.getTypeName()) && this.connected) {
                bChangeIpFlag = false;
            }
            if (bChangeIpFlag) {
                // Keeps the old address and IP type as history only when an address was known, so
                // the first connection leaves the previous values empty.
                if (this.ipAddress.length() != 0) {
                    this.previousIpAddress = this.ipAddress;
                    s_previousIpType = s_ipType;
                }
                this.ipAddress = strNewIpAddress;
                s_ipType = networkInfo.getTypeName();
                this.connected = true;
                DetailedState detailedState = networkInfo.getDetailedState();
                // Maps the detailed state to codes: CONNECTED gives 3 and sub-state 1,
                // DISCONNECTED gives 1 and 2, and anything else gives 2 and 0.
                if (detailedState == DetailedState.CONNECTED) {
                    networkType = 3;
                } else if (detailedState != DetailedState.CONNECTING && detailedState == DetailedState.DISCONNECTED) {
                    networkType = 1;
                } else {
                    networkType = 2;
                }
                DetailedState subTypeState = networkInfo.getDetailedState();
                if (subTypeState == DetailedState.CONNECTED) {
                    networkSubType = 1;
                } else if (subTypeState == DetailedState.CONNECTING) {
                    networkSubType = 0;
                } else if (subTypeState == DetailedState.DISCONNECTED) {
                    networkSubType = 2;
                } else {
                    networkSubType = 0;
                }
                reportNetworkState(networkType, networkSubType, s_ipType, context);
            }
        }
        // Logging runs for every broadcast that gets this far, including disconnected networks,
        // where nothing is reported and the connected flag is left unchanged.
        DetailedState loggedState = networkInfo.getDetailedState();
        if (loggedState != null) {
            logState(context, loggedState.name(), networkInfo.isConnected());
        } else {
            logState(context, DetailedState.DISCONNECTED.name(), networkInfo.isConnected());
        }
    }

    /**
     * Returns the current Wi-Fi signal strength, or 0 when the Wi-Fi service or its connection
     * info is unavailable.
     */
    public static int getWifiRssi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getRssi();
            }
        }
        return 0;
    }
}
