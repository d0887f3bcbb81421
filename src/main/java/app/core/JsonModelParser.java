package app.core;

import com.huawei.hilink.common.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * JSON 解析器类，用于将 JSON 字符串解析为 Java 对象。<br>
 * 该类提供静态方法进行对象和列表的解析，使用 JsonUtil 工具类。<br>
 *
 */
public class JsonModelParser {
    /**
     * 日志标签，用于标识该类的日志信息。
     */
    private static final String tag = JsonModelParser.class.getSimpleName();

    /**
     * 私有构造函数，禁止实例化该工具类。<br>
     *
     */
    private JsonModelParser() {
        super();
    }

    /**
     * 解析 JSON 字符串列表。<br>
     * 将 JSON 字符串解析为指定类型的列表，解析失败时返回空列表。<br>
     *
     * @param jsonString 要解析的 JSON 字符串。
     * @param clazz 要解析为的目标类类型。
     * @param <T> 列表元素类型。
     * @return 解析后的列表对象，解析失败时返回空的 ArrayList。
     */
    public static <T> List<T> parseList(final String jsonString, final Class<T> clazz) {
        // Only JSONException is caught; any other exception from JsonUtil propagates to the
        // caller.
        try {
            // 使用 JsonUtil 解析列表
            return JsonUtil.jsonToList(jsonString, clazz);
        }
        catch (JSONException e) {
            AppLogger.errorLog(tag, "parse Exception");
            // On failure this returns an empty, modifiable list, so callers can iterate without a
            // null check.
            return new ArrayList<T>(0);
        }
    }

    /**
     * 解析 JSON 字符串对象。<br>
     * 将 JSON 字符串解析为指定类型的对象，解析失败时返回 null。<br>
     *
     * @param jsonString 要解析的 JSON 字符串。
     * @param clazz 要解析为的目标类类型。
     * @param <T> 目标对象类型。
     * @return 解析后的对象，解析失败时返回 null。
     */
    public static <T> T parseObject(final String jsonString, final Class<T> clazz) {
        // Stays null when parsing fails, so callers must null-check the result.
        T t = null;
        try {
            // 使用 JsonUtil 解析对象
            t = JsonUtil.fromJson(jsonString, clazz);
        }
        catch (JSONException e) {
            AppLogger.errorLog(tag, "parse Json Exception");
        }
        return t;
    }
}
