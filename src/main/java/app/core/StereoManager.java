/*
 * Keeps a cached list of stereo-capable devices parsed from a JSON device list, and creates a
 * stereo in two stages. First it posts a cloud body built from that list over the "skill" channel.
 * Once checkResponse accepts the reply, it sends an MQTT message to each device, or only to the
 * master device. The devices list is guarded by lock, the same monitor used to create the
 * singleton. masterDeviceId is written when the cloud body is built. updateDeviceList must run
 * before createCloudStereo, whose device stage needs exactly two cached entries, while
 * deleteStereo is a static cloud DELETE that ignores the list.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.smartspeaker.client.ClientModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages stereo device relationships for the HiLink stereo feature.
 *
 * <p>A stereo pair consists of exactly two devices (left channel and right
 * channel) that share a common stereo context. The manager maintains device
 * state, orchestrates creation and deletion flows, and communicates with the
 * cloud service over MQTT and skill APIs.</p>
 *
 * <p>Instances are accessed via the singleton {@link #getInstance()} method.</p>
 */
public class StereoManager {

    /**
     * Tag used in log output.
     */
    public static final String TAG = StereoManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to threads that skip the synchronized block.
     */
    private static volatile StereoManager instance;
    /**
     * Besides guarding singleton creation, this monitor serialises updateDeviceList against
     * createStereoOfDevices, so a device message loop never sees the list being replaced.
     */
    private static final Object lock = new Object();

    /**
     * Entries keep stereoInfo as JSON text that the builders reparse; index 0 and index 1 are
     * paired with each other in buildDeviceStereoInfo.
     */
    private List<Device> devices = new ArrayList<>();

    /**
     * Device ID of the master device, set when the cloud stereo info is built.
     */
    public String masterDeviceId = "";

    private StereoManager() {
    }

    /**
     * Returns the singleton instance of {@link StereoManager}.
     *
     * @return the shared StereoManager instance
     */
    public static StereoManager getInstance() {
        // The first check lets calls after creation return without taking the lock.
        if (instance == null) {
            synchronized (lock) {
                // The second check stops two threads that both passed the first check from each
                // creating an instance.
                if (instance == null) {
                    instance = new StereoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the cached devices with those entries of the JSON array that carry stereo info.
     */
    public final void updateDeviceList(String userDeviceList, AddDeviceInfo addDeviceInfo) {
        // A null or empty string returns early and leaves the previous cache untouched rather than
        // cleared.
        if (TextUtils.isEmpty(userDeviceList)) {
            return;
        }
        synchronized (lock) {
            try {
                // The list is cleared before parsing. If a JSONException stops the loop, the list
                // is left empty. Gson parse errors are runtime
                // exceptions and are not caught here.
                devices.clear();
                JsonParser parser = new JsonParser();
                JsonArray resultArray = parser.parse(userDeviceList).getAsJsonArray();
                for (JsonElement jsonElement : resultArray) {
                    // Each Gson element is turned into an org.json object so that
                    // fillMissingDeviceIds can edit it in place before mapping.
                    JSONObject object = new JSONObject(jsonElement.toString());
                    // Entries without stereoInfo are dropped, so the cache may end up with any
                    // count, not necessarily the two that createStereoOfDevices needs.
                    if (object.has("stereoInfo")) {
                        fillMissingDeviceIds(object, addDeviceInfo);
                        // stereoInfo is replaced by its string form, so the Device receives JSON
                        // text that later methods parse again with JsonUtils.parseObject.
                        object.put("stereoInfo", object.getJSONObject("stereoInfo").toString());
                        Device device = JsonUtil.fromJson(object.toString(), Device.class);
                        devices.add(device);
                    }
                }
            } catch (JSONException e) {
                devices.clear();
                AppLogger.errorLog(TAG, "parse jsonlist failed");
            }
        }
    }

    /**
     * Fills the entry's xinDevId and its stereoInfo.masterDeviceId from addDeviceInfo only where
     * they are missing or empty, and keeps existing values. Example:
     * {"xinDevId":"","stereoInfo":{}} with source id "A" becomes xinDevId "A" and masterDeviceId
     * "A".
     */
    private static void fillMissingDeviceIds(JSONObject object, AddDeviceInfo addDeviceInfo) throws JSONException {
        // Without a source id there is nothing to fill, so the entry is kept as parsed.
        if (addDeviceInfo == null || TextUtils.isEmpty(addDeviceInfo.getXinDevId())) {
            return;
        }
        if (!object.has("xinDevId") || TextUtils.isEmpty(object.getString("xinDevId"))) {
            object.put("xinDevId", addDeviceInfo.getXinDevId());
        }
        JSONObject stereoInfo = null;
        if (object.has("stereoInfo")) {
            stereoInfo = object.getJSONObject("stereoInfo");
        }
        // getJSONObject above throws when stereoInfo is not an object. That JSONException reaches
        // updateDeviceList, which then clears the whole cache.
        if (stereoInfo != null
                && (!stereoInfo.has("masterDeviceId")
                || TextUtils.isEmpty(stereoInfo.getString("masterDeviceId")))) {
            AppLogger.infoLog(TAG, "[stereo]:addDeviceInfo in authActivity miss xinDevId, get value again");
            stereoInfo.put("masterDeviceId", addDeviceInfo.getXinDevId());
            object.put("stereoInfo", stereoInfo);
        }
    }

    /**
     * Sends the cloud stereo body. On an accepted reply it calls createStereoOfDevices with the
     * same callback, so the caller gets either the first failure from one stage or the final
     * success.
     */
    public final void createCloudStereo(String stereoName,
            final int stereoType,
            final IBaseCall<Throwable, Object> callback) {
        // An empty name returns without ever invoking the callback.
        if (TextUtils.isEmpty(stereoName)) {
            return;
        }
        // A null body means the cache was empty, its first entry lacked a usable master id, or a
        // device entry was incomplete.
        JSONObject cloudStereoInfo = buildCloudStereoInfo(stereoName);
        if (cloudStereoInfo == null) {
            callback.handle(new Throwable("createCloudStereoInfo fail"), null);
            AppLogger.warnLog(TAG, "createCloudStereoInfo fail");
            return;
        }
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("method", "POST");
            postJson.put("url", "/v2/hivoice/app/stereo");
            JSONObject headerObject = new JSONObject();
            Object primaryDeviceId = cloudStereoInfo.get("masterDeviceId");
            // A JSONException anywhere in this block is only logged by the catch below, and the
            // callback is not called.
            if (primaryDeviceId == null) {
                callback.handle(new Throwable("body is fail"), null);
                AppLogger.warnLog(TAG, "createCloudStereoInfo body device id fail");
                return;
            }
            headerObject.put("deviceId", primaryDeviceId);
            postJson.put("headers", headerObject);
            postJson.put("body", cloudStereoInfo);
            // Once the cloud accepts the stereo, the devices themselves are told about it.
            ClientModule.send("skill", JsonUtils.parseObject(postJson.toString()),
                new IBaseCall<Throwable, Object>() {
                    @Override
                    public void handle(Throwable throwable, Object response) {
                        // checkResponse has already reported any failure to callback, so this
                        // branch only continues on success.
                        if (checkResponse(throwable, response, callback)) {
                            createStereoOfDevices(stereoType, callback);
                        }
                    }
                });
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Json parse error");
        }
    }

    /**
     * Deletes the stereo association for the given device.
     *
     * <p>Sends a DELETE request to the cloud and forwards the result to the
     * supplied callback.</p>
     *
     * @param primaryDeviceId device identifier of the stereo pair
     * @param callback        completion callback receiving the throwable/result
     */
    public static void deleteStereo(String primaryDeviceId, final IBaseCall<Throwable, Object> callback) {
        // An empty id returns silently, and the callback is never invoked.
        if (TextUtils.isEmpty(primaryDeviceId)) {
            return;
        }
        JSONObject deleteJson = new JSONObject();
        try {
            deleteJson.put("method", "DELETE");
            deleteJson.put("url", "/v2/hivoice/app/stereo");
            JSONObject headerObject = new JSONObject();
            headerObject.put("deviceId", primaryDeviceId);
            deleteJson.put("headers", headerObject);
            ClientModule.send("skill", deleteJson, new IBaseCall<Throwable, Object>() {
                @Override
                public void handle(Throwable throwable, Object response) {
                    // The throwable and null cases are answered here, so checkResponse is then
                    // called with a null throwable and only judges the code and msg.
                    if (throwable != null) {
                        callback.handle(throwable, null);
                        AppLogger.warnLog(TAG, "delete Stereo throwable is not null");
                        return;
                    }
                    // A non-null response is then checked for its code and msg by checkResponse.
                    if (response == null) {
                        callback.handle(new Throwable("deleteStereo response is null"), null);
                        AppLogger.warnLog(TAG, "delete Stereo object is null");
                        return;
                    }
                    if (!checkResponse(null, response, callback)) {
                        AppLogger.warnLog(TAG, "delete Stereo response is error");
                        return;
                    }
                    AppLogger.infoLog(TAG, "delete Stereo success ");
                    callback.handle(null, "success");
                }
            });
        } catch (JSONException e) {
            // A build error is only logged, and the callback is not called.
            AppLogger.errorLog(TAG, "deleteStereo fail");
        }
    }

    /**
     * Returns true when the cloud answered with code "0" and msg "success";
     * otherwise reports the failure to the callback where possible.
     */
    static boolean checkResponse(Throwable throwable,
            Object object,
            IBaseCall<Throwable, Object> callback) {
        // Each false return has already invoked the callback once, so callers must not report the
        // failure again, and a true return leaves the callback untouched.
        if (throwable != null) {
            callback.handle(throwable, null);
            AppLogger.warnLog(TAG, "throwable is not null");
            return false;
        } else if (object == null) {
            callback.handle(new Throwable("response is null"), null);
            AppLogger.warnLog(TAG, "object is null");
            return false;
        }
        try {
            // toString lets a reply given as a String or as a JSONObject be parsed the same way.
            JSONObject jsonObject = JsonUtils.parseObject(object.toString());
            if (jsonObject == null) {
                callback.handle(new Throwable("response is null"), null);
                AppLogger.warnLog(TAG, "response from cloud is null");
                return false;
            }
            // getString throws when code or msg is missing. The catch below then reports the
            // failure to the callback and returns false.
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // Example: {"code":"0","msg":"success"} returns true, while {"code":"0","msg":"ok"}
            // hands the callback a Throwable whose message is the full reply text.
            if (!TextUtils.equals(code, "0") || !TextUtils.equals(msg, "success")) {
                callback.handle(new Throwable(jsonObject.toString()), null);
                AppLogger.warnLog(TAG, "response from cloud is error");
                return false;
            }
            return true;
        } catch (JSONException e) {
            callback.handle(new Throwable("parse obj failed"), null);
            AppLogger.errorLog(TAG, "parse obj failed");
            return false;
        }
    }

    /**
     * Returns the master device id when the stereo state allows sending only to
     * the primary device, or an empty string to send to every device.
     */
    private String getPrimaryDeviceId() {
        // Null and unparsable entries are skipped. The loop stops at the first inspected device
        // that lacks AP version support or has a link state other than 1, and at that point the
        // result is still "". Otherwise it stops at the first non-empty masterDeviceId. Example:
        // the first device has the flag true, link state 1 and master "M", so "M" is returned.
        String primaryDeviceId = "";
        for (Device device : devices) {
            if (device == null) {
                continue;
            }
            JSONObject stereoInfoJson = JsonUtils.parseObject(device.getStereoInfo());
            if (stereoInfoJson == null) {
                continue;
            }
            // optBoolean defaults to false, so a missing flag counts as unsupported.
            if (!stereoInfoJson.optBoolean("isSupportStereoAPVersion", false)) {
                AppLogger.infoLog(TAG, "stereo not support ApVersion");
                break;
            }
            if (stereoInfoJson.optInt("linkStateFromDevice", 0) != 1) {
                AppLogger.infoLog(TAG, "stereoState exception");
                break;
            }
            primaryDeviceId = stereoInfoJson.optString("masterDeviceId");
            if (!TextUtils.isEmpty(primaryDeviceId)) {
                break;
            }
        }
        AppLogger.infoFormatted(TAG, "only send primary ? = %{public}b", !TextUtils.isEmpty(primaryDeviceId));
        return primaryDeviceId;
    }

    /**
     * Needs exactly two cached devices and sends each targeted device its own MQTT stereo body.
     * Success is reported once the messages are handed to ClientModule, not when the devices
     * answer. MQTT reply errors are only logged and never reach the callback.
     */
    public final void createStereoOfDevices(final int stereoType, final IBaseCall<Throwable, Object> callback) {
        // The callback is invoked while this monitor is held, including on the success path at the
        // end.
        synchronized (lock) {
        if (devices.size() != 2) {
            callback.handle(new Throwable("device list data is error"), null);
            AppLogger.warnLog(TAG, "createStereoOfDevices: device list data is error");
            return;
        }
        AppLogger.infoFormatted(TAG, "createStereoOfDevices type = %{public}d", stereoType);
        // getPrimaryDeviceId reads the list without locking and relies on the monitor held here.
        String primaryDeviceId = getPrimaryDeviceId();
        try {
            for (int deviceIndex = 0; deviceIndex < devices.size(); deviceIndex++) {
                Device device = devices.get(deviceIndex);
                // With a primary id, only the device whose xinDevId matches it is messaged.
                // Example: primary "M" and devices "M" and "S" means only index 0 is sent. If no
                // device matches, nothing is sent and success is still reported.
                if (device == null || (!TextUtils.isEmpty(primaryDeviceId)
                        && !TextUtils.equals(primaryDeviceId, device.getXinDevId()))) {
                    continue;
                }
                AppLogger.infoFormatted(TAG, "createStereoOfDevices device index is :%{public}d devId is :%{public}s",
                    deviceIndex, CommonUtil.maskTail(device.getXinDevId()));
                JSONObject stereoInfoObject = buildDeviceStereoInfo(deviceIndex, device, stereoType);
                // A failure on the second device returns after the first device's message may
                // already have gone out.
                if (stereoInfoObject == null) {
                    callback.handle(new Throwable("createStereoOfDevices: send to device info is error"), null);
                    AppLogger.warnLog(TAG, "createDeviceStereoInfo is error");
                    return;
                }
                JSONObject sendObject = new JSONObject();
                sendObject.put("method", "POST");
                JSONObject headerObject = new JSONObject();
                // Messages are addressed by devId, while the primary filter above compares
                // xinDevId; the two identifiers are distinct fields.
                headerObject.put("devid", device.getDevId());
                headerObject.put("sid", "stereo");
                sendObject.put("headers", headerObject);
                sendObject.put("body", stereoInfoObject);
                ClientModule.send("mqtt", JsonUtils.parseObject(sendObject.toString()),
                    new IBaseCall<Throwable, Object>() {
                        @Override
                        public void handle(Throwable throwable, Object cloudResponse) {
                            // These outcomes are only logged and do not affect the callback
                            // result.
                            if (throwable != null) {
                                AppLogger.warnLog(TAG, "send mqtt msg failed, throwable is not null");
                                return;
                            }
                            if (cloudResponse == null) {
                                AppLogger.warnLog(TAG, "response from cloud is null");
                                return;
                            }
                            AppLogger.infoLog(TAG, "finish one device create.");
                        }
                    });
            }
        } catch (JSONException e) {
            // A JSON build error returns without calling the callback.
            AppLogger.errorLog(TAG, "parse Json obj failed");
            return;
        }
        callback.handle(null, "success");
        }
    }

    /**
     * Builds one device's body from createType, the devId of the other pair member as
     * pairedDeviceId, the copied deviceType, and channelMode 0 for "leftChannel" or 1 for any
     * other value. Example: index 0 with "rightChannel" gets devices[1]'s devId and channelMode 1.
     */
    private JSONObject buildDeviceStereoInfo(int deviceIndex, Device device, int stereoType) {
        String stereoInfo = device.getStereoInfo();
        if (TextUtils.isEmpty(stereoInfo)) {
            return null;
        }
        JSONObject oldStereoInfo = JsonUtils.parseObject(stereoInfo);
        if (oldStereoInfo == null) {
            return null;
        }
        JSONObject newStereoInfo = null;
        try {
            newStereoInfo = new JSONObject();
            newStereoInfo.put("createType", stereoType);
            // get(1) relies on the two-entry check in createStereoOfDevices, because a shorter
            // list would throw here.
            Device rightDevice = devices.get(1);
            Device leftDevice = devices.get(0);
            if (deviceIndex == 0 && rightDevice != null) {
                newStereoInfo.put("pairedDeviceId", rightDevice.getDevId());
            } else if (deviceIndex == 1 && leftDevice != null) {
                newStereoInfo.put("pairedDeviceId", leftDevice.getDevId());
            } else {
                AppLogger.warnLog(TAG, "createDeviceStereoInfo left or right device is null");
            }
            // get and getString throw when deviceType or channelMode is absent, and the catch
            // turns that into a null result.
            newStereoInfo.put("deviceType", oldStereoInfo.get("deviceType"));
            if (TextUtils.equals(oldStereoInfo.getString("channelMode"), "leftChannel")) {
                newStereoInfo.put("channelMode", 0);
            } else {
                newStereoInfo.put("channelMode", 1);
            }
        } catch (JSONException e) {
            // A partly filled object is not sent: null makes the caller report the failure.
            AppLogger.errorLog(TAG, "parse json failed");
            newStereoInfo = null;
        }
        return newStereoInfo;
    }

    /**
     * Builds the cloud body with masterDeviceId taken from the first device's stereoInfo, and with
     * slaveDeviceIds listing every cached device, master included. Each entry carries its xinDevId
     * and its raw channelMode value.
     */
    private JSONObject buildCloudStereoInfo(String stereoName) {
        // Only a non-empty list with a non-null first entry is required here; the pair count is
        // not checked.
        if (devices.isEmpty() || devices.get(0) == null) {
            AppLogger.warnLog(TAG, "createCloudStereoInfo device list is not 2");
            return null;
        }
        String primaryDeviceStereoInfo = devices.get(0).getStereoInfo();
        if (TextUtils.isEmpty(primaryDeviceStereoInfo)) {
            AppLogger.warnLog(TAG, "createCloudStereoInfo: primary device stereo is empty");
            return null;
        }
        try {
            JSONObject primaryDeviceStereoInfoObject = JsonUtils.parseObject(primaryDeviceStereoInfo);
            if (primaryDeviceStereoInfoObject == null) {
                return null;
            }
            // get throws when masterDeviceId is absent, which the catch turns into null.
            Object primaryDeviceIdObject = primaryDeviceStereoInfoObject.get("masterDeviceId");
            // A non-string id, such as a number, is rejected just like a missing one.
            if (!(primaryDeviceIdObject instanceof String)) {
                AppLogger.warnLog(TAG, "createCloudStereoInfo: primaryDeviceId is null");
                return null;
            }
            int count = devices.size();
            JSONArray deviceArray = new JSONArray();
            for (int i = 0; i < count; i++) {
                Device device = devices.get(i);
                if (device == null) {
                    AppLogger.warnFormatted(TAG, "createCloudStereoInfo: device is null, index is :%{public}d", i);
                    // One null entry aborts the whole body, because the null array is turned into
                    // a null result below.
                    deviceArray = null;
                    break;
                }
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("deviceId", device.getXinDevId());
                JSONObject attribute = new JSONObject();
                JSONObject stereoInfoObject = JsonUtils.parseObject(device.getStereoInfo());
                // An unparsable stereoInfo leaves an empty attribute. A parsed one without
                // channelMode makes get throw, and the whole build returns null.
                if (stereoInfoObject != null) {
                    attribute.put("channelMode", stereoInfoObject.get("channelMode"));
                }
                deviceJson.put("attribute", attribute);
                deviceArray.put(deviceJson);
            }
            if (deviceArray == null) {
                return null;
            }
            JSONObject stereoInfoJSONObj = new JSONObject();
            stereoInfoJSONObj.put("slaveDeviceIds", deviceArray);
            // The masterDeviceId field is only updated once every device entry has been built.
            masterDeviceId = (String) primaryDeviceIdObject;
            stereoInfoJSONObj.put("masterDeviceId", primaryDeviceIdObject);
            JSONObject attribute = new JSONObject();
            attribute.put("mode", "stereo");
            attribute.put("name", stereoName);
            stereoInfoJSONObj.put("attribute", attribute);
            // Example result:
            // {"slaveDeviceIds":[{"deviceId":…,"attribute":{"channelMode":…}},…],"masterDeviceId":"M","attribute":{"mode":"stereo","name":stereoName}}.
            return stereoInfoJSONObj;
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "createCloudStereoInfo json data is error");
            return null;
        }
    }
}
