/*
 * Keeps the phone's music-stream volume and a speaker's volume in step, and also holds several
 * unrelated helpers. Phone-side changes arrive as broadcasts in VolumeReceiver, which turns them
 * into a percentage and starts a VolumeSendTask timer that pushes changed values to the JS layer.
 * Speaker-side reports go through adjustPhoneVolume, which sets the phone volume. Both directions
 * read and write the static currentVolume, which the receiver compares against to drop changes
 * that are too small. VolumeHandler turns queued message codes into CallbackListener results or a
 * recommendation request, and notifyRecommend connects a DecisionClient lazily before sending.
 */
package app.core;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.kugou.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerVolumeSync {
    public static final String TAG = SpeakerVolumeSync.class.getSimpleName();
    /**
     * Last known volume as a percentage of the music stream maximum, shared by the receiver,
     * VolumeSendTask and adjustPhoneVolume; Integer.MIN_VALUE means no value has been recorded
     * yet.
     */
    static int currentVolume = Integer.MIN_VALUE;
    public CallbackListener callback;
    public boolean isActive;
    public boolean isSmartDevice;
    public VolumeReceiver volumeReceiver;
    public VolumeHandler handler;
    public Context context;
    /**
     * Set when message 1001 is handled; VolumeCallback then ignores any later network result.
     */
    public boolean timeoutFlag;
    public DecisionClient decisionClient;
    /**
     * While true, adjustPhoneVolume leaves the phone volume unchanged.
     */
    public boolean volumeLocked = false;

    public SpeakerVolumeSync(@NonNull Context context, @NonNull CallbackListener callback) {
        this.context = context;
        this.callback = callback;
        handler = new VolumeHandler(this);
    }

    /**
     * Dispatches three message codes: 1001 marks a timeout and reports onError(1); 1002 reports
     * onCompleted for a Boolean true payload and onError(2) otherwise; 1003 calls notifyRecommend
     * with an empty id, so the id is looked up from the database.
     */
    public static final class VolumeHandler extends WeakHandler {
        VolumeHandler(SpeakerVolumeSync sync) {
            super(sync);
        }

        @Override
        public final void onMessage(Object object, Message message) {
            SpeakerVolumeSync sync = (SpeakerVolumeSync) object;
            if (sync == null || message == null) {
                return;
            }
            AppLogger.infoLog(TAG, "MyHandler.what:", message.what);
            switch (message.what) {
                case 1001:
                    sync.timeoutFlag = true;
                    if (sync.callback != null) {
                        sync.callback.onError(1);
                    }
                    break;
                case 1002:
                    if (sync.callback != null) {
                        // A missing or non-Boolean obj counts as failure instead of being cast,
                        // which would throw a ClassCastException.
                        if (!(message.obj instanceof Boolean)) {
                            sync.callback.onError(2);
                            return;
                        }
                        if ((Boolean) message.obj) {
                            sync.callback.onCompleted();
                        } else {
                            sync.callback.onError(2);
                        }
                    }
                    break;
                case 1003:
                    sync.notifyRecommend("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the receiver only when CommonUtil.isCurvedScreen returns false; otherwise
     * volumeReceiver stays null and callers must check it. The receiver is not registered with any
     * context here.
     */
    public final void initReceiver() {
        isSmartDevice = CommonUtil.isCurvedScreen(context);
        if (!isSmartDevice) {
            volumeReceiver = new VolumeReceiver();
        }
    }

    /**
     * Converts music-stream volume broadcasts into a percentage in volumeMark and starts one
     * repeating VolumeSendTask that forwards it.
     */
    public static final class VolumeReceiver extends BroadcastReceiver {
        int volumeMark;

        public boolean isPaused;

        public TimerTask volumeTask;
        public Timer timer;
        /**
         * Copied from currentVolume when the receiver is constructed, so the first push happens
         * only once volumeMark differs from that value.
         */
        int lastVolume = currentVolume;
        private AudioManager audioManager;

        protected VolumeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            final String action = safeIntent.getAction();
            // While isPaused is set, every broadcast is dropped, volume changes included.
            if (action == null || isPaused) {
                AppLogger.errorLog(TAG, "mVolumeChangedReceiver onReceive action is null. %{public}b", isPaused);
                return;
            }
            if (!action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                return;
            }
            // Broadcasts without a stream type get -1 and are ignored, along with every stream
            // other than STREAM_MUSIC.
            final int typeInt = safeIntent.getIntExtra("android" + ".media.EXTRA_VOLUME_STREAM_TYPE", -1);
            AppLogger.infoFormatted(TAG, "action type is : %{public}d", typeInt);
            if (typeInt != AudioManager.STREAM_MUSIC) {
                return;
            }
            // The AudioManager is fetched once from the application context and cached; if the
            // service is not an AudioManager, the broadcast is dropped and the lookup is tried
            // again next time.
            if (audioManager == null) {
                Object systemService = context.getApplicationContext().getSystemService("audio");
                if (systemService instanceof AudioManager) {
                    audioManager = (AudioManager) systemService;
                } else {
                    AppLogger.warnLog(TAG, "can not cast to AudioManager");
                    return;
                }
            }
            final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int changeVolume = safeIntent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
            // A volume of zero is rejected here, so muting the stream is never converted or
            // pushed; a zero maximum would also break the division below.
            if (changeVolume <= 0 || streamMaxVolume <= 0) {
                AppLogger.infoLog(TAG, "received cast changeVolume or streamMaxVolume is invalid");
                return;
            }
            // Example: a value of 7 with a maximum of 15 gives round(46.67) = 47.
            volumeMark = Math.round(changeVolume / (float) streamMaxVolume * 100);
            AppLogger.infoLog(TAG, "received cast mVolumeFlag is %{public}d currentVolume is %{public}d", volumeMark,
                    currentVolume);
            // Changes smaller than one volume step are ignored: with a maximum of 15 the step is
            // round(6.67) = 7, so 47 against a currentVolume of 45 returns here while 53 does not.
            // While currentVolume still holds Integer.MIN_VALUE, the difference is far larger than
            // any step.
            if (Math.abs(currentVolume - volumeMark) < Math.round(100 / (float) streamMaxVolume)) {
                return;
            }
            // The task is created and scheduled only once, running at once and then every 500 ms;
            // later broadcasts only update volumeMark, which the running task picks up.
            if (volumeTask == null) {
                volumeTask = new VolumeSendTask(this);
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(volumeTask, 0, 500);
            }
        }
    }

    /**
     * Takes the speaker volume from the entry whose st is smartspeaker and the play state from the
     * entry whose st is audioplayer, then sets the phone music volume to the same percentage. If
     * several entries share a type, the last one wins.
     */
    public final void adjustPhoneVolume(JSONArray jsonArray) throws JSONException {
        int outputVolume = Integer.MIN_VALUE;
        int playState = Integer.MIN_VALUE;
        for (int index = 0; index < jsonArray.length(); index++) {
            Object dataObj = jsonArray.opt(index);
            if (dataObj == null || TextUtils.isEmpty(dataObj.toString())) {
                continue;
            }
            // Each element is parsed again from its string form, so elements may be JSON objects
            // or JSON strings; one that is not a JSON object throws JSONException out of this
            // method.
            JSONObject dataJSONObj = new JSONObject(dataObj.toString());
            String dataType = dataJSONObj.optString("st");
            if (TextUtils.isEmpty(dataType)) {
                continue;
            }

            if ("smartspeaker".equals(dataType)) {
                JSONObject dataValue = dataJSONObj.optJSONObject("data");
                // A data object without volume yields 0 from optInt, which still passes the
                // validity check below.
                outputVolume = dataValue == null ? Integer.MIN_VALUE : dataValue.optInt("volume");
            } else if ("audioplayer".equals(dataType)) {
                JSONObject dataValue = dataJSONObj.optJSONObject("data");
                playState = dataValue == null ? Integer.MIN_VALUE : dataValue.optInt("playState");
                AppLogger.infoFormatted(TAG, "Here the playState is %{public}d", playState);
            }
        }
        if (playState == Integer.MIN_VALUE || outputVolume == Integer.MIN_VALUE) {
            AppLogger.warnLog(TAG, "volume or playState is invalid");
            return;
        }
        // The phone volume is changed only while playState equals 1 and the lock is off.
        if (playState != 1 || context == null || volumeLocked) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        final Object systemService = appContext.getSystemService(Context.AUDIO_SERVICE);
        if (!(systemService instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) systemService;
        int currentPhoneVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxPhoneVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxPhoneVolume == 0) {
            AppLogger.infoFormatted(TAG, "maxPhoneVolume is zero");
            return;
        }
        // Compares both volumes as fractions: speaker 60 against phone 5 of 15 gives |0.6 − 0.333|
        // = 0.267. That is at least one step of 1/15 = 0.067, so the phone is set to round(0.6 ×
        // 15) = 9 and currentVolume to round(900 / 15) = 60.
        float ratio = Math.abs(outputVolume / (float) 100 - currentPhoneVolume / (float) maxPhoneVolume);
        AppLogger.infoFormatted(TAG, "speakerVolume  %{public}d currentPhoneVolume %{public}d ratio %{public}d",
                outputVolume, currentPhoneVolume, ratio);
        if (ratio >= 1 / (float) maxPhoneVolume) {
            currentPhoneVolume = Math.round(outputVolume / (float) 100 * maxPhoneVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPhoneVolume, 0);
            // An outputVolume above 100 can give a level over the maximum, and currentVolume is
            // then left as it is. Otherwise currentVolume takes the phone level's percentage, so a
            // volume broadcast caused by this call yields the same volumeMark and falls under the
            // receiver's one-step threshold.
            if (currentPhoneVolume <= maxPhoneVolume && maxPhoneVolume != 0) {
                currentVolume = Math.round((float) currentPhoneVolume * 100 / maxPhoneVolume);
            } else {
                AppLogger.warnLog(TAG, "don't set currentVolume");
            }
        }
    }

    /**
     * Enables the FamilyCallManager singleton, initialises it and refreshes the account, then logs
     * in either with the pushed data or with the plain login call, depending on isPushData.
     * Nothing happens without a context or manager, and the login is skipped when
     * familyCallService is null.
     */
    public final void processHiCall(boolean isPushData, String data) {
        if (context == null) {
            AppLogger.warnLog(TAG, "mContext in invalid");
            return;
        }
        AppLogger.infoLog(TAG, "isPushMode ", isPushData);
        FamilyCallManager familyCallManager = FamilyCallManager.getInstance(context.getApplicationContext());
        if (familyCallManager == null) {
            AppLogger.warnLog(TAG, "processHiCall:get FamilyCallManager fail");
            return;
        }
        familyCallManager.enabled = true;
        familyCallManager.initFamilyCall(false, true);
        familyCallManager.updateHwAccount();
        if (isPushData) {
            if (familyCallManager.familyCallService != null) {
                familyCallManager.familyCallService.loginFromPushMsg(data);
            }
        } else {
            if (familyCallManager.familyCallService != null) {
                familyCallManager.familyCallService.loginFamilyCallService(0, false);
            }
        }
    }

    /**
     * Returns null when the intent is null or has no non-empty quesNo extra; otherwise it copies
     * the other extras into a new bean, with logId defaulting to -1.
     */
    public static FullSceneInfoBean parseFullSceneInfo(SafeIntent intent) {
        if (intent == null) {
            AppLogger.warnLog(TAG, "safeIntent==null");
            return null;
        }
        final String questionNo = intent.getStringExtra("quesNo");
        if (TextUtils.isEmpty(questionNo)) {
            AppLogger.warnLog(TAG, "questionNo is null");
            return null;
        }
        AppLogger.infoLog(TAG, "getFullSceneInfo");
        FullSceneInfoBean mQuestionInfoBean = new FullSceneInfoBean();
        mQuestionInfoBean.faultCode = intent.getStringExtra("faultCode");
        mQuestionInfoBean.appId = intent.getStringExtra("appId");
        mQuestionInfoBean.logId = intent.getIntExtra("logId", -1);
        mQuestionInfoBean.logType = intent.getStringExtra("logType");
        mQuestionInfoBean.questionNo = questionNo;
        mQuestionInfoBean.feedbackRecord = intent.getStringExtra("feedbackRecord");
        return mQuestionInfoBean;
    }

    /**
     * Does nothing unless AppSettingsHelper.isHuaweiDevice is set. An empty prodId is replaced by
     * the stored device's product id, and if that is empty too, nothing is sent. The
     * DecisionClient is created on first use and reused; when it lacks a connected service,
     * connect receives a DecisionConnectCallback carrying this instance and the product id instead
     * of the message being sent directly.
     */
    public final void notifyRecommend(@Nullable String prodId) {
        if (!AppSettingsHelper.isHuaweiDevice) {
            AppLogger.warnLog(TAG, "not huawei device");
            return;
        }
        AppLogger.infoLog(TAG, "notifySmartRecommend");
        String productId = prodId;
        if (TextUtils.isEmpty(productId)) {
            productId = getDeviceProdId();
        }
        if (TextUtils.isEmpty(productId)) {
            AppLogger.warnLog(TAG, "notifySmartRecommend data wrong");
            return;
        }
        if (decisionClient == null) {
            decisionClient = new DecisionClient(context);
        }
        if (!(decisionClient.service != null && decisionClient.isConnected)) {
            decisionClient.connect(new DecisionConnectCallback(this, productId));
        } else {
            AppLogger.infoLog(TAG, "DecisionClient has connected");
            sendRecommendMessage(productId);
        }
    }

    /**
     * Looks up the DevID config value, then the device row for it; returns an empty string when
     * the value is not a non-empty String or no device is found.
     */
    private static String getDeviceProdId() {
        String deviceId;
        final Object value = DbConfig.get("DevID");
        if (value instanceof String) {
            deviceId = (String) value;
        } else {
            deviceId = "";
        }
        Device device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            device = DbDevice.query(deviceId);
        } else {
            AppLogger.warnLog(TAG, "deviceId is null");
        }
        if (device != null) {
            return device.getProdId();
        }
        return "";
    }

    /**
     * Needs decisionClient to exist already, as notifyRecommend ensures; the product id travels as
     * the single extra prodIdExtra.
     */
    final void sendRecommendMessage(String prodId) {
        AppLogger.infoFormatted(TAG, "send message to DecisionClient, prodId is %{public}s", prodId);
        Map<String, Object> extraParams = new HashMap<>(1);
        extraParams.put("prodIdExtra", prodId);
        decisionClient.sendMessage("com.huawei.smartspeaker.intent.action.RecommendSpeaker",
                extraParams);
    }

    /**
     * Anchors the dialog to the bottom edge with the action sheet animation and lifts it 20 px
     * through params.y, which counts from the bottom under bottom gravity. It gives the decor view
     * a rounded background and clears its bottom padding. Null dialogs or windows are ignored.
     */
    public static void setupBottomDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        params.y = 20;
        window.setAttributes(params);
        final View view = window.getDecorView();
        if (view != null) {
            view.setBackgroundResource(com.huawei.smartspeaker.R.drawable.dialog_shape_radius);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    0);
        }
    }

    public static boolean isAutoScanSupported() {
        final Object value = DbConfig.get("AUTO_SCAN_PERMISSION_CHECK");
        // Unset, empty, or the literal string "null" all leave the automatic scan on. Declining
        // the permission guide stores "false", which, like any other stored value, turns it off.
        return value == null || "".equals(value) || "null".equals(value);
    }

    // 决策服务连接成功后发送推荐消息
    static void onDecisionClientConnected(SpeakerVolumeSync speakerVolumeSync, String prodId) {
        AppLogger.infoLog(TAG, "DecisionClient connected");
        speakerVolumeSync.sendRecommendMessage(prodId);
    }
}
