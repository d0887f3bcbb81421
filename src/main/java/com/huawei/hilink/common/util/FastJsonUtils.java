package com.huawei.hilink.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.a.a.a_2;
import com.a.a.d_2;
import com.a.a.e_2;
import com.huawei.hilink.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Catches d_2 from a_2 and logs it, so callers get a fallback value instead of an exception.
 */
public class FastJsonUtils {
    private static final String TAG = "FastJsonUtils";

    private static final String JSON_EXCEPION_TIPS = "FastJson parse error ,Json exception happened";

    private FastJsonUtils() {

    }

    /**
     * 构造成json对象
     *
     * @param jsonStr jsonStr
     * @return e_2
     */
    public static e_2 parseObject(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            // Empty input and d_2 failures both give a new e_2 instead of an exception.
            return new e_2();
        }
        try {
            return a_2.b(jsonStr);
        } catch (d_2 e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return new e_2();
        }
    }

    public static <T> T parseObject(String jsonStr, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            // Unlike the one-argument overload, empty input and failures return null here.
            return null;
        }
        try {
            return a_2.a(jsonStr, clazz);
        } catch (d_2 e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return null;
        }
    }

    public static <T> List<T> parseArray(String parseArrayText, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(parseArrayText)) {
            // Empty input or a failure gives a new empty list.
            return new ArrayList<>(0);
        }
        try {
            return a_2.b(parseArrayText, clazz);
        } catch (d_2 e) {
            LogUtil.e(TAG, JSON_EXCEPION_TIPS);
            return new ArrayList<>(0);
        }
    }

    public static boolean isJsonObject(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return false;
        }
        return a_2.c(jsonContent);
    }
}
