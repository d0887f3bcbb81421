/*
 * Builds a device-command message and publishes it over MQTT. sendCommand checks the ids and reads
 * the stored access token and the user id from UidManager. It fills a MqttPublishHeader with the
 * method, token, ACK mode, request id, from and to paths and a UTC timestamp, then wraps it with
 * the body in a MqttPublishMsgEntity. The JSON is sent as UTF-8 bytes to the command topic, but
 * only while BaseApplication reports an MQTT login.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttPublishHeader;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttPublishMsgEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public class CommandSender {
    private static final String TAG = CommandSender.class.getSimpleName();

    private CommandSender() {
    }

    /**
     * 发送命令
     * @param uuid 序列号
     * @param deviceId 设备id
     * @param serviceId 服务id
     * @param serviceData 数据
     */
    public static void sendCommand(String uuid, String deviceId, String serviceId, Map<String, Object> serviceData) {
        // Any empty id stops the send before any lookup is made, and the caller gets nothing back
        // except a warning log.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)) {
            AppLogger.warnLog(TAG, "uuid or deviceId or serviceId is null !!!");
            return;
        }
        // The stored value is used only when it is a String; null or any other type leaves token
        // empty, and an empty token aborts the send below.
        Object accessTokenObj = DbConfig.get("accesstoken");
        String token = "";
        if (accessTokenObj instanceof String) {
            token = (String) accessTokenObj;
        }
        String selfId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(selfId)) {
            AppLogger.warnLog(TAG, "ID is null !!!");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            AppLogger.warnLog(TAG, "at is null !!!");
            return;
        }
        MqttPublishHeader header = new MqttPublishHeader();
        // A null body means a read, so the method becomes GET and an empty map is sent, which
        // keeps a body object in the JSON; any non-null map, even an empty one, is sent as POST.
        if (serviceData == null) {
            header.setMethod("GET");
            serviceData = new HashMap<>(0);
        } else {
            header.setMethod("POST");
        }
        header.setAccessToken(token);
        header.setMode("ACK");
        header.setRequestId(uuid);
        header.setFrom("/users/".concat(String.valueOf(selfId)));
        // For example, deviceId "d1" and serviceId "s1" give "/devices/d1/services/s1".
        header.setTo("/devices/{deviceId}/services/{serviceId}".replaceAll("\\{deviceId\\}", deviceId)
                .replaceAll("\\{serviceId\\}", serviceId));
        Date date = new Date(System.currentTimeMillis());
        // Gives a compact UTC stamp with a literal T and Z, and fixes the locale to English so the
        // output does not vary with the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        header.setTimestamp(format.format(date));
        MqttPublishMsgEntity msgEntity = new MqttPublishMsgEntity();
        msgEntity.setHeader(header);
        msgEntity.setBody(serviceData);
        // When there is no MQTT login, the message is built and then dropped without a log.
        if (BaseApplication.getInstance().isMqttLogin()) {
            try {
                String json = JsonUtil.toJson(msgEntity);
                if (TextUtils.isEmpty(json)) {
                    return ;
                }
                // The JSON string already exists at this point, so the published bytes still
                // include the token; only the entity object loses it.
                msgEntity.getHeader().setAccessToken(null);
                AppLogger.infoLog(TAG, "sendCommand");
                byte[] data = json.getBytes("UTF-8");
                MqttManager.getInstance().publish(data, "/smartHome/signaltrans/v2/categories/command");
            } catch (JSONException | UnsupportedEncodingException e) {
                AppLogger.errorLog(TAG, "sendCommand is error");
            }
        }
    }
}
