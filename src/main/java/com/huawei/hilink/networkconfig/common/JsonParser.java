/*
 * Converts JSON text to and from plain Java collections and builds request bodies that wrap a
 * payload under "data" with a csrf block. Parsing runs extractJson to cut the input down to its
 * outermost braces or brackets, then getJsonType to classify it, then fromJsonObject or
 * fromJsonArray, which recurse through fromJson so nested objects become HashMaps and arrays
 * become ArrayLists. Building runs the other way: toJsonObject and toJsonArray recurse through
 * valueType, and the toJson variants add the csrf object built by setCsrfValue from the static
 * csrfParam and csrfToken fields. Those static fields are shared by every caller, so the setters
 * must run before toJson for a real token to appear, and clearCsrf resets both to empty.
 * parseArray and parseObject are separate typed helpers on top of fastjson.
 */
package com.huawei.hilink.networkconfig.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.hilink.common.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json数据打包解析工具类
 *
 */
public class JsonParser {
    private static final String TAG = "JsonParser";

    private static final String LEFT_BRACE = "{";

    private static final String RIGHT_BRACE = "}";

    private static final String RIGHT_BRACKET = "]";

    private static final String LEFT_BRACKET = "[";

    private static final String CSRF = "csrf";

    private static final String CSRF_PARAM = "csrf_param";

    private static final String CSRF_TOKEN = "csrf_token";

    private static final String ACTION = "action";

    private static final String DATA = "data";

    /**
     * Initial capacity for the maps and lists created here, not a size limit.
     */
    private static final int INIT_LIST_LENGTH = 10;

    private static final int STRINGBUFFER_CACHE = 50;

    private static final int BYTE_CACHE = 4096;

    private static final int START_OFFSET = 0;

    /**
     * Error code meaning success; 0 is also what getErrorCode returns when the input carries no
     * "errcode" member.
     */
    private static final int ERROR_CODE_NUM = 0;

    /**
     * Error code returned when the input cannot be read as JSON at all or "errcode" is not an
     * integer.
     */
    private static final int TYPE_ERROR_CODE_NUM = -1;

    /**
     * Starts as the empty string, so setCsrfValue emits a csrf object with empty values until a
     * setter stores a real value.
     */
    private static String csrfParam = "";

    private static String csrfToken = "";

    private static String currentToken = "";

    public static final String ERROR_CODE = "errcode";

    private JsonParser() {
        // Do nothing
    }

    public static String getCsrfParam() {
        return csrfParam;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static String getCurrentToken() {
        return currentToken;
    }

    public static void setCsrfParam(String csrfParams) {
        csrfParam = csrfParams;
    }

    public static void setCsrfToken(String csrfTokens) {
        csrfToken = csrfTokens;
    }

    /**
     * 设置Token表单
     *
     * @param token token表单
     */
    public static void setCurrentToken(String token) {
        currentToken = token;
    }

    /**
     * clearCsrf
     */
    public static void clearCsrf() {
        // Both fields become empty rather than null, so later toJson calls still add the csrf
        // block, with empty values.
        setCsrfToken("");
        setCsrfParam("");
    }

    /**
     * 根据json string 加载数据
     *
     * @param json json字符串
     * @return 转化后的map
     */
    public static Map<String, Object> loadJsonToMap(String json) {
        // Full parsing happens only for code 0, and the code is then added under "errorCode",
        // overwriting any key of that name. For example '{"errcode":0,"a":1}' gives {errcode=0,
        // a=1, errorCode=0}, while '{"errcode":5}' gives only {errorCode=5}.
        int errorCode = getErrorCode(json);
        Map<String, Object> map;
        if (errorCode == ERROR_CODE_NUM) {
            map = fromJsonObject(json);
            map.put("errorCode", errorCode);
        } else {
            map = new HashMap<>(INIT_LIST_LENGTH);
            map.put("errorCode", errorCode);
        }
        return map;
    }

    /**
     * json string -> 状态码
     *
     * @param json json 格式
     * @return 状态码 -1为解析不成功
     */
    public static int getErrorCode(String json) {
        try {
            // Only objects are checked for "errcode"; getInt throws JSONException when the value
            // is not numeric, and that becomes -1.
            if (JsonType.JSON_TYPE_OBJECT == getJsonType(json)) {
                JSONObject tempJsonObject = new JSONObject(extractJson(json));
                if (tempJsonObject.has(ERROR_CODE)) {
                    return tempJsonObject.getInt(ERROR_CODE);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Not is Json format");
            return TYPE_ERROR_CODE_NUM;
        }
        // Reached for arrays and for objects without "errcode": arrays return 0, and text with no
        // brackets or with unparseable content returns -1.
        if (JsonType.JSON_TYPE_ERROR == getJsonType(json)) {
            return TYPE_ERROR_CODE_NUM;
        }
        return ERROR_CODE_NUM;
    }

    /**
     * 加载json到List
     *
     * @param json Json字符串
     * @return List 对象解析后的集合
     */
    public static List<Object> loadJsonToList(String json) {
        // Parsing depends on this code, so an object input with code 0 still yields no items,
        // because fromJsonArray accepts only arrays.
        int errorCode = getErrorCode(json);
        List<Object> list;
        if (errorCode == ERROR_CODE_NUM) {
            list = fromJsonArray(json);
            // The error code is appended as the last element, so callers must drop the final item
            // to get the array contents; '[1,2]' gives [1, 2, 0].
            list.add(Integer.valueOf(errorCode));
        } else {
            list = new ArrayList<>(INIT_LIST_LENGTH);
            list.add(Integer.valueOf(errorCode));
        }
        return list;
    }

    /**
     * 从JsonObject中解析数据并返回一个封装该Json数据的Map
     *
     * @param json json字符串
     * @return map 返回最终的map对象
     */
    public static Map<String, Object> fromJsonObject(String json) {
        // Returns an empty map when extraction is empty, the text is not an object, or parsing
        // fails; entries stored before a mid-way JSONException stay in the map.
        Map<String, Object> jsonMaps = new HashMap<>(INIT_LIST_LENGTH);

        String tempJson = extractJson(json);
        if (TextUtils.isEmpty(tempJson)) {
            return jsonMaps;
        }
        if (JsonType.JSON_TYPE_OBJECT == getJsonType(tempJson)) {
            try {
                JSONObject jsonObject = new JSONObject(tempJson.trim());
                JSONArray keys = jsonObject.names();

                if (keys != null && keys.length() > 0) {
                    for (int index = 0; index < keys.length(); index++) {
                        // Each value goes through fromJson, so nested containers are converted
                        // recursively; JSON null values stay as JSONObject.NULL.
                        Object objValue = jsonObject.get(keys.getString(index));
                        Object value = fromJson(objValue);
                        jsonMaps.put(keys.getString(index), value);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "Error Json Parse");
            }
        }
        return jsonMaps;
    }

    /**
     * 先判断传递进的对象类型 如果是jsonobject或者jsonarray就进入对应的解析函数
     *
     * @param jsonValue jsonValue
     * @return 剔除json数据后的Object
     */
    private static Object fromJson(Object jsonValue) {
        // Scalars are returned unchanged; a nested object or array is turned back into text and
        // parsed again along the same path, including extractJson's normalisation.
        Object tempValue = jsonValue;
        if (jsonValue instanceof JSONObject) {
            tempValue = fromJsonObject(jsonValue.toString());
        } else if (jsonValue instanceof JSONArray) {
            tempValue = fromJsonArray(jsonValue.toString());
        }
        return tempValue;
    }

    /**
     * 将json格式的数据转化为list
     *
     * @param json 待转化的string
     * @return list 对象解析后的集合
     */
    private static List<Object> fromJsonArray(String json) {
        // Mirrors fromJsonObject for arrays: any non-array input, empty input or parse error
        // yields an empty list, and items added before an error stay in the list.
        List<Object> returnList = new ArrayList<>(INIT_LIST_LENGTH);

        if (TextUtils.isEmpty(json)) {
            return returnList;
        }
        String tempJson = extractJson(json);
        if (tempJson == null) {
            return returnList;
        }
        if (JsonType.JSON_TYPE_ARRAY == getJsonType(tempJson)) {
            try {
                JSONArray jsonArray = new JSONArray(tempJson.trim());

                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = fromJson(jsonArray.get(i));
                    returnList.add(value);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "Error Json Parse");
            }
        }
        return returnList;
    }

    /**
     * @param inputStream 输入流
     * @return String
     */
    private static String inputStreamToString(InputStream inputStream) {
        // Reads the whole stream in 4096-byte chunks and decodes UTF-8 once at the end, so a
        // multi-byte character split across two chunks still decodes correctly.
        StringBuffer jsonStr = new StringBuffer(STRINGBUFFER_CACHE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(BYTE_CACHE);

        try {
            byte[] buffer = new byte[BYTE_CACHE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, START_OFFSET, len);
            }
        } catch (IOException e) {
            // On a read error, the bytes collected so far are still decoded and returned; the
            // stream itself is not closed here and stays with the caller.
            LogUtil.e(TAG, e.getMessage(), "Error InputStream To String");
        }
        jsonStr.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        return jsonStr.toString();
    }

    /**
     * 判断数据类型
     *
     * @param json json字符串
     * @return 该json的类型
     */
    public static JsonType getJsonType(String json) {
        // After extractJson the text is empty or starts with '{' or '['. nextValue reads only the
        // first value, so text trailing it does not change the result.
        String tempJson = extractJson(json);
        if (TextUtils.isEmpty(tempJson)) {
            return JsonType.JSON_TYPE_ERROR;
        }

        Object jsonObject;
        try {
            jsonObject = new JSONTokener(tempJson).nextValue();
        } catch (JSONException e) {
            return JsonType.JSON_TYPE_ERROR;
        }

        if (jsonObject instanceof JSONObject) {
            return JsonType.JSON_TYPE_OBJECT;
        } else {
            if (jsonObject instanceof JSONArray) {
                return JsonType.JSON_TYPE_ARRAY;
            } else {
                // Anything other than an object or array, such as a bare string or number, counts
                // as an error type.
                return JsonType.JSON_TYPE_ERROR;
            }
        }
    }

    /**
     * 判断数据类型
     *
     * @param inputStream 输入流
     * @return 该json的类型
     */
    public static JsonType getJsonType(InputStream inputStream) {
        String jsonStr = inputStreamToString(inputStream);
        return JsonParser.getJsonType(extractJson(jsonStr));
    }


    /**
     * @param jsonStr 过滤不合法的JSON，只保留含有{}或者[]括号内的json
     * @return String
     */
    private static String extractJson(String jsonStr) {
        if (jsonStr == null) {
            LogUtil.s(TAG, " json == null !!!");
            return "";
        }
        // NFKC folds compatibility characters, for example fullwidth '｛' (U+FF5B) into '{', so
        // such brackets are found by the searches below.
        String json = Normalizer.normalize(jsonStr, Normalizer.Form.NFKC);
        try {
            // When both kinds of bracket occur, the one whose opening comes first decides.
            // 'x[{"a":1}]' cuts from the first '[' to the last ']', and 'resp={"a":[1]}' cuts to
            // '{"a":[1]}'.
            if (json.contains(LEFT_BRACE) && json.contains(LEFT_BRACKET)) {
                return json.indexOf(LEFT_BRACE) > json.indexOf(LEFT_BRACKET) ? json
                        .substring(json.indexOf(LEFT_BRACKET), json.lastIndexOf(RIGHT_BRACKET) + 1) : json
                        .substring(json.indexOf(LEFT_BRACE), json.lastIndexOf(RIGHT_BRACE) + 1);
            } else if (!json.contains(LEFT_BRACE) && json.contains(LEFT_BRACKET)) {

                return json.substring(json.indexOf(LEFT_BRACKET), json.lastIndexOf(RIGHT_BRACKET) + 1);
            } else if (!json.contains(LEFT_BRACKET) && json.contains(LEFT_BRACE)) {
                return json.substring(json.indexOf(LEFT_BRACE), json.lastIndexOf(RIGHT_BRACE) + 1);
            } else {
                return "";
            }
        } catch (StringIndexOutOfBoundsException e) {
            LogUtil.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * 根据json输入流 加载数据
     *
     * @param inputStream 输入的json文档流
     * @return 返回的map对象
     */
    public static Map<String, Object> loadJsonToMap(InputStream inputStream) {
        // The stream is read fully first, then passes through the same path as the string
        // overload, so extractJson runs again inside getErrorCode.
        return loadJsonToMap(extractJson(inputStreamToString(inputStream)));
    }

    /**
     * loadJsonToList
     *
     * @param inputStream InputStream
     * @return list
     */
    public static List<Object> loadJsonToList(InputStream inputStream) {
        return loadJsonToList(extractJson(inputStreamToString(inputStream)));
    }

    /**
     * 将map封装为带csrf的json形式
     *
     * @param map 需要转换为json格式的map数据
     * @return json data
     */
    public static JSONObject toJson(Map<?, ?> map) {
        // Produces {"csrf":{"csrf_param":…,"csrf_token":…},"data":{…}}; a failure while adding
        // data leaves only the csrf block.
        JSONObject json = new JSONObject();
        setCsrfValue(json);
        try {
            json.put(DATA, toJsonObject(map));
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJson error Map Package Into Json");
        }
        return json;
    }

    /**
     * 将map封装为json形式(get方法中，不带csrf)
     *
     * @param map 需要转换为json格式的map数据
     * @return json data
     */
    public static JSONObject toJsonForGet(Map<?, ?> map) {
        // Same as toJson(Map) but with only the "data" member.
        JSONObject json = new JSONObject();
        try {
            json.put(DATA, toJsonObject(map));
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJsonForGet error Map Package Into Json");
        }
        return json;
    }

    /**
     * 将map封装为带csrf和action的json形式
     *
     * @param map    需要转换为json格式的map数据
     * @param action action
     * @return json对象
     */
    public static JSONObject toJson(Map<?, ?> map, String action) {
        // 最终生成的json
        JSONObject json = new JSONObject();
        // Adds "action" beside csrf only when the action is non-empty.
        setCsrfValue(json, action);

        // 生成data的json数据
        try {
            json.put(DATA, toJsonObject(map));
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error Map Package Into Json");
        }
        return json;
    }

    /**
     * toJson
     *
     * @param list list
     * @return json
     */
    public static JSONObject toJson(List<?> list) {
        // 最终生成的json
        JSONObject json = new JSONObject();
        setCsrfValue(json);

        // 生成data的json数据
        try {
            json.put(DATA, toJsonArray(list));
        } catch (JSONException e) {
            LogUtil.e(TAG, "List error Map Package Into Json");
        }
        return json;
    }

    /**
     * toJson
     *
     * @param dataObject dataObject
     * @return JSON
     */
    public static JSONObject toJson(String dataObject) {
        // 最终生成的json
        JSONObject json = new JSONObject();
        setCsrfValue(json);

        // 生成data的json数据
        try {
            // The string is stored as a JSON string value, not parsed, so '{"a":1}' appears under
            // data as quoted, escaped text.
            json.put(DATA, dataObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, "String error Map Package Into Json");
        }
        return json;
    }

    /**
     * toJsonString
     *
     * @param jsonString jsonString
     * @return json String
     */
    public static String toJsonString(String jsonString) {
        // 最终生成的json
        JSONObject json = new JSONObject();
        setCsrfValue(json);
        // 生成data的json数据
        try {
            // Here the text is parsed as an object; if parsing fails, data is left out and the
            // returned string holds only the csrf block.
            json.put(DATA, new JSONObject(jsonString));
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJsonString error Map Package Into Json");
        }
        return json.toString();
    }

    /**
     * 将普通的Map组合封装为jsonObject格式
     *
     * @param map 需要转换的map数据
     * @return json格式数据
     */
    public static JSONObject toJsonObject(Map<?, ?> map) {
        // Keys are written with toString(), nested Map and List values are converted through
        // valueType, and entries with null values are left out. A null map throws
        // NullPointerException, which is not caught here.
        JSONObject json = new JSONObject();
        try {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (map.containsKey(entry.getKey())) {
                    Object value = valueType(entry.getValue());
                    if (value != null) {
                        json.put(entry.getKey().toString(), value);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJsonObject error Map Package Into Json");
        }
        return json;
    }

    /**
     * 将普通的List封装为JSONArray
     *
     * @param list 需要转换的list数据
     * @return json格式数据
     */
    private static JSONArray toJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Each converted element is put at its own list index; null elements are not put.
            for (int i = 0; i < list.size(); i++) {
                Object value = valueType(list.get(i));
                if (value != null) {
                    jsonArray.put(i, value);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJsonArray error List Package Into Json");
        }
        return jsonArray;
    }

    /**
     * toJson
     *
     * @param list   list
     * @param action action
     * @return jsonObject
     */
    public static JSONObject toJson(List<?> list, String action) {
        JSONObject json = new JSONObject();
        setCsrfValue(json, action);
        try {
            json.put(DATA, toJsonArray(list));
        } catch (JSONException e) {
            LogUtil.e(TAG, "multiple params error Map Package Into Json");
        }
        return json;
    }

    /**
     * @param value 需要转换的对象
     * @return 转换后的对象
     */
    private static Object valueType(Object value) {
        // Values other than Map and List, such as strings, numbers, booleans or existing
        // JSONObjects, are returned unchanged for org.json to store.
        Object retVal = value;
        if (value instanceof Map) {
            retVal = toJsonObject((Map) value);
        } else if (value instanceof List) {
            retVal = toJsonArray((List) value);
        }
        return retVal;
    }

    /**
     * csrf值的设置
     *
     * @param json json 对象
     */
    public static void setCsrfValue(JSONObject json) {
        JSONObject subJsonObject = new JSONObject();
        try {
            // The block is added whenever neither field was set to null, which includes the empty
            // defaults; any existing "csrf" member is replaced.
            if (getCsrfParam() != null && getCsrfToken() != null) {
                subJsonObject.put(CSRF_PARAM, JsonParser.getCsrfParam());
                subJsonObject.put(CSRF_TOKEN, JsonParser.getCsrfToken());
                json.put(CSRF, subJsonObject);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error The increase of CSRF and action attribute failure");
        }
    }

    /**
     * 拼凑CSRF表达模型
     *
     * @param json   json对象
     * @param action 设置值
     */
    private static void setCsrfValue(JSONObject json, String action) {
        JSONObject subJsonObject = new JSONObject();

        try {
            if (getCsrfParam() != null && getCsrfToken() != null) {
                subJsonObject.put(CSRF_PARAM, JsonParser.getCsrfParam());
                subJsonObject.put(CSRF_TOKEN, JsonParser.getCsrfToken());
                json.put(CSRF, subJsonObject);
            }
            // Action is added only when it is non-empty; a null or empty action leaves the
            // csrf-only shape of setCsrfValue(JSONObject).
            if (!TextUtils.isEmpty(action)) {
                json.put(ACTION, action);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error The increase of CSRF and action attribute failure");
        }
    }

    /**
     * fastJson解析
     *
     * @param text 待转化字符串数据
     * @param clz  泛型对象
     * @param <T>  泛型对象
     * @return 与指定类型的集合
     */
    public static <T> List<T> parseArray(String text, Class<T> clz) {
        List<T> list;
        try {
            // Only fastjson's JSONException is caught; on that error an empty list is returned in
            // place of the parse result.
            list = JSON.parseArray(text, clz);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.e(TAG, "FastJson parse error ,the reason is JSONException");
            return new ArrayList<>(START_OFFSET);
        }
        return list;
    }

    /**
     * fastJson解析模式
     *
     * @param text 待转化的字符串
     * @param clz  与该类相关数据
     * @param <T>  泛型对象
     * @return 封装该类的对象
     */
    public static <T> T parseObject(String text, Class<T> clz) {
        T obj;
        try {
            // Returns null on a fastjson parse error, so callers must check for null before use.
            obj = JSON.parseObject(text, clz);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.e(TAG, "FastJson parse error ,the reason is JSONException");
            return null;
        }
        return obj;
    }

    /**
     * Json 类型
     */
    public enum JsonType {
        /**
         * JSON Object
         */
        JSON_TYPE_OBJECT,
        /**
         * JSON ARRAY
         */
        JSON_TYPE_ARRAY,
        /**
         * JSON ERROR
         */
        JSON_TYPE_ERROR
    }
}
