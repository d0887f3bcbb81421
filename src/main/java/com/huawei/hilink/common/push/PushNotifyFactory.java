/*
 * Maps push message type codes to the payload classes Gson should build. It also holds two
 * streaming JSON helpers: one consumes an object by reading each key through a JsonIntReader and
 * skipping the value, and one writes {}.
 */
package com.huawei.hilink.common.push;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.core.AppLogger;
import app.core.JsonIntReader;

/**
 * 推送通知类型工厂
 */
public class PushNotifyFactory {

    private static final String TAG = PushNotifyFactory.class.getSimpleName();

    /**
     * Codes 1 and 3 and every unlisted code, such as 2, 4 or 5, give PushCommonNotifyBean; only
     * 1001 gives NewMsgUriNotifyBean, so the result is never null.
     */
    public static Class<? extends NotifyBaseBean> getNotifyClass(int msgType) {
        Class<? extends NotifyBaseBean> clazz;
        if (msgType == NotifyBaseBean.NEW_VERSION_NOTIFY) {
            clazz = PushCommonNotifyBean.class;
        } else if (msgType == NotifyBaseBean.LOW_DISK_CAPACITY_NOTIFY) {
            // 告警通知消息及固件升级通知消息
            clazz = PushCommonNotifyBean.class;
        } else if (msgType == NotifyBaseBean.NEW_MSG_URL_NOTIFY) {
            clazz = NewMsgUriNotifyBean.class;
        } else {
            // 未知消息
            AppLogger.infoLog(TAG, "This is defalt class--->error--->exception");
            clazz = PushCommonNotifyBean.class;
        }
        return clazz;
    }

    /**
     * The reader must be at an object start; it leaves after the closing brace with every value
     * skipped, so nested objects are passed over whole.
     */
    public static void readFields(JsonReader reader, JsonIntReader intReader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            int keyNode = intReader.read(reader);
            do {
                JsonToken peek = reader.peek();
                if (peek.equals(JsonToken.NULL)) {
                }
            } while (false);
            reader.skipValue();
        }
        reader.endObject();

    }

    public static void writeEmptyObject(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.endObject();
    }
}
