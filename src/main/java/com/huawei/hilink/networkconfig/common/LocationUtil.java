/*
 * Talks to a map web API and to a device-info endpoint through ClientManager and parses their
 * replies. getLocation builds a coordinate-conversion GET URL whose target type is 3
 * (getMarsLocation) or 5 (getBaiduLocation) and returns the raw reply text, which filterCoordinate
 * then reduces to "x,y" or "y,x" from the first result. getCityName requests reverse geocoding in
 * JSONP form, and filterCityName unwraps the callback wrapper and reads addressComponent.city.
 * sendLocation posts a location for a device ID and returns the reply as a JSONObject. Failures
 * from send arrive as IllegalArgumentException and are logged, leaving "" or null as the result.
 */
package com.huawei.hilink.networkconfig.common;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.smartspeaker.client.ClientManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocationUtil
 *
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";

    private static final String STATUS_SUCCESS = "0";

    private static final String KEY_STATUS = "status";

    /**
     * Used as the "ak" query value; the netMode argument is appended straight after it with no
     * separator.
     */
    private static final String MESSAGE_SUR = "YOUR_BAIDU_MAP_AK";

    private static final String SKILL = "skill";

    /**
     * A reply shorter than two characters cannot have its two wrapping characters stripped in
     * filterCityName.
     */
    private static final int MIN_LENGTH_LOCATIONJSON = 2;

    private static final int LOCATION_TYPE_BAIDU = 5;

    private static final int LOCATION_TYPE_MARS = 3;

    private LocationUtil() {
        // Do nothing
    }

    /**
     * getLocation
     *
     * @param coors        coors
     * @param netMode      netMode
     * @param locationType locationType
     * @return location
     */
    public static String getLocation(String coors, String netMode, int locationType) {
        // Returns "" when send throws IllegalArgumentException; other exceptions reach the caller.
        // coors is inserted into the URL as given, without encoding.
        String location = "";
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        StringBuilder url = new StringBuilder();
        url.append("https://api.map.baidu.com").append("/geoconv/v1/?coords=").append(coors).append(
                "&from=1&to=").append(locationType).append("&ak=").append(MESSAGE_SUR).append(netMode);
        request.setUrl(url.toString());
        try {
            location = ClientManager.getInstance().send("baiduMapClient", request).toString();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "getMarsLocation IllegalArgumentException " + e.getMessage());
        }
        return location;
    }

    /**
     * getMarsLocation
     *
     * @param coors   coors
     * @param netMode netMode
     * @return location
     */
    public static String getMarsLocation(String coors, String netMode) {
        return getLocation(coors, netMode, LOCATION_TYPE_MARS);
    }

    /**
     * getBaiduLocation
     *
     * @param coors   coors
     * @param netMode netMode
     * @return location
     */
    public static String getBaiduLocation(String coors, String netMode) {
        return getLocation(coors, netMode, LOCATION_TYPE_BAIDU);
    }

    /**
     * filterCoordinate
     *
     * @param reqResult reqResult
     * @param isXFirst  isXFirst
     * @return String
     * @throws IllegalArgumentException ex
     * @throws JSONException            e
     */
    public static String filterCoordinate(String reqResult, boolean isXFirst) throws IllegalArgumentException,
            JSONException {
        String location;
        // One exception instance is created up front and thrown at whichever check fails first;
        // JSONException from malformed text or missing keys propagates unchanged.
        IllegalArgumentException exception = new IllegalArgumentException("Location parse fail");
        if (reqResult == null) {
            throw exception;
        }
        JSONObject locationObject = new JSONObject(reqResult);
        if (locationObject.get(KEY_STATUS) == null) {
            LogUtil.d(TAG, "null == locationObject.get(\"status\")");
            throw exception;
        }
        if (!STATUS_SUCCESS.equals(locationObject.get(KEY_STATUS).toString())) {
            LogUtil.d(TAG, "百度Web API返回值不为0");
            throw exception;
        }
        JSONArray resultArray = locationObject.getJSONArray("result");
        if (resultArray == null) {
            LogUtil.d(TAG, "null == resultArray");
            throw exception;
        }
        // Only the first converted point is used; an empty result array makes get(0) throw
        // JSONException.
        JSONObject resultElement = (JSONObject) resultArray.get(0);
        if (resultElement == null) {
            LogUtil.d(TAG, "null == resultElement");
            throw exception;
        }
        String locationX = resultElement.get("x").toString();
        String locationY = resultElement.get("y").toString();
        if (TextUtils.isEmpty(locationX) || TextUtils.isEmpty(locationY)) {
            LogUtil.d(TAG, "locationX or locationY is null ");
            throw exception;
        }
        // For example x "116.4" and y "39.9" give "116.4,39.9" when isXFirst is true, otherwise
        // "39.9,116.4".
        if (isXFirst) {
            location = locationX + "," + locationY;
        } else {
            location = locationY + "," + locationX;
        }
        return location;
    }

    /**
     * sendLocation
     *
     * @param devId    devId
     * @param location location
     * @return JSONObject
     */
    public static JSONObject sendLocation(String devId, String location) {
        // Returns the reply parsed as a JSONObject, or null when sending fails or the reply is not
        // a JSON object.
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        request.setUrl("/v2/hivoice/app/deviceInfo");
        try {
            // values are quoted and escaped so they cannot break the JSON structure
            StringBuilder body = new StringBuilder();
            // For devId "d1" and location "1,2" the body is
            // {"deviceId":"d1","deviceInfos":{"HomeAddressPoint":"1,2","SpeakerPosition":"","MatchNetworkAddress":""}}.
            body.append("{\"deviceId\":").append(JSONObject.quote(devId)).append(",").append(
                    "\"deviceInfos\":{\"HomeAddressPoint\":")
                    .append(JSONObject.quote(location)).append(",").append("\"SpeakerPosition\":\"\",").append(
                    "\"MatchNetworkAddress\":\"\"}}");
            request.setBody(body.toString());
            String result = ClientManager.getInstance().send(SKILL, request).toString();
            return new JSONObject(result);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "sendLocation IllegalArgumentException " + e.getMessage());
        } catch (JSONException e) {
            LogUtil.e(TAG, "sendLocation JSONException");
        }
        return null;
    }

    /**
     * getCityName
     *
     * @param location location
     * @param netMode  netMode
     * @return cityName
     */
    public static String getCityName(String location, String netMode) {
        // Returns "" when sending fails or when filterCityName throws, since its
        // IllegalArgumentException and JSONException are both caught below.
        String cityName = "";
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        StringBuilder url = new StringBuilder();
        url.append("https://api.map.baidu.com").append("/geocoder/v2/?").append(
                "callback=renderReverse&location=").append(location)
                .append("&output=json&pois=1&ak=").append(MESSAGE_SUR).append(netMode);
        request.setUrl(url.toString());
        try {
            String result = ClientManager.getInstance().send("baiduMapClient", request).toString();
            cityName = filterCityName(result);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "getCityName exception ", e.getMessage());
        } catch (JSONException e) {
            LogUtil.e(TAG, "getCityName error");
        }
        return cityName;
    }

    private static String filterCityName(String reqResult) throws IllegalArgumentException, JSONException {
        String cityName;
        IllegalArgumentException exception = new IllegalArgumentException("Location parse fail");
        if (reqResult == null) {
            throw exception;
        }
        // Removes the callback prefix, so 'renderReverse&&renderReverse({"status":0})' becomes
        // '({"status":0})' and, after the strip below, '{"status":0}'.
        String realBody = reqResult.replace("renderReverse&&renderReverse", "");
        if (realBody.length() < MIN_LENGTH_LOCATIONJSON) {
            throw exception;
        }
        // strip the surrounding parentheses of the JSONP response
        String tempBody = realBody.substring(1, realBody.length() - 1);
        JSONObject locationObject = new JSONObject(tempBody);
        if (locationObject.get(KEY_STATUS) == null) {
            LogUtil.d(TAG, "null == locationObject.get(\"status\")");
            throw exception;
        }
        if (!STATUS_SUCCESS.equals(locationObject.get(KEY_STATUS).toString())) {
            LogUtil.d(TAG, "status code is not 0");
            throw exception;
        }
        JSONObject resultObject = locationObject.getJSONObject("result");
        if (resultObject == null) {
            LogUtil.d(TAG, "null == resultArray");
            throw exception;
        }
        JSONObject addressComponentObject = resultObject.getJSONObject("addressComponent");
        if (addressComponentObject == null) {
            LogUtil.d(TAG, "null == resultElement");
            throw exception;
        }
        Object cityNameObj = addressComponentObject.get("city");
        // Only a string city is accepted; any other type, including JSON null, fails the parse.
        if (cityNameObj instanceof String) {
            cityName = (String) cityNameObj;
        } else {
            throw exception;
        }
        return cityName;
    }
}
