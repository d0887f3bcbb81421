/*
 * Moves audio payloads between JSON message bodies and files on disk. exchangeBodyRequest walks an
 * outgoing body's "actionList" and, for each object entry that has a "stream" key, takes a path
 * from the "path" array in pathInfo: on POST it puts the text read from that file into "stream",
 * and on DELETE it deletes the file. The two exchangeBodyResponse overloads go the other way. They
 * decode base64 "stream" or "recording" values into a new .aac file under the directory string
 * held in pathInfo's "path", then replace each value with the written file's path. Every method
 * changes the objects passed in and returns them.
 */
package com.huawei.smartspeaker.client;

import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CommonUtil;

class FileSaver {
    private static final String TAG = FileSaver.class.getSimpleName();

    private static final String ACTION_LIST = "actionList";

    private static final String PATH = "path";

    private static final String RECORDING = "recording";

    private static final String POST = "POST";

    private static final String DELETE = "DELETE";

    private static final String STREAM = "stream";

    /**
     * Only static helpers are offered, so instances are never created.
     */
    private FileSaver() {

    }

    /**
     * 发送音频文件给服务端，把音频文件转换base64字符串且拼接到{@code jsonObject}
     *
     * @param pathInfo json对象，其中包含报文中的{@code path}属性
     * @param jsonObject json对象，其中包含报文中的{@code actionList}数组
     * @param method 请求的方法名
     * @return 转换base64后的json对象
     * @throws JSONException exceptions
     * @throws SecurityException exceptions
     */
    static JSONObject exchangeBodyRequest(JSONObject pathInfo, JSONObject jsonObject, String method)
            throws JSONException, SecurityException {
        // Missing input gives null, while a body with nothing to exchange is returned unchanged at
        // the next check.
        if (jsonObject == null || pathInfo == null || TextUtils.isEmpty(method)) {
            return null;
        }

        if (!jsonObject.has(ACTION_LIST) || !pathInfo.has(PATH)) {
            return jsonObject;
        }

        JSONArray actionList = jsonObject.getJSONArray(ACTION_LIST);
        JSONArray pathJsons = pathInfo.getJSONArray(PATH);

        // Paths are counted apart from actions because entries without a stream use no path. For
        // example, on POST the list [{text}, {stream}, {stream}] pairs index 1 with path[0] and
        // index 2 with path[1]. getString throws JSONException when there are fewer paths than
        // stream entries.
        int pathIndex = 0;
        for (int actionIndex = 0, len = actionList.length(); actionIndex < len; actionIndex++) {
            JSONObject actionJson = null;
            Object object = actionList.get(actionIndex);
            if (object instanceof JSONObject) {
                actionJson = (JSONObject) object;
            }
            if (actionJson == null || !actionJson.has(STREAM)) {
                continue;
            }

            String path = pathJsons.getString(pathIndex);
            if (POST.equals(method)) {
                String strResult = FileManager.readFile(path);
                // If reading the file yields empty text, the entry keeps its original stream
                // value.
                if (!TextUtils.isEmpty(strResult)) {
                    actionJson.put(STREAM, strResult);
                }
                actionList.put(actionIndex, actionJson);
                pathIndex++;
            } else if (DELETE.equals(method)) {
                FileManager.deleteFile(path);
            } else {
                AppLogger.infoLog(TAG, "method into else branch");
            }
        }

        // The same array object is put back, so the key still points at the entries that were
        // changed.
        jsonObject.put(ACTION_LIST, actionList);
        return jsonObject;
    }

    /**
     * 把服务端返回的音频文件转换生成一个音频文件，且把文件路径拼接到{@code actionArray}
     *
     * @param pathInfo json对象，其中包含报文中的{@code path}属性
     * @param actionArray json对象，其中包含报文中的{@code actionList}数组
     * @return 转换base64后的json对象
     * @throws JSONException exceptions
     */
    static JSONArray exchangeBodyResponse(JSONObject pathInfo, JSONArray actionArray) throws JSONException {
        // Here "path" is read as one directory string, not as the array the request side uses.
        if (pathInfo == null) {
            return actionArray;
        }

        for (int index = 0, len = actionArray.length(); index < len; index++) {
            // Each element must be an object holding an "actionList" array; otherwise org.json
            // throws JSONException and stops the whole pass.
            JSONObject actionJson = actionArray.getJSONObject(index);

            JSONArray actionList = actionJson.getJSONArray(ACTION_LIST);
            for (int tabIndex = 0, tabLen = actionList.length(); tabIndex < tabLen; tabIndex++) {
                JSONObject tabJson = null;
                Object object = actionList.get(tabIndex);
                if (object instanceof JSONObject) {
                    tabJson = (JSONObject) object;
                }
                if (tabJson == null || !tabJson.has(STREAM)) {
                    continue;
                }

                String streamStr = tabJson.getString(STREAM);
                // Each stream is written to its own timestamp-named file. An empty result leaves
                // the base64 text in place.
                String streamStrJson = base64StringIntoFile(streamStr, pathInfo.getString(PATH));
                if (!TextUtils.isEmpty(streamStrJson)) {
                    tabJson.put(STREAM, streamStrJson);
                    actionList.put(tabIndex, tabJson);
                }
            }

            actionJson.put(ACTION_LIST, actionList);
            actionArray.put(index, actionJson);
        }
        return actionArray;
    }

    /**
     * 把服务端返回的base64字符串转换生成一个音频文件，且把文件路径拼接到{@code json}
     *
     * @param pathInfo json对象，其中包含报文中的{@code path}属性
     * @param json 包含原始数据的map
     * @return 返回带有文件路径的map
     * @throws JSONException exceptions
     */
    static WritableNativeMap exchangeBodyResponse(JSONObject pathInfo, WritableNativeMap json) throws JSONException {
        if (pathInfo == null) {
            return json;
        }

        // The body may be null only when no path info is given; that case returns before this
        // check.
        if (json == null) {
            throw new IllegalArgumentException("body is null");
        }

        if (json.hasKey(RECORDING)) {
            String strJson = base64StringIntoFile(json.getString(RECORDING), pathInfo.getString(PATH));
            if (!TextUtils.isEmpty(strJson)) {
                json.putString(RECORDING, strJson);
            }
        }
        return json;
    }

    /**
     * Returns "" for blank input or undecodable data, so callers keep the original value.
     * Otherwise it returns the path reported by FileManager.writeFile.
     */
    private static String base64StringIntoFile(String base64Data, String outFilePath) {
        if (TextUtils.isEmpty(base64Data) || TextUtils.isEmpty(outFilePath)) {
            AppLogger.warnLog(TAG, "base64IntoFile parameter error");
            return "";
        }

        String path = "";
        try {
            // A malformed base64 string throws IllegalArgumentException here, before path is set,
            // so the catch leaves path as "".
            byte[] fileByte = Base64.decode(base64Data, Base64.DEFAULT);
            String timestamp = CommonUtil.currentTimestamp();
            // For an outFilePath of "/data/rec" and a timestamp T, the file becomes
            // "/data/rec/T.aac".
            path = outFilePath + File.separator + timestamp + ".aac";
            path = FileManager.writeFile(path, fileByte);
            AppLogger.infoLog(TAG, "base64IntoFile success");
        } catch (IllegalArgumentException illegalArgument) {
            AppLogger.errorLog(TAG, "base64IntoFile error");
        }
        return path;
    }
}
