/*
 * Builds a device-control request and publishes it over MQTT. modifyDeviceProperty checks the ids,
 * reads the stored access token and the current user id, and fills a header: GET when the body is
 * null and POST otherwise, ACK mode, the request id, from and to paths, and a UTC timestamp. It
 * then wraps the header and body in an entity. sendCommand serializes the entity to UTF-8 JSON and
 * passes it to MqttApi.publish on the command topic. Every failed check only logs or returns, so
 * the caller gets neither a result nor an exception.
 */
package com.huawei.smarthome.communicate.control;

import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import app.core.UidManager;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttPublishHeader;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttPublishMsgEntity;
import com.huawei.smarthome.mqtt.MqttApi;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 设备命令信息管理基础类
 *
 */
public class DeviceCommandControl {
    /**
     * 日志 tag
     */
    private static final String TAG = "DeviceCommandControl";

    /**
     * Passed as the qos argument of MqttApi.publish, whose parameter doc gives level 1 as
     * at-least-once delivery, so a device may receive the same command more than once.
     */
    private static final int QOS_QUALITY = 1;

    /**
     * The class offers only static methods and is never instantiated.
     */
    private DeviceCommandControl() {
    }

    /**
     * 控制设备
     *
     * @param CAASMsgSeq 消息序列号
     * @param uuid 本次请求唯一标识
     * @param deviceId      设备id
     * @param serviceId     服务id
     * @param body          body
     */
    public static void modifyDeviceProperty(int CAASMsgSeq, String uuid, String deviceId, String serviceId,
                                            Map<String, Object> body) {
        // All three ids are needed for the request id and the target path, so if any one is empty
        // the command is dropped with only a warning.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)) {
            LogUtil.warn(TAG, "uuid or deviceId or serviceId is null !!!");
            return;
        }
        // A missing token or one that is not a String becomes an empty string, which the check
        // below rejects.
        Object obj = DbConfig.get("accesstoken");
        String at = (obj instanceof String) ? (String) obj : "";
        String userId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.warn(TAG, "ID is null !!!");
            return;
        }
        if (TextUtils.isEmpty(at)) {
            LogUtil.warn(TAG, "at is null !!!");
            return;
        }

        MqttPublishHeader header = new MqttPublishHeader();
        // A null body makes the request a GET and is replaced by an empty map, so the entity
        // always carries a non-null body.
        if (body == null) {
            header.setMethod("GET");
            body = new HashMap<>(0);
        } else {
            header.setMethod("POST");
        }
        header.setAccessToken(at);
        header.setMode("ACK");
        header.setRequestId(uuid);
        header.setFrom("/users/" + userId);
        // The placeholders are replaced by the ids; for example, device "d1" and service "s2" give
        // "/devices/d1/services/s2".
        header.setTo("/devices/{deviceId}/services/{serviceId}".replaceAll("\\{deviceId\\}", deviceId)
                .replaceAll("\\{serviceId\\}", serviceId));
        header.setTimestamp(getCurrentFormatTime());

        MqttPublishMsgEntity entity = new MqttPublishMsgEntity();
        entity.setHeader(header);
        entity.setBody(body);

        sendCommand(CAASMsgSeq, entity);
    }

    /**
     * The message is dropped, not queued, when the entity is null or the application reports no
     * MQTT login.
     */
    private static void sendCommand(int CAASMsgSeq, MqttPublishMsgEntity entity) {
        if (entity == null) {
            return;
        }
        if (!BaseApplication.getInstance().isMqttLogin()) {
            return;
        }
        try {
            // The serialized JSON text is held in date; an empty result ends the send without
            // publishing.
            String date = JsonUtil.toJson(entity);
            if (TextUtils.isEmpty(date)) {
                return;
            }
            // The token is cleared on the entity only after serialization, so the published bytes
            // still contain it while the in-memory entity no longer does.
            entity.getHeader().setAccessToken(null);
            LogUtil.info(TAG, "sendCommand");
            // publish returns a boolean that is ignored here, so a rejected or failed publish is
            // not reported to the caller.
            MqttApi.publish(CAASMsgSeq, date.getBytes("UTF-8"),
                    MqttApi.TOPIC_SEND_COMMAND, QOS_QUALITY);
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.error(TAG, "sendCommand is error");
        }
    }

    /**
     * This runs once per request while the header is built, so the timestamp marks when the
     * request was assembled, not when it was sent.
     */
    private static String getCurrentFormatTime() {
        Date currentTime = new Date(System.currentTimeMillis());
        // The format puts a literal T and Z around UTC time: eight date digits, T, six time
        // digits, Z, 16 characters in all. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(currentTime);
    }
}
