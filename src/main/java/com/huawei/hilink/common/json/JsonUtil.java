package com.huawei.hilink.common.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JsonUtil {
    private static Gson sGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Map<String, Object> and List<Map<String, Object>> go through parseElement. Whole numbers
     * therefore come out as Long rather than Gson's default Double, and map keys keep their order.
     */
    private static Gson sMapGson = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new JsonDeserializer<Map<String, Object>>() {
                @Override
                public final Map<String, Object> deserialize(JsonElement jsonElement, Type elementType
                        , JsonDeserializationContext deserContext) throws JsonIOException {
                    Object object = JsonDeserializerUtil.parseElement(jsonElement);
                    // A top-level array or primitive is rejected here instead of failing later in
                    // the unchecked cast.
                    if (!(object instanceof Map)) {
                        throw new JsonIOException("can't parse Map object");
                    }
                    return (Map<String, Object>) object;
                }
            })
            .registerTypeAdapter(new TypeToken<List<Map<String, Object>>>() {
            }.getType(), new JsonDeserializer<List<Map<String, Object>>>() {
                @Override
                public final List<Map<String, Object>> deserialize(JsonElement jsonElement, Type elementType
                        , JsonDeserializationContext deserContext) throws JsonIOException {
                    Object object = JsonDeserializerUtil.parseElement(jsonElement);
                    // A top-level object is rejected, so the result is always a List.
                    if (!(object instanceof List)) {
                        throw new JsonIOException("can't parse List Map object");
                    }
                    return (List<Map<String, Object>>) object;
                }
            }).create();

    private JsonUtil() {
    }

    /**
     * to json string
     *
     * @param object object
     * @param <T>    class
     * @return string，json
     * @throws JSONException exception
     */
    public static <T> String toJson(T object) throws JSONException {
        try {
            return sGson.toJson(object);
        } catch (JsonIOException exception) {
            throw new JSONException("to Json failed" + ", pls check object");
        }
    }

    /**
     * from jsonString to target class object
     * using in jsonString is definite struct
     *
     * @param jsonString json string
     * @param classOfT   class object
     * @param <T>        class
     * @return T object
     * @throws JSONException exception
     */
    public static <T> T fromJson(String jsonString, Class<T> classOfT) throws JSONException {
        // Null or empty input is rejected up front, so this method never returns a value for an
        // empty string.
        if (TextUtils.isEmpty(jsonString) || classOfT == null) {
            throw new JSONException("param is " + "wrong");
        }
        try {
            T result = sMapGson.fromJson(jsonString, classOfT);
            // Primitives.wrap lets classOfT be a primitive class. For example, int.class is cast
            // through Integer.class, because int.class.cast would throw on the boxed value.
            return Primitives.wrap(classOfT).cast(result);
        } catch (JsonSyntaxException | JsonIOException | ClassCastException exception) {
            throw new JSONException("from json failed" + ", pls check the string and class is match");
        }
    }

    /**
     * from reader flow to target class object
     * using in jsonString is definite struct
     *
     * @param reader flow reader
     * @param classOfT class object
     * @param <T>    class
     * @return T object
     * @throws JSONException exception
     */
    public static <T> T fromJson(Reader reader, Class<T> classOfT) throws JSONException {
        if ((reader == null || "".equals(reader) || "null".equals(reader))
                || (classOfT == null || "".equals(classOfT) || "null".equals(classOfT))) {
            throw new JSONException("param is invalid");
        }

        try {
            // The reader is wrapped but never closed here; closing it stays with the caller.
            return sMapGson.fromJson(new JsonReader(reader), classOfT);
        } catch (JsonSyntaxException | JsonIOException | ClassCastException exception) {
            throw new JSONException("from json failed" + ", reader flow can't match class");
        }
    }

    /**
     * from jsonString to list
     * using in jsonString is definite struct
     *
     * @param jsonString json string
     * @param classOfT   class object
     * @param <T>        class
     * @return list
     * @throws JSONException exception
     */
    public static <T> List<T> jsonToList(String jsonString, Class<T> classOfT) throws JSONException {
        if (TextUtils.isEmpty(jsonString) || classOfT == null) {
            throw new JSONException("input param" + " wrong");
        }

        try {
            List<T> retList = new ArrayList<>();
            // The top level must be a JSON array.
            JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                // Elements use sGson, not sMapGson. If classOfT is a raw Map, numbers inside it come
                // back as Double, not Long.
                retList.add(sGson.fromJson(element, classOfT));
            }
            return retList;
        } catch (JsonSyntaxException | JsonIOException | ClassCastException | IllegalStateException exception) {
            throw new JSONException("json to list failed" + ", pls check the string and class");
        }
    }

    /**
     * from jsonString to list Map struct
     * using in jsonString is indefinite struct
     *
     * @param jsonString json string
     * @return list Map
     * @throws JSONException exception
     */
    public static List<Map<String, Object>> jsonToListMaps(String jsonString) throws JSONException {
        try {
            // There is no empty check here, unlike fromJson. For null or empty input Gson returns
            // null rather than throwing.
            return sMapGson.fromJson(jsonString, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (JsonSyntaxException | JsonIOException | ClassCastException exception) {
            throw new JSONException("json to list map struct failed" + ", pls check the string");
        }
    }

    /**
     * from jsonString to Map struct
     * using in jsonString is indefinite struct
     *
     * @param jsonString json string
     * @return Map
     * @throws JSONException exception
     */
    public static Map<String, Object> jsonToMap(String jsonString) throws JSONException {
        try {
            return sMapGson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonSyntaxException | JsonIOException | ClassCastException exception) {
            throw new JSONException("json to map struct failed" + ",pls check the string");
        }
    }

    /**
     * from jsonString to Map struct
     * using in jsonString is indefinite struct
     *
     * @param jsonString json string
     * @return Map
     * @throws JSONException exception
     */
    public static <T> Map<String, T> jsonToMapGeneric(String jsonString) throws JSONException {
        try {
            // T is erased in this TypeToken, so values follow Gson's default Object mapping
            // whatever T the caller expects: numbers become Double and objects become
            // LinkedTreeMap.
            return sGson.fromJson(jsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        } catch (JsonSyntaxException | JsonIOException | ClassCastException exception) {
            throw new JSONException("json to map struct failed" + ",pls check the string");
        }
    }

    /**
     * get note json string
     * using in jsonString is Object struct
     *
     * @param jsonString json string
     * @param note       note string
     * @return note json string
     * @throws JSONException exception
     */
    public static String getNoteJsonString(String jsonString, String note) throws JSONException {

        if (jsonString == null || jsonString.length() == 0) {
            throw new JSONException("getNoteJsonString failed, jsonString is invalid");
        }

        if (note == null || note.length() == 0) {
            throw new JSONException("getNoteJsonString failed, note is invalid");
        }

        try {
            JsonElement jsonElement = new JsonParser().parse(jsonString);
            // The literal text "null" parses to JsonNull and is reported as an error instead of
            // being returned.
            if (jsonElement.isJsonNull()) {
                throw new JSONException("getNoteJsonString failed, parse result is" + " null");
            } else {
                // The top level must be an object that contains note. toString re-serialises the
                // member as JSON, so a string value keeps its quotes: {"a":"x"} with note "a"
                // gives "\"x\"".
                return jsonElement.getAsJsonObject().get(note).toString();
            }
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException | NullPointerException exception) {
            throw new JSONException("getNoteJsonString failed, parse error");
        }
    }

    /**
     * 字符归一化处理
     *
     * @param source 入参
     * @return 处理后的结果
     */
    public static String normalize(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // NFKC folds compatibility characters. For example, a fullwidth "Ａ" becomes "A". Null and
        // empty input both give "".
        return Normalizer.normalize(source, Normalizer.Form.NFKC);
    }

}
