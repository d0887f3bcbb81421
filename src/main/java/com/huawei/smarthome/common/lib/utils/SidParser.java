/*
 * Turns a device report JSON holding a devId and a services array into a map keyed by short
 * numeric codes. parseSid walks each service entry and hands its sid and data object either to
 * addProperty, which makes one entry per known property field with a four-digit code, or to
 * addSid, which makes one entry holding the whole data object under a two-digit code. Both
 * addObject overloads build each entry as a JSON object with devid, value and key, wrapped by
 * ReactJsonConverter. For the smartspeaker and audioplayer sids, isCurrentDeviceId compares devId
 * with the DevID stored in DbConfig, and a mismatch drops or limits their entries; a smartspeaker
 * volume also posts an event.
 */
package com.huawei.smarthome.common.lib.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hilink.database.service.DbConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.EventBus;
import app.core.ReactJsonConverter;

/**
 * json设备属性数据拆分工具类
 */

public class SidParser {
    private static final String TAG = SidParser.class.getSimpleName();
    private static final String JSON_FLAG_DEVICE_ID = "devId";
    private static final String JSON_FLAG_SID = "sid";
    private static final String PARAM_FLAG_SERVICES = "services";
    private static final String PARAM_FLAG_DATA = "data";
    private static final String ADD_OBJECT_FLAG_VALUE = "value";
    private static final String ADD_OBJECT_FLAG_DEVICE_ID = "devid";
    private static final String ADD_OBJECT_NAME_FLAG = "key";
    private static final String OBJECT_FLAG_DEVICE_ID = "DevID";
    private static final String SID_SMART_SPEAKER = "smartspeaker";
    private static final String SID_AUDIO_PLAYER = "audioplayer";
    private static final String MQTT_MESSAGE_TYPE_STEREO = "stereo";
    private static final String IDENTIFIER_COMMUNICATION = "communication";
    private static final String IDENTIFIER_VOICEPRINT = "voiceprint";
    private static final String IDENTIFIER_HW_ACCOUNT = "hwaccount";
    private static final String IDENTIFIER_UPDATE = "update";
    private static final String IDENTIFIER_NET_INFO = "netInfo";
    private static final String IDENTIFIER_VOIP_CALL = "voipcall";
    private static final String IDENTIFIER_ACOUSTICS_ABILITY = "acousticsAbility";
    private static final String IDENTIFIER_ACOUSTICS_ABILITY_2 = "acousticsAbility2";
    private static final String IDENTIFIER_BATTERY = "battery";
    private static final String PARAM_ACOUSTICS_MODE = "acousticsMode";
    private static final String PARAM_ACOUSTICS_MODE_VALUE = "1101";
    private static final String BATTERY_MESSAGE_ALL_SIGN = "10";
    private static final int FIRST_SID_LIST_LENGTH = 2;
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_INTRODUCITION = "introduction";
    private static final String PARAM_PROGRESS = "progress";
    private static final String PARAM_BOOT_TIME = "bootTime";
    private static final String PARAM_VERSION_VALUE = "0602";
    private static final String PARAM_INTRODUCITION_VALUE = "0603";
    private static final String PARAM_PROGRESS_VALUE = "0604";
    private static final String PARAM_BOOT_TIME_VALUE = "0605";
    private static final String BLUETOOTH_LDAC_SWITCH = "btLdacSwitch";
    private static final String BLUETOOTH_LDAC_STATE = "0411";
    private static final String STEREO_MESSAGE_ALL = "09";
    private static final String STEREO_MESSAGE_CREATE_STATE = "0901";
    private static final String STEREO_MESSAGE_LINK_STATE = "0902";
    private static final String STEREO_MESSAGE_NAME = "0903";
    /**
     * 蓝牙音箱标识符
     */
    private static ArrayList<String> sFilterSidList = new ArrayList<>(FIRST_SID_LIST_LENGTH);
    static {
        // Only these two sids are checked by isCurrentDeviceId; for every other sid it returns
        // false.
        sFilterSidList.add(SID_SMART_SPEAKER);
        sFilterSidList.add(SID_AUDIO_PLAYER);
    }

    private SidParser() {
    }

    /**
     * mqtt拿到的服务json数据分类处理
     *
     * @param serviceJson mqtt上来的数据
     * @param propertyType 属性类型
     * @return ArrayMap<String, Object>格式的数据
     * @throws JSONException 异常
     */
    public static Map<String, Object> parseSid(JSONObject serviceJson, @ParsePropertyType int propertyType)
            throws JSONException {
        // Keyed by code: a later service with the same sid, or a second property mapping to the
        // same code, replaces the earlier entry, so the last one in the array wins.
        Map<String, Object> sidList = new ArrayMap<>();
        // A null input or a missing devId gives an empty map, as does a services value that is not
        // an array.
        if (serviceJson == null || !serviceJson.has(JSON_FLAG_DEVICE_ID)) {
            AppLogger.warnLog(TAG, "Messsage from the MQTT DO NOT has devId!");
            return sidList;
        }
        String devId = serviceJson.getString(JSON_FLAG_DEVICE_ID);
        if (!serviceJson.has(PARAM_FLAG_SERVICES) || !(serviceJson.get(PARAM_FLAG_SERVICES) instanceof JSONArray)) {
            AppLogger.warnLog(TAG, "Messsage from the MQTT DO NOT has services! devId=", CommonUtil.maskTail(devId));
            return sidList;
        }
        JSONArray servicesArray = serviceJson.getJSONArray(PARAM_FLAG_SERVICES);
        int servicesSize = servicesArray.length();
        for (int i = 0; i < servicesSize; i++) {
            // getJSONObject throws JSONException when an element is not an object, which ends the
            // whole parse; entries lacking a sid or an object-typed data are only skipped.
            JSONObject serviceObject = servicesArray.getJSONObject(i);
            if (!serviceObject.has(JSON_FLAG_SID)) {
                AppLogger.warnLog(TAG, "Messsage from the MQTT DO NOT has sid!devId=", CommonUtil.maskTail(devId));
                continue;
            }
            String sid = serviceObject.getString(JSON_FLAG_SID);
            if (!serviceObject.has(PARAM_FLAG_DATA) || !(serviceObject.get(PARAM_FLAG_DATA) instanceof JSONObject)) {
                AppLogger.warnLog(TAG, "Messsage from the MQTT DO NOT has data!sid=", CommonUtil.maskTail(sid),
                        "devId=", CommonUtil.maskTail(devId));
                continue;
            }
            // Any propertyType other than PARSE_PROPERTY_TYPE_BY_ONE takes the whole-tree path.
            // Example: services [{"sid":"battery","data":{"voltage":3,"charge":1}}] gives keys
            // 1001 and 1002 with values 3 and 1 when parsing by one, and a single key 10 whose
            // value is the whole data object otherwise.
            if (propertyType == PARSE_PROPERTY_TYPE_BY_ONE) {
                addProperty(sid, devId, sidList, serviceObject.getJSONObject(PARAM_FLAG_DATA));
            } else {
                addSid(sid, devId, sidList, serviceObject.getJSONObject(PARAM_FLAG_DATA));
            }
        }
        return sidList;
    }

    private static void addSid(String sid, String devId, Map<String, Object> sidList, JSONObject data)
            throws JSONException {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(devId) || sidList == null || data == null) {
            AppLogger.warnLog(TAG, "input param miss");
            return;
        }
        // Used only by the smartspeaker and audioplayer cases; for those, a devId not matching the
        // stored DevID adds nothing at all in this whole-tree path.
        boolean isSampleDeviceId = isCurrentDeviceId(sid, devId);
        // Unknown sids fall to default and add nothing; the acousticsAbility sids have no
        // whole-tree code and are dropped here.
        switch (sid) {
            case IDENTIFIER_COMMUNICATION:
                addObject(devId, "01", sidList, data);
                break;
            case IDENTIFIER_VOICEPRINT:
                addObject(devId, "02", sidList, data);
                break;
            case IDENTIFIER_HW_ACCOUNT:
                addObject(devId, "03", sidList, data);
                break;
            case SID_SMART_SPEAKER:
                if (isSampleDeviceId) {
                    addObject(devId, "04", sidList, data);
                }
                break;
            case SID_AUDIO_PLAYER:
                if (isSampleDeviceId) {
                    addObject(devId, "05", sidList, data);
                }
                break;
            case IDENTIFIER_UPDATE:
                addObject(devId, "06", sidList, data);
                break;
            case IDENTIFIER_VOIP_CALL:
                addObject(devId, "07", sidList, data);
                break;
            case IDENTIFIER_NET_INFO:
                addObject(devId, "08", sidList, data);
                break;
            case MQTT_MESSAGE_TYPE_STEREO:
                addObject(devId, STEREO_MESSAGE_ALL, sidList, data);
                AppLogger.infoLog(TAG, "stereo current status, data is :", data.toString());
                break;
            case IDENTIFIER_BATTERY:
                addObject(devId, BATTERY_MESSAGE_ALL_SIGN, sidList, data);
                AppLogger.infoLog(TAG, "battery current status, data is :", data.toString());
                break;
            default:
                break;
        }
    }

    private static void addProperty(String sid, String devId, Map<String, Object> sidList, JSONObject data)
            throws JSONException {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(devId) || data == null) {
            AppLogger.warnLog(TAG, "add property param invalid");
            return;
        }
        // Property codes share their first two digits with the whole-tree code of the same sid,
        // e.g. smartspeaker 04 and volume 0401; both acousticsAbility sids map acousticsMode to
        // 1101.
        boolean isSampleDeviceId = isCurrentDeviceId(sid, devId);
        switch (sid) {
            case IDENTIFIER_COMMUNICATION:
                addObject(sidList, devId, data, "directive", "0101");
                break;
            case IDENTIFIER_VOICEPRINT:
                // Each addObject call adds an entry only if its field is present in data, so a
                // partial report yields just the codes of the fields it carries.
                addObject(sidList, devId, data,"trainingProcess", "0201");
                addObject(sidList, devId, data,"trainingState", "0202");
                break;
            case IDENTIFIER_HW_ACCOUNT:
                addObject(sidList, devId, data,"session", "0301");
                addObject(sidList, devId, data,"activeState", "0302");
                break;
            case SID_SMART_SPEAKER:
                parseSidSmartSpeaker(devId, sidList, data, isSampleDeviceId);
                break;
            case SID_AUDIO_PLAYER:
                parseSidAudioPlayer(devId, sidList, data, isSampleDeviceId);
                break;
            case IDENTIFIER_UPDATE:
                addPropertyUpdate(sidList, devId, data);
                break;
            case IDENTIFIER_VOIP_CALL:
                addObject(sidList, devId, data, "callState", "0701");
                break;
            case IDENTIFIER_NET_INFO:
                addObject(sidList, devId, data,"SSID", "0801");
                addObject(sidList, devId, data,"IP", "0802");
                break;
            case MQTT_MESSAGE_TYPE_STEREO:
                addStereoProperty(sidList, devId, data);
                break;
            case IDENTIFIER_BATTERY:
                addObject(sidList, devId, data, "voltage", "1001");
                addObject(sidList, devId, data, "charge", "1002");
                AppLogger.infoLog(TAG, "battery current status, one data is :", data.toString());
                break;
            case IDENTIFIER_ACOUSTICS_ABILITY:
            case IDENTIFIER_ACOUSTICS_ABILITY_2:
                addAcousticsAbilityProperty(sidList, devId, data);
                break;
            default:
                break;
        }
    }

    private static void addStereoProperty(Map<String, Object> sidList, String devId, JSONObject data)
        throws JSONException {
        // A report carrying only linkState adds just 0902.
        addObject(sidList, devId, data, "createState", STEREO_MESSAGE_CREATE_STATE);
        addObject(sidList, devId, data, "linkState", STEREO_MESSAGE_LINK_STATE);
        addObject(sidList, devId, data, "stereoName", STEREO_MESSAGE_NAME);
    }

    private static void addAcousticsAbilityProperty(Map<String, Object> sidList, String devId, JSONObject data)
            throws JSONException {
        AppLogger.infoLog(TAG, "receive acoustics ability report");
        // Both acousticsAbility sids land here, so when a message carries both, the later one
        // replaces the earlier under 1101.
        addObject(sidList, devId, data, PARAM_ACOUSTICS_MODE, PARAM_ACOUSTICS_MODE_VALUE);
    }

    private static void addPropertyUpdate(Map<String, Object> sidList, String devId, JSONObject data)
            throws JSONException {
        if (sidList == null || TextUtils.isEmpty(devId) || data == null) {
            AppLogger.warnLog(TAG, "add property param invalid");
            return;
        }
        // Example: data {"version":"1.0","progress":50} gives entries 0602 and 0604 only.
        addObject(sidList, devId, data, PARAM_VERSION, PARAM_VERSION_VALUE);
        addObject(sidList, devId, data, PARAM_INTRODUCITION, PARAM_INTRODUCITION_VALUE);
        addObject(sidList, devId, data, PARAM_PROGRESS, PARAM_PROGRESS_VALUE);
        addObject(sidList, devId, data, PARAM_BOOT_TIME, PARAM_BOOT_TIME_VALUE);
    }

    private static boolean isCurrentDeviceId(String sid, String devId) {
        if (sFilterSidList.contains(sid)) {
            // A missing or non-string stored DevID leaves the empty string, which never equals the
            // nonempty devId the callers pass, so the result is false.
            Object deviceIdObj = DbConfig.get(OBJECT_FLAG_DEVICE_ID);
            String dbDeviceId = "";
            if (deviceIdObj instanceof String) {
                dbDeviceId = (String) deviceIdObj;
            }
            boolean isSampleDeviceId = devId.equals(dbDeviceId);
            AppLogger.infoLog(TAG, "devId is sample to dbDeviceId ?" + isSampleDeviceId);
            return isSampleDeviceId;
        }
        return false;
    }

    private static void parseSidSmartSpeaker(String devId, Map<String, Object> sidList, JSONObject data,
            boolean isDevSid) throws JSONException {
        // On a devId mismatch only volume, playControl and wifiSSID are left out, and no volume
        // event is posted; the settings below are still added for any device.
        if (isDevSid) {
            addObject(sidList, devId, data,"volume", "0401");
            // The event is posted only when "volume" is present. The event carries the raw value.
            if (data.has("volume")) {
                EventBus.post(new EventBus.Event("action_volume_change", data.get("volume")));
            }
            addObject(sidList, devId, data,"playControl", "0403");
            addObject(sidList, devId, data,"wifiSSID", "0404");
        }
        addObject(sidList, devId, data,"btSwitch", "0402");
        addObject(sidList, devId, data,"btDiscoverMode", "0405");
        addObject(sidList, devId, data,"wakeupResponse", "0406");
        addObject(sidList, devId, data,"btConnectionTone", "0407");
        addObject(sidList, devId, data, BLUETOOTH_LDAC_SWITCH, BLUETOOTH_LDAC_STATE);
        addObject(sidList, devId, data,"btSafeMode", "0408");
        addObject(sidList, devId, data,"pairList", "0409");
        addObject(sidList, devId, data,"saleMode", "0410");
    }

    private static void parseSidAudioPlayer(String devId, Map<String, Object> sidList, JSONObject data,
            boolean isDevSid) throws JSONException {
        // Audio player entries exist only for the matching device; otherwise nothing is added.
        if (isDevSid) {
            addObject(sidList, devId, data,"token", "0501");
            addObject(sidList, devId, data,"metadata", "0502");
            addObject(sidList, devId, data, PARAM_PROGRESS, "0503");
            addObject(sidList, devId, data,"playState", "0504");
            addObject(sidList, devId, data,"bufferState", "0505");
        }
    }

    private static void addObject(String devId, String sidNumber, Map<String, Object> sidList, JSONObject data)
            throws JSONException {
        // Whole-tree form: the value is the entire data object, and the entry is added even when
        // data is empty.
        JSONObject dataObject = new JSONObject();
        dataObject.put(ADD_OBJECT_FLAG_DEVICE_ID, devId);
        dataObject.put(ADD_OBJECT_FLAG_VALUE, data);
        dataObject.put(ADD_OBJECT_NAME_FLAG, sidNumber);
        sidList.put(sidNumber, ReactJsonConverter.wrapJsonValue(dataObject));
    }

    private static void addObject(Map<String, Object> sidList, String devId, JSONObject data, String objectName,
            String sidNumber) throws JSONException {
        // Property form: a field missing from data adds nothing; otherwise the value holds just
        // that field's value.
        if (!data.has(objectName) || data.get(objectName) == null) {
            return;
        }
        JSONObject dataObject = new JSONObject();
        dataObject.put(ADD_OBJECT_FLAG_DEVICE_ID, devId);
        dataObject.put(ADD_OBJECT_FLAG_VALUE, data.get(objectName));
        dataObject.put(ADD_OBJECT_NAME_FLAG, sidNumber);
        // Example: devId d1, field voltage 3 and code 1001 give key 1001 mapped to the wrapped
        // object {devid: d1, value: 3, key: 1001}.
        sidList.put(sidNumber, ReactJsonConverter.wrapJsonValue(dataObject));
    }

    /**
     * 属性解析类型
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ParsePropertyType {
    }

    /**
     * 单个属性
     */
    public static final int PARSE_PROPERTY_TYPE_BY_ONE = 0;

    /**
     * 整个属性树
     */
    public static final int PARSE_PROPERTY_TYPE_BY_ALL = 1;
}
