/*
 * Thin wrappers around fastjson parsing that return a fallback on empty input or JSONException: a
 * fresh JSONObject, null, or an empty list, depending on the method. isJsonObject screens out
 * empty strings before asking fastjson whether the text is a valid object.
 */
package com.huawei.hilink.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hilink.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Catches JSONException from JSON and logs it, so callers get a fallback value instead of an exception.
 */
public class FastJsonUtils {
    private static final String TAG = "FastJsonUtils";

    /**
     * Logged for every caught failure; neither the exception message nor the input is logged, so
     * the log does not show which text failed.
     */
    private static final String JSON_EXCEPION_TIPS = "FastJson parse error ,Json exception happened";

    private FastJsonUtils() {

    }

    /**
     * 构造成json对象
     *
     * @param jsonStr jsonStr
     * @return JSONObject
     */
    public static JSONObject parseObject(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            // Empty input and JSONException failures both give a new JSONObject instead of an exception.
            return new JSONObject();
        }
        try {
            return JSON.parseObject(jsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return new JSONObject();
        }
    }

    /**
     * Returns null for empty input or a parse error, so callers must null-check the result, unlike
     * with the one-argument overload.
     */
    public static <T> T parseObject(String jsonStr, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return JSON.parseObject(jsonStr, clazz);
        } catch (JSONException e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return null;
        }
    }

    /**
     * Empty input or a parse error yields a new empty list; a successful parse returns the list
     * exactly as fastjson builds it.
     */
    public static <T> List<T> parseArray(String parseArrayText, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(parseArrayText)) {
            return new ArrayList<>(0);
        }
        try {
            return JSON.parseArray(parseArrayText, clazz);
        } catch (JSONException e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return new ArrayList<>(0);
        }
    }

    /**
     * Null or empty text gives false; any other input is decided by JSON.isValidObject, with no
     * exception handling here.
     */
    public static boolean isJsonObject(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return false;
        }
        return JSON.isValidObject(jsonContent);
    }
}
