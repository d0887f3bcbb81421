/*
 * Turns raw progress-listener callbacks into two outcomes for subclasses: onResultData with the
 * response's data string, or onResultError with a code. onFinish is the failure path and always
 * reports the HTTP status code it was given. onUpdate checks, in order, that the response is a
 * String, that the status is 200, that the JSON code field is 20000, and that the data field is
 * non-empty. It reports -1 for a wrong type or status, and the parsed code for later failures.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler implements ProgressListener
{
  private static final String logTag = JsonResponseHandler.class.getSimpleName();
  
  /**
   * Final so subclasses cannot bypass this routing; the response is logged only when it is a
   * String, but onResultError runs either way.
   */
  @Override
  public final void onFinish(int statusCode, Object response)
  {
    if ((response instanceof String)) {
      AppLogger.warnFormatted(logTag, "onRequestFailure statusCode:%{public}d", new Object[] { Integer.valueOf(statusCode), ",response:%{public}s", VoipCallHelper.maskPhoneNumber((String)response) });
    }
    onResultError(statusCode);
  }
  
  @Override
  public final void onUpdate(int statusCode, Object response)
  {
    if (!(response instanceof String))
    {
      AppLogger.warnFormatted(logTag, "onRequestSuccess response fail, it is not String type");
      onResultError(-1);
    }
    else if (statusCode != 200)
    {
      AppLogger.warnFormatted(logTag, "onRequestSuccess httpCode != 200 response = %{public}s", new Object[] { (String)response });
      onResultError(-1);
    }
    else
    {
      // Stays -1 when the JSONObject constructor throws, so the catch reports -1; optInt also
      // yields -1 when the code field is missing or not an integer.
      int resultCode = -1;
      try
      {
        JSONObject json = new JSONObject((String)response);
        resultCode = json.optInt("code", -1);
        String maskedResp = json.optString("data");
        // Example: {"code":40001,"desc":"x"} reports 40001, while code 20000 with a missing or
        // empty data field still reports onResultError(20000).
        if (resultCode != 20000)
        {
          AppLogger.warnFormatted(logTag, "onRequestSuccess result:%{public}d", Integer.valueOf(resultCode), "message:%{public}s", json.optString("desc"));
          onResultError(resultCode);
        }
        else
        {
          if (TextUtils.isEmpty(maskedResp))
          {
            AppLogger.warnFormatted(logTag, "onRequestSuccess result is null");
            onResultError(resultCode);
          }
          else {
              AppLogger.infoFormatted(logTag, "onRequestSuccess onSuccess");
              onResultData(maskedResp);
          }
        }
      }
      catch (JSONException e)
      {
        AppLogger.errorFormatted(logTag, "onRequestSuccess Exception");
        onResultError(resultCode);
      }
    }
  }
  
  public abstract void onResultError(int code);
  
  public abstract void onResultData(String data);
}
