/*
 * Turns a stored location into a converted, formatted coordinate, posts it for a device, and looks
 * up a city name, using a remote map web service and the device-info backend. convertCoordinates
 * sends a coordinate string for conversion, parseLocation pulls the first converted point out of
 * the JSON reply, and sendLocation posts that point for a device. uploadLocation chains these
 * three in that order and records success in DbConfig. Both map requests decrypt the shared
 * encrypted access key on every call and append it to the query. getCityName does a separate
 * reverse lookup and unwraps a callback-wrapped reply before parsing it. Depending on the method,
 * failures surface as empty strings, null or a thrown exception rather than partial results.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocationHelper {
    static final String TAG = BaiduLocationHelper.class.getSimpleName();

    /**
     * Read once when the class is initialized, so whatever the config returns at that moment is
     * kept for the process. The value is passed to decrypt on each map request.
     */
    private static final String baiduAk = ConfigManager.getInstance().getCommonData("BAIDU_AK");

    /**
     * Always yields exactly two fraction digits and no forced integer digit, e.g. 116.4039 becomes
     * "116.40" and 0.5 becomes ".50".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.00");

    private BaiduLocationHelper() {
    }

    /**
     * Converts with target type 3, the same target uploadLocation uses, and returns the raw JSON
     * reply or "" on failure.
     */
    public static String toBaiduCoordinate(String coordinate) {
        return convertCoordinates(coordinate, 3);
    }

    /**
     * Sends the same request as toBaiduCoordinate but with target type 5.
     */
    public static String toBaiduCoordinateAlt(String coordinate) {
        return convertCoordinates(coordinate, 5);
    }

    /**
     * Returns the service's raw response text, which parseLocation expects. Only
     * IllegalArgumentException and ConfigException are caught and turned into ""; anything else
     * reaches the caller.
     */
    static String convertCoordinates(String coordinate, int to) {
        String result = "";
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("GET");
        String url = ConfigManager.getInstance().getDomain("BAIDU_GEOCONV_POINT");
        byte[] aks;
        try {
            aks = CodecManager.getInstance().getStaticCodec().decrypt(baiduAk);
            String baiduAk_encode = Base64Util2.encode(aks);
            // The decrypted bytes are handed to Base64Util2.clear right after encoding, so only
            // the encoded string is used past this point.
            Base64Util2.clear(aks);
            // The coordinate and the key are concatenated as they are, without URL encoding, so
            // the coordinate must already be in a form the query accepts.
            request.setUrl(url + "?coords=" + coordinate + "&from=1&to=" + to + "&ak=" + baiduAk_encode);
            result = ClientManager.getInstance().sendSync("baiduMapClient", request).toString();
        } catch (IllegalArgumentException | ConfigException e) {
            AppLogger.errorLog(TAG, "getMarsLocation error");
        }
        return result;
    }

    /**
     * Expects the JSON text from convertCoordinates. Status must be "0", and the first element of
     * "result" must be an object with "x" and "y". Returns "x,y" when xFirst is set and "y,x"
     * otherwise; e.g. 116.4039 and 39.9151, formatted with xFirst, give "116.40,39.92".
     */
    public static String parseLocation(String result, boolean xFirst, boolean needFormat)
            throws IllegalArgumentException, JSONException {
        // One exception instance is built up front and thrown for every rejection, so all these
        // failures share the same message and stack trace.
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Location parse fail");
        if (result == null) {
            AppLogger.warnLog(TAG, "API location null");
            throw illegalArgumentException;
        }

        JSONObject locationObject = new JSONObject(result);

        if (locationObject.get("status") == null) {
            AppLogger.errorLog(TAG, "locationObject.get(\"status\") == null");
            throw illegalArgumentException;
        }
        String status = locationObject.get("status").toString();
        AppLogger.infoFormatted(TAG, "filterCoordinate status: %{public}s", status);
        // Status is compared as text, so both a numeric 0 and the string "0" pass.
        if (!"0".equals(status)) {
            AppLogger.warnLog(TAG, "API return not 0");
            throw illegalArgumentException;
        }
        // A missing "result" key or an empty array surfaces as a JSONException from the org.json
        // getters, which this method declares.
        JSONArray resultArray = locationObject.getJSONArray("result");
        if (resultArray == null) {
            AppLogger.warnLog(TAG, "resultArray == null");
            throw illegalArgumentException;
        }
        Object resultElement = resultArray.get(0);
        if (!(resultElement instanceof JSONObject)) {
            AppLogger.warnLog(TAG, "resultElementObject is not JSONObject or resultElementObject is null");
            throw illegalArgumentException;
        }
        JSONObject resultElementObject = (JSONObject) resultElement;
        String locationX = resultElementObject.get("x").toString();
        String locationY = resultElementObject.get("y").toString();
        if (TextUtils.isEmpty(locationX) || TextUtils.isEmpty(locationY)) {
            AppLogger.warnLog(TAG, "locationX or locationY is null ");
            throw illegalArgumentException;
        }
        // Formatting turns a non-numeric value into "", which the second emptiness check then
        // rejects.
        if (needFormat) {
            locationX = formatCoordinate(locationX);
            locationY = formatCoordinate(locationY);
            if (TextUtils.isEmpty(locationX) || TextUtils.isEmpty(locationY)) {
                AppLogger.warnLog(TAG, "format locationX or locationY is null");
                throw illegalArgumentException;
            }
        }
        return xFirst ? locationX + "," + locationY : locationY + "," + locationX;
    }

    /**
     * Returns "" for empty or non-numeric input instead of throwing.
     */
    private static String formatCoordinate(String coordinate) {
        if (TextUtils.isEmpty(coordinate)) {
            return "";
        }
        try {
            // DecimalFormat keeps internal state, and the lock lets concurrent callers share the
            // single static instance.
            synchronized (decimalFormat) {
                return decimalFormat.format(Double.valueOf(coordinate));
            }
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "coordinator format error");
        }
        return "";
    }

    /**
     * Posts {"deviceId": serialNum, "deviceInfos": {"HomeAddressPoint": location}} to a path
     * resolved by the "skill" client. Returns the parsed reply, or null when building, sending or
     * parsing fails with IllegalArgumentException or JSONException.
     */
    public static JSONObject sendLocation(String serialNum, String location) {
        String uri = "/v2/hivoice/app/deviceInfo";
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl(uri);
        AppLogger.infoLog(TAG, "send location");
        JSONObject result;
        try {
            JSONObject body = new JSONObject();
            body.put("deviceId", serialNum);
            JSONObject deviceInfos = new JSONObject();
            deviceInfos.put("HomeAddressPoint", location);
            body.put("deviceInfos", deviceInfos);
            request.setBody(body.toString());
            String responseInfo = ClientManager.getInstance().sendSync("skill", request).toString();
            result = new JSONObject(responseInfo);
        } catch (IllegalArgumentException | JSONException e) {
            result = null;
            AppLogger.errorLog(TAG, "sendLocation error");
        }
        return result;
    }

    /**
     * Reverse-looks-up a location and returns addressComponent.city from the reply, or "" on any
     * handled failure, including a city that is not a string.
     */
    public static String getCityName(String location) {
        String cityNameEncode = "";
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("GET");
        String url = ConfigManager.getInstance().getDomain("BAIDU_GET_LOCATION_WITH_ADDRESS");
        byte[] aks;
        try {
            aks = CodecManager.getInstance().getStaticCodec().decrypt(baiduAk);
            String baiduAk_encode = Base64Util2.encode(aks);
            Base64Util2.clear(aks);
            request.setUrl(url + "?callback=renderReverse&location=" + location + "&output=json&pois=1&ak=" + baiduAk_encode);
            String result = ClientManager.getInstance().sendSync("baiduMapClient", request).toString();

            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Location parse fail");
            if (result == null) {
                throw illegalArgumentException;
            }
            // Unwraps the callback: renderReverse&&renderReverse({...}) becomes ({...}) here, and
            // becomes {...} after the substring below drops the first and last characters.
            result = result.replace("renderReverse&&renderReverse", "");
            // Keeps the substring range valid when the reply has fewer than two characters.
            if (result.length() < 2) {
                throw illegalArgumentException;
            }
            result = result.substring(1, result.length() - 1);
            JSONObject locationObject = new JSONObject(result);

            if (locationObject.get("status") == null) {
                AppLogger.errorLog(TAG, "locationObject.get(\"status\") == null");
                throw illegalArgumentException;
            }
            String status = locationObject.get("status").toString();
            if (!"0".equals(status)) {
                AppLogger.debugLog(TAG, "status code is not 0");
                throw illegalArgumentException;
            }
            JSONObject resultObject = locationObject.getJSONObject("result");
            if (resultObject == null) {
                AppLogger.errorLog(TAG, "resultArray == null");
                throw illegalArgumentException;
            }

            JSONObject addressComponentObject = resultObject.getJSONObject("addressComponent");
            if (addressComponentObject == null) {
                AppLogger.errorLog(TAG, "resultElement == null");
                throw illegalArgumentException;
            }

            Object cityNameObject = addressComponentObject.get("city");
            if (!(cityNameObject instanceof String)) {
                throw illegalArgumentException;
            }
            cityNameEncode = (String) cityNameObject;
        } catch (IllegalArgumentException | JSONException | ConfigException e) {
            AppLogger.errorLog(TAG, "getCityName error");
        }
        return cityNameEncode;
    }

    // Uploads the stored home location for the device on the task executor.
    public static void postLocation(String deviceId) {
        TaskExecutor.execute(new LocationEvent(deviceId));
    }

    // Reads the stored location, converts it and uploads it for the given device.
    static void uploadLocation(String deviceId) {
        // Anything other than a non-empty String stops the upload, with only a warning logged.
        Object storedLocation = DbConfig.get("location");
        if (!(storedLocation instanceof String)) {
            AppLogger.warnLog(TAG, "location from dbConfig is null");
            return;
        }
        String location = (String) storedLocation;
        if (TextUtils.isEmpty(location)) {
            AppLogger.warnLog(TAG, "location from dbConfig is empty");
            return;
        }
        AppLogger.infoLog(TAG, "get location from DbConfig success");
        // Uses target type 3, identical to toBaiduCoordinate; an empty result means the conversion
        // call failed.
        String marsLocation = convertCoordinates(location, 3);
        if (TextUtils.isEmpty(marsLocation)) {
            AppLogger.warnLog(TAG, "get mars location error");
            return;
        }
        try {
            // Requests "x,y" order with two-decimal formatting before sending.
            String coordinate = parseLocation(marsLocation, true, true);
            if (TextUtils.isEmpty(coordinate)) {
                AppLogger.warnLog(TAG, "filter coordinate null");
                return;
            }
            JSONObject response = sendLocation(deviceId, coordinate);
            if (response == null) {
                AppLogger.warnLog(TAG, "send location null");
                return;
            }
            // optInt returns 0 when "code" is missing or not numeric, so that case reaches the
            // failure log.
            int code = response.optInt("code");
            if (code == 200) {
                AppLogger.infoLog(TAG, "upload location success");
                // Only a 200 code sets the upload_location flag; other codes and every early
                // return leave it unchanged.
                DbConfig.set("upload_location", Boolean.TRUE);
                return;
            }
            AppLogger.warnFormatted(TAG, "upload location failure, code = %{public}s", code);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "filter coordinate error");
        }
    }
}
