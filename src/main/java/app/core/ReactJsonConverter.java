package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReactNative JSON 对象转换器，用于在 JSONObject 和 ReactNative 的 Map 之间进行转换。<br>
 * 该类提供静态方法进行双向转换，支持多种数据类型。<br>
 *
 */
public class ReactJsonConverter {
    /**
     * 日志标签，用于标识该类的日志信息。
     */
    private static final String tag = ReactJsonConverter.class.getSimpleName();

    /**
     * 私有构造函数，禁止实例化该工具类。<br>
     *
     */
    private ReactJsonConverter() {
        super();
    }

    /**
     * 将 ReactNative 的 ReadableMap 转换为 JSONObject。<br>
     * 遍历 ReadableMap 的所有键值对，根据值的类型进行相应的转换。<br>
     *
     * @param readableMap ReactNative 的 ReadableMap 对象。
     * @return 转换后的 JSONObject 对象。
     * @throws JSONException JSON 转换异常。
     */
    public static JSONObject toJsonObject(final ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A null map yields an empty object, not null, so callers always get a JSONObject.
        if (readableMap == null) {
            return jsonObject;
        }

        // 获取 ReadableMap 的键迭代器
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // 获取值的类型
            ReadableType readableType = readableMap.getType(key);
            // Types not listed fall to default and are skipped without a log entry.
            switch (readableType) {
                // 空值
                case Null:
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                // 映射对象
                case Map:
                    // Recursion depth follows the nesting depth of the map.
                    jsonObject.put(key, toJsonObject(readableMap.getMap(key)));
                    break;
                // 数组
                case Array:
                    jsonObject.put(key, toJsonArray(readableMap.getArray(key)));
                    break;
                // 布尔值
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                // 数字
                case Number:
                    // The int form is stored when the value is whole and fits in an int; otherwise
                    // the double is stored.
                    try {
                        double number = readableMap.getDouble(key);
                        if (number == (int) number) {
                            jsonObject.put(key, (int) number);
                        }
                        else {
                            jsonObject.put(key, number);
                        }
                    }
                    catch (JSONException e) {
                        jsonObject.put(key, readableMap.getDouble(key));
                    }
                    break;
                // 字符串
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                default:
                    break;
            }
        }

        return jsonObject;
    }

    /**
     * 将 ReactNative 的 ReadableArray 转换为 JSONArray。<br>
     * 遍历 ReadableArray 的所有元素，根据值的类型进行相应的转换。<br>
     *
     * @param readableArray ReactNative 的 ReadableArray 对象。
     * @return 转换后的 JSONArray 对象。
     * @throws JSONException JSON 转换异常。
     */
    public static JSONArray toJsonArray(final ReadableArray readableArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (readableArray == null) {
            return jsonArray;
        }

        // 遍历 ReadableArray 的所有元素
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType readableType = readableArray.getType(i);
            switch (readableType) {
                // 空值
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                // 映射对象
                case Map:
                    jsonArray.put(toJsonObject(readableArray.getMap(i)));
                    break;
                // 数组
                case Array:
                    jsonArray.put(toJsonArray(readableArray.getArray(i)));
                    break;
                // 布尔值
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                // 数字
                case Number:
                    // As in the map version, the int form is stored when the value is whole and
                    // fits in an int; otherwise the double is stored.
                    try {
                        double number = readableArray.getDouble(i);
                        if (number == (int) number) {
                            jsonArray.put((int) number);
                        }
                        else {
                            jsonArray.put(number);
                        }
                    }
                    catch (UnsupportedOperationException | ClassCastException | IllegalArgumentException unused) {
                        jsonArray.put(readableArray.getDouble(i));
                    }
                    break;
                // 字符串
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                default:
                    break;
            }
        }

        return jsonArray;
    }

    /**
     * 将 JSONObject 转换为 ReactNative 的 WritableMap。<br>
     * 遍历 JSONObject 的所有键值对，根据值的类型进行相应的转换。<br>
     *
     * @param jsonObject JSON 对象。
     * @return 转换后的 WritableMap 对象。
     * @throws JSONException JSON 转换异常。
     */
    public static WritableMap toWritableMap(final JSONObject jsonObject) throws JSONException {
        // 创建空的 WritableMap
        WritableMap writableMap = Arguments.createMap();

        // A null object yields an empty map, not null.
        if (jsonObject == null) {
            return writableMap;
        }

        // 获取 JSONObject 的键迭代器
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            // 确保键是字符串类型
            if (candidate instanceof String) {
                String key = (String) candidate;
                Object value = jsonObject.get(key);

                // 根据值的类型进行相应的转换
                if ((value instanceof Float) || (value instanceof Double)) {
                    writableMap.putDouble(key, jsonObject.getDouble(key));
                }
                else if (value instanceof Number) {
                    writableMap.putDouble(key, jsonObject.getDouble(key));
                }
                else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, jsonObject.getBoolean(key));
                }
                else if (value instanceof String) {
                    writableMap.putString(key, jsonObject.getString(key));
                }
                else if (value instanceof JSONObject) {
                    writableMap.putMap(key, toWritableMap(jsonObject.getJSONObject(key)));
                }
                else if (value instanceof JSONArray) {
                    writableMap.putArray(key, toWritableArray(jsonObject.getJSONArray(key)));
                }
                else if (value == JSONObject.NULL) {
                    writableMap.putNull(key);
                }
                else {
                    AppLogger.errorLog(tag, "value 不属于以上的数据类型");
                }
            }
            else {
                AppLogger.errorLog(tag, "key is not String");
            }
        }

        return writableMap;
    }

    /**
     * 将 JSONArray 转换为 ReactNative 的 WritableArray。<br>
     * 遍历 JSONArray 的所有元素，根据元素的类型进行相应的转换。<br>
     *
     * @param jsonArray JSON 数组。
     * @return 转换后的 WritableArray 对象。
     * @throws JSONException JSON 转换异常。
     */
    public static WritableArray toWritableArray(final JSONArray jsonArray) throws JSONException {
        // 创建空的 WritableArray
        WritableArray writableArray = Arguments.createArray();

        if (jsonArray == null) {
            return writableArray;
        }

        // 遍历 JSONArray 的所有元素
        for (int i = 0; i < jsonArray.length(); i++) {
            // The element checks follow the same order as toWritableMap.
            Object value = jsonArray.get(i);

            // 根据元素的类型进行相应的转换
            if ((value instanceof Float) || (value instanceof Double)) {
                writableArray.pushDouble(jsonArray.getDouble(i));
            }
            else if (value instanceof Number) {
                writableArray.pushDouble(jsonArray.getDouble(i));
            }
            else if (value instanceof String) {
                writableArray.pushString(jsonArray.getString(i));
            }
            else if (value instanceof Boolean) {
                writableArray.pushBoolean(jsonArray.getBoolean(i));
            }
            else if (value instanceof JSONObject) {
                writableArray.pushMap(toWritableMap(jsonArray.getJSONObject(i)));
            }
            else if (value instanceof JSONArray) {
                writableArray.pushArray(toWritableArray(jsonArray.getJSONArray(i)));
            }
            else if (value == JSONObject.NULL) {
                writableArray.pushNull();
            }
            else {
                // Unmatched elements are dropped, so later elements shift down one index in the
                // result.
                AppLogger.errorLog(tag, "value 不属于以上的数据类型");
            }
        }

        return writableArray;
    }

    /**
     * 将 JSON 对象转换为 ReactNative 可以解析的类型。<br>
     * 如果是 JSONObject 或 JSONArray 则转换为对应的 ReactNative 对象，否则序列化后放入 WritableMap 的 data 字段。<br>
     *
     * @param obj JSON 对象（JSONObject、JSONArray 或其他类型）。
     * @return 转换后的 ReactNative 对象。
     * @throws JSONException JSON 转换异常。
     */
    public static Object wrapJsonValue(final Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            return ReactJsonConverter.toWritableMap((JSONObject) obj);
        }
        else if (obj instanceof JSONArray) {
            return ReactJsonConverter.toWritableArray((JSONArray) obj);
        }
        else {
            // Values that are not JSON are serialized with JsonUtils.toJson under the "data" key.
            // Null gives an empty map.
            WritableMap writableMap = Arguments.createMap();
            if (obj != null) {
                writableMap.putString("data", JsonUtils.toJson(obj));
            }
            return writableMap;
        }
    }

    /**
     * 将对象转换为 ReactNative 可以解析的 JSON 数据结构。<br>
     * 根据对象类型进行相应的转换，支持 JSONObject、JSONArray、JSON 字符串和普通对象。<br>
     *
     * @param obj 要转换的对象。
     * @return 转换后的 ReactNative 对象，可以直接回调给 JS 侧；对象为 null 时返回空的 WritableMap。
     * @throws JSONException 类型转换异常或序列化异常。
     */
    public static Object parseToReact(final Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            return ReactJsonConverter.toWritableMap((JSONObject) obj);
        }
        else if (obj instanceof JSONArray) {
            return ReactJsonConverter.toWritableArray((JSONArray) obj);
        }
        else if (obj instanceof String) {
            String text = (String) obj;
            // Only a leading '[' or '{' triggers parsing; there is no trimming, so " {" goes to
            // the "data" branch. Malformed JSON after the bracket throws JSONException.
            if (text.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(text);
                return ReactJsonConverter.toWritableArray(jsonArray);
            }
            else if (text.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(text);
                return ReactJsonConverter.toWritableMap(jsonObject);
            }
        }
        // Strings without a leading bracket also end up here, serialized under "data".
        WritableMap writableMap = Arguments.createMap();
        if (obj != null) {
            writableMap.putString("data", JsonUtils.toJson(obj));
        }
        return writableMap;
    }

    /**
     * 将普通对象转换为 React Native 的 WritableMap 或 WritableArray。<br>
     * 先将对象序列化为 JSON 字符串，然后解析为 JSONObject 或 JSONArray，最后转换为 React Native 对象。<br>
     *
     * @param res 要转换的对象。
     * @return 转换后的 WritableMap 或 WritableArray 对象，对象为 null 时返回 null。
     * @throws JSONException JSON 转换异常。
     */
    public static Object objectToReact(final Object res) throws JSONException {
        // This returns null for null input, unlike the other converters, which return an empty
        // map.
        if (res == null) {
            AppLogger.warnLog(tag, "objectToReact 传入的 object 是 null");
            return null;
        }

        // Lists become arrays. For anything else, a serialized form that is not a JSON object
        // makes the JSONObject constructor throw.
        if (res instanceof List) {
            return ReactJsonConverter.toWritableArray(new JSONArray(JsonUtils.toJson(res)));
        }

        return ReactJsonConverter.toWritableMap(new JSONObject(JsonUtils.toJson(res)));
    }
}
