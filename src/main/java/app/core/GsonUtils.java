/*
 * Wraps one shared Gson instance, built with HTML escaping disabled, for parsing and serializing
 * JSON. The parse methods catch only JsonSyntaxException, log the whole input and return null.
 * parseList supplies the element type through ParameterizedListType so Gson can build typed list
 * elements.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.usp.UspLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson工具类，提供JSON解析和转换功能
 */
public final class GsonUtils {
    // 单例Gson对象，禁用HTML转义
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // 内部类：用于表示参数化List类型
    static final class ParameterizedListType implements ParameterizedType {
        /**
         * Element class reported as the single type argument, so parseList(json, Foo.class) is
         * read as List<Foo> rather than as a list of generic maps.
         */
        Class elementType;

        @Override
        public final Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public final Type getRawType() {
            return List.class;
        }

        @Override
        public final Type getOwnerType() {
            // Null because List is a top-level type with no enclosing owner.
            return null;
        }

        public ParameterizedListType(Class type) {
            this.elementType = type;
        }
    }

    /**
     * 将字符串解析为JsonObject
     * @param json JSON字符串
     * @return 解析后的JsonObject，失败返回null
     */
    public static JsonObject parseJsonObject(String json) {
        try {
            // A null input makes Gson return null rather than throw, so null can mean either no
            // input or a parse failure.
            return gson.fromJson(json, JsonObject.class);
        } catch (JsonSyntaxException e) {
            // 识别到非Json格式字符串
            UspLog.e("GsonUtils", json + " Gson parse json object error");
            return null;
        }
    }

    /**
     * 将字符串解析为指定类型的对象
     * @param json JSON字符串
     * @param classOfT 目标类型
     * @return 解析后的对象，失败返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            // 识别到非Json格式字符串
            UspLog.e("GsonUtils", json + " Gson parse other object error");
            return null;
        }
    }

    /**
     * 将对象转换为JSON字符串
     * @param object 要转换的对象
     * @return JSON字符串，对象为null时返回null
     */
    public static String toJson(Object object) {
        // Null is handled here and returned as null instead of being serialized.
        if (object == null) {
            return null;
        }

        return gson.toJson(object);
    }

    /**
     * 将JSON数组字符串解析为List
     * @param json JSON数组字符串
     * @param elementType 列表元素类型
     * @return 解析后的List，失败返回null
     */
    public static <T> List<T> parseList(String json, Class<T> elementType) {
        try {
            Type listType = new ParameterizedListType(elementType);
            // Errors other than JsonSyntaxException, such as a JsonIOException, are not caught and
            // reach the caller.
            return gson.fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            // 识别到非array格式字符串
            UspLog.e("GsonUtils", json + " Gson parse array error");
            return null;
        }
    }
}
