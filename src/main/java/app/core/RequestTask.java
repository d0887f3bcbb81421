package app.core;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a transport session. Messages travel as {"message": type, "payload": {...}} over
 * the session's channel; when the step has its result it hands the session key to the channel
 * (onBytes) and wipes its secrets.
 */
public abstract class RequestTask {
    /**
     * Peer error message type (see BaseTransportSession.reportError).
     */
    private static final int MSG_PEER_ERROR = 32896;

    private static final int ERROR_BAD_PAYLOAD = -268435445;

    private static final int ERROR_SEND_FAILED = -268435443;

    protected final RequestHolder request;

    protected final ChannelListener listener;

    /**
     * Filled by the key derivation; 16 bytes until a task re-derives it to another length.
     */
    protected byte[] sessionKey = new byte[16];

    protected ProgressTracker progress;

    /**
     * Output of the previous task of the session, if any.
     */
    protected byte[] input;

    protected RequestTask(@NonNull RequestHolder request, @NonNull ChannelListener listener) {
        this.request = request;
        this.listener = listener;
        // Sets up the protocol versions this side supports.
        ReportDispatcher.getInstance();
    }

    /**
     * Handles one message of the peer.
     */
    public abstract void handleMessage(int msgType, @NonNull JSONObject data) throws CodedException;

    /**
     * Sends the task's first message.
     */
    public abstract void sendRequest() throws CodedException;

    public void execute() throws CodedException {
        sendRequest();
    }

    /**
     * Takes a message of the peer: {"message": type, "payload": {...}}. A peer error may come
     * without a payload.
     */
    public void onResponse(@NonNull JSONObject response) throws CodedException {
        int msgType;
        try {
            msgType = response.getInt("message");
        } catch (JSONException e) {
            throw new CodedException(ERROR_BAD_PAYLOAD, "message type missing");
        }
        JSONObject payload = response.optJSONObject("payload");
        if (payload == null && msgType != MSG_PEER_ERROR) {
            throw new CodedException(ERROR_BAD_PAYLOAD, "payload missing");
        }
        handleMessage(msgType, payload);
    }

    public void setInput(byte[] data) {
        input = data == null ? null : data.clone();
    }

    public void cancel() {
        clearSecrets();
    }

    public void clearSecrets() {
        ByteUtils.zeroize(sessionKey);
        ByteUtils.zeroize(input);
    }

    protected final void sendMessage(int msgType, @NonNull JSONObject payload)
            throws JSONException, CodedException {
        JSONObject message = new JSONObject();
        message.put("message", msgType);
        message.put("payload", payload);
        if (!listener.writeChunk(request.name, ByteUtils.utf8Bytes(message.toString()))) {
            throw new CodedException(ERROR_SEND_FAILED, "send message failed");
        }
    }

    /**
     * The protocol version this side speaks and the oldest one it takes.
     */
    protected final JSONObject getVersion() throws JSONException {
        JSONObject version = new JSONObject();
        version.put("currentVersion", ProtocolVersions.currentVersion);
        List<String> supported = ProtocolVersions.supportedVersions;
        version.put("minVersion", supported == null || supported.isEmpty()
                ? ProtocolVersions.currentVersion : supported.get(0));
        return version;
    }

    /**
     * Checks the version the peer's request names, when it names one.
     */
    protected final void parseRequest(@NonNull JSONObject data) throws CodedException {
        checkVersion(data);
    }

    /**
     * Checks the version the peer's response names, when it names one.
     */
    protected final void parseResponse(@NonNull JSONObject data) throws CodedException {
        checkVersion(data);
    }

    private static void checkVersion(JSONObject data) throws CodedException {
        JSONObject version = data.optJSONObject("version");
        if (version == null) {
            return;
        }
        String peerVersion = version.optString("currentVersion");
        List<String> supported = ProtocolVersions.supportedVersions;
        if (supported != null && !supported.contains(peerVersion)) {
            CallSiteLogger.reportFailure();
            throw new CodedException(ERROR_BAD_PAYLOAD, "unsupported version");
        }
    }

    /**
     * Hands the session key on and wipes the task's secrets.
     */
    protected final void finish() {
        byte[] key = sessionKey.clone();
        clearSecrets();
        listener.onBytes(key);
    }
}
