/*
 * Interprets the cloud's device capability reply and reports a status code and a call-protocol
 * version to a BatchResponseCollector. onUpdate parses the JSON response and looks for a VoiceCall
 * entry, while onFinish reports a transport failure. Apart from a non-string response, every path
 * through onUpdate reports to the collector exactly once: 200 for a usable answer and 202 for a
 * failure.
 */
package app.core;

import com.huawei.hilink.database.table.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

/**
 * 云侧返回设备能力信息处理
 */
public final class CapabilityCallback implements ProgressListener {

    /**
     * 呼叫设备容器
     */
    final DeviceCallSender sender;

    /**
     * 响应集中处理器
     */
    final BatchResponseCollector collector;

    /**
     * 设备
     */
    final Device device;

    /**
     * capability callback
     *
     * @param container    caller
     * @param collector collector
     * @param device    device
     */
    public CapabilityCallback(DeviceCallSender container, BatchResponseCollector collector, Device device) {
        this.sender = container;
        this.collector = collector;
        this.device = device;
    }

    /**
     * on success
     *
     * @param responseCode response code
     * @param response     response
     */
    @Override
    public final void onUpdate(int responseCode, Object response) {
        // A non-string response is dropped without notifying the collector, so the collector gets
        // no result for this request.
        if (!(response instanceof String)) {
            return;
        }
        String json = (String) response;
        try {
            JSONObject result = new JSONObject(json);
            // A reply without "code" counts as 200. For example, {"code":500} reports 202 with
            // version 1.
            int status = result.optInt("code", 200);
            if (status != 200) {
                AppLogger.warnFormatted(DeviceCallSender.TAG, "decodeSpeakerCapability statusCode:%{public}d",
                        status);
                collector.onFamilyCallCallback(202, 1);
                return;
            }
            String capabilityTmp = result.optString("device_skill_capability");
            if (TextUtils.isEmpty(capabilityTmp)) {
                AppLogger.warnLog(DeviceCallSender.TAG, "decodeSpeakerCapability capability empty");
                collector.onFamilyCallCallback(200, 1);
                return;
            }
            // The capability field is itself a JSON array encoded as a string, so it is parsed a
            // second time. Elements that are not objects are skipped.
            JSONArray capabilityObject = new JSONArray(capabilityTmp);
            int len = capabilityObject.length();
            for (int i = 0; i < len; i++) {
                if (!(capabilityObject.get(i) instanceof JSONObject)) {
                    continue;
                }
                JSONObject object = (JSONObject) capabilityObject.get(i);
                // getString and getInt throw JSONException when "interface" or "version" is
                // missing, which ends the scan and reports 202 with version 1. An array such as
                // [{"interface":"VoiceCall","version":2}] reports 200 with version 2.
                if (TextUtils.equals("VoiceCall", object.getString("interface"))) {
                    collector.onFamilyCallCallback(200, object.getInt("version"));
                    return;
                }
            }
            // 没发现能力则按照default版本
            collector.onFamilyCallCallback(200, 1);
            return;
        } catch (JSONException exception) {
            AppLogger.errorLog(DeviceCallSender.TAG, "decodeSpeakerCapability JSONException");
        }
        collector.onFamilyCallCallback(202, 1);
    }

    /**
     * on failed
     *
     * @param responseCode response code
     * @param response     response
     */
    @Override
    public final void onFinish(int responseCode, Object response) {
        // A transport failure reports version -1, unlike the version 1 that onUpdate uses for its
        // failures.
        AppLogger.errorFormatted(DeviceCallSender.TAG, "onRequestFailure statusCode:%{public}d %{public}s",
            responseCode, VoipCallHelper.maskPhoneNumber(device.getXinDevId()));
        collector.onFamilyCallCallback(202, -1);
    }
}
