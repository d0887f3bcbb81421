/*
 * Lazily created singleton that indexes callable methods for reflective dispatch. add scans a
 * class's declared methods and keeps only the public static void ones taking (JSONObject,
 * CallbackHandler, int). These are stored by method name under the class's binary name, and get
 * looks them up by the same two strings.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 方法池管理
 */
public class ClazzManager {
    private static final int INDEX_FIRST = 1;
    private static final int INDEX_SECOND = 2;
    private static final int PARAMETER_LENGTH = 3;
    private static final int INDEX_ZERO = 0;
    private static final int DEFAULT_CAPACITY = 4;
    private static final Object LOCK = new Object();
    /**
     * Keyed by Class.getName, so lookups in get must use that exact binary name.
     */
    private final ConcurrentHashMap<String, ArrayMap<String, Method>> mConcurrentMap = new ConcurrentHashMap<>(DEFAULT_CAPACITY);
    private static volatile ClazzManager sInstance;

    private ClazzManager() {
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ClazzManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ClazzManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * add class name
     */
    public void add(Class<?> name) {
        if (name == null) {
            return;
        }
        addMethod(name);
    }


    /**
     * 获取方法
     */
    public Method get(String clzzName, String methodName) {
        // Null or empty names, or an empty registry, give null.
        if (TextUtils.isEmpty(clzzName) || TextUtils.isEmpty(methodName) || mConcurrentMap.isEmpty()) {
            return null;
        }
        if (!mConcurrentMap.containsKey(clzzName)) {
            return null;
        }
        ArrayMap<String, Method> arrayMap = mConcurrentMap.get(clzzName);
        if (arrayMap != null && arrayMap.containsKey(methodName)) {
            return arrayMap.get(methodName);
        }
        return null;
    }


    /**
     * Only declared methods are scanned, so inherited methods are never registered. A class with
     * no matching method still gets an empty entry.
     */
    private void addMethod(Class<?> name) {
        ArrayMap<String, Method> methodArrayMap = new ArrayMap<>(DEFAULT_CAPACITY);
        for (Method method : name.getDeclaredMethods()) {
            if (method == null) {
                continue;
            }
            int modifiers = method.getModifiers();
            if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || method.getReturnType() != void.class) {
                continue;
            }
            Class<?>[] type = method.getParameterTypes();
            if (type != null && type.length == PARAMETER_LENGTH) {
                if (type[INDEX_ZERO] == JSONObject.class &&
                        type[INDEX_FIRST] == CallbackHandler.class &&
                        type[INDEX_SECOND] == int.class) {
                    methodArrayMap.put(method.getName(), method);
                }
            }
        }
        // Adding the same class again replaces its previous method table with a freshly scanned
        // one.
        mConcurrentMap.put(name.getName(), methodArrayMap);
    }
}
