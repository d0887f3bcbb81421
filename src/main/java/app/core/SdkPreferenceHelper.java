/*
 * Reads and writes SDK settings kept in two SharedPreferences files, a connector file and an RCS
 * file, each opened through getPreferences. loadConnectorConfig gathers all stored values into one
 * ConnectorConfig. Along the way it moves seven numeric settings from encrypted strings under old
 * keys to plain ints under new keys, deleting the old entries. normalizePreference rewrites one
 * connector value into the form CaasCipherManager.decryptText reads. Every write uses commit,
 * which saves synchronously, and every method except getPreferences checks the context for null
 * before touching storage.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

public final class SdkPreferenceHelper {
    /**
     * These names are also what getPreferences moves into device-protected storage, so renaming
     * one strands values saved under the old name.
     */
    private static final String FILE_CONNECTOR = "sdk_preference";
    private static final String FILE_RCS = "sdk_rcs_preference";
    private static final String KEY_COUNTRY_WHITELIST = "country_whitelist";
    private static final String KEY_CONNECTOR_EXPIRE = "connector_exp_time";
    private static final String KEY_CONNECTOR_GRP_NUM = "connector_grp_num";
    private static final String KEY_CONNECTOR_IP = "connector_ip";
    private static final String KEY_CONNECTOR_KEY = "connector_key";
    /**
     * The OLD keys hold values stored as encrypted text. loadConnectorConfig deletes each one once
     * its value has been copied to the matching plain int key.
     */
    private static final String KEY_CONNECTOR_OLD_GRP_NUM = "connector_grpnum";
    private static final String KEY_CONNECTOR_OLD_RECONNECT_INTERVAL = "connector_req_interval";
    private static final String KEY_CONNECTOR_OLD_RETRY_TIMES = "connector_retry_times";
    private static final String KEY_CONNECTOR_PORT = "connector_port";
    private static final String KEY_CONNECTOR_RECONNECT_INTERVAL = "connector_reconnect_interval";
    private static final String KEY_CONNECTOR_RETRY_MAX_TIMES = "connector_retry_max_times";
    private static final String KEY_IS_SUPPORT_SAFE_MODE = "is_support_safe_mode";
    private static final String KEY_MAX_DURATION = "max_call_duration";
    private static final String KEY_MEETIME_MESSAGE_CONFIG = "meetime_message_config";
    private static final String KEY_MEETIME_VERSION = "meetime_config_version";
    private static final String KEY_RCS_COMMUNICATION_EXPIRY = "rcs_communication_token_exp";
    private static final String KEY_RCS_MESSAGE_CONFIG = "rcs_message_config";
    private static final String KEY_RCS_VERSION = "rcs_config_version";
    private static final String KEY_RTN_TOKEN = "rtn_token";
    private static final String KEY_RTN_TOKEN_EXP = "rtn_token_exp";
    private static final String KEY_RTN_TOKEN_EXPIRE_TIME = "rtn_token_exp_time";
    private static final String KEY_SAFE_MODE_CHECK_LOGIC = "safe_mode_check_logic";
    private static final String KEY_SUPPORT_CALL_SERVICE = "support_call_service";
    private static final String KEY_SUPPORT_MESSAGE_SERVICE = "support_message_service";
    private static final String KEY_TRS_OLD_REQ_INTERVAL = "trs_request_interval";
    private static final String KEY_TRS_OLD_REQ_MAX_TIMES = "trs_request_max_times";
    private static final String KEY_TRS_OLD_TIMER_EXPIRY = "trs_timer_expiry";
    private static final String KEY_TRS_REQ_INTERVAL = "trs_req_interval";
    private static final String KEY_TRS_REQ_MAX_TIMES = "trs_req_max_times";
    private static final String KEY_TRS_TIMER_EXPIRE_TIME = "trs_timer_exp_time";
    private static final String TAG = "sdk_rcs_preference";

    /**
     * On Android O and later, the file is moved into device-protected storage and opened from
     * there only when the move reports success; otherwise the given context's normal storage is
     * used. The move also reports success when the source file does not exist, so later calls open
     * the device-protected copy. There is no null check here, which is why callers test the
     * context first.
     */
    public static SharedPreferences getPreferences(Context context, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
            if (deviceProtectedStorageContext.moveSharedPreferencesFrom(context, fileName)) {
                context = deviceProtectedStorageContext;
            }
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Removes the token and both expiry entries from the connector file, each in its own commit. A
     * null context removes nothing.
     */
    public static void clearRtnToken(Context context) {
        if (context != null) {
            getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_RTN_TOKEN).commit();
        }
        if (context != null) {
            getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_RTN_TOKEN_EXP).commit();
        }
        if (context != null) {
            getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_RTN_TOKEN_EXPIRE_TIME).commit();
        }
    }

    /**
     * Stored as a long in the RCS file, not the connector file; the unit is whatever the caller
     * passes.
     */
    public static void saveRcsTokenExpiry(Context context, long expiryTime) {
        if (context != null) {
            getPreferences(context, FILE_RCS).edit().putLong(KEY_RCS_COMMUNICATION_EXPIRY, expiryTime).commit();
        }
    }

    /**
     * Each direct read gives null for a string field and 0 for an int field when the context is
     * null. With a context, a missing string reads as empty and a missing int as 0. The RCS
     * message config and the RCS version come from the RCS file, and everything else comes from
     * the connector file.
     */
    public static ConnectorConfig loadConnectorConfig(Context context) {
        ConnectorConfig connectorConfig = new ConnectorConfig();
        int safeModeCheckLogic = 0;
        // Each read opens the file again through getPreferences rather than reusing one
        // SharedPreferences instance.
        connectorConfig.connectorIp = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_IP, "");
        connectorConfig.connectorPort = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_PORT, "");
        connectorConfig.connectorKey = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_KEY, "");
        connectorConfig.maxCallDuration = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_MAX_DURATION, 0);
        connectorConfig.countryWhitelist = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_COUNTRY_WHITELIST, "");
        connectorConfig.meetimeMessageConfig = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_MEETIME_MESSAGE_CONFIG, "");
        connectorConfig.rcsMessageConfig = context == null ? null : getPreferences(context, FILE_RCS).getString(KEY_RCS_MESSAGE_CONFIG, "");
        connectorConfig.meetimeConfigVersion = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_MEETIME_VERSION, "");
        connectorConfig.rcsConfigVersion = context == null ? null : getPreferences(context, FILE_RCS).getString(KEY_RCS_VERSION, "");
        // Numeric values under the old keys were stored encrypted; move them to plain int keys.
        String oldGrpNum = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_OLD_GRP_NUM, ""));
        // Only a value that decrypts to a numeric string migrates. For example, an old entry
        // decrypting to "30" sets connectorGrpNum to 30, stores 30 under connector_grp_num and
        // removes the old key. Otherwise the new int key is read directly.
        if (RegexUtils.validateNumeric(oldGrpNum)) {
            try {
                // A numeric string too big for an int makes parseInt throw. The field then keeps
                // its ConnectorConfig default, the new key is not read, and the old key stays, so
                // the next load tries again.
                int value = Integer.parseInt(oldGrpNum);
                connectorConfig.connectorGrpNum = value;
                if (context != null) {
                    // The new key is written before the old one is removed. A failure between the
                    // two commits therefore leaves the old key to migrate again instead of losing
                    // the value.
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_CONNECTOR_GRP_NUM, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_CONNECTOR_OLD_GRP_NUM).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveConnectorKeyGrpNum NumberFormatException");
            }
        } else {
            connectorConfig.connectorGrpNum = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_CONNECTOR_GRP_NUM, 0);
        }
        // The old expire key is written as a literal here and again in the removal below; both
        // must change together if it is renamed.
        String oldExpireTime = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString("connector_expire", ""));
        if (RegexUtils.validateNumeric(oldExpireTime)) {
            try {
                int value = Integer.parseInt(oldExpireTime);
                connectorConfig.connectorExpireTime = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_CONNECTOR_EXPIRE, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove("connector_expire").commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveConnectorExpire NumberFormatException");
            }
        } else {
            connectorConfig.connectorExpireTime = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_CONNECTOR_EXPIRE, 0);
        }
        // Same migration: connector_req_interval moves to connector_reconnect_interval.
        String oldReconnectInterval = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_OLD_RECONNECT_INTERVAL, ""));
        if (RegexUtils.validateNumeric(oldReconnectInterval)) {
            try {
                int value = Integer.parseInt(oldReconnectInterval);
                connectorConfig.connectorReconnectInterval = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_CONNECTOR_RECONNECT_INTERVAL, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_CONNECTOR_OLD_RECONNECT_INTERVAL).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveConnectorRecInterval NumberFormatException");
            }
        } else {
            connectorConfig.connectorReconnectInterval = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_CONNECTOR_RECONNECT_INTERVAL, 0);
        }
        // Same migration: connector_retry_times moves to connector_retry_max_times.
        String oldRetryTimes = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_CONNECTOR_OLD_RETRY_TIMES, ""));
        if (RegexUtils.validateNumeric(oldRetryTimes)) {
            try {
                int value = Integer.parseInt(oldRetryTimes);
                connectorConfig.connectorRetryMaxTimes = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_CONNECTOR_RETRY_MAX_TIMES, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_CONNECTOR_OLD_RETRY_TIMES).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveConnectorRecCount NumberFormatException");
            }
        } else {
            connectorConfig.connectorRetryMaxTimes = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_CONNECTOR_RETRY_MAX_TIMES, 0);
        }
        // The TRS settings follow the same pattern. Old and new keys differ only in spelling, for
        // example trs_request_interval becomes trs_req_interval.
        String oldReqInterval = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_TRS_OLD_REQ_INTERVAL, ""));
        if (RegexUtils.validateNumeric(oldReqInterval)) {
            try {
                int value = Integer.parseInt(oldReqInterval);
                connectorConfig.trsReqInterval = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_TRS_REQ_INTERVAL, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_TRS_OLD_REQ_INTERVAL).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveTrsRecInterval NumberFormatException");
            }
        } else {
            connectorConfig.trsReqInterval = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_TRS_REQ_INTERVAL, 0);
        }
        String oldReqMaxTimes = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_TRS_OLD_REQ_MAX_TIMES, ""));
        if (RegexUtils.validateNumeric(oldReqMaxTimes)) {
            try {
                int value = Integer.parseInt(oldReqMaxTimes);
                connectorConfig.trsReqMaxTimes = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_TRS_REQ_MAX_TIMES, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_TRS_OLD_REQ_MAX_TIMES).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveTrsRecCount NumberFormatException");
            }
        } else {
            connectorConfig.trsReqMaxTimes = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_TRS_REQ_MAX_TIMES, 0);
        }
        // Same migration: trs_timer_expiry moves to trs_timer_exp_time.
        String oldTimerExpiry = CaasCipherManager.decryptText(context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_TRS_OLD_TIMER_EXPIRY, ""));
        if (RegexUtils.validateNumeric(oldTimerExpiry)) {
            try {
                int value = Integer.parseInt(oldTimerExpiry);
                connectorConfig.trsTimerExpireTime = value;
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putInt(KEY_TRS_TIMER_EXPIRE_TIME, value).commit();
                }
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().remove(KEY_TRS_OLD_TIMER_EXPIRY).commit();
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "saveTrsTimerExpire NumberFormatException");
            }
        } else {
            connectorConfig.trsTimerExpireTime = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_TRS_TIMER_EXPIRE_TIME, 0);
        }
        // Both safe-mode values are stored ints. This one uses the conditional form, and
        // safeModeCheckLogic uses the local set at the top; both are 0 without a context.
        connectorConfig.isSupportSafeMode = context == null ? 0 : getPreferences(context, FILE_CONNECTOR).getInt(KEY_IS_SUPPORT_SAFE_MODE, 0);
        // With a null context, safeModeCheckLogic keeps the 0 it was given at the top.
        if (context != null) {
            safeModeCheckLogic = getPreferences(context, FILE_CONNECTOR).getInt(KEY_SAFE_MODE_CHECK_LOGIC, 0);
        }
        connectorConfig.safeModeCheckLogic = safeModeCheckLogic;
        // The service-support values are strings, empty when never saved.
        connectorConfig.supportCallService = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_SUPPORT_CALL_SERVICE, "");
        connectorConfig.supportMessageService = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(KEY_SUPPORT_MESSAGE_SERVICE, "");
        return connectorConfig;
    }

    // Re-encrypts a value that only the keystore cipher can read; drops it if that fails too.
    public static void normalizePreference(Context context, String key) {
        // key is a key in the connector file only. A null context gives null here, and then
        // nothing is changed.
        String storedValue = context == null ? null : getPreferences(context, FILE_CONNECTOR).getString(key, "");
        // Acts only on a non-empty value that decryptText cannot read. A value that already
        // decrypts is left untouched.
        if (!TextUtils.isEmpty(storedValue) && TextUtils.isEmpty(CaasCipherManager.decryptText(storedValue))) {
            // The keystore cipher is tried next. On success, the plain text is encrypted again
            // with encryptText and saved under the same key.
            String decryptKeyStoreText = CaasCipherManager.decryptKeyStoreText(storedValue);
            if (!TextUtils.isEmpty(decryptKeyStoreText)) {
                String encryptText = CaasCipherManager.encryptText(decryptKeyStoreText);
                if (context != null) {
                    getPreferences(context, FILE_CONNECTOR).edit().putString(key, encryptText).commit();
                }
                return;
            }
            // After removal, the next read of this key gets the empty default.
            if (context != null) {
                getPreferences(context, FILE_CONNECTOR).edit().remove(key).commit();
            }
        }
    }
}
