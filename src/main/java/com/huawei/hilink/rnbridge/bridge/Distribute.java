/*
 * Queues React Native calls that name a namespace and a method, and runs them one at a time on a
 * dedicated background thread. set converts the JS map to JSON and wraps it with the promise in a
 * JsCallModuleData. It then appends that entry under ACCESS_LOCK and posts a DistributeRunnable
 * carrying this instance to the thread's handler. processQueue is the public entry into
 * drainQueue, which resolves each entry through ClazzManager and invokes it with MethodHelper in
 * arrival order. The instance, its queue and its thread are created once, on the first getInstance
 * call.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.rnbridge.common.JsCallModuleData;

import java.lang.reflect.Method;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ReactJsonConverter;

/**
 * RN调用Native模块适配分发
 *
 */
public class Distribute {
    private static final Object LOCK = new Object();

    private static final Object ACCESS_LOCK = new Object();

    private static final int FIRST_ITEM = 0;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Distribute sInstance;

    /**
     * FIFO of pending calls. Every read and write goes through ACCESS_LOCK, because set runs on
     * the caller's thread and drainQueue runs on the handler thread.
     */
    private final LinkedList<JsCallModuleData> mModules;

    private final Handler mHandler;

    private Distribute() {
        // The thread is started before its looper is taken; getLooper waits until the looper
        // exists, so the Handler is bound to this thread.
        HandlerThread thread = new HandlerThread("Distribute");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mModules = new LinkedList<>();
    }

    /**
     * 单例获取适配器实例
     *
     * @return 适配器实例
     */
    public static Distribute getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new Distribute();
                }
            }
        }
        return sInstance;
    }

    /**
     * 将RN层调用的详细参数加入移步队列
     *
     * @param namespace 调用的模块名
     * @param methodName 调用的方法名
     * @param map RN层传入RN Map格式参数
     * @param callback 执行结果回调
     * @throws IllegalArgumentException 抛出非法参数异常
     */
    public void set(String namespace, String methodName, ReadableMap map, Promise callback) throws IllegalArgumentException {
        // Both names are required; a null map is allowed and leaves the JSON payload null.
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("invalid param");
        }
        JSONObject json = null;
            try {
                if (null != map){
                    json = ReactJsonConverter.toJsonObject(map);
                }
            } catch (JSONException e) {
                // The conversion error is replaced without its cause, and nothing is queued.
                throw new IllegalArgumentException("json data is not ok");
            }
        JsCallModuleData data = new JsCallModuleData();
        data.setNamespace(namespace);
        data.setMethod(methodName);
        data.setFunction(callback);
        data.setJsonObject(json);
        synchronized (ACCESS_LOCK) {
            if (mModules != null) {
                mModules.add(data);
            }
        }
        // There is one post per set call; since each drain empties the whole queue, later posts
        // usually find it empty and return at once.
        mHandler.post(new DistributeRunnable(this));
    }

    /**
     * 从消息队列中获取传入参数模块名，动态调用对应方法
     */
    private void drainQueue() {
        do {
            // The lock is held across the lookup and the invocation, so a set call on another
            // thread waits while a target method runs.
            synchronized (ACCESS_LOCK) {
                if (mModules == null || mModules.isEmpty()) {
                    return;
                }
                // 获取模块数据
                JsCallModuleData data = mModules.getFirst();
                Method method = ClazzManager.getInstance().get(data.getNamespace(), data.getMethod());
                if (method == null) {
                    // 未找到对应方法时丢弃该调用
                    mModules.remove(FIRST_ITEM);
                    continue;
                }
                // The entry is removed only after invokeMethod returns; if that throws, the
                // exception leaves drainQueue and the entry stays at the head.
                MethodHelper.invokeMethod(method, data.getJsonObject(), data.getFunction());
                mModules.remove(FIRST_ITEM);
            }
        } while (true);
    }

    /**
     * 供队列处理任务调用，处理所有待分发的调用
     *
     * @param distribute 适配器实例
     */
    public static void processQueue(Distribute distribute) {
        distribute.drainQueue();
    }
}
