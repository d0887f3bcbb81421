/*
 * Resolves the city name for a Location in the background through BaiduLocationHelper. On the main
 * thread it then pushes the city and a longitude,latitude string to JavaScript as
 * GetCurrentLocationSuccess and stores the city in DbConfig. currentLocation is written in
 * doInBackground and read in onPostExecute, so the two steps share state through the task
 * instance.
 */
package app.core;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前城市定位任务
 */
public class LocationCityTask extends AsyncTask<Location, Void, String> {
    private static final String TAG = LocationCityTask.class.getSimpleName();
    private String currentLocation;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Location... location) {
        String currentCityName = "";
        // Missing or null input yields an empty name, which onPostExecute treats as nothing to
        // report.
        if (location == null || location.length <= 0 || location[0] == null) {
            return currentCityName;
        }
        // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
        currentLocation = location[0].getLongitude() + "," + location[0].getLatitude();
        String currentBaiduLocation = BaiduLocationHelper.toBaiduCoordinateAlt(currentLocation);
        try {
            String addressJsonObject = BaiduLocationHelper.parseLocation(currentBaiduLocation, false, false);
            currentCityName = BaiduLocationHelper.getCityName(addressJsonObject);

        } catch (IllegalArgumentException | JSONException exception) {
            // A failed lookup also leaves the name empty, so nothing is pushed or stored.
            AppLogger.errorLog(TAG, "doInBackground GeocodeAddress ERROR");
        }
        return currentCityName;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject returnResult = new JSONObject();
            try {
                // If a put fails, the partly filled object is still pushed below.
                returnResult.put("currentCity", result);
                returnResult.put("currentLocation", currentLocation);
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "location put data error");
            }
            AppLogger.infoFormatted(TAG, "result length: %{public}d", result.length());
            ModuleCallJs.getInstance().push("GetCurrentLocationSuccess", returnResult);
            DbConfig.set("currentCity", result, true);
        }
    }
}
