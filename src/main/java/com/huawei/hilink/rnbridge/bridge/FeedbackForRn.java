/*
 * Opens the feedback screen from two sources: a JS call to pushToFeedback under the module name
 * "Feedback", and an EventBus event named "action_network_config_error_goto_feedback" that carries
 * a Bundle. Both paths look up the activity through BridgeManager's jsCallModule and pass it,
 * possibly null, to FeedbackHelper.gotoFeedback. The event path passes true with its Bundle, and
 * the direct path passes false with null. The constructor registers FeedbackSubscriber.INSTANCE
 * for that event each time a module instance is created.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.EventBus;
import app.core.FeedbackHelper;
import app.core.FeedbackSubscriber;
import app.core.BridgeManager;
import app.core.AppLogger;

/**
 * 反馈意见界面跳转
 *
 */
public class FeedbackForRn extends ReactContextBaseJavaModule {
    private static final String TAG = FeedbackForRn.class.getSimpleName();

    private static final String REACT_NATIVE_CLASS_NAME = "Feedback";

    public FeedbackForRn(ReactApplicationContext context) {
        super(context);
        EventBus.register(FeedbackSubscriber.INSTANCE, 2, "action_network_config_error_goto_feedback");
    }

    public static void handleFeedbackEvent(EventBus.Event event) {
        if (event == null) {
            return;
        }
        // Any other event name is ignored, as is a payload that is not a Bundle.
        if ("action_network_config_error_goto_feedback".equals(event.name)) {
            Bundle bundle = event.payload instanceof Bundle ? (Bundle) event.payload : null;
            if (bundle == null) {
                return;
            }
            FeedbackHelper.getInstance();
            BridgeManager bridgeManager = BridgeManager.getInstance();
            Activity activity = null;
            if (bridgeManager.jsCallModule != null) {
                activity = bridgeManager.jsCallModule.getActivity();
            }
            // activity may still be null here and is passed on as it is.
            FeedbackHelper.gotoFeedback(activity, true, bundle);
        }
    }

    /**
     * 直接跳入反馈意见界面
     */
    @ReactMethod
    public static void pushToFeedback() {
        AppLogger.infoLog(TAG, "pushToFeedback");
        FeedbackHelper.getInstance();
        BridgeManager bridgeManager = BridgeManager.getInstance();
        Activity activity = null;
        if (bridgeManager.jsCallModule != null) {
            activity = bridgeManager.jsCallModule.getActivity();
        }
        FeedbackHelper.gotoFeedback(activity, false, null);
    }

    @Override
    public String getName() {
        return REACT_NATIVE_CLASS_NAME;
    }

}
