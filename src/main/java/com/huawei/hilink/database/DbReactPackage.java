/*
 * Exposes database access to React Native by registering one native module, Db, built with the
 * application context; the package supplies no view managers.
 */
package com.huawei.hilink.database;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.database.react.Db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React package that registers the Db native module.
 */
public class DbReactPackage implements ReactPackage {
    /**
     * Sets only the initial list capacity; one module is added.
     */
    private static final int MODULES_INIT_CAPACITY = 8;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>(MODULES_INIT_CAPACITY);
        modules.add(new Db(reactApplicationContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // The package adds no native UI components.
        return Collections.emptyList();
    }
}
