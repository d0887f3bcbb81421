/*
 * Static entry points for a PIN-based key negotiation session kept in the process-wide
 * SessionStore. initSpeke begins that session with the local identity. startNegotiate and
 * processReceiveMessage proceed only when the store's canStart allows it. Each then builds a
 * NegotiateRequest that carries the session and peer identity bytes. startNegotiate queues a key
 * agreement task in TaskRegistry, and processReceiveMessage passes the received security data to
 * ReportDispatcher. cancelNegotiate cancels a task by request id, decryptData opens AES-GCM data
 * with a given key, and reset clears the session under the store's lock.
 */
package app.core;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SpekeNegotiator {
    private static final String TAG = SpekeNegotiator.class.getSimpleName();

    private SpekeNegotiator() {
    }

    public static void initSpeke(String deviceId, String userId) {
        // An empty device or user id only logs a warning, and no session is begun.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
            AppLogger.warnLog(TAG, "init SPEKE parameters wrong");
            return;
        }
        TypedValue identity = new TypedValue(deviceId, IdentityType.USER);
        identity.label = userId;
        RetryPolicy defaultPolicy = new RetryPolicy();
        defaultPolicy.maxRetries = 5;
        defaultPolicy.retryIntervalMillis = 1000L;
        RetryPolicy policy = defaultPolicy;
        CallSiteLogger.trace();
        if (TextUtils.isEmpty(identity.value) || identity.scope == null) {
            CallSiteLogger.report();
            return;
        }
        // The session is begun on the same shared store that the other entry points read.
        SessionStore sessionStore = SessionStore.SessionStoreHolder.getInstance();
        sessionStore.begin(identity, policy);
        CallSiteLogger.trace();
    }

    public static String startNegotiate(String pinCode, String info, UpgradeCallback callback) {
        int errorCode = -268435455;
        // Bad input returns an empty string without calling the callback. Past this point the
        // generated request id is returned in every case, and failures are reported only through
        // callback.onError.
        if (TextUtils.isEmpty(pinCode) || TextUtils.isEmpty(info) || callback == null) {
            AppLogger.warnLog(TAG, "start negotiate parameters wrong");
            return "";
        }
        if (TextUtils.isEmpty(pinCode)) {
            CallSiteLogger.report();
            callback.onError(new CodedException(-268435455, "pinCode is empty"));
            return "";
        }
        if (TextUtils.isEmpty(info)) {
            CallSiteLogger.report();
            callback.onError(new CodedException(-268435455, "deviceId is empty"));
            return "";
        }
        TypedValue identity = new TypedValue(info, IdentityType.DEVICE);
        SessionStore sessionStore = SessionStore.SessionStoreHolder.getInstance();
        if (TextUtils.isEmpty(pinCode)) {
            CallSiteLogger.report();
            callback.onError(new CodedException(-268435455, "invalid param"));
            return "";
        }
        // A random UUID with its four hyphens removed, which leaves 32 hexadecimal characters.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        // When canStart refuses, no request is built and no error reaches the callback, yet the id
        // is still returned.
        if (sessionStore.canStart(callback)) {
            // generate context
            NegotiateRequest request = new NegotiateRequest(requestId);
            NegotiationSessionCallback adapter = new NegotiationSessionCallback(callback);
            request.request.headers = adapter;
            request.request.setResponseBody(sessionStore.session.toBytes());
            // A null scope on either side is sent as the code of IdentityType.UNKNOWN.
            request.request.retryCount = (sessionStore.session.scope == null ? IdentityType.UNKNOWN : sessionStore.session.scope).code;
            request.request.setRequestBody(identity.toBytes());
            request.request.statusCode = (identity.scope == null ? IdentityType.UNKNOWN : identity.scope).code;
            RequestHolder context = request.request;
            CallSiteLogger.trace();
            // If the request is not valid, errorCode keeps its initial value, and the callback
            // receives that value as an error.
            if (ReportDispatcher.isValid(context) && !TextUtils.isEmpty(pinCode)) {
                String contextName = context.name;
                TaskRegistry taskList = TaskRegistry.getInstance();
                boolean isRequestIdExist = false;
                if (!TextUtils.isEmpty(contextName)) {
                    isRequestIdExist = taskList.tasks.containsKey(contextName);
                }
                // A task already stored under the context name is refused with its own error code.
                if (isRequestIdExist) {
                    CallSiteLogger.report();
                    errorCode = -2147483647;
                } else {
                    // if not exist then pending in queue
                    CipherParams params = new CipherParams();
                    params.pin = pinCode;
                    params.size = 16;
                    BaseTransportSession task = new KeyAgreementRequest(context, params);
                    TaskRegistry taskRegistry = TaskRegistry.getInstance();
                    String taskRequestId = task.requestId;
                    boolean isTaskRequestIdExist = false;
                    if (!TextUtils.isEmpty(taskRequestId)) {
                        isTaskRequestIdExist = taskRegistry.tasks.containsKey(taskRequestId);
                    }
                    if (isTaskRequestIdExist) {
                        errorCode = -2147483647;
                    } else if (taskRegistry.tasks.size() > 10) {
                        errorCode = -2147483643;
                    } else {
                        taskRegistry.tasks.put(taskRequestId, task);
                        // -2147483642 is the only code after which callback.onError is skipped
                        // below.
                        errorCode = -2147483642;
                    }
                    if (errorCode == -2147483642) {
                        TaskRegistry registry = TaskRegistry.getInstance();
                        // The pending task is looked up by the context name, not by the new task's
                        // request id, and sendNext runs only if an entry exists under that name.
                        BaseTransportSession pendingTask = TextUtils.isEmpty(contextName) ? null : registry.tasks.get(contextName);
                        if (pendingTask != null) {
                            pendingTask.sendNext();
                        }
                    }
                    CallSiteLogger.report();
                }
            } else {
                CallSiteLogger.report();
            }
            if (errorCode != -2147483642) {
                callback.onError(new CodedException(errorCode, "start request error"));
            }
        }
        return requestId;
    }

    public static void processReceiveMessage(String deviceId, JSONObject json) {
        String sessionId;
        if (TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(TAG, "processReceiveMessage parameters wrong");
            return;
        }
        TypedValue identity = new TypedValue(deviceId, IdentityType.DEVICE);
        boolean isDeviceIdExist = false;
        if (!TextUtils.isEmpty(identity.value)) {
            isDeviceIdExist = identity.scope != null;
        }
        if (!isDeviceIdExist) {
            CallSiteLogger.report();
            return;
        }
        SessionStore sessionStore = SessionStore.SessionStoreHolder.getInstance();
        SecurityPayload payload = new SecurityPayload(json);
        try {
            // A missing sessionId becomes an empty string, which is then used as the request id.
            sessionId = payload.json.getString("sessionId");
        } catch (JSONException e) {
            CallSiteLogger.report();
            sessionId = "";
        }
        if (sessionStore.canStart(null)) {
            // generate context
            NegotiateRequest request = new NegotiateRequest(sessionId);
            // The adapter wraps the callback kept in the store, because this path has no
            // caller-supplied callback.
            NegotiationSessionCallback adapter = new NegotiationSessionCallback(sessionStore.callback);
            request.request.headers = adapter;
            request.request.setResponseBody(sessionStore.session.toBytes());
            request.request.retryCount = (sessionStore.session.scope == null ? IdentityType.UNKNOWN : sessionStore.session.scope).code;
            request.request.setRequestBody(identity.toBytes());
            request.request.statusCode = (identity.scope == null ? IdentityType.UNKNOWN : identity.scope).code;
            RequestHolder context = request.request;
            JSONObject securityData = new JSONObject();
            try {
                // If the securityData object is missing, the empty JSONObject is kept and still
                // reported.
                securityData = payload.json.getJSONObject("securityData");
            } catch (JSONException e) {
                CallSiteLogger.report();
            }
            ReportDispatcher.reportEvent(context, securityData);
        }
    }


    /**
     * Returns true only when the store can start and cancelTask returns 0.
     */
    public static boolean cancelNegotiate(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            AppLogger.warnLog(TAG, "cancel negotiate parameter is null");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            CallSiteLogger.report();
        } else {
            SessionStore sessionStore = SessionStore.SessionStoreHolder.getInstance();
            if (sessionStore.canStart(null)) {
                int ret = ReportDispatcher.cancelTask(requestId);
                CallSiteLogger.trace();
                if (ret == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte[] decryptData(ByteArrayWrapper key, byte[] data) {
        if (key == null || data == null) {
            AppLogger.warnLog(TAG, "decryptData parameters wrong");
            // An empty array is returned both for missing arguments and for failed decryption, so
            // from the result alone callers cannot tell either case from an empty plaintext.
            return new byte[0];
        }
        byte[] content;
        try {
            // The key bytes come from the wrapper, and any UpgradeException from AesGcmUtil is
            // logged and swallowed.
            content = AesGcmUtil.decrypt(data, key.bytes);
        } catch (UpgradeException e) {
            AppLogger.errorLog(TAG, "decryptData error");
            content = new byte[0];
        }
        return content;
    }

    public static void reset() {
        SessionStore sessionStore = SessionStore.SessionStoreHolder.getInstance();
        // Both fields are cleared while the store's lock is held, so code synchronizing on that
        // lock sees them change together.
        synchronized (sessionStore.lock) {
            sessionStore.session = null;
            sessionStore.active = false;
        }
    }
}
