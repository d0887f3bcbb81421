/*
 * Supplies the native modules and view managers that a React Native host registers for this
 * bridge. createNativeModules returns a fresh list holding one KugouModule bound to the given
 * context. createViewManagers returns an empty list, so the package adds no native views.
 */
package com.huawei.hilink.kugou.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 酷狗提供给标准RN应用交互的package类
 * 主要作用是用来注册RN Java层提供的所有Java模块
 */
public class KuGouReactPackage implements ReactPackage {
    // 默认集合容量大小
    private static final int DEFAULT_CAPACITY = 1;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>(DEFAULT_CAPACITY);
        modules.add(new KuGouModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
