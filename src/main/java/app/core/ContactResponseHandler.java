/*
 * Abstract ProgressListener that turns a raw response into exactly one call: either handleResult
 * with the body's result string, or handleError with a code. onFinish always reports an error with
 * the given status code. onUpdate accepts only a String response that arrives with HTTP 200 and
 * parses as JSON whose statusCode is 200 and whose result is non-empty. Subclasses supply the two
 * handlers.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactResponseHandler implements ProgressListener {
    private static final String TAG = ContactResponseHandler.class.getSimpleName();

    @Override
    public final void onFinish(int statusCode, Object response) {
        if (response instanceof String) {
            // Only String responses are logged, and they pass through CommonUtil.maskTail rather
            // than being written verbatim.
            AppLogger.warnLog(TAG, "onRequestFailure statusCode:", Integer.valueOf(statusCode), ",response:", CommonUtil.maskTail((String) response));
        }
        handleError(statusCode);
    }

    @Override
    public final void onUpdate(int httpCode, Object response) {
        // Stays -1 unless the body is parsed, so a non-String response, a non-200 HTTP code or
        // unparsable JSON all report -1.
        int code = -1;
        if (response instanceof String) {
            if (httpCode != 200) {
                AppLogger.warnLog(TAG, "onRequestSuccess httpCode != 200 response =", (String) response);
                handleError(-1);
                return;
            }
            try {
                JSONObject responseJson = new JSONObject((String) response);
                // A missing or non-numeric statusCode reads as -1, which then fails the 200 check.
                code = responseJson.optInt("statusCode", -1);
                String result = responseJson.optString("result");
                if (code != 200) {
                    AppLogger.warnLog(TAG, "onRequestSuccess result:", Integer.valueOf(code), "message:", responseJson.optString("message"));
                    handleError(code);
                } else if (TextUtils.isEmpty(result)) {
                    AppLogger.warnLog(TAG, "onRequestSuccess result == null");
                    handleError(code);
                } else {
                    AppLogger.verboseLog(TAG, "onRequestSuccess onSuccess");
                    handleResult(result);
                }
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "onRequestSuccess Exception");
                handleError(code);
            }
        } else {
            AppLogger.warnLog(TAG, "onRequestSuccess response == null or not String type");
            handleError(-1);
        }
    }

    public abstract void handleError(int errorCode);

    public abstract void handleResult(String result);
}
