/*
 * Answers per-product questions in two ways. Catalogue-backed methods fetch the product's
 * SpeakerConfig through DevicesResourcesManager.getDeviceResourceByProductId and test its string
 * fields. The other methods compare the ID against fixed DeviceProdIdType constants. Each
 * catalogue-backed call re-reads and re-parses the stored JSON, and this class keeps no state.
 * Flag values are compared as the texts "true" or "false", because the parser stores every value
 * as a string.
 */
package com.huawei.hilink.networkconfig.device;

import android.text.TextUtils;

import app.core.AppLogger;
import app.core.SpeakerConfig;

/**
 * 设备信息相关
 */
public final class DeviceProdIdUtil {
    private static final String TAG = DeviceProdIdUtil.class.getSimpleName();

    /**
     * Returned by getDeviceNameEnglishByProdId when no English name was found.
     */
    private static final String UNKNOWN_PRODUCT_TYPE = "Unknown";

    /**
     * Stripped from the start of the English name, so "Type_Foo" becomes "Foo".
     */
    private static final String DEVICE_NAME_ENGLISH_START = "Type_";

    /**
     * Both flag constants are compared with text copied by getString, so a JSON true matches and a
     * JSON "yes" does not.
     */
    private static final String SUPPORT_CALL_VALUE = "true";

    private static final String SUPPORT_STEREO = "true";

    private DeviceProdIdUtil() {
    }

    /**
     * 检查adv广播中的product_id是否是支持的类型
     *
     * @param productId 广播中的productId
     * @return boolean true:支持的Prod, false:不支持
     */
    public static boolean isSupportProdIdByCloud(String productId) {
        // Supported means mode is not "DEFAULT_TYPE" and the capability text is not "false"; an
        // entry whose networkAccessCapability key is missing keeps muted at its initial value and
        // so passes the capability test.
        SpeakerConfig deviceResource = DevicesResourcesManager.getDeviceResourceByProductId(productId);
        AppLogger.infoFormatted(TAG, "checkSupportProdIdByCloud: %{public}s,NetworkAccessCapability is:%{public}s",
                deviceResource.mode, deviceResource.muted);
        // isCarrierDevice inverts only the capability test, so when mode is not "DEFAULT_TYPE"
        // exactly one of the two methods returns true, and when it is both return false.
        return !TextUtils.equals(deviceResource.mode, "DEFAULT_TYPE")
                && !TextUtils.equals(deviceResource.muted, String.valueOf(false));
    }

    /**
     * 检查是否为运营商定制设备
     *
     * @param productId 广播中的productId
     * @return boolean true: 是运营商定制设备, false: 不是运营商定制设备
     */
    public static boolean isCarrierDevice(String productId) {
        SpeakerConfig deviceResource = DevicesResourcesManager.getDeviceResourceByProductId(productId);
        AppLogger.infoFormatted(TAG, "isCarrierDevice: %{public}s, NetworkAccessCapability is:%{public}s",
                deviceResource.mode, deviceResource.muted);
        return !TextUtils.equals(deviceResource.mode, "DEFAULT_TYPE") &&
                TextUtils.equals(deviceResource.muted, String.valueOf(false));
    }

    /**
     * 获取设备资源
     *
     * @param productId 广播中的productId
     * @return DeviceResource 设备资源
     */
    public static DeviceResource getCurrentDeviceResource(String productId) {
        // The factory caches one instance per product ID.
        return DeviceResourceFactory.getCurrentDeviceResource(productId);
    }

    /**
     * 判断是否是sunbird产品
     *
     * @param prodId 产品ID
     * @return 是sunbird产品返回true,其他情况返回false
     */
    public static boolean isSunbirdProdId(String prodId) {
        if (TextUtils.isEmpty(prodId)) {
            return false;
        }
        // Only the exact SUNBIRD ID counts.
        return DeviceProdIdType.SUNBIRD.equals(prodId);
    }

    /**
     * 根据产品ID获取后台协议上报用的值
     *
     * @param productId 广播中的productId
     * @return String 云侧协议中定义的产品类型
     */
    public static String getProductType(String productId) {
        // An empty ID gets "1", the same value as an unsupported ID.
        if (TextUtils.isEmpty(productId)) {
            return "1";
        }

        String productType;
        // SUNBIRD maps to "2" and MINI to "3", while the Phoenix and Thrush IDs are returned
        // unchanged; for example "X006" yields "X006", while "003T" logs an error and yields "1".
        if (DeviceProdIdType.SUNBIRD.equals(productId)) {
            productType = "2";
        } else if (DeviceProdIdType.MINI.equals(productId)) {
            productType = "3";
        } else if (DeviceProdIdType.PHOENIX.equals(productId)) {
            productType = DeviceProdIdType.PHOENIX;
        } else if (DeviceProdIdType.THRUSH.equals(productId)) {
            productType = DeviceProdIdType.THRUSH;
        } else if (DeviceProdIdType.THRUSH_BATTERY.equals(productId)) {
            productType = DeviceProdIdType.THRUSH_BATTERY;
        } else if (DeviceProdIdType.MINI_PHOENIX.equals(productId)) {
            productType = DeviceProdIdType.MINI_PHOENIX;
        } else {
            AppLogger.errorLog(TAG, "不支持的设备id");
            productType = "1";
        }
        return productType;
    }

    /**
     * 是否支持5g的产品
     *
     * @param productId 广播中的productId
     * @return 支持返回true, 否则返回false
     */
    public static boolean isSupportFiveG(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        // Both this method and isNeedScanWhenConnectFailed accept the same two IDs, PHOENIX and
        // MINI_PHOENIX.
        return DeviceProdIdType.PHOENIX.equals(productId) || DeviceProdIdType.MINI_PHOENIX.equals(productId);
    }

    /**
     * 是否需要发送scan命令进行连接
     *
     * @param productId 广播中的productId
     * @return true: 支持发送scan命令连接  false：不支持
     */
    public static boolean isNeedScanWhenConnectFailed(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        return DeviceProdIdType.PHOENIX.equals(productId) || DeviceProdIdType.MINI_PHOENIX.equals(productId);
    }

    /**
     * 判断是否为无电池Thrush设备
     *
     * @param productId 广播中的productId
     * @return true：无电池Thrush设备
     */
    public static boolean isThrushNoBatteryDevice(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        // Only THRUSH; THRUSH_BATTERY returns false.
        return DeviceProdIdType.THRUSH.equals(productId);
    }

    /**
     * 根据产品ID匹配英文名称
     *
     * @param productId 广播中的productId
     * @return String 返回名称
     */
    public static String getDeviceNameEnglishByProdId(String productId) {
        // The English name comes from the catalogue's deviceNameEn, which the parser stores in
        // secret.
        SpeakerConfig resource = DevicesResourcesManager.getDeviceResourceByProductId(productId);
        if (resource == null || TextUtils.isEmpty(resource.secret)) {
            return UNKNOWN_PRODUCT_TYPE;
        }
        String nameEnglish = resource.secret;
        if (nameEnglish.startsWith(DEVICE_NAME_ENGLISH_START)) {
            nameEnglish = nameEnglish.substring(DEVICE_NAME_ENGLISH_START.length());
        }
        return nameEnglish;
    }

    /**
     * 支持语音通话的设备
     *
     * @param productId 广播中的productId
     * @return 返回true，该设备支持语音通话能力
     */
    public static boolean isSupportCallDevice(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        // Both Thrush IDs are rejected before any catalogue lookup, whatever their
        // isSupportFamilyCall value says.
        if (TextUtils.equals(productId, DeviceProdIdType.THRUSH) ||
                TextUtils.equals(productId, DeviceProdIdType.THRUSH_BATTERY)) {
            return false;
        }
        SpeakerConfig resource = DevicesResourcesManager.getDeviceResourceByProductId(productId);
        // isSupportFamilyCall is stored in online and must equal "true" exactly.
        return resource != null && TextUtils.equals(resource.online, SUPPORT_CALL_VALUE);
    }

    /**
     * 是否支持立体声
     *
     * @param productId 广播中的productId
     * @return 返回true，该设备支持立体声
     */
    public static boolean isSupportStereo(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        SpeakerConfig resource = DevicesResourcesManager.getDeviceResourceByProductId(productId);
        // isStereo is stored in paired.
        return resource != null && TextUtils.equals(resource.paired, SUPPORT_STEREO);
    }

    /**
     * 根据手机上报的模组id解析成产品ID
     *
     * @param moduleProdId 模组id
     * @return 产品ID, 如果没找到, 则返回""
     */
    public static String parsePhoneModuleId2ProdId(String moduleProdId) {
        // Four known module IDs map to product constants; any other value, including an empty one,
        // yields "".
        if (TextUtils.isEmpty(moduleProdId)) {
            return "";
        }
        switch (moduleProdId) {
            case "00002E":
                return DeviceProdIdType.PHOENIX;
            case "000120":
                return DeviceProdIdType.THRUSH_BATTERY;
            case "000121":
                return DeviceProdIdType.THRUSH;
            case "00011F":
                return DeviceProdIdType.MINI_PHOENIX;
            default:
                return "";
        }
    }
}
