/*
 * Turns the device catalogue JSON into one SpeakerConfig for a given product ID. The catalogue's
 * "data" member is an array of per-product objects. parseJsonData finds the first array item whose
 * "prodId" string equals the requested ID, using isMatchProductId. getUrlFromObject then copies
 * the item's name and capability strings, setWakeUpWordSuccess copies the nested wake-up settings,
 * and isSetDeviceIconSuccess copies the icon descriptor. All steps fill the same SpeakerConfig, so
 * a field keeps its initial value when its key is absent. A value of the wrong JSON type raises
 * JSONException, which reaches the caller.
 */
package com.huawei.hilink.networkconfig.device;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.SpeakerConfig;

/**
 * 解析json工具类
 */
public class DeviceAnalysisJson {
    private static final String TAG = DeviceAnalysisJson.class.getSimpleName();

    /**
     * Top-level key; its value must be a JSONArray of product entries, otherwise the unfilled
     * config is returned.
     */
    private static final String DATA = "data";

    private static final String PRODUCT_ID = "prodId";

    private static final String DEVICE_BIG_ICON_URL_FOR_NATIVE_FLAG = "deviceBigIconUrlForNative";

    private static final String DEVICE_NAME = "deviceName";

    private static final String DEVICE_NAME_ENGLISH = "deviceNameEn";

    /**
     * Keys 29 to 33 are read inside the deviceBigIconUrlForNative object: the type goes to
     * deviceType, the value to token and the version to id.
     */
    private static final String RESOURCE_TYPE = "reource_type";

    private static final String RESOURCE_FLAG = "reource_key";

    private static final String VERSION_CODE_FLAG = "version_code_key";

    /**
     * Keys 35 to 39 are read inside the nested speakerWakeUp object, not the product entry itself.
     */
    private static final String WAKE_UP_WORDS_DEFAULT = "wakeUpWordsDefault";

    private static final String WAKE_UP_WORDS_OTHER = "wakeUpWordsOther";

    private static final String IS_SUPPORT_WAKE_UP_WORDS = "isSupportWakeUpWords";

    private static final String IS_SUPPORT_FAMILY_CALL = "isSupportFamilyCall";

    private static final String IS_SUPPORT_STEREO = "isStereo";

    private static final String NETWORK_ACCESS_CAPABILITY = "networkAccessCapability";

    private static final String SPEAKER_WAKE_UP = "speakerWakeUp";

    private DeviceAnalysisJson() {
    }

    /**
     * 解析json数据,获取图片url和相关信息
     *
     * @param jsonStr   json数据
     * @param productId 产品ID
     * @return SpeakerConfig对象
     * @throws JSONException json解析异常
     */
    public static SpeakerConfig parseJsonData(String jsonStr, String productId) throws JSONException {
        // Every early exit returns this same untouched object, so callers get a non-null result
        // unless an exception is thrown.
        SpeakerConfig deviceResource = new SpeakerConfig();
        // An empty JSON string or product ID skips parsing entirely.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(productId)) {
            return deviceResource;
        }
        // Text that is not a JSON object throws JSONException here, and it propagates to the
        // caller.
        JSONObject object = new JSONObject(jsonStr);
        if (!object.has(DATA)) {
            AppLogger.warnLog(TAG, "data is null");
            return deviceResource;
        }
        // A "data" member that is an object or a string, rather than an array, is logged and
        // ignored.
        Object resourceObject = object.get(DATA);
        if (!(resourceObject instanceof JSONArray)) {
            AppLogger.warnLog(TAG, "data is not JSONArray");
            return deviceResource;
        }
        JSONArray jsonArray = (JSONArray) resourceObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            // An array element that is not an object throws here and aborts the whole parse
            // instead of being skipped.
            JSONObject itemObject = jsonArray.getJSONObject(i);
            if (isMatchProductId(itemObject, productId)) {
                // mode is set only on a match, so an unknown ID leaves mode at SpeakerConfig's
                // initial value; DeviceProdIdUtil relies on this field.
                deviceResource.mode = productId;
                // The first matching entry wins; later entries with the same prodId are never
                // read.
                return getUrlFromObject(itemObject, deviceResource);
            }
        }
        return deviceResource;
    }

    /**
     * 获取图片url和相关配置信息
     *
     * @param object 指定产品ID的json对象
     * @param config config对象
     * @return SpeakerConfig对象
     * @throws JSONException json解析异常
     */
    private static SpeakerConfig getUrlFromObject(JSONObject object, SpeakerConfig config) throws JSONException {
        if (object == null) {
            AppLogger.warnLog(TAG, "getUrlFromObject item is not string");
            return config;
        }
        // Each key is copied only when present; getString turns a JSON boolean true into the text
        // "true", which is the form DeviceProdIdUtil compares against.
        if (object.has(DEVICE_NAME)) {
            config.displayName = object.getString(DEVICE_NAME);
        }
        if (object.has(NETWORK_ACCESS_CAPABILITY)) {
            // This capability text lands in muted; DeviceProdIdUtil treats the value "false" there
            // as a carrier device and anything else as supported.
            config.muted = object.getString(NETWORK_ACCESS_CAPABILITY);
        }
        if (object.has(IS_SUPPORT_FAMILY_CALL)) {
            config.online = object.getString(IS_SUPPORT_FAMILY_CALL);
        }
        if (object.has(IS_SUPPORT_STEREO)) {
            config.paired = object.getString(IS_SUPPORT_STEREO);
        }
        if (object.has(DEVICE_NAME_ENGLISH)) {
            config.secret = object.getString(DEVICE_NAME_ENGLISH);
        }
        // Wake-up settings are copied before the icon check, so they are kept even when the icon
        // object is missing.
        setWakeUpWordSuccess(object, config);
        // Without the icon object, deviceType and token stay unset, and DevicesResourcesManager
        // falls back to its default image.
        if (!object.has(DEVICE_BIG_ICON_URL_FOR_NATIVE_FLAG)) {
            AppLogger.warnLog(TAG, "getUrlFromObject deviceBigIconUrlForNative is not exist");
            return config;
        }
        if (!isSetDeviceIconSuccess(object, config)) {
        }
        return config;
    }

    /**
     * Copies the three wake-up values from the speakerWakeUp object; a non-object value there
     * throws JSONException.
     */
    private static void setWakeUpWordSuccess(JSONObject object, SpeakerConfig config) throws JSONException {
        if (!object.has(SPEAKER_WAKE_UP)) {
            return;
        }
        JSONObject jsonObject = object.getJSONObject(SPEAKER_WAKE_UP);
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has(WAKE_UP_WORDS_OTHER)) {
            // Other words go to alias and default words go to voiceName; getWakeUpWord later
            // chooses between them.
            config.alias = jsonObject.getString(WAKE_UP_WORDS_OTHER);
        }
        if (jsonObject.has(WAKE_UP_WORDS_DEFAULT)) {
            config.voiceName = jsonObject.getString(WAKE_UP_WORDS_DEFAULT);
        }
        if (jsonObject.has(IS_SUPPORT_WAKE_UP_WORDS)) {
            config.enabled = jsonObject.getString(IS_SUPPORT_WAKE_UP_WORDS);
        }
    }

    /**
     * Returns true only when both the resource type and the resource value are present; the
     * version is optional.
     */
    private static boolean isSetDeviceIconSuccess(JSONObject object, SpeakerConfig config) throws JSONException {
        JSONObject iconUrlObject = object.getJSONObject(DEVICE_BIG_ICON_URL_FOR_NATIVE_FLAG);
        if (iconUrlObject == null) {
            return false;
        }
        // Type and value are stored together so a type is never kept without its value, for
        // example type "reource_type_name" with value "new_myna" is later resolved as a preset
        // drawable.
        if (iconUrlObject.has(RESOURCE_TYPE) && iconUrlObject.has(RESOURCE_FLAG)) {
            config.deviceType = iconUrlObject.getString(RESOURCE_TYPE);
            config.token = iconUrlObject.getString(RESOURCE_FLAG);
            if (iconUrlObject.has(VERSION_CODE_FLAG)) {
                config.id = iconUrlObject.getString(VERSION_CODE_FLAG);
            }
            return true;
        }
        return false;
    }

    /**
     * Matches only when prodId is a JSON string; a numeric prodId such as 70 never matches "0070".
     */
    private static boolean isMatchProductId(JSONObject object, String productId) throws JSONException {
        if (object == null) {
            AppLogger.warnLog(TAG, "item is null");
            return false;
        }
        if (!object.has(PRODUCT_ID)) {
            AppLogger.warnLog(TAG, "item no match");
            return false;
        }
        if (object.get(PRODUCT_ID) instanceof String) {
            // Exact, case-sensitive comparison.
            return TextUtils.equals((String) object.get(PRODUCT_ID), productId);
        } else {
            AppLogger.infoLog(TAG, "default return value");
            return false;
        }
    }
}
