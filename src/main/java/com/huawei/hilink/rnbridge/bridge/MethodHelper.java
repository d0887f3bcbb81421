/*
 * Invokes a static bridge method found by reflection, always with three arguments: the JSON
 * payload, the shared CallbackHandler, and the integer id under which the caller's callback was
 * registered with that handler. The public overload registers the callback, and the private one
 * builds and runs the call.
 */
package com.huawei.hilink.rnbridge.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core.AppLogger;

/**
 * 反射方法辅助
 *
 */
public class MethodHelper {
    private static final String TAG = MethodHelper.class.getSimpleName();

    private static final String EXCEPTION_MESSAGE = "invokeMethod failed";

    private static final int INVOKE_PARAM_SIZE = 3;

    /**
     * One handler is shared by all calls; each target method receives this same object together
     * with its own id.
     */
    private static final CallbackHandler CALLBACK_HANDLER = new CallbackHandler();

    private MethodHelper() {
    }

    /**
     * 根据传入的调用类名和方法名，自动给予调用对应方法
     * @param method 调用的类名和方法名
     * @param data json传入参数
     * @param callback 执行结果回调
     * @param <T> 泛型类型
     * @param <V> 泛型类型
     */
    public static <T extends JSONObject, V> void invokeMethod(Method method, T data, V callback) {
        // 获取回调ID
        int callBackId = CALLBACK_HANDLER.add(callback);

        invokeMethod(method, data, callBackId);
    }

    private static <T extends JSONObject> void invokeMethod(Method method, T data, int callBackId) {
        if (method == null) {
            AppLogger.warnLog(TAG, "method is null ,can't invoke");
            return;
        }
        try {
            List<Object> invokeParams = new ArrayList<>(INVOKE_PARAM_SIZE);
            invokeParams.add(data);
            invokeParams.add(CALLBACK_HANDLER);
            invokeParams.add(callBackId);
            // A null receiver means the target must be static and accept (JSONObject,
            // CallbackHandler, int or Integer) in that order; reflection unboxes the boxed id.
            method.invoke(null, invokeParams.toArray());
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Checked reflection failures, including exceptions thrown inside the target, are
            // rethrown as unchecked, so callers such as Distribute need no throws clause.
            throw new IllegalArgumentException(EXCEPTION_MESSAGE, e);
        }
    }
}
