package com.huawei.voip.support.utils.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hilink.common.log.LogUtil;

import java.util.List;

/**
 * FastJsonUtils
 */
public class FastJsonUtils {
    private static final String TAG = "FastJsonUtils";

    private FastJsonUtils() {
    }

    /**
     * 将传入的字符串转化为JSONObject对象，并返回
     *
     * @param body 传入的字符串
     * @return 返回的对象
     */
    public static JSONObject parseObject(String body) {
        // Empty input and a JSONException parse failure both give a freshly constructed JSONObject, never null, so
        // callers cannot tell them apart.
        if (TextUtils.isEmpty(body)) {
            return new JSONObject();
        }
        JSONObject e2O;
        try {
            e2O = JSON.parseObject(body);
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException");
            return new JSONObject();
        }
        return e2O;
    }

    /**
     * 将传入的字符串构造成对应类的对象，并返回
     *
     * @param body 传入的字符串
     * @param t 传入的类
     * @param <T> 范型
     * @return 构造的对象
     */
    public static <T> T parseObject(String body, Class<T> t) {
        // Unlike parseObject(String), empty input or a JSONException failure returns null here.
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        T tA;
        try {
            tA = JSON.parseObject(body, t);
        } catch (JSONException e) {
            LogUtil.e(TAG, "json error");
            return null;
        }
        return tA;
    }

    /**
     * 将传入的字符串转化为JsonArray对象，并返回
     *
     * @param body 传入的字符串
     * @return 返回的对象
     */
    public static <T> List<T> parseArray(String body, Class<T> t) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        List<T> tA = null;
        try {
            tA = JSON.parseArray(body, t);
        } catch (JSONException e) {
            LogUtil.e(TAG, "Json fail");
            return null;
        }
        return tA;
    }

    /**
     * 从JsonObject对象中得到key对应的值，转化为int值并返回
     *
     * @param jsonObject 传入的JSONObject对象
     * @param key        传入的字符串
     * @return 根据key返回int值
     */
    public static int getInteger(JSONObject jsonObject, String key) {
        // -1 comes back for an empty or missing key, a null object or a JSONException failure, so a stored value of -1
        // cannot be told apart from an error.
        int intValue = -1;
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            return intValue;
        }
        // Only JSONException is caught; other exceptions reach the caller.
        try {
            Integer value = jsonObject.getInteger(key);
            intValue = value == null ? intValue : value;
        } catch (JSONException e) {
            LogUtil.e(TAG, "jsonException");
        }
        return intValue;
    }
}
