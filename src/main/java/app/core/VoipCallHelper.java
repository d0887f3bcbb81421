/*
 * Static helpers around calls: one ongoing-call notification, phone number checks and formatting,
 * hashing and codec wrappers, config and database lookups, and a microphone permission flow. The
 * notification methods share the static builder and manager. showCallingNotification creates both,
 * updateCallingNotification edits and reposts only while both exist, and cancelCallingNotification
 * drops the builder and removes the notification. So update after cancel does nothing until show
 * runs again. Number checks NFKC-normalize before regex matching, both hash helpers read the
 * digest name from the security config, and parse and digest failures are caught, logged and
 * replaced by a fallback value.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.call.caas.R;
import com.huawei.call.ui.HiCallActivity;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.FamilyContactNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VoipCallHelper {
    /**
     * Shared by show, update and cancel. Null means no call notification has been built since the
     * last cancel, and update then does nothing.
     */
    static NotificationCompat.Builder notificationBuilder = null;
    /**
     * Filled lazily by the first showCallingNotification and not cleared by cancel. Update and
     * cancel stay no-ops until a show has run.
     */
    static NotificationManager notificationManager = null;
    private static NotificationManagerCompat notificationManagerCompat = null;
    static final String TAG = VoipCallHelper.class.getSimpleName();

    private VoipCallHelper() {
    }

    /**
     * callState is the call state: 0 incoming, 1 outgoing, 2 in call. Any other value is logged and
     * nothing is posted. The notification always uses id 1026, which update and cancel rely on.
     */
    public static void showCallingNotification(Context context, int callState) {
        // If the service is not a NotificationManager, the field stays null and nothing is posted
        // below, though the title is still resolved.
        if (notificationManager == null) {
            Object systemService = context.getSystemService("notification");
            if (systemService instanceof NotificationManager) {
                notificationManager = (NotificationManager) systemService;
            }
        }
        // Channels exist only from API 26. The channel is registered on every call with low
        // importance, under the same id the builder uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("VOIP_CALL", "CAAS_VOIP_CALL", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = notificationManager;
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        // The content intent opens HiCallActivity, and setPackage limits resolution to this app's
        // package.
        Intent intent = new Intent(context.getApplicationContext(), HiCallActivity.class);
        intent.setPackage(context.getPackageName());
        String title;
        if (callState == 0) {
            title = context.getResources().getString(R.string.voip_is_incoming_text);
        } else if (callState == 1) {
            title = context.getResources().getString(R.string.voip_is_outgoing_text);
        } else if (callState != 2) {
            AppLogger.infoFormatted(TAG, "showCallingNotification:callState:%{public}d", Integer.valueOf(callState));
            return;
        } else {
            title = context.getResources().getString(R.string.voip_is_calling_text);
        }
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The builder survives between calls until cancel. Fields set earlier, such as the content
        // text from updateCallingNotification, carry into this rebuild.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "VOIP_CALL");
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_call).setContentTitle(title).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(activity);
        Notification notification = notificationBuilder.build();
        NotificationManager manager = notificationManager;
        if (manager != null) {
            manager.notify(1026, notification);
        }
    }

    /**
     * Dropping the builder makes the next show start fresh and stops update from reposting. The
     * cached manager is kept.
     */
    public static void cancelCallingNotification() {
        if (notificationBuilder != null) {
            notificationBuilder = null;
        }
        NotificationManager manager = notificationManager;
        if (manager != null) {
            manager.cancel(1026);
        }
    }

    /**
     * Submits a CacheClearRunnable for the given context and name to TaskExecutor. A null context
     * or an empty name does nothing.
     */
    public static void runInBackground(final Context context, final String cacheName) {
        if (context == null || TextUtils.isEmpty(cacheName)) {
            return;
        }
        TaskExecutor.execute(new CacheClearRunnable(context, cacheName));
    }

    /**
     * True when the running list is null or empty, or when its first process is not this package
     * or is not at foreground importance. A missing app context or ActivityManager gives false
     * instead.
     */
    public static boolean isAppInBackground() {
        Context appContext = BaseApplication.getAppContext();
        if (appContext == null) {
            return false;
        }
        Object systemService = appContext.getSystemService("activity");
        if (!(systemService instanceof ActivityManager)) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) systemService).getRunningAppProcesses();
        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        return runningAppProcesses == null || runningAppProcesses.isEmpty() || !TextUtils.equals(runningAppProcesses.get(0).processName, appContext.getPackageName()) || runningAppProcesses.get(0).importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Returns the temporary call_host only while safe_trs_host_time is a Long not earlier than now
     * and the host is non-empty. Otherwise it falls back to CloudSwith_SpeakerServer from the
     * serviceUrl JSON, which stays empty if that config is missing or unparsable.
     */
    public static String getVoipServerUrl() {
        String serverUrl = "";
        try {
            Object serviceUrl = DbConfig.get("serviceUrl");
            if (serviceUrl instanceof String) {
                serverUrl = new JSONObject((String) serviceUrl).getString("CloudSwith_SpeakerServer");
            }
        } catch (JSONException | ClassCastException e) {
            AppLogger.errorLog(TAG, "data parse fail");
        }
        String temporaryHost = null;
        long currentTimeMillis = System.currentTimeMillis();
        Object expiredTime = DbConfig.get("safe_trs_host_time");
        boolean expired = true;
        // A missing or non-Long expiry counts as expired. Example: with an expiry of 1000, a
        // current time of 999 keeps the host and 1001 discards it.
        if (expiredTime instanceof Long) {
            if (currentTimeMillis <= ((Long) expiredTime).longValue()) {
                expired = false;
            } else {
                AppLogger.warnLog(TAG, "host expired ");
            }
        } else {
            AppLogger.warnLog(TAG, "getUrlWithTrs host expired ,expiredTimeStr is null");
        }
        Object callHost = DbConfig.get("call_host");
        if (callHost instanceof String) {
            temporaryHost = (String) callHost;
        }
        if (expired || TextUtils.isEmpty(temporaryHost)) {
            temporaryHost = "";
        }
        if (TextUtils.isEmpty(temporaryHost)) {
            return serverUrl;
        }
        AppLogger.infoFormatted(TAG, "getValidVoipServerUrl.temporaryUrl:%{private}s", CommonUtil.maskUrl(temporaryHost));
        return temporaryHost;
    }

    /**
     * Hashes the current uid with the configured digest and renders the result through
     * toByteString. An empty uid or an unavailable algorithm gives an empty string.
     */
    public static String getHashedAccountId() {
        String uid = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            AppLogger.warnLog(TAG, "getHashAccountId accountId = null");
            return "";
        }
        // Starting from an empty array lets the wipe in the catch run even if getInstance throws
        // before the uid is encoded.
        byte[] bytes = new byte[0];
        String hash;
        try {
            MessageDigest digest = MessageDigest.getInstance(SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonSignPreferredHash"));
            bytes = uid.getBytes(StandardCharsets.UTF_8);
            digest.update(bytes);
            hash = toByteString(digest.digest());
        } catch (NoSuchAlgorithmException | CryptoException e) {
            AppLogger.errorLog(TAG, "getHashAccountId:invalid AlgorithmException");
            if (bytes != null && bytes.length != 0) {
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = 0;
                }
            }
            return "";
        }
        // The UTF-8 copy of the uid is overwritten with zeros on both the success and failure
        // paths. The uid string itself is untouched.
        if (bytes != null && bytes.length != 0) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
        }
        return hash;
    }

    /**
     * Appends each byte as a signed decimal with no separator. So {-1, 16} becomes "-116", and the
     * output length varies with the byte values.
     */
    private static String toByteString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            sb.append((int) b);
        }
        return sb.toString();
    }

    /**
     * Returns false when there is no context or keyguard service, which callers cannot tell apart
     * from unlocked.
     */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            return false;
        }
        Object systemService = context.getSystemService("keyguard");
        if (!(systemService instanceof KeyguardManager)) {
            return false;
        }
        return ((KeyguardManager) systemService).isKeyguardLocked();
    }

    /**
     * Uses the default locale and default time zone. A new formatter per call means no formatter
     * instance is shared between threads.
     */
    public static String formatTimestamp(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Treats the string as epoch milliseconds. Null, empty or non-numeric input is returned
     * unchanged, so "abc" comes back as "abc".
     */
    public static String formatTimestampString(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return timeMillis;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(timeMillis)));
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "Can not get effective date");
            return timeMillis;
        }
    }

    /**
     * Appends the current time in milliseconds before hashing, so the same value hashed in
     * different milliseconds gives different results. Null or empty input is returned as is, a
     * digest failure gives an empty string, and the output format matches getHashedAccountId.
     */
    public static String hashWithTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String timedValue = value + String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(timedValue)) {
            return "";
        }
        byte[] bytes = new byte[0];
        String hash;
        try {
            MessageDigest digest = MessageDigest.getInstance(SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonSignPreferredHash"));
            bytes = timedValue.getBytes(StandardCharsets.UTF_8);
            digest.update(bytes);
            hash = toByteString(digest.digest());
        } catch (NoSuchAlgorithmException | CryptoException e) {
            AppLogger.errorLog(TAG, "getHashNumber error");
            if (bytes != null && bytes.length != 0) {
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = 0;
                }
            }
            return "";
        }
        // The encoded copy is zeroed on both paths, as in getHashedAccountId.
        if (bytes != null && bytes.length != 0) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
        }
        return hash;
    }

    /**
     * Uses the same time suffix as hashWithTime but leaves digesting and encoding to
     * CommonUtil.sha256Hex. Null or empty input is returned as is.
     */
    public static String encodeWithTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String timedValue = value + String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(timedValue)) {
            return "";
        }
        return CommonUtil.sha256Hex(timedValue);
    }

    /**
     * Example: "008613812345678" passes isChinaMobile, is cut to its last 11 characters
     * "13812345678" and returned as "+8613812345678". The cut is taken from the raw input, not the
     * NFKC form used for the check. Rejected input gives an empty string.
     */
    public static String normalizeChinaMobile(String number) {
        if (!TextUtils.isEmpty(number) && isChinaMobile(number)) {
            if (!TextUtils.isEmpty(number)) {
                int length = number.length();
                if (length > 11) {
                    number = number.substring(length - 11, length);
                }
            }
            return TextUtils.isEmpty(number) ? "" : "+86" + number;
        }
        return "";
    }

    public static boolean isChinaMobile(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // matches() requires the whole normalized string to be +86, 0086, 86 or (+86) followed by
        // 1 and ten digits, or just 1 and ten digits. NFKC first turns full-width digits and signs
        // into ASCII.
        return Pattern.compile("(^(\\+86|0086|86|\\(\\+86\\))1[0-9]{10})|(^1[0-9]{10})$").matcher(Normalizer.normalize(number, Normalizer.Form.NFKC)).matches();
    }

    /**
     * Keeps the last 11 characters, so "+8613812345678" becomes "13812345678". Shorter, empty or
     * null text is returned unchanged.
     */
    public static String lastElevenChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        return length > 11 ? text.substring(length - 11, length) : text;
    }

    /**
     * Null becomes an empty string rather than the JSON literal null. Other objects go through
     * GsonUtils.toJson.
     */
    public static String toStringSafe(Object obj) {
        return obj == null ? "" : GsonUtils.toJson(obj);
    }

    /**
     * True when the last 11 characters of otherNumber occur anywhere in number. For example "+8613812345678"
     * matches "008613812345678". Either value empty gives false.
     */
    public static boolean isNumberMatch(String number, String otherNumber) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(otherNumber)) {
            return false;
        }
        if (!TextUtils.isEmpty(otherNumber)) {
            int length = otherNumber.length();
            if (length > 11) {
                otherNumber = otherNumber.substring(length - 11, length);
            }
        }
        // An otherNumber of 11 or fewer characters is used whole, so "5678" matches any number
        // containing those digits.
        return number.contains(otherNumber);
    }

    /**
     * Converts the text to bytes with Base64Util2.stringToBytes before the dynamic codec encrypts
     * it. A ConfigException yields an empty string.
     */
    public static String encryptDynamic(String plainText) {
        try {
            return CodecManager.getInstance().getDynamicCodec().encrypt(Base64Util2.stringToBytes(plainText));
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "dynamic codec encrypt failed");
            return "";
        }
    }

    /**
     * Reverses encryptDynamic: the codec decrypts, then Base64Util2.bytesToString turns the bytes
     * back into text. A ConfigException yields an empty string.
     */
    public static String decryptDynamic(String cipherText) {
        try {
            return Base64Util2.bytesToString(CodecManager.getInstance().getDynamicCodec().decrypt(cipherText));
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "dynamic codec decrypt failed");
            return "";
        }
    }

    /**
     * Null, empty, non-numeric or out-of-range text throws NumberFormatException and gives 0,
     * which looks the same as a parsed "0".
     */
    public static long parseLongSafe(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "parseLong error");
            return 0L;
        }
    }

    /**
     * Works like parseLongSafe but for int, so "3000000000" overflows and gives 0.
     */
    public static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "parseInt error");
            return 0;
        }
    }

    public static boolean isSpecialSpeakerNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The normalized string must be exactly one of the two prefixes followed by ten digits.
        return Pattern.compile("(^(\\+8877|\\+8878)[0-9]{10})$").matcher(Normalizer.normalize(number, Normalizer.Form.NFKC)).matches();
    }

    public static boolean isSpeakerNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Accepts only the first prefix that isSpecialSpeakerNumber allows, so every match here
        // also matches there.
        return Pattern.compile("(^(\\+8877)[0-9]{10})$").matcher(Normalizer.normalize(number, Normalizer.Form.NFKC)).matches();
    }

    /**
     * Treats the productId and speakerModel arrays as parallel lists, stops at the shorter one,
     * and returns the model at the first matching index. No app context gives a hard-coded
     * literal, and an empty or unknown id gives the speakerName string.
     */
    public static String getSpeakerName(String productId) {
        Context appContext = BaseApplication.getAppContext();
        if (appContext == null) {
            return "音箱";
        }
        String defaultName = appContext.getString(R.string.speakerName);
        if (TextUtils.isEmpty(productId)) {
            return defaultName;
        }
        Resources resources = appContext.getResources();
        if (resources == null) {
            return defaultName;
        }
        String[] speakerModels = resources.getStringArray(R.array.speakerModel);
        if (speakerModels == null) {
            return defaultName;
        }
        String[] productIds = resources.getStringArray(R.array.productId);
        if (productIds == null) {
            return defaultName;
        }
        int length = productIds.length;
        int modelCount = speakerModels.length;
        for (int i = 0; i < length && i < modelCount; i++) {
            if (productId.equals(productIds[i])) {
                return speakerModels[i];
            }
        }
        return defaultName;
    }

    public static String maskPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return CommonUtil.maskTail(number);
        }
        int length = number.length();
        StringBuffer stringBuffer = new StringBuffer(length);
        // Anything other than an optional leading plus followed by digits, or anything 8
        // characters or shorter, goes to CommonUtil.maskTail instead.
        if (!number.matches("^[+]?[0-9]*$") || length <= 8) {
            return CommonUtil.maskTail(number);
        }
        // Example: "13812345678" keeps "1381", gains six asterisks and ends with "678". Numbers
        // passing isSpecialSpeakerNumber keep five leading characters instead of four.
        if (isSpecialSpeakerNumber(number)) {
            stringBuffer.append(number.substring(0, 5));
        } else {
            stringBuffer.append(number.substring(0, 4));
        }
        return stringBuffer.append("******").append(number.substring(length - 3)).toString();
    }

    /**
     * Example: 3725 seconds gives hours 1, total minutes 62 reduced to 2 and seconds 5, so
     * "01:02:05". 125 seconds has no hours and gives "02:05". Zero or negative gives "00:00", and
     * hours are not capped, so 360000 gives "100:00:00".
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // Until here minutes holds total minutes, so the remainder is needed once an hour has
        // passed.
        if (minutes >= 60) {
            minutes %= 60;
        }
        String hoursText = new DecimalFormat("00").format(hours);
        String minutesText = new DecimalFormat("00").format(minutes);
        String secondsText = new DecimalFormat("00").format(seconds);
        StringBuffer fullText = new StringBuffer().append(hoursText).append(":").append(minutesText).append(":").append(secondsText);
        return hours > 0 ? fullText.toString() : minutesText + ":" + secondsText;
    }

    /**
     * A non-empty first id decides alone, and xinDevId is ignored even if that id is not found.
     * Otherwise every stored device is scanned for a matching XinDevId.
     */
    public static boolean isDeviceExisting(String deviceId, String xinDevId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return DbDevice.query(deviceId) != null;
        }
        if (TextUtils.isEmpty(xinDevId)) {
            return false;
        }
        List<Device> devices = DbDevice.query();
        if (devices == null) {
            return false;
        }
        // Null entries are skipped, and the first match ends the scan.
        for (Device device : devices) {
            if (device != null && TextUtils.equals(device.getXinDevId(), xinDevId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the nickname of the first family contact whose stored number equals phoneNumber
     * exactly. With no match, the number itself is returned.
     */
    public static String getFamilyNickName(String phoneNumber) {
        List<FamilyContactNode> nodes = DbFamilyContactNode.query();
        String nickName = phoneNumber;
        for (FamilyContactNode familyContactNode : nodes) {
            if (familyContactNode != null && TextUtils.equals(familyContactNode.getPhoneNumber(), phoneNumber)) {
                nickName = familyContactNode.getNickName();
                break;
            }
        }
        return nickName;
    }

    /**
     * True only for exactly "X005" or "X006". Null, empty and every other value give false.
     */
    public static boolean isSpecialDeviceType(String deviceType) {
        return (TextUtils.isEmpty(deviceType) || (!TextUtils.equals(deviceType, "X005") && !TextUtils.equals(deviceType, "X006"))) ? false : true;
    }

    /**
     * Calls lifecycle.onStart once RECORD_AUDIO is held, and lifecycle.onStop when the user
     * declines the settings guide. Accepting the guide only logs, so the caller hears nothing on
     * that path. If isPermissionReasonSupported or shouldShowRationale is true, the request goes
     * out directly; otherwise an explanation dialog comes first. A null activity or lifecycle does
     * nothing.
     */
    public static void requestRecordAudioPermission(final Activity activity, final Lifecycle lifecycle) {
        if (activity == null) {
            return;
        }
        if (lifecycle == null) {
            return;
        }
        if (AppSettingsHelper.isPermissionReasonSupported() || JsonUtils.shouldShowRationale("android.permission.RECORD_AUDIO", activity)) {
            // In this callback, onStop is logged as a grant and forwarded to lifecycle.onStart.
            // onStart is logged as a rejection and onError as no-ask-again, and both open the
            // settings guide.
            LifecycleCallback lifecycleCallback = new LifecycleCallback() {
                @Override
                public void onStop() {
                    AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"request permission RECORD_AUDIO: onGranted"});
                    lifecycle.onStart();
                }

                @Override
                public void onStart() {
                    AppLogger.warnLog(VoipCallHelper.TAG, "request permission RECORD_AUDIO: onReject");
                    PermissionGuideDialogs.settingGuideWithCallback(activity, activity.getString(R.string.mic_permission_dilog_message), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
                        @Override
                        public void onStart() {
                            AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"accept go to permission settings"});
                        }

                        @Override
                        public void onStop() {
                            AppLogger.warnLog(VoipCallHelper.TAG, "reject go to permission settings finally");
                            lifecycle.onStop();
                        }
                    });
                }

                @Override
                public void onError() {
                    AppLogger.warnLog(VoipCallHelper.TAG, "request permission RECORD_AUDIO: onNoAskAgain");
                    PermissionGuideDialogs.settingGuideWithCallback(activity, activity.getString(R.string.mic_permission_dilog_message), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
                        @Override
                        public void onStart() {
                            AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"accept go to permission settings"});
                        }

                        @Override
                        public void onStop() {
                            AppLogger.warnLog(VoipCallHelper.TAG, "reject go to permission settings finally");
                            lifecycle.onStop();
                        }
                    });
                }
            };
            // When the permission is already held, the grant path runs synchronously and no system
            // request is made.
            if (PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                lifecycleCallback.onStop();
                return;
            } else {
                PermissionActivity.requestPermissionsWithCallback(activity, new String[]{"android.permission.RECORD_AUDIO"}, lifecycleCallback);
                return;
            }
        }
        // On this path, accepting the explanation runs the same check, request and callback
        // handling as above. Rejecting it goes straight to the settings guide.
        PermissionGuideDialogs.explainPermission(activity, activity.getString(R.string.permission_RECORD_AUDIO), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
            @Override
            public void onStart() {
                AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"explainPermission onAccept"});
                LifecycleCallback permissionCallback = new LifecycleCallback() {
                    @Override
                    public void onStop() {
                        AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"request permission RECORD_AUDIO: onGranted"});
                        lifecycle.onStart();
                    }

                    @Override
                    public void onStart() {
                        AppLogger.warnLog(VoipCallHelper.TAG, "request permission RECORD_AUDIO: onReject");
                        PermissionGuideDialogs.settingGuideWithCallback(activity, activity.getString(R.string.mic_permission_dilog_message), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
                            @Override
                            public void onStart() {
                                AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"accept go to permission settings"});
                            }

                            @Override
                            public void onStop() {
                                AppLogger.warnLog(VoipCallHelper.TAG, "reject go to permission settings finally");
                                lifecycle.onStop();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        AppLogger.warnLog(VoipCallHelper.TAG, "request permission RECORD_AUDIO: onNoAskAgain");
                        PermissionGuideDialogs.settingGuideWithCallback(activity, activity.getString(R.string.mic_permission_dilog_message), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
                            @Override
                            public void onStart() {
                                AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"accept go to permission settings"});
                            }

                            @Override
                            public void onStop() {
                                AppLogger.warnLog(VoipCallHelper.TAG, "reject go to permission settings finally");
                                lifecycle.onStop();
                            }
                        });
                    }
                };
                if (PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                    permissionCallback.onStop();
                } else {
                    PermissionActivity.requestPermissionsWithCallback(activity, new String[]{"android.permission.RECORD_AUDIO"}, permissionCallback);
                }
            }

            @Override
            public void onStop() {
                AppLogger.warnLog(VoipCallHelper.TAG, "explainPermission onReject");
                PermissionGuideDialogs.settingGuideWithCallback(activity, activity.getString(R.string.mic_permission_dilog_message), activity.getString(R.string.permission_mic_effect), new Lifecycle() {
                    @Override
                    public void onStart() {
                        AppLogger.infoLog(VoipCallHelper.TAG, new Object[]{"accept go to permission settings"});
                    }

                    @Override
                    public void onStop() {
                        AppLogger.warnLog(VoipCallHelper.TAG, "reject go to permission settings finally");
                        lifecycle.onStop();
                    }
                });
            }
        });
    }

    /**
     * At API 28 or below this returns true without a check. Later versions ask
     * Settings.canDrawOverlays with the application context, so context must be non-null there.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return true;
        }
        return Settings.canDrawOverlays(context.getApplicationContext());
    }

    /**
     * Reposts under the same id with the content text added, but only while show has built the
     * builder and cached the manager; before any show or after cancel it does nothing. The title
     * is reset to the in-call text, and the content intent and auto-cancel set by show carry over.
     */
    static void updateCallingNotification(Context context, String content) {
        if (notificationManager != null) {
            NotificationCompat.Builder builder = notificationBuilder;
            if (builder != null) {
                builder.setSmallIcon(R.drawable.ic_call)
                        .setContentTitle(context.getResources().getString(R.string.voip_is_calling_text))
                        .setContentText(content);
                Notification notification = notificationBuilder.build();
                notificationManager.notify(1026, notification);
            }
        }
    }
}
