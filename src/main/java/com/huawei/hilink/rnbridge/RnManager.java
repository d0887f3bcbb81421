package com.huawei.hilink.rnbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hilink.rnbridge.bridge.ClazzManager;
import com.huawei.hilink.rnbridge.bridge.JsCallModule;

public class RnManager {
    private static final Object LOCK = new Object();

    /**
     * volatile makes the double-checked lock publish a fully constructed instance to other
     * threads.
     */
    private static volatile RnManager sInstance;

    private final ClazzManager mClazzManager;

    private JsCallModule mJsCallModule;

    private RnManager() {
        mClazzManager = ClazzManager.getInstance();
    }

    /**
     * 获取实例
     *
     * @return RnManager
     */
    public static RnManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new RnManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param jsCallModule module
     */
    public void init(JsCallModule jsCallModule) {
        // This must run before gotoRnIntent or getActivity, since those dereference the module.
        // Each call replaces the module set earlier.
        mJsCallModule = jsCallModule;
    }

    /**
     * 添加clazz
     *
     * @param clazz class
     */
    public void add(Class<?> clazz) {
        // A null class is silently ignored.
        if (clazz != null) {
            mClazzManager.add(clazz);
        }
    }

    /**
     * 获取跳转意图
     *
     * @param packageContext package context
     * @param pageId         pageId
     * @param bundle         bundle
     * @return intent
     */
    public Intent gotoRnIntent(Context packageContext, String pageId, Bundle bundle) {
        return mJsCallModule.getIntent(packageContext, pageId, bundle);
    }

    /**
     * 获取跳转意图
     *
     * @param packageContext package context
     * @param component      component
     * @param params         params
     * @param bundle         bundle
     * @return intent
     */
    public Intent gotoRnIntent(Context packageContext, String component, String params, Bundle bundle) {
        return mJsCallModule.getIntent(packageContext, component, params, bundle);
    }

    /**
     * 获取act
     *
     * @return act
     */
    public Activity getActivity() {
        return mJsCallModule.getActivity();
    }
}
