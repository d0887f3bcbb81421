package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ReportDispatcher for report transactions.
 */
public final class ReportDispatcher {
    private static final Object LOCK = new Object();

    private static volatile ReportDispatcher instance;

    /**
     * Runs on the first getInstance call and resets ProtocolVersions to the single supported
     * version 1.0.0.
     */
    private ReportDispatcher() {
        ArrayList<String> list = new ArrayList<>(1);
        ProtocolVersions.supportedVersions = list;
        list.add("1.0.0");
        ProtocolVersions.currentVersion = "1.0.0";
        ProtocolVersions.latestVersion = "1.0.0";
    }

    /**
     * report a event.
     */
    public static void reportEvent(RequestHolder requestHolder, JSONObject jsonObject) {
        CallSiteLogger.logTrace();
        // isValid also writes the request record as a side effect when it passes.
        if (!isValid(requestHolder) || jsonObject == null) {
            CallSiteLogger.logError();
            return;
        }
        String name = requestHolder.name;
        TaskRegistry taskRegistry = TaskRegistry.getInstance();
        BaseTransportSession baseTransportSession = TextUtils.isEmpty(name) ? null : taskRegistry.tasks.get(name);
        // Responses for unknown, closed or finished sessions are dropped with a warning.
        if (baseTransportSession == null || baseTransportSession.getState().isClosed() || baseTransportSession.getState().isDone()) {
            CallSiteLogger.reportWarning();
            return;
        }
        CallSiteLogger.logTrace();
        baseTransportSession.handleResponse(jsonObject);
    }

    /**
     * cancel the task registered under the given name
     * @return 0 on success, an error code otherwise
     */
    public static int cancelTask(String name) {
        if (TextUtils.isEmpty(name)) {
            CallSiteLogger.logError();
            // Returns -268435455 for an empty name and -2147483645 when no session is registered.
            return -268435455;
        } else {
            TaskRegistry taskRegistry = TaskRegistry.getInstance();
            BaseTransportSession baseTransportSession = TextUtils.isEmpty(name) ? null : taskRegistry.tasks.get(name);
            if (baseTransportSession == null) {
                return -2147483645;
            } else {
                // Cancels only a session that is still open. A closed or finished session is left
                // alone and still yields 0.
                if (!baseTransportSession.getState().isClosed() && !baseTransportSession.getState().isDone()) {
                    baseTransportSession.cancel();
                }
                return 0;
            }
        }
    }

    public static boolean isValid(RequestHolder requestHolder) {
        boolean request;
        if (requestHolder == null || requestHolder.headers == null || requestHolder.name == null) {
            request = false;
        } else {
            byte[] requestBody = requestHolder.getRequestBody();
            request = true;
            // Both bodies are limited to 64 bytes. statusCode and retryCount must each be 0 or 1.
            if (requestBody.length <= 64 && requestHolder.getResponseBody().length <= 64) {
                if (!TextUtils.isEmpty(requestHolder.name) && requestHolder.getRequestBody() != null && requestHolder.getResponseBody() != null) {
                    boolean isValid;
                    if (requestHolder.statusCode != 0 && requestHolder.statusCode != 1) {
                        isValid = false;
                    } else {
                        isValid = true;
                    }

                    if (!isValid || (requestHolder.retryCount != 0 && requestHolder.retryCount != 1)) {
                        request = false;
                    }
                    if (request) {
                        // A record is written only when every check passes.
                        writeRecord(requestHolder);
                        return true;
                    } else {
                        CallSiteLogger.logError();
                        return false;
                    }
                } else {
                    CallSiteLogger.logError();
                    return false;
                }
            } else {
                request = false;
                CallSiteLogger.logError();
            }
        }

        return request;
    }

    private static void writeRecord(@NonNull RequestHolder requestHolder) {
        RecordWriter.write(requestHolder.name);
        RecordWriter.write(ByteUtils.toHex(requestHolder.getRequestBody()));
        RecordWriter.write(ByteUtils.toHex(requestHolder.getResponseBody()));
        CallSiteLogger.logTrace();
    }

    public static ReportDispatcher getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }
}
