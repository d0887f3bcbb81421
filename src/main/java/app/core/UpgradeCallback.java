/*
 * Callback for an upgrade request that delivers a JSON response, a coded error, or raw bytes
 * wrapped in ByteArrayWrapper.
 */
package app.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface UpgradeCallback {
    void onResponse(@NonNull JSONObject response);
    void onError(CodedException exception);
    void onSuccess(ByteArrayWrapper data);
}
