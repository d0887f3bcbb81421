package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads what the network configuration learnt to the speaker cloud: the home location of a newly
 * added speaker, and the router a speaker was cut over to. Also keeps two flags of the current
 * configuration: whether the user chose the phone's own AP, and whether the Wi-Fi password was
 * filled in automatically.
 */
public final class LocationUploader {
    private static final String TAG = LocationUploader.class.getSimpleName();

    private static final String DEVICE_INFO_URI = "/v2/hivoice/app/deviceInfo";

    private static final String CUT_OVER_URI = "/v2/hivoice/app/cutOverInfo";

    private static final String CLIENT_TYPE = "skill";

    private static final LocationUploader INSTANCE = new LocationUploader();

    /**
     * The user chose the phone's own AP for the speaker.
     */
    public volatile boolean isSelectAp;

    /**
     * The Wi-Fi password was filled in automatically.
     */
    public volatile boolean autoPsd;

    private LocationUploader() {
    }

    public static LocationUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the stored home location ("location" in DbConfig, "lat,lng") for the new speaker. Without
     * a stored location nothing is sent and the callback gets the failure.
     *
     * @param devId the speaker's cloud device id
     * @param prodId its product id
     * @param phoneInfo the phone's model and system
     * @param call result callback
     */
    public void uploadLocation(String devId, String prodId, String phoneInfo, IBaseCall call) {
        Object location = DbConfig.get("location");
        if (TextUtils.isEmpty(devId) || !(location instanceof String) || TextUtils.isEmpty((String) location)) {
            reportFailure(call, new IllegalArgumentException("no device id or location"));
            return;
        }
        try {
            JSONObject deviceInfos = new JSONObject();
            deviceInfos.put("HomeAddressPoint", location);
            deviceInfos.put("prodId", prodId);
            deviceInfos.put("phoneInfo", phoneInfo);
            JSONObject body = new JSONObject();
            body.put("deviceId", devId);
            body.put("deviceInfos", deviceInfos);
            post(DEVICE_INFO_URI, body, call);
        } catch (JSONException e) {
            reportFailure(call, e);
        }
    }

    /**
     * Posts the router (SSID and BSSID) a speaker was cut over to, with the app's version code.
     *
     * @param ssid router SSID
     * @param bssid router BSSID
     * @param versionCode the app's version code
     * @param call result callback
     */
    public static void uploadCutOverInfo(String ssid, String bssid, int versionCode, IBaseCall call) {
        try {
            JSONObject body = new JSONObject();
            body.put("ssid", ssid);
            body.put("bssid", bssid);
            body.put("appVersion", versionCode);
            post(CUT_OVER_URI, body, call);
        } catch (JSONException e) {
            reportFailure(call, e);
        }
    }

    /**
     * Hands a result to the callback: null means success.
     *
     * @param call the callback, may be null
     * @param error the failure, null on success
     */
    static void reportFailure(IBaseCall call, Throwable error) {
        if (error != null) {
            AppLogger.warnLog(TAG, "upload failed");
        }
        if (call != null) {
            call.handle(error, null);
        }
    }

    private static void post(String uri, JSONObject body, IBaseCall call) {
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl(uri);
        request.setBody(body.toString());
        try {
            ClientManager.getInstance().send(CLIENT_TYPE, request, new ForwardingCallback(call));
        } catch (IllegalArgumentException e) {
            reportFailure(call, e);
        }
    }
}
