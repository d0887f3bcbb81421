/*
 * Maps a protocol type string to a new client. "restful" is built by CloudHostChecker.createClient
 * from the endpoint and config, and "mqtt" becomes an MqttClient bound to the React context. Any
 * other type, or an empty type or endpoint, yields null, so callers must check the result.
 */
package app.core;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.hilink.common.base.IBaseClient;

import org.json.JSONObject;

public final class ClientFactory {
    // Picks the client implementation by protocol type ("restful" or "mqtt").
    public static IBaseClient createClient(String type, String endpoint, JSONObject config, ReactApplicationContext reactContext) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(endpoint)) {
            return null;
        }
        // Stays -1 unless a hash match is confirmed by equals, so an unknown type falls through to
        // the final null.
        int clientKind = -1;
        int hashCode = type.hashCode();
        if (hashCode != 3359524) {
            if (hashCode == 1097511209 && type.equals("restful")) {
                clientKind = 0;
            }
        } else if (type.equals("mqtt")) {
            clientKind = 1;
        }
        if (clientKind == 0) {
            return CloudHostChecker.createClient(endpoint, config);
        }
        if (clientKind == 1) {
            return new MqttClient(endpoint, reactContext);
        }
        return null;
    }
}
