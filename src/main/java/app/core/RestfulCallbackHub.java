/*
 * Static registry that routes asynchronous REST results to their callers. Request callbacks are
 * stored by request id and removed by the first dispatchResponse for that id, which then picks
 * failure or success from the error-code, response-code and size checks. Message types are
 * registered in the same way and consumed by processReportFault. A 401 from processResponseCode
 * posts a message to a static Handler, and the Handler notifies every auth listener. All state
 * lives in static concurrent collections shared by every caller.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RestfulCallbackHub {
    /**
     * Listeners told of authentication failures. The set is backed by a concurrent map, so the
     * Handler can iterate it while listeners are added or removed.
     */
    private static Set<Resettable> authListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Maps each request id to its callback; each entry is consumed by one dispatchResponse.
     */
    private static ConcurrentHashMap<Integer, RestfulRequestCallback> callbackMap = new ConcurrentHashMap<>();
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that loads this
     * class, so listener notifications run on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            UspLog.d("RestfulRspCallback", "handleMessage: " + message.what);
            // what == 1 signals an authentication failure (HTTP 401)
            if (message.what == 1) {
                UspLog.d("RestfulRspCallback", "notifyAuthenticateFail...");
                for (Resettable listener : RestfulCallbackHub.authListeners) {
                    listener.notifyChanged();
                }
            }
            super.handleMessage(message);
        }
    };
    private static ConcurrentHashMap<Integer, Object> objectMap = new ConcurrentHashMap<>();
    /**
     * Maps each message type to the module/message pair that faults are reported under;
     * processReportFault removes the entry when it handles that type.
     */
    private static ConcurrentHashMap<Integer, PendingMessage> messageTypeMap = new ConcurrentHashMap<>();

    static final class PendingMessage {
        int module;
        int message;

        PendingMessage(int module, int message) {
            this.module = module;
            this.message = message;
        }
    }

    /**
     * Returns 0 only when onRequestSuccess ran, and 1 otherwise, including when no callback is
     * registered. The checks run in order: error code, then rspCode, then size. For example,
     * errorCode 500 fails with 500 even if rspCode is also non-zero, while errorCode 0 or 204 with
     * rspCode 0 and a small body succeeds.
     */
    public static int dispatchResponse(int requestId, int rspCode, int errorCode, String data) {
        RestfulRequestCallback requestCallback;
        if (callbackMap.containsKey(requestId)) {
            // The entry is removed before the callback runs, so a repeated response for the same
            // id finds nothing. The id is also handed back to IdPool.release.
            requestCallback = callbackMap.remove(Integer.valueOf(requestId));
            IdPool.release(requestId);
        } else {
            UspLog.e("RestfulRspCallback", requestId + " callback not in map");
            requestCallback = null;
        }
        if (requestCallback == null) {
            return 1;
        }
        // errorCode 0 is treated like a 2xx code, so only non-zero codes outside 200-299 fail
        // here.
        if (!isSuccessCode(errorCode) && errorCode != 0) {
            UspLog.e("RestfulRspCallback", "onResponse failure, errorCode:" + String.valueOf(errorCode));
            requestCallback.onRequestFailure(errorCode, data);
            return 1;
        } else if (rspCode != 0) {
            UspLog.e("RestfulRspCallback", "onResponse failure, rspCode:" + String.valueOf(rspCode));
            requestCallback.onRequestFailure(rspCode, data);
            return 1;
        } else if (isOversized(data)) {
            UspLog.w("RestfulRspCallback", "response data exceed 2M!");
            // An oversized body is not passed on; the callback gets code -1 and a fixed message
            // instead.
            requestCallback.onRequestFailure(-1, "response data exceed 2M!");
            return 1;
        } else {
            // On success the callback receives errorCode, which is either 0 or a 2xx value.
            requestCallback.onRequestSuccess(errorCode, data);
            return 0;
        }
    }

    public static void registerCallback(int requestId, RestfulRequestCallback requestCallback) {
        // A null callback is logged and not stored, so a later response for that id returns 1.
        if (requestCallback == null) {
            UspLog.e("RestfulRspCallback", "cb is null");
        } else {
            callbackMap.put(Integer.valueOf(requestId), requestCallback);
        }
    }

    /**
     * Compares the UTF-8 byte length, not the character count, against 2097152 bytes (2 MiB). For
     * example, 1,000,000 CJK characters take 3,000,000 bytes and count as oversized. Null or empty
     * input is never oversized.
     */
    public static boolean isOversized(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            byte[] bytes = data.getBytes("UTF-8");
            if (bytes == null) {
                return false;
            }
            return bytes.length > 2097152;
        } catch (UnsupportedEncodingException e) {
            UspLog.e("RestfulRspCallback", "StringUtils UnsupportedEncoding exception");
            return false;
        }
    }

    public static void registerMessageType(int msgType, int module, int message) {
        // A duplicate type is only logged, and the new pair overwrites the old one.
        if (messageTypeMap.containsKey(Integer.valueOf(msgType))) {
            UspLog.e("RestfulRspCallback", msgType + " message type has been in map");
        }
        messageTypeMap.put(Integer.valueOf(msgType), new PendingMessage(module, message));
    }

    /**
     * Consumes the registration for msgType, then reports a fault unless the body parses, passes
     * the httpCode, rspCode and size checks, and carries business code 20000. A null body reports
     * rspCode and errorMsg directly. Nothing is reported on success.
     */
    public static void processReportFault(int msgType, int rspCode, int httpCode, String errorMsg, String data) {
        PendingMessage pendingMessage = null;
        if (messageTypeMap.containsKey(Integer.valueOf(msgType))) {
            pendingMessage = messageTypeMap.remove(Integer.valueOf(msgType));
        } else {
            UspLog.e("RestfulRspCallback", msgType + " message type not in map");
        }
        if (pendingMessage == null) {
            UspLog.e("RestfulRspCallback", "processReportFault: not find Module Msg, return.");
            return;
        }
        if (data == null) {
            dispatchFault(pendingMessage.module, pendingMessage.message, rspCode, errorMsg);
            return;
        }
        RestfulResponse restfulResponse = GsonUtils.fromJson(data, RestfulResponse.class);
        int validateState = -1;
        // A null parse result is reported with code -1 before any other check.
        if (restfulResponse == null) {
            dispatchFault(pendingMessage.module, pendingMessage.message, -1, "response data is null");
            return;
        }
        if (!isSuccessCode(httpCode) && httpCode != 0) {
            dispatchFault(pendingMessage.module, pendingMessage.message, httpCode, restfulResponse.description);
            return;
        }
        if (rspCode != 0) {
            dispatchFault(pendingMessage.module, pendingMessage.message, rspCode, restfulResponse.description);
            return;
        }
        if (isOversized(data)) {
            dispatchFault(pendingMessage.module, pendingMessage.message, -1, "response data exceed 2M!");
            return;
        }
        // A non-numeric or null business code leaves validateState at -1. So "E01" is reported as
        // -1, while "40001" is reported as 40001.
        String businessCode = restfulResponse.code;
        try {
            validateState = Integer.valueOf(businessCode).intValue();
        } catch (NumberFormatException e) {
            UspLog.e("RestfulRspCallback", "processReportFault: businessCode is not number format " + businessCode);
        }
        if (!"20000".equals(businessCode)) {
            dispatchFault(pendingMessage.module, pendingMessage.message, validateState, restfulResponse.description);
        }
    }

    private static void dispatchFault(int module, int message, int errorCode, String error) {
        new FaultMessage(module, message, errorCode, error);
        for (Object callback : MsgRspCallbackRegistry.getInstance().callbacks) {
        }
    }

    /**
     * Only a reqCode with a pending callback is acted on. For that code, a 401 posts message 1
     * unless one is already queued, so a burst of 401s gives one round of listener notifications
     * until the Handler processes it. Unknown codes are logged with the other arguments.
     */
    public static void processResponseCode(int reqCode, int extraDataType, int idReq, int responseCode) {
        if (callbackMap.containsKey(Integer.valueOf(reqCode))) {
            if (responseCode == 401 && !handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
                return;
            }
            return;
        }
        UspLog.e("RestfulRspCallback", "processResponseCode invalid objId:" + reqCode + ", module:" + extraDataType + ", message:" + idReq);
    }

    public static void addAuthListener(Resettable listener) {
        if (listener != null) {
            authListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not present does nothing.
     */
    public static void removeAuthListener(Resettable listener) {
        if (authListeners.contains(listener)) {
            authListeners.remove(listener);
        }
    }

    /**
     * True for 200 through 299; 199 and 300 are false.
     */
    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }
}
