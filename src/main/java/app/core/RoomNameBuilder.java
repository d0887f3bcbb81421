package app.core;

import android.text.TextUtils;

/**
 * Names the RTC room of a call from the local comId and the peer's comId (or the call's objId),
 * hashed so that no comId shows in the room name. Empty when either id is missing; callers then
 * fall back to a time-based name.
 */
final class RoomNameBuilder {
    private RoomNameBuilder() {
    }

    static String build(String localComId, String remoteId) {
        if (TextUtils.isEmpty(localComId) || TextUtils.isEmpty(remoteId)) {
            return "";
        }
        return Sha256Util.sha256(localComId + remoteId);
    }
}
