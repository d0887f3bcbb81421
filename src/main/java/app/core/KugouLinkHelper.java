/*
 * Tracks whether the user must link a music account for a device. loadKugouLinkStatus and
 * bindKugouIfUnknown read a cached status string stored in DbConfig under kuGouLinkStatus, and for
 * an unknown status they queue a ForwardRunnable on TaskExecutor with the device id and a
 * callback. queryKugouLinkStatus asks the cloud through a synchronous POST, scans the returned
 * link list and reports true when binding is needed. bindKugouIfUnknown passes KugouStatusSetter,
 * whose onResult stores the answer through saveKugouLinkStatus. gotoKugouBindPage builds a bundle
 * and opens the binding page through the bridge module.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KugouLinkHelper {
    static final String LOG_TAG = KugouLinkHelper.class.getSimpleName();

    private KugouLinkHelper() {
    }

    /**
     * Sends a POST through ClientManager to the "skill" target, with a JSON body holding the
     * current uid and this device id, and returns the reply as text. An IllegalArgumentException
     * yields an empty string, which queryKugouLinkStatus treats as no answer.
     */
    static String checkBindKugouStatus(String deviceId) {
        HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
        httpBaseRequest.setMethod("POST");
        httpBaseRequest.setUrl("/v2/hivoice/app/music-accountLinkings/query");
        try {
            httpBaseRequest.setBody(
                    new StringBuilder().append("{\"userId\":\"").append(UidManager.getInstance().getUid())
                            .append("\",\"deviceId\":\"").append(deviceId).append("\",\"abilityId\":\"kugou\",\"abilityIdList\":[\"kugou\"]}")
                            .toString());
            return ClientManager.getInstance().sendSync("skill", httpBaseRequest).toString();
        } catch (IllegalArgumentException unused) {
            AppLogger.errorLog(LOG_TAG, "checkBindKugouStatus error");
            return "";
        }
    }

    /**
     * Answers from the cached status where it can. An empty or null deviceId returns without
     * calling linkcallback at all.
     */
    public static void loadKugouLinkStatus(String deviceId, LinkStatusCallback linkcallback) {
        if (!TextUtils.isEmpty(deviceId)) {
            // A missing or non-string value is logged and falls through to onResult(false) below.
            Object stored = DbConfig.get("kuGouLinkStatus");
            if (!(stored instanceof String)) {
                AppLogger.infoLog(LOG_TAG, "database not have data and go to setting");
            } else {
                String status = (String) stored;
                AppLogger.infoFormatted(LOG_TAG, "needToKuGou:%{public}s", status);
                int statusIndex = -1;
                // The hash comparison only gates the equals checks, so statusIndex becomes 0, 1 or
                // 2 only for the exact strings binded, unbinded and unknown; any other string
                // leaves it at -1.
                int hashCode = status.hashCode();
                if (hashCode != -1388964452) {
                    if (hashCode != -502461067) {
                        if (hashCode == -284840886 && status.equals("unknown")) {
                            statusIndex = 2;
                        }
                    } else if (status.equals("unbinded")) {
                        statusIndex = 1;
                    }
                } else if (status.equals("binded")) {
                    statusIndex = 0;
                }
                // binded reports false and unbinded reports true. unknown hands the callback to a
                // ForwardRunnable on TaskExecutor and returns without calling it here.
                if (statusIndex == 0) {
                    linkcallback.onResult(false);
                    return;
                } else if (statusIndex == 1) {
                    linkcallback.onResult(true);
                    return;
                } else if (statusIndex == 2) {
                    TaskExecutor.execute(new ForwardRunnable(deviceId, linkcallback));
                    return;
                }
            }
            // Reached for a missing value or an unrecognised string. For example, a stored
            // "BINDED" fails equals and ends here with false.
            linkcallback.onResult(false);
        }
    }

    /**
     * The bundle always carries toBindKuGou and a status of unbinded. Device fields are added only
     * when addDeviceInfo is non-null, and role only for product ids that isSunbirdProdId accepts.
     */
    public static void gotoKugouBindPage(Context context, AddDeviceInfo addDeviceInfo, int role) {
        Bundle bundle = new Bundle();
        bundle.putString("toBindKuGou", "bindKuGou");
        if (addDeviceInfo != null) {
            bundle.putString("xinDevId", addDeviceInfo.getXinDevId());
            bundle.putString("DevID", addDeviceInfo.getDeviceId());
            if (DeviceProdIdUtil.isSunbirdProdId(addDeviceInfo.getProdId())) {
                bundle.putInt("role", role);
            }
            bundle.putString("prodId", addDeviceInfo.getProdId());
        }
        bundle.putString("bindKuGouStatus", "unbinded");
        BridgeManager bridgeManager = BridgeManager.getInstance();
        String activityName = context.getString(R.string.str_activity_name);
        Intent gotoRnIntent = null;
        // When jsCallModule is unset, gotoRnIntent stays null, so the method only logs and starts
        // nothing.
        if (bridgeManager.jsCallModule != null) {
            gotoRnIntent = bridgeManager.jsCallModule.getIntent(context, activityName, "index", bundle);
        }
        if (gotoRnIntent == null) {
            AppLogger.warnLog(LOG_TAG, "intent from gotoRnIntent is null, please check,may get activity failed");
            return;
        }
        gotoRnIntent.putExtra("isFromNetConfig", true);
        context.startActivity(gotoRnIntent);
    }

    /**
     * Refreshes the cached status in the background only when nothing usable is stored; a
     * non-string value becomes "", which is treated like unknown.
     */
    public static void bindKugouIfUnknown(String deviceId) {
        String status;
        if (TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(LOG_TAG, "set KugouStatus deviceId is null");
            return;
        }
        Object stored = DbConfig.get("kuGouLinkStatus");
        if (stored instanceof String) {
            status = (String) stored;
        } else {
            status = "";
        }
        // For example, a stored "unknown" or no stored value queues the task with
        // KugouStatusSetter, while a stored "binded" or "unbinded" only logs, so a known status is
        // not queried again here.
        if (TextUtils.equals(status, "unknown") || TextUtils.isEmpty(status)) {
            TaskExecutor.execute(new ForwardRunnable(deviceId, KugouStatusSetter.instance));
        } else {
            AppLogger.warnLog(LOG_TAG, "kugouStatus is not null or not unknown");
        }
    }

    // 向云端查询酷狗账号关联状态，回调结果为 true 表示需要绑定
    static void queryKugouLinkStatus(String deviceId, LinkStatusCallback callback) {
        // An empty reply, including the one returned after IllegalArgumentException, reports
        // false.
        String result = checkBindKugouStatus(deviceId);
        if (TextUtils.isEmpty(result)) {
            AppLogger.warnLog(LOG_TAG, "result is null");
            callback.onResult(false);
            return;
        }
        try {
            // getJSONArray throws JSONException when the key is absent or is not an array, which
            // goes to the catch and ends with the default false; an empty array reports false
            // directly.
            JSONArray linkList = new JSONObject(result).getJSONArray("abilityAccountLinkList");
            if (linkList == null || linkList.length() <= 0) {
                AppLogger.warnLog(LOG_TAG, "abilityAccountLinkList is null");
                callback.onResult(false);
                return;
            }
            // Items are scanned in order and the first item that decides wins; an item that
            // decides nothing is skipped and the scan goes on.
            for (int i = 0; i < linkList.length(); i++) {
                JSONObject item = linkList.getJSONObject(i);
                if (item == null) {
                    AppLogger.warnLog(LOG_TAG, "jsonItem is null");
                } else {
                    // getString throws when errorCode is missing, so one such item ends the whole
                    // scan with the default false.
                    String errorCode = item.getString("errorCode");
                    // This field is read before the error code is checked, and an item without it
                    // yields null here.
                    JSONObject linkInfo = item.optJSONObject("accountLinkInfo");
                    // Either of these two codes is treated as an invalid token, so true is
                    // reported at once, before any later item is seen.
                    if (TextUtils.equals(errorCode, "12000.kugou.101166")
                            || TextUtils.equals(errorCode, "12000.kugou.101165")) {
                        AppLogger.warnLog(LOG_TAG, "token is invalid");
                        callback.onResult(true);
                        return;
                    }
                    // Only errorCode "0" with accountLinkInfo present is inspected. LINKED reports
                    // false; UNLINKED, LINK_INVALID and LINKED_FAILURE report true; any other
                    // status moves on to the next item.
                    if (TextUtils.equals(errorCode, "0") && linkInfo != null) {
                        String linkStatus = linkInfo.getString("accountLinkStatus");
                        if (TextUtils.equals(linkStatus, "LINKED")) {
                            AppLogger.infoLog(LOG_TAG, "kugou binded success");
                            callback.onResult(false);
                            return;
                        }
                        if (TextUtils.equals(linkStatus, "UNLINKED") || TextUtils.equals(linkStatus, "LINK_INVALID")
                                || TextUtils.equals(linkStatus, "LINKED_FAILURE")) {
                            AppLogger.infoLog(LOG_TAG, "kugou unbinded");
                            callback.onResult(true);
                            return;
                        }
                    } else {
                        AppLogger.infoLog(LOG_TAG, "kugou status no match");
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.errorLog(LOG_TAG, "parsingKugouData error");
        }
        // Reached when no item decides or parsing fails. For example, a list whose only item has
        // errorCode "0" and status PENDING ends here with false.
        AppLogger.infoLog(LOG_TAG, "default value");
        callback.onResult(false);
    }

    /**
     * Stores the answer in the form loadKugouLinkStatus reads back: true becomes unbinded and
     * false becomes binded, so the next load returns the same boolean without a network call.
     */
    static void saveKugouLinkStatus(boolean needsBinding) {
        AppLogger.infoFormatted(LOG_TAG, "set kugou Status:%{public}b", Boolean.valueOf(needsBinding));
        if (needsBinding) {
            DbConfig.set("kuGouLinkStatus", "unbinded");
            return;
        }
        DbConfig.set("kuGouLinkStatus", "binded");
    }

    /**
     * needsBinding true means the account must be linked; false covers an existing link, an
     * undecided answer and errors alike.
     */
    public interface LinkStatusCallback {
        void onResult(boolean needsBinding);
    }
}
