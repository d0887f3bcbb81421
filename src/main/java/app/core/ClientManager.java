/*
 * Keeps one process-wide registry of clients keyed by type and routes requests to them.
 * registerClient must run for a type before any send for that type, or the send throws. The three
 * send methods share the same gate. The type and request must be non-empty. A client must be
 * registered for the type. For "skill" or "iot" entries that are JsonHttpClient instances,
 * JsonHttpClient.isTokenExpired must not report the stored timestamp as expired. Each failed check
 * throws IllegalArgumentException instead of returning an error.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.struct.BaseMap;
import com.huawei.hilink.common.struct.BaseRequest;
import com.huawei.hilink.common.struct.HttpBaseClient;

public class ClientManager {
    private static final String TAG = ClientManager.class.getSimpleName();
    private static final Object lock = new Object();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads, so the lock is taken only while the instance is still null.
     */
    private static volatile ClientManager instance = null;
    /**
     * Public, so code outside this class can read or replace entries directly. Registration holds
     * at most one client per type key.
     */
    public final BaseMap<String, IBaseClient> clients = new BaseMap<>();

    private ClientManager() {
    }

    public static ClientManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }
        return instance;
    }

    public final void registerClient(String type, IBaseClient client) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type) || client == null) {
            throw new IllegalArgumentException("type or client is null");
        }
        // The previous client is closed before the new one is opened, so two clients are never
        // left open under one type. Because put runs last, an exception from open leaves the old,
        // already closed client in the map.
        IBaseClient oldClient = this.clients.get(type);
        if (oldClient != null) {
            oldClient.close();
        }
        client.open();
        String tag = TAG;
        AppLogger.debugLog(tag, "【", type, "】", "client=", CommonUtil.maskTail(client.toString()));
        this.clients.put(type, client);
    }

    public final void send(String type, BaseRequest request, IBaseCall<? extends Throwable, Object> callback) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type) || request == null) {
            throw new IllegalArgumentException("type or request is null");
        }
        IBaseClient client = this.clients.get(type);
        if (client == null) {
            throw new IllegalArgumentException("Fail to find client=" + String.valueOf(type));
        }
        // Skill and IoT clients refuse to send while their access token is unavailable.
        if (("skill".equalsIgnoreCase(type) || "iot".equalsIgnoreCase(type)) && (client instanceof JsonHttpClient) && JsonHttpClient.isTokenExpired(((JsonHttpClient) client).timestamp)) {
            throw new IllegalArgumentException("at is unavailable" + String.valueOf(type));
        }
        client.send(request, callback);
    }

    public final Object sendSync(String type, BaseRequest request) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type) || request == null) {
            throw new IllegalArgumentException("type or request is null");
        }
        IBaseClient client = this.clients.get(type);
        if (client == null) {
            throw new IllegalArgumentException("Fail to find client=" + String.valueOf(type));
        } else if (("skill".equalsIgnoreCase(type) || "iot".equalsIgnoreCase(type)) && (client instanceof JsonHttpClient) && JsonHttpClient.isTokenExpired(((JsonHttpClient) client).timestamp)) {
            throw new IllegalArgumentException("at is unavailable:".concat(String.valueOf(type)));
        } else {
            // Unlike send, this returns the client's own result directly instead of delivering it
            // through a callback.
            return client.send(request);
        }
    }

    /**
     * The type parameter T lets the callback's result type follow the caller. The checks above
     * match send exactly.
     */
    public final <T> void sendWithErrorCallback(String type, BaseRequest request, IBaseCall<? extends Throwable, T> callback) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type) || request == null) {
            throw new IllegalArgumentException("type or request invalid");
        }
        IBaseClient client = this.clients.get(type);
        if (client == null) {
            throw new IllegalArgumentException("Fail to find client=" + String.valueOf(type));
        } else if (("skill".equalsIgnoreCase(type) || "iot".equalsIgnoreCase(type)) && (client instanceof JsonHttpClient) && JsonHttpClient.isTokenExpired(((JsonHttpClient) client).timestamp)) {
            throw new IllegalArgumentException("at is unavailable:".concat(String.valueOf(type)));
        } else {
            // For a registered client that is not an HttpBaseClient, nothing is sent and the
            // callback is never invoked.
            if (client instanceof HttpBaseClient) {
                ((HttpBaseClient) client).sendWithErrorCodeHandle(request, callback);
            }
        }
    }
}
