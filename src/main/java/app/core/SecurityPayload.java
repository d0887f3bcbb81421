package app.core;

import org.json.JSONObject;

/**
 * A negotiation message of the speaker: {"sessionId": ..., "securityData": {...}}.
 */
final class SecurityPayload {
    final JSONObject json;

    SecurityPayload(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }
}
