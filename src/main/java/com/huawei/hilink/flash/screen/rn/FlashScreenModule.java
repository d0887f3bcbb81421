package com.huawei.hilink.flash.screen.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.core.AppLogger;
import app.core.EventBus;

/**
 * React Native module for the flash screen
 */
public class FlashScreenModule<T> extends ReactContextBaseJavaModule {
    /**
     * The tag is the simple class name, "FlashScreenModule".
     */
    private static final String TAG = FlashScreenModule.class.getSimpleName();

    private static final String ACTION_SPLASH_SCREEN = "action_splash_screen";
    /**
     * This is the one shared instance. It is null until init runs, and only the first init call
     * sets it.
     */
    private static FlashScreenModule<Object> sInstance;

    /**
     * constructor
     *
     * @param context react application context
     */
    private FlashScreenModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * get instance of {@link FlashScreenModule}
     *
     * @return instance of {@link FlashScreenModule}
     */
    public static FlashScreenModule<Object> getInstance() {
        // Before init this only logs and returns null, so callers must check the result.
        if (sInstance == null) {
            AppLogger.infoFormatted("FlashScreenModule", "to getInstance method please init first");
        }
        return sInstance;
    }

    /**
     * initialize
     *
     * @param context react application context
     */
    public static void init(ReactApplicationContext context) {
        // A later init with a different context is ignored. The instance keeps the first context
        // for its whole life.
        if (sInstance == null) {
            sInstance = new FlashScreenModule<>(context);
        }
    }

    /**
     * 发送页面跳转事件
     *
     * @param data 事件数据
     */
    public void sendJumpEvent(T data) {
        // This emits to JS listeners under "action_splash_screen". The JS side must subscribe with
        // that same name.
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(ACTION_SPLASH_SCREEN, data);
    }

    /**
     * js向native发送跳过事件的method
     */
    @ReactMethod
    public void sendSkipEvent() {
        EventBus.post(new EventBus.Event("action_flash_send_skip_event"));
    }

    /**
     * hide flash screen
     */
    @ReactMethod
    public void hide() {
        // The JS side asks for the flash screen to close. Native code reacts through the
        // "action_flash_hide" bus event.
        EventBus.post(new EventBus.Event("action_flash_hide"));
        AppLogger.infoFormatted(TAG, "js send to hide flash");
    }

    /**
     * module name
     *
     * @return module name
     */
    @Override
    public String getName() {
        return "FlashScreenModule";
    }
}
