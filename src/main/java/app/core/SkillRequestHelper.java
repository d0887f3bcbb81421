package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the speaker cloud's session request and reports request failures the way the cloud
 * reports its own: a Throwable whose message is {"errorCode": code} (see SessionResponseParser).
 */
public final class SkillRequestHelper {
    public static final String TAG = SkillRequestHelper.class.getSimpleName();

    private static final String SESSION_URI = "/v2/hivoice/app/session";

    private SkillRequestHelper() {
    }

    /**
     * Nothing to set up: the "skill" client is registered with ClientManager at app start.
     */
    public static void init() {
        AppLogger.debugLog(TAG, "init");
    }

    /**
     * The POST request carrying the session parameters.
     *
     * @param request the session request
     * @return the HTTP request
     * @throws JSONException when the body can't be built
     */
    public static HttpBaseRequest<JSONObject, String> buildRequestBody(SessionRequest request) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("deviceId", request.deviceId);
        body.put("authCode", request.code);
        body.put("sn", request.sn);
        body.put("prodId", request.prodId);
        body.put("hiVoiceVersion", request.hiVoiceVersion);
        HttpBaseRequest<JSONObject, String> httpRequest = new HttpBaseRequest<>();
        httpRequest.setMethod("POST");
        httpRequest.setUrl(SESSION_URI);
        httpRequest.setBody(body.toString());
        return httpRequest;
    }

    /**
     * Reports a failed request to its callback.
     *
     * @param callback the callback
     * @param errorCode the code
     */
    public static void notifyError(IBaseCall<Throwable, Object> callback, int errorCode) {
        if (callback != null) {
            callback.handle(new Throwable("{\"errorCode\":" + errorCode + "}"), null);
        }
    }
}
