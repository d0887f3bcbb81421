package app.core;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins a key agreement session to the negotiation callback: each session message goes to the
 * speaker as {"sessionId": id, "securityData": message} (onResponse), the session key ends in
 * onSuccess and any other outcome in onError.
 */
final class NegotiationSessionCallback implements SessionCallback {
    private final UpgradeCallback callback;

    NegotiationSessionCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean send(String id, byte[] data) {
        if (callback == null || data == null) {
            return false;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("sessionId", id);
            message.put("securityData", new JSONObject(new String(data, StandardCharsets.UTF_8)));
            callback.onResponse(message);
            return true;
        } catch (JSONException e) {
            CallSiteLogger.report();
            return false;
        }
    }

    @Override
    public void onComplete(String id, int errorCode, byte[] data) {
        if (callback == null) {
            return;
        }
        if (errorCode == 0) {
            callback.onSuccess(new ByteArrayWrapper(data));
        } else {
            callback.onError(new CodedException(errorCode, "negotiate failed"));
        }
    }

    @Override
    public void reset() {
        // The negotiation runs over text messages; nothing is buffered here.
    }
}
