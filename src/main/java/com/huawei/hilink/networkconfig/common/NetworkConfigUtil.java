/*
 * Static helpers for device network configuration: packing raw bytes into 3-bit symbols and into
 * Base64 packets of 32 characters, building hidden open Wi-Fi entries, rotating a stored multicast
 * prefix, finding leftover hidden networks whose SSID looks like a packet, and small queries on
 * Wi-Fi, hotspot, Bluetooth and permission state. Wi-Fi repair goes through checkWifiConfig, which
 * tries an automatic restore and, if it fails, lists the leftover SSIDs to the user and opens a
 * settings screen. The multicast prefix is shared state kept under one DbConfig key, read by
 * getMulticastIp and advanced by updateMulticastIp.
 */
package com.huawei.hilink.networkconfig.common;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hilink.common.log.CrashHandle;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.AesCbc;
import com.huawei.hilink.common.util.BiReportEventUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.PermissionManager;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.common.util.Util;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * networkConfig业务的公共类
 */
public class NetworkConfigUtil {
    /**
     * 默认的日志标签.
     */
    private static final String TAG = "NetworkConfigUtil";
    /**
     * 启动扫描,requestCode .
     */
    public static final int START_SCAN_DEVICE = 1000;
    /**
     * 设备工作状态为空闲.
     */
    public static final String DEVICE_WORK_STATUS_0 = "0";
    /**
     * 设备工作状态为NFC辅网.
     */
    public static final String DEVICE_WORK_STATUS_G = "G";
    /**
     * 设备工作状态为绑定中.
     */
    public static final String DEVICE_WORK_STATUS_H = "H";
    /**
     * 设备工作状态为NFC等待连接.
     */
    public static final String DEVICE_WORK_STATUS_I = "I";
    /**
     * 设备工作状态为NFC正在连接.
     */
    public static final String DEVICE_WORK_STATUS_J = "J";
    /**
     * 设备工作状态为X码等待设备主网发现.
     */
    public static final String DEVICE_WORK_STATUS_K = "K";
    /**
     * 以一个字节长度为单位，此处为8
     */
    private static final int ONE_BYTE_LEN = 8;

    /**
     * 数字2.
     */
    private static final int NUMBER_TWO = 2;

    /**
     * 数字3.
     */
    private static final int IP_PER_LEN = 3;

    /**
     * 数字32.
     */
    private static final int NUMBER_32 = 32;

    /**
     * 数字30.
     */
    private static final int NUMBER_30 = 30;

    /**
     * 数字6.
     */
    private static final int NUMBER_6 = 6;

    /**
     * 数字8.
     */
    private static final int NUMBER_EIGHT = 8;

    /**
     * Unicast ASCII码的偏移，将OCT_array转为ascll码str时需用到.
     */
    private static final int UCAST_OFFSET = 49;

    /**
     * Unicast的最大长度.
     */
    private static final int MAX_UCAST_LEN = 176;

    /**
     * DbConfig key holding the current multicast prefix; getMulticastIp reads it and
     * updateMulticastIp rewrites it.
     */
    private static final String DB_MULTICAST_IP = "multicast_ip";

    /**
     * 配置WiF_info需用到
     */
    private static final String BASE64CODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    /**
     * stringBuilder 初始化长度.
     */
    private static final int STRINGBUILDER_DEFAULT_LEN = 16;

    /**
     * Packet markers: createWifiConfigMessage puts entry i as the first character of packet i, so
     * the six entries cap a message at six packets, and isErrWifiConfig uses the same set to
     * recognise leftover networks.
     */
    private static final int[] FLAGCHAR = {',', '.', '/', '`', '!', '@'};

    /**
     * Single-bit masks indexed by bit position 0 to 7; getByBit uses them to pick one bit out of a
     * byte-sized value.
     */
    private static final int[] MASK = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};

    /**
     * SSID最大长度.
     */
    private static final int SSID_LEN = 32;

    /**
     * 设备主网正则
     */
    public static final StringBuilder REG = new StringBuilder("coap://").append(Patterns.IP_ADDRESS.toString())
            .append(":").append("[0-9]{1,4}");

    /**
     * 最后6bit 0x3f
     */
    private static final int LAST_SIX_BIT = 63;

    /**
     * 多播地址
     */
    private static final String MULTICAST_IP_TEN = "239.40.";

    /**
     * Second and third prefixes in the cycle TEN, TWENTY, THIRTY and back to TEN that
     * updateMulticastIp applies.
     */
    private static final String MULTICAST_IP_TWENTY = "239.50.";

    private static final String MULTICAST_IP_THIRTY = "239.60.";

    /**
     * 手机类型为三星
     */
    private static final String PHONE_TYPE_SAMSUNG = "samsung";

    /**
     * 热点类型
     */
    private static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * Holds only static members, so instantiation is blocked.
     */
    private NetworkConfigUtil() {
    }

    /**
     * 获取手机连接wifi的ip
     *
     * @param context 上下文
     */
    public static int getConnectionWifiIp(Context context) {
        // A null context yields -1, while each later failure yields 0, so callers can tell the two
        // cases apart.
        if (context == null) {
            return -1;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            LogUtil.e(TAG, "WifiManager is null!");
            return 0;
        }
        WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
        if (mWifiInfo == null) {
            LogUtil.e(TAG, "getConnectionInfo is null!");
            return 0;
        }
        // A null MAC address is taken to mean no Wi-Fi device, and 0 is returned instead of an
        // address.
        if (mWifiInfo.getMacAddress() == null) {
            LogUtil.d(TAG, "getConnectionWiFiInfo(): No WiFi Device");
            return 0;
        }
        // The address is the int form that WifiInfo reports, not a dotted string.
        return mWifiInfo.getIpAddress();
    }

    /**
     * 创建WifiConfigMessage ，将配置信息生成为二维数组
     *
     * @param octArray 参数
     * @return int[][] 数组
     */
    public static int[][] createWifiConfigMessage(int[] octArray) {
        // Each int becomes an unsigned byte before Base64 encoding; NO_WRAP keeps line breaks out,
        // so every character is payload.
        byte[] test = CommonLibUtil.transformIntToUnsignedBytes(octArray);
        String code = Base64.encodeToString(test, Base64.NO_WRAP);
        LogUtil.i(TAG, "Base64.encodeToString ", CommonLibUtil.formatStringByStar(code));
        int strTotalCount = code.length();
        char[] charArray = code.toCharArray();

        // 获取需要多少个包
        // base64编码后的字符串长度,计算填充的长度,30个为分片单位
        int padAsii = 0;
        // The pad count brings the encoded length up to a multiple of 30, the payload size of one
        // packet; for example 40 characters give padAsii 20 and totalPacket 2.
        if (strTotalCount % NUMBER_30 != 0) {
            padAsii = NUMBER_30 - (strTotalCount % NUMBER_30);
        }

        // 计算包的数量
        int totalPacket = strTotalCount / NUMBER_30;
        if (padAsii != 0) {
            totalPacket += 1;
        }

        // 计算Base64Code的最后一个字符,Crc校验位
        int len = octArray[0] & LAST_SIX_BIT;
        // The check character comes from the low six bits of the first input value, so octArray
        // must hold at least one element; the index 0 to 63 always falls inside BASE64CODE.
        char charCrc = BASE64CODE.charAt(len);
        LogUtil.i(TAG, "charCrc ", charCrc);

        // 生成数据
        int[] charPack;
        // More than six packets cannot each get a distinct FLAGCHAR marker, so an empty 0 by 0
        // array is returned and zero rows signal failure to the caller.
        if (totalPacket > NUMBER_6) {
            int[] sizes = {0, 0};
            return (int[][]) Array.newInstance(int.class, sizes);
        } else {
            if (padAsii > 0) {
                charPack = new int[strTotalCount + padAsii];
                for (int colIndex = 0; colIndex < strTotalCount; colIndex++) {
                    charPack[colIndex] = charArray[colIndex];
                }
                // Padding is one space (0x20) followed by '#' (0x23) characters; with 40 encoded
                // characters, index 40 gets the space and 41 to 59 get '#'.
                Arrays.fill(charPack, strTotalCount, strTotalCount + 1, 0x20);
                Arrays.fill(charPack, strTotalCount + 1, charPack.length, 0x23);
            } else {
                charPack = new int[strTotalCount];
                for (int colIndex = 0; colIndex < strTotalCount; colIndex++) {
                    charPack[colIndex] = charArray[colIndex];
                }
            }

            // 生成一个包为32个字节
            int[] sizes = {totalPacket, NUMBER_32};
            // Each row holds 32 values: the marker at index 0, the check character at index 1,
            // then the 30 payload characters of that slice.
            int[][] messageWifiConfig = (int[][]) Array.newInstance(int.class, sizes);
            for (int packetIndex = 0; packetIndex < totalPacket; packetIndex++) {
                messageWifiConfig[packetIndex][0] = FLAGCHAR[packetIndex];
                messageWifiConfig[packetIndex][1] = charCrc;

                // 以32位为单位
                for (int bit32Index = NUMBER_TWO; bit32Index < NUMBER_32; bit32Index++) {
                    // Column c of packet p reads payload position p*30 + c - 2, so packet 1 column
                    // 2 reads position 30; charPack length is a multiple of 30, so every read
                    // stays in range.
                    messageWifiConfig[packetIndex][bit32Index] = charPack[packetIndex * NUMBER_30 + bit32Index - 2];
                }
            }
            return messageWifiConfig;
        }
    }

    /**
     * 设置隐藏的WiFiConfiguration
     *
     * @param ssid wifi名
     * @return WifiConfiguration
     */
    public static WifiConfiguration setHiddenWifiConfiguration(String ssid) {
        // Builds an open, hidden network entry only; nothing is added to the system here.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects a plain SSID wrapped in double quotes; removeDoubleQuotes
        // undoes this.
        config.SSID = '\"' + ssid + '\"';
        config.hiddenSSID = true;
        // Setting KeyMgmt.NONE after clearing every set makes this an open network with no key.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    /**
     * 恢复异常wifi配置
     */
    public static void restoreWifiConfig(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "restoreWifiConfig context is null");
            return;
        }
        LogUtil.i(TAG, "restoreWifiConfig");
        // The restore runs on a pool thread and its result is dropped; checkWifiConfig runs the
        // same call on the caller's thread and acts on the result.
        ThreadPoolUtils.execute(() -> {
            CrashHandle.getInstance().restoreErrWifiConfig(context);
        });
    }

    /**
     * 移除字符串首位的双引号
     *
     * @return 无双引号的字符串
     */
    public static String removeDoubleQuotes(String str) {
        // Null and empty input come back unchanged.
        if (TextUtils.isEmpty(str)) {
            LogUtil.e(TAG, "removeDoubleQuotes string is null");
            return str;
        }

        int len = str.length();
        // Quotes are stripped only when both ends carry one and the length is at least 2, so "abc"
        // in quotes becomes abc while a lone quote or a string quoted on one side is returned as
        // is.
        if (len > 1 && str.charAt(0) == '"' && str.charAt(len - 1) == '"') {
            return str.substring(1, len - 1);
        }
        return str;
    }

    /**
     * 获取一个比特值
     *
     * @param count 位数
     * @param octArray 数组
     * @return 需要获取的比特值
     */
    private static int getByBit(int count, int[] octArray) {
        // Bit position count maps to element count/8 and bit count%8, least significant first; for
        // example count 10 reads bit 2 of element 1.
        int realCount = count / ONE_BYTE_LEN;
        int moveCount = count % ONE_BYTE_LEN;
        int temByte;
        // Positions past the end of the array read as 0, which pads the last 3-bit group in
        // createOctData.
        if (count < (octArray.length * ONE_BYTE_LEN)) {
            // Only the low eight bits of each element can be reached through MASK.
            temByte = (octArray[realCount] & MASK[moveCount]) >> moveCount;
        } else {
            temByte = 0;
        }
        return temByte;
    }

    /**
     * 创建OCT_array数据.
     *
     * @param data 参数
     * @return 创建成功返回OCT_array数据
     */
    public static int[] createOctData(int[] data) {
        if (data == null) {
            LogUtil.e(TAG, "createOctData data is null");
            return new int[0];
        }
        // One output symbol per 3 input bits, rounded up: 2 input values give 16 bits, five full
        // groups plus one partial, so 6 symbols.
        int oct3Bytes = (data.length * ONE_BYTE_LEN) / IP_PER_LEN;
        if (((data.length * ONE_BYTE_LEN) % IP_PER_LEN) != 0) {
            oct3Bytes += 1;
        }

        int[] octData = new int[oct3Bytes];
        for (int count = 0; count < octData.length; ++count) {
            int firstBit0 = getByBit(count * IP_PER_LEN, data);
            int secondBit1 = getByBit(count * IP_PER_LEN + 1, data);
            int lastThreeBit2 = getByBit(count * IP_PER_LEN + 2, data);
            // Each symbol packs its own index above three data bits, index from bit 3 up and data
            // in bits 2 to 0; for example index 0 with data[0] = 5 gives 5, and index 1 with zero
            // data bits gives 8.
            int tempData = (count << 3) | (lastThreeBit2 << 2) | (secondBit1 << 1) | firstBit0;
            // Symbols at index 176 and beyond are never filled and stay 0; the loop stops there.
            if (count >= MAX_UCAST_LEN) {
                break;
            }
            // Adding 49 shifts every filled symbol by a fixed offset, so the two examples above
            // become 54 and 57.
            octData[count] = tempData + UCAST_OFFSET;
        }
        LogUtil.d(TAG, "OctData len ", octData.length);
        return octData;
    }

    /**
     * 替换MAC
     *
     * @param mac mac地址
     */
    public static String replaceMac(String mac) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(mac)) {
            return mac;
        }
        StringBuilder replaced = new StringBuilder(STRINGBUILDER_DEFAULT_LEN);
        // Colons are dropped and the pieces joined, so AA:BB:CC becomes AABBCC; a string without
        // colons comes back as is.
        String[] macSplit = mac.split(":");
        for (String value : macSplit) {
            replaced.append(value);
        }
        LogUtil.i(TAG, "replaceMac" + CommonLibUtil.formatStringByStar(replaced.toString()));
        return replaced.toString();
    }

    /**
     * 获取多播地址
     */
    public static String getMulticastIp() {
        String ip = null;
        // A stored value that is not a String is ignored.
        Object object = DbConfig.get(DB_MULTICAST_IP);
        if (object instanceof String) {
            ip = (String) object;
        }
        // A missing or empty value falls back to the first prefix, which is not written back to
        // DbConfig.
        if (ip == null || ip.equals("")) {
            ip = MULTICAST_IP_TEN; // 默认值，首次启动无数据时进
        }
        return ip;
    }

    /**
     * Aes128Cbc 加密
     *
     * @param data 加密前数据
     * @param key 加密 key
     * @param iv 加密 iv
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        // On any of the caught crypto errors the result is an empty array, logged but not
        // rethrown, so callers check the length.
        byte[] result = new byte[0];
        try {
            result = AesCbc.encrypt(data, key, iv);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException exception) {
            LogUtil.e(TAG, exception.getMessage());
        }

        return result;
    }

    /**
     * 切换多播地址
     */
    public static void updateMulticastIp() {
        String multicastIp = getMulticastIp();
        // Advances the stored prefix one step; any value outside the three known prefixes resets
        // it to MULTICAST_IP_TEN.
        if (MULTICAST_IP_TEN.equals(multicastIp)) {
            DbConfig.set(DB_MULTICAST_IP, MULTICAST_IP_TWENTY);
        } else if (MULTICAST_IP_TWENTY.equals(multicastIp)) {
            DbConfig.set(DB_MULTICAST_IP, MULTICAST_IP_THIRTY);
        } else {
            DbConfig.set(DB_MULTICAST_IP, MULTICAST_IP_TEN);
        }
    }

    /**
     * 检测wifi配置,需要恢复到自动扫描打开时,有异常
     */
    public static boolean checkWifiConfig(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "checkWifiConfig context is null");
            return false;
        }

        // 检测恢复内容是否完成
        boolean ok = CrashHandle.getInstance().restoreErrWifiConfig(context);
        LogUtil.i(TAG, "ok:", ok);

        // 恢复失败需要手动处理
        if (!ok) {
            // When the automatic restore fails, a device whose build fingerprint matches
            // PHONE_TYPE_SAMSUNG is sent to privacy settings; every other device gets a toast
            // listing the leftover SSIDs and is sent to Wi-Fi settings.
            if (isSunsumgPhone()) {
                startResetWifiConfig(context);
            } else {
                startWifiRecord(context);
            }
        }
        return ok;
    }

    /**
     * 是否为三星手机
     *
     * @return true代表是三星手机
     */
    private static boolean isSunsumgPhone() {
        String phoneType = Build.FINGERPRINT;
        LogUtil.d(TAG, "system ro.build.fingerprint ", phoneType);
        // The fingerprint is lowercased with a fixed locale so the match does not depend on the
        // device language; a match anywhere in the string counts.
        phoneType = phoneType.toLowerCase(Locale.ENGLISH);
        return phoneType.lastIndexOf(PHONE_TYPE_SAMSUNG) != -1;
    }

    /**
     * 某些手机需要手动恢复Wi-Fi无线网络设置
     *
     * @param mContext 上下文
     */
    private static void startResetWifiConfig(Context mContext) {
        // A long toast is shown before the settings screen opens; FLAG_ACTIVITY_NEW_TASK lets this
        // start from a context that is not an activity.
        Toast.makeText(mContext, mContext.getResources().getString(R.string.add_device_reset_wificonfig_tip),
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Same flow as startResetWifiConfig, but the toast text is filled with the SSID list from
     * getErrWifiConfigs and the target is Wi-Fi settings.
     */
    private static void startWifiRecord(Context mContext) {
        Toast.makeText(mContext,
                String.format(mContext.getResources().getString(R.string.add_device_remove_err_config_tip),
                        getErrWifiConfigs(mContext)), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private static String getErrWifiConfigs(Context mContext) {
        StringBuilder wifiSsids = new StringBuilder(STRINGBUILDER_DEFAULT_LEN);
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // A null list of saved networks yields an empty string.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return wifiSsids.toString();
        }

        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID == null) {
                LogUtil.e(TAG, "getErrWifiConfigs ssid is null!");
                continue;
            }
            String ssid = removeDoubleQuotes(configuration.SSID);
            if (isErrWifiConfig(configuration)) {
                // 隐藏且以标志字符开头的32位SSID视为异常配置
                wifiSsids.append("\"");
                wifiSsids.append(ssid);
                wifiSsids.append("\",");
            }
        }
        // The result looks like "ssid1","ssid2", with a trailing comma, or is empty when no saved
        // network matches.
        return wifiSsids.toString();
    }

    /**
     * A configuration the multicast config added and left behind: the same shape as packets from
     * createWifiConfigMessage, hidden, 32 characters, starting with a FLAGCHAR.
     */
    public static boolean isErrWifiConfig(WifiConfiguration configuration) {
        if (configuration == null || configuration.SSID == null) {
            return false;
        }
        String ssid = removeDoubleQuotes(configuration.SSID);
        boolean isHilink = false;
        for (int flag : FLAGCHAR) {
            // An empty SSID never matches a marker.
            if (!ssid.isEmpty() && ssid.charAt(0) == flag) {
                isHilink = true;
                break;
            }
        }
        // All three conditions are required: a marker as first character, the hidden flag, and
        // exactly 32 characters once the quotes are removed.
        return isHilink && configuration.hiddenSSID && ssid.length() == NetworkConfigUtil.SSID_LEN;
    }

    /**
     * 判断热点是否打开
     *
     * @return true代表已经打开
     */
    public static boolean isOpenAndroidAp(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isOpenAndroidAp context is null");
            return false;
        }

        // The service is fetched from the application context and type-checked; any other object
        // gives false.
        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!(service instanceof WifiManager)) {
            LogUtil.e(TAG, "object not WifiManager");
            return false;
        }

        boolean isOpen = false;
        WifiManager manager = (WifiManager) service;
        try {
            // getWifiApState is looked up by reflection; any lookup or invocation failure is
            // logged and the result stays false.
            Method method = WifiManager.class.getMethod("getWifiApState");
            int stateIndex = (Integer) method.invoke(manager);
            LogUtil.d(TAG, "stateIndex  " + stateIndex);
            // Only state 13, held here as WIFI_AP_STATE_ENABLED, counts as open; every other state
            // returns false.
            if (WIFI_AP_STATE_ENABLED == stateIndex) {
                isOpen = true;
            }
        } catch (NoSuchMethodException exception) {
            LogUtil.e(TAG, exception.getMessage());
        } catch (IllegalAccessException exception) {
            LogUtil.e(TAG, exception.getMessage());
        } catch (InvocationTargetException exception) {
            LogUtil.e(TAG, exception.getMessage());
        }
        return isOpen;
    }

    /**
     * 获取热点名称
     *
     * @return 名称
     */
    public static String getAndroidApName(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "getAndroidApName context is null");
            return "";
        }

        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!(service instanceof WifiManager)) {
            LogUtil.e(TAG, "getAndroidApName object not WifiManager");
            return "";
        }

        try {
            // Without ACCESS_WIFI_STATE the name is not read and an empty string is returned.
            if (!haveWifiPermission(context)) {
                LogUtil.d(TAG, "NO ACCESS_WIFI_STATE PERMISSION");
                return "";
            }

            WifiManager manager = (WifiManager) service;
            // getWifiApConfiguration is called by reflection; the caught reflection failures fall
            // through to the empty-string return.
            Method method = WifiManager.class.getMethod("getWifiApConfiguration");
            WifiConfiguration config = (WifiConfiguration) method.invoke(manager);
            // The SSID is returned as the configuration holds it, without removeDoubleQuotes.
            return config.SSID;
        } catch (NoSuchMethodException nException) {
            LogUtil.e(TAG, "NoSuchMethodException " + nException.getMessage());
        } catch (IllegalAccessException iException) {
            LogUtil.e(TAG, "IllegalAccessException " + iException.getMessage());
        } catch (InvocationTargetException iException) {
            LogUtil.e(TAG, "InvocationTargetException " + iException.getMessage());
        }
        return "";
    }

    private static boolean haveWifiPermission(Context context) {
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.ACCESS_WIFI_STATE;
        return PermissionManager.isSelfPermissionGranted(context.getApplicationContext(), permissions);
    }

    /**
     * 获取蓝牙名称
     *
     * @return 名称
     */
    public static String getBluetoothName() {
        // An empty string is returned when the device has no Bluetooth adapter.
        String bluetoothName = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothName = bluetoothAdapter.getName();
        }
        return bluetoothName;
    }

    /**
     * 设置系统状态栏主题(主题-白底黑字)
     *
     * @param activity activity
     */
    public static void setStatusBarTheme(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // API 23 and up get dark status-bar icons over a transparent bar drawn behind the content;
        // API 19 to 22 only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        } else {
            LogUtil.d(TAG, "小于19的android系统不做处理");
        }
    }

    /**
     * 判断是否有位置权限
     *
     * @param context 上下文
     * @return true代表有权限
     */
    public static boolean isHasCoarseOrFinePermission(Context context) {
        return Util.isSelfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, context)
                || Util.isSelfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context);
    }

    /**
     * 手机找音箱(功能只针对音箱)
     */
    public static void reportPhoneFindDevice() {
        // The user id comes from DbConfig key "id" and is sent as empty when absent or not a
        // String.
        Object object = DbConfig.get("id");
        String userId="";
        if(object instanceof String){
            userId=(String)object;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BI_key_user_id", userId);
            jsonObject.put("BI_key_device_type", "音箱");
            // The event carries a fixed device-type label; a JSON failure is logged and nothing is
            // reported.
            BiReportEventUtil.reportNormalEvent(jsonObject, "BIReportTypePhoneFindDevice");
        } catch (JSONException jException) {
            LogUtil.e(TAG, "JSONException bi PhoneFindDevice report error");
        }
    }
}
