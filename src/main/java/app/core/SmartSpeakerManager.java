/*
 * Lazily created singleton with static helpers that read the device configuration and device
 * tables and build requests or JSON for speaker features. Its logTag also serves as the tag in
 * BatchResultCallback. None of the static helpers uses the instance.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSpeakerManager {
    public static final String logTag = SmartSpeakerManager.class.getSimpleName();
    private static final Object lock = new Object();
    /**
     * Volatile so that a thread skipping the lock in getInstance's double-checked locking sees a
     * fully built instance.
     */
    private static volatile SmartSpeakerManager instance;
    
    public static SmartSpeakerManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SmartSpeakerManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Collects the ids of devices whose stereo info names the configured master id as
     * masterDeviceId. Returns an empty list when that config value is not a String or no device
     * list exists. Null devices, unparsable stereo info and empty ids are skipped.
     */
    public static List<String> getSlaveDeviceIds() {
        List<String> slaveIds = new ArrayList<>(2);
        Object devIdObj = DbConfig.get("xinDevId");
        if (!(devIdObj instanceof String)) {
            AppLogger.warnLog(logTag, "xinDeviceIdObject is null");
            return slaveIds;
        }
        
        String masterDevId = (String) devIdObj;
        List<Device> devices = DbDevice.query();
        if (devices == null) {
            AppLogger.warnLog(logTag, "no device list data");
            return slaveIds;
        }
        
        for (Device device : devices) {
            if (device == null) {
                AppLogger.warnLog(logTag, "device is null");
            } else {
                JSONObject stereoInfo = JsonUtils.parseObject(device.getStereoInfo());
                if (stereoInfo != null) {
                    // optString gives "" when the key is absent, so if the configured master id is
                    // itself empty, every device lacking masterDeviceId matches.
                    String masterId = stereoInfo.optString("masterDeviceId");
                    String currentDevId = device.getDevId();
                    if (!TextUtils.isEmpty(currentDevId) && TextUtils.equals(masterId, masterDevId)) {
                        slaveIds.add(currentDevId);
                    }
                }
            }
        }
        return slaveIds;
    }
    
    /**
     * Sends the log as a POST over the "mqtt" client, with headers sid and devid and a body field
     * logReport. A JSONException or IllegalArgumentException thrown while building or sending is
     * only logged, and callback is not invoked here.
     */
    public static void sendLogReport(String devId, String log, IBaseCall<? extends Throwable, Object> callback) {
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        
        try {
            JSONObject headers = new JSONObject();
            headers.put("sid", "smartspeaker");
            headers.put("devid", devId);
            request.setHeaders(headers);
            
            JSONObject body = new JSONObject();
            body.put("logReport", log);
            request.setBody(body);
            
            ClientManager.getInstance().send("mqtt", request, callback);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(logTag, "send log report error");
        }
    }
    
    public static String getDevId() {
        Object devIdObject = DbConfig.get("DevID");
        return devIdObject instanceof String ? (String) devIdObject : "";
    }
    
    /**
     * Builds a JSON array of key/value objects for the firmware version and serial number of the
     * device named by DevID, for example [{"key":"deviceSn","value":"..."}]. HashMap iteration
     * decides the array order. With no DevID or no matching device the result is "[]", and on a
     * JSON error it is "".
     */
    public static String createFullSceneResult() {
        String result = "";
        try {
            Map<String, String> map = new HashMap<>(16);
            Object temp = DbConfig.get("DevID");
            String cloudDeviceId = "";
            if (temp instanceof String) {
                cloudDeviceId = (String) temp;
            }
            
            if (!TextUtils.isEmpty(cloudDeviceId)) {
                Device device = DbDevice.query(cloudDeviceId);
                if (device != null) {
                    map.put("deviceVersion", device.getFwv());
                    map.put("deviceSn", device.getSn());
                }
            }
            
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    JSONObject object = new JSONObject();
                    object.put("key", entry.getKey());
                    object.put("value", entry.getValue());
                    jsonArray.put(object);
                }
            }
            
            result = jsonArray.toString();
        } catch (JSONException e) {
            AppLogger.errorLog(logTag, "createFullSceneResult error");
        }
        return result;
    }
}
