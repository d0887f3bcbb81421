/*
 * Loads the stored splash screen settings for the current device's product and checks how often a
 * splash picture may still be shown. The constructor finds the product id by matching the stored
 * xinDevId against the device table, reads the JSON stored under splash_screen plus that id, and
 * parses it into flashData. sendJumpEvent forwards the raw JSON to the React flash screen module.
 * The limit checks read per-URL show counts, in total and per calendar day, from maps in DbConfig
 * whose keys end in prodId, and they seed a zero entry when none exists.
 */
package app.core;

import android.content.Context;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.flash.screen.rn.FlashScreenModule;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen.
 */
public class SplashScreen {
    public static final String TAG = SplashScreen.class.getSimpleName();

    /**
     * Raw settings. Set to null after a successful jump event, so the event is sent at most once
     * per instance.
     */
    private JSONObject flashJson;
    /**
     * Parsed copy of flashJson. It is null when no product matched, nothing is stored, or any
     * required key is missing.
     */
    public SplashData flashData;
    /**
     * Set only by loadFlashJson. It stays null when no device matches, and the count keys then end
     * in the text null.
     */
    public String prodId;

    public SplashScreen() {
        // loadFlashJson also fills prodId as a side effect, and the limit methods depend on that.
        flashJson = loadFlashJson();
        flashData = parseFlashJson(flashJson);
    }

    /**
     * sendJumpEvent.
     */
    public final void sendJumpEvent() {
        AppLogger.infoFormatted(TAG, "sendJumpEvent");
        if (flashJson == null) {
            AppLogger.infoFormatted(TAG, "send jump null event");
            return;
        }

        try {
            // The JSON is converted to a React-compatible value first. If conversion fails,
            // flashJson is kept, so a later call can try again.
            Object flashData = ReactJsonConverter.wrapJsonValue(flashJson);
            FlashScreenModule.getInstance().sendJumpEvent(flashData);
            flashJson = null;
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "convert json error");
        }
    }

    private JSONObject loadFlashJson() {
        // dev id.
        Object storedId = DbConfig.get("xinDevId");
        List<Device> devices = DbDevice.query();
        if (devices != null && storedId instanceof String) {
            String xinDevId = (String) storedId;
            // The match is a suffix check, so a stored id abc123 matches a device whose xinDevId
            // is 123. The first matching device wins.
            for (Device device : devices) {
                if (xinDevId.toString().endsWith(device.getXinDevId())) {
                    this.prodId = device.getProdId();
                    AppLogger.infoLog(TAG, new StringBuilder().append("allDevices find current prodId")
                        .append(this.prodId).toString());
                    break;
                }
            }
        }
        if (this.prodId == null) {
            AppLogger.warnLog(TAG, "allDevices can't find current prodId");
            return null;
        }
        // Settings are stored per product as a JSON string. A value that is not a String, or
        // malformed JSON, yields null.
        String key = "splash_screen" + prodId;
        final Object data = DbConfig.get(key);
        JSONObject jsonObj = null;
        if (data instanceof String) {
            String dataStr = (String) data;
            try {
                jsonObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "get flash data in db error");
            }
        }
        return jsonObj;
    }

    /**
     * getPicturePath.
     *
     * @param context context
     * @param prodId prod id
     * @param pictureFormat pic format
     * @return pic path
     */
    public static String getPicturePath(Context context, String prodId, String pictureFormat) {
        // Returns an empty string if the cache directory path cannot be resolved. pictureFormat is
        // appended as given, so prodId P1 with .png gives the cache path plus
        // /appData/splashPicture/splashPicture_P1.png.
        String path = "";
        try {
            path = context.getApplicationContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            AppLogger.errorFormatted(TAG, "getCanonicalPath error");
            return path;
        }
        return new StringBuffer(path)
                .append("/appData/splashPicture/splashPicture_")
                .append(prodId).append(pictureFormat)
                .toString();
    }

    private static SplashData parseFlashJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            AppLogger.infoFormatted(TAG, "parseFlashJson param jsonObject is null");
            return null;
        }
        // All ten read keys are required, and any missing or mistyped one discards the whole
        // object. timesByDay and timesTotal default to 1 and 7.
        SplashData data = null;
        try {
            data = new SplashData();
            data.beginDate = jsonObject.getString("beginDate");
            data.endDate = jsonObject.getString("endDate");
            data.directUrl = jsonObject.getString("directUrl");
            data.picUrl = jsonObject.getString("picUrl");
            data.title = jsonObject.getString("title");
            data.pictureFormat = jsonObject.getString("pictureFormat");
            data.supportClose = jsonObject.getBoolean("supportClose");
            data.duration = jsonObject.getInt("duration");
            data.type = jsonObject.getInt("type");
            data.prodId = jsonObject.getString("prodId");
            data.timesByDay = jsonObject.has("timesByDay") ? jsonObject.getInt("timesByDay") : 1;
            data.timesTotal = jsonObject.has("timesTotal") ? jsonObject.getInt("timesTotal") : 7;
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "parse splash screen json object error");
            data = null;
        }
        return data;
    }

    /**
     * @param URL splash url.
     * @param limitPerDay times of the picture
     * @return true if total times meet limitation.
     */
    public final boolean isWithinTotalLimit(String URL, int limitPerDay) {
        // Returns true and seeds a zero count when no map exists or the map lacks this URL. A
        // stored value that is not a JSONObject returns false, and an unreadable count is read as
        // 0. Example: a count of 6 with a limit of 7 is within the limit, and 7 with 7 is not.
        final String timesTotalKey = "timesTotal" + prodId;
        final Object timesTotal = DbConfig.get(timesTotalKey);
        if (timesTotal == null) {
            resetTotalTimes(URL);
            return true;
        }
        boolean isWithinLimit = false;
        if (timesTotal instanceof JSONObject) {
            JSONObject timesTotalJson = (JSONObject) timesTotal;
            if (!timesTotalJson.has(URL)) {
                resetTotalTimes(URL);
                return true;
            }
            int times = 0;
            try {
                times = timesTotalJson.getInt(URL);
            } catch (JSONException e) {
                AppLogger.infoFormatted(TAG, "timesTotalJson get time error");
            }
            if (times < limitPerDay) {
                isWithinLimit = true;
            }
        }
        return isWithinLimit;
    }

    /**
     * Replaces the whole map with one entry, so counts for the product's other URLs are dropped.
     */
    private void resetTotalTimes(String URL) {
        final String timesTotalKey = "timesTotal" + prodId;
        JSONObject json = new JSONObject();
        try {
            json.put(URL, 0);
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "put reset total time error");
        }
        DbConfig.set(timesTotalKey, json);
    }

    /**
     * Same scheme as isWithinTotalLimit, but entries are keyed by the URL plus today's date, so on
     * a new day there is no entry and the count starts again from zero.
     */
    public final boolean isWithinDayLimit(String URL, int limitPerDay) {
        final String timesByDayKey = "timesByDay" + prodId;
        final Object timesByDay = DbConfig.get(timesByDayKey);
        if (timesByDay == null) {
            resetDayTimes(URL);
            return true;
        }
        boolean isWithinLimit = false;
        if (timesByDay instanceof JSONObject) {
            JSONObject timesByDayJson = (JSONObject) timesByDay;
            String key = buildDayKey(URL);
            if (!timesByDayJson.has(key)) {
                resetDayTimes(URL);
                return true;
            }
            int times = 0;
            try {
                times = timesByDayJson.getInt(key);
            } catch (JSONException e) {
                AppLogger.infoFormatted(TAG, "timesByDayJson get time error");
            }
            AppLogger.infoFormatted(TAG, "limitPerDay times:%{public}d timesByDay:%{public}d", times, limitPerDay);
            if (times < limitPerDay) {
                isWithinLimit = true;
            }
        }
        return isWithinLimit;
    }

    /**
     * Overwrites the map, which discards entries from earlier days and from other URLs.
     */
    private void resetDayTimes(String URL) {
        final String timesByDayKey = "timesByDay" + prodId;
        JSONObject json = new JSONObject();
        try {
            json.put(buildDayKey(URL), 0);
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "put reset day time error");
        }
        DbConfig.set(timesByDayKey, json);
    }

    public static String buildDayKey(String URL) {
        // Uses the device's current local date. Example: URL u becomes u followed by the
        // eight-digit year, month and day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String day = formatter.format(new Date());
        return URL + day;
    }
}
