package com.huawei.hilink.share.rn;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.ClickFilter;
import app.core.EventBus;
import app.core.ImageUtils;
import app.core.PlacardDialogHelper;
import app.core.ReactJsonConverter;
import app.core.WxApiHolder;

/**
 * share js moudle
 */
public class ShareModule extends ReactContextBaseJavaModule {
    /**
     * share js moudle name
     */
    private static final String MODULE_NAME = "HWShareModule";

    /**
     * Log tag.
     */
    private static final String TAG = ShareModule.class.getSimpleName();

    /**
     * Error code for url is empty.
     */
    public static final String ERROR_CODE_URL_IS_EMPTY = "001";

    /**
     * Error code for bitmap is null.
     */
    public static final String ERROR_CODE_BITMAP_IS_NULL = "002";

    /**
     * Error code for bitmap get failed.
     */
    public static final String ERROR_CODE_GET_FAILED = "003";

    /**
     * Error code name for url is empty.
     */
    private static final String ERROR_CODE_NAME_URL_IS_EMPTY = "ERROR_CODE_URL_IS_EMPTY";

    /**
     * Error code name for bitmap is null.
     */
    private static final String ERROR_CODE_NAME_BITMAP_IS_NULL = "ERROR_CODE_BITMAP_IS_NULL";

    /**
     * Error code name for bitmap get failed.
     */
    private static final String ERROR_CODE_NAME_GET_FAILED = "ERROR_CODE_GET_FAILED";

    /** initial capacity of the constants map */
    private static final int INITIAL_CAPACITY = 3;

    /**
     * Constructor for ShareModule.
     *
     * @param context for the application.
     */
    public ShareModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * Get module name.
     *
     * @return moudle name.
     */
    @Override
    public String getName() {
        // JS code finds this module under this name, so renaming it breaks every JS caller.
        return MODULE_NAME;
    }

    /**
     * Get the color of a remote image.
     *
     * @param url     of the image.
     * @param promise for rn' call back.
     */
    @ReactMethod
    public void getImageColor(String url, final Promise promise) {
        // The promise is passed on as is; this method neither resolves nor rejects it itself.
        ImageUtils.getBitmapFromNet(url, promise);
    }

    /**
     * Custom translation error codes to react nativde.
     *
     * @return Map which contains all error codes.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Exposed to JS as module constants so JS can compare rejection codes by name; three
        // entries, hence the initial capacity of 3.
        final Map<String, Object> constants = new HashMap<>(INITIAL_CAPACITY);
        constants.put(ERROR_CODE_NAME_URL_IS_EMPTY, ERROR_CODE_URL_IS_EMPTY);
        constants.put(ERROR_CODE_NAME_BITMAP_IS_NULL, ERROR_CODE_BITMAP_IS_NULL);
        constants.put(ERROR_CODE_NAME_GET_FAILED, ERROR_CODE_GET_FAILED);
        return constants;
    }

    /**
     * Share a placard.
     *
     * @param readPlacard placard data from react native.
     */
    @ReactMethod
    public void sharePlacard(ReadableMap readPlacard) {
        // Rapid repeat calls are dropped before any work, so bursts of taps do not stack dialogs.
        if (ClickFilter.isFastClick()) {
            return;
        }
        // A null map from JS is ignored silently.
        if (readPlacard == null) {
            return;
        }
        try {
            JSONObject message = ReactJsonConverter.toJsonObject(readPlacard);
            PlacardDialogHelper.showPlacardDialog(getCurrentActivity(), message);
        } catch (JSONException e) {
            // A conversion failure is only logged; no dialog is shown and JS receives no error.
            AppLogger.errorLog(TAG, "sharePlacard json error");
        }
    }

    /**
     * Unregister the Wx share api.
     */
    @ReactMethod
    public void unRegisterShare() {
        WxApiHolder wxApiHolder = WxApiHolder.getInstance(getCurrentActivity());
        if (wxApiHolder.api != null) {
            wxApiHolder.api.unregisterApp();
            AppLogger.infoLog(WxApiHolder.TAG, "unRegisterApp Wx..");
        }
        // The field is cleared even when it was already null, so a second call skips
        // unregisterApp.
        wxApiHolder.api = null;
    }

    /**
     * Post the listen to play event.
     */
    @ReactMethod
    public void registerPlaylisten() {
        AppLogger.infoLog(TAG, "register play listen");
        // Subscribers to "action_listen_to_play" handle the event; nothing is returned to JS.
        EventBus.Event event = new EventBus.Event("action_listen_to_play");
        EventBus.post(event);
    }
}
