package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Answers a full-scene (beta club) request: the result code and the speaker's version and serial
 * go back to the app that asked, with the request's own identifiers.
 */
public final class FullSceneHelper {
    public static final String TAG = FullSceneHelper.class.getSimpleName();

    private static final String ACTION_RESULT = "com.huawei.smartspeaker.intent.BETA_CLUB_RESULT";

    private static final FullSceneHelper INSTANCE = new FullSceneHelper();

    private FullSceneHelper() {
    }

    public static FullSceneHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Code 0 is success; any other code is the failure reason. Nothing is sent without a request
     * or without the asking app's package.
     */
    public static void notifyResult(int code, Context context, FullSceneInfoBean info) {
        if (context == null || info == null || TextUtils.isEmpty(info.appId)) {
            AppLogger.warnLog(TAG, "notifyResult params invalid");
            return;
        }
        AppLogger.infoFormatted(TAG, "notifyResult code %{public}d", code);
        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(info.appId);
        intent.putExtra("resultCode", code);
        intent.putExtra("quesNo", info.questionNo);
        intent.putExtra("faultCode", info.faultCode);
        intent.putExtra("logId", info.logId);
        intent.putExtra("logType", info.logType);
        intent.putExtra("feedbackRecord", info.feedbackRecord);
        intent.putExtra("deviceInfo", SmartSpeakerManager.createFullSceneResult());
        context.sendBroadcast(intent);
    }
}
