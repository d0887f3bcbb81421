/*
 * Registers six native modules with React Native and no custom view managers. When React asks for
 * modules, it builds one JsCallModule, hands it to the RnManager singleton, and returns it with
 * the other bridge modules. RnManager's intent and activity lookups delegate to that module, so
 * they work only after React has called createNativeModules.
 */
package com.huawei.hilink.rnbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hilink.rnbridge.bridge.CallModule;
import com.huawei.hilink.rnbridge.bridge.DialogForRn;
import com.huawei.hilink.rnbridge.bridge.FeedbackForRn;
import com.huawei.hilink.rnbridge.bridge.HmsForReactNative;
import com.huawei.hilink.rnbridge.bridge.JsCallModule;
import com.huawei.hilink.rnbridge.bridge.VoipForRn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取native原生插件
 */
public class RegisterReactPackage implements ReactPackage {
    /**
     * Initial list capacity, matching the six modules added below.
     */
    private static final int ARRAY_SIZE = 6;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        JsCallModule jsCallModule = new JsCallModule(reactContext);
        // Registers this instance with RnManager before returning it; each later call replaces the
        // module RnManager delegates to.
        RnManager.getInstance().init(jsCallModule);
        List<NativeModule> modules = new ArrayList<>(ARRAY_SIZE);
        modules.add(jsCallModule);
        modules.add(new HmsForReactNative(reactContext));
        modules.add(new FeedbackForRn(reactContext));
        modules.add(new DialogForRn(reactContext));
        modules.add(new VoipForRn(reactContext));
        modules.add(new CallModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
