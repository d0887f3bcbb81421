/*
 * Keeps the music carousel's list of ContentInfosBean entries in a static in-memory field and also
 * as a Gson JSON string in shared preferences, keyed by the device ID that getDeviceId reads from
 * DbConfig. Saving writes the list to memory and, when a device ID exists, to preferences.
 * queryCacheAll reads it back and falls back to five built-in entries, while
 * queryCacheBySharedPreferences reads it back with no fallback. Both reads replace the shared
 * static list, which getContentInfos then returns, and no lock guards that field.
 */
package com.huawei.storedisplay.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.utils.SharedPreferencesUtil;
import com.huawei.storedisplay.R;
import com.huawei.storedisplay.utils.UtilCollection;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLogger;

/**
 * CarouselLocalImpl
 *
 */
public class CarouselLocalImpl {
    /**
     * tag
     */
    private static final String TAG = CarouselLocalImpl.class.getSimpleName();

    /**
     * One Gson instance serves every save and read, so the JSON written by
     * saveOrUpdateStoreMusicList uses the same field naming that the queries parse.
     */
    private static Gson sGson = new Gson();
    /**
     * Holds the last list saved or read. It starts empty and is replaced by reference, never
     * copied, so getContentInfos hands out the very list the writer passed or the query built.
     */
    private static List<ContentInfosBean> sContentInfos = new ArrayList<>();

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private CarouselLocalImpl() {
    }

    /**
     * saveOrUpdateStoreMusicList
     *
     * @param context
     * @param newData newData
     */
    public static void saveOrUpdateStoreMusicList(@NonNull Context context, List<ContentInfosBean> newData) {
        // Null or empty input leaves both the memory list and the stored JSON unchanged.
        if (UtilCollection.isEmpty(newData)) {
            AppLogger.warnLog(TAG, "save data is empty");
            return;
        }
        // The memory list is updated even when there is no device ID. In that case nothing is
        // persisted, and a later queryCacheAll will not see this data.
        sContentInfos = newData;
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            // 将对象中的数据 转换为JSON
            String deviceJson = sGson.toJson(newData);
            // The device ID itself is the preference key, so each device ID keeps its own list.
            SharedPreferencesUtil.setStringCache(context, deviceId, deviceJson);
        }
    }

    /**
     * Returns the stored list for the current device. It returns the five default entries instead
     * when there is no device ID, nothing is stored, or the stored text fails to parse. Whatever
     * it returns also becomes the shared memory list.
     */
    public static List<ContentInfosBean> queryCacheAll(@NonNull Context context) {
        List<ContentInfosBean> contentInfos = new ArrayList<>();
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            generateDefaultCacheData(context, contentInfos);
            sContentInfos = contentInfos;
            return contentInfos;
        }
        String deviceJson = SharedPreferencesUtil.getStringCache(context, deviceId);
        if (!TextUtils.isEmpty(deviceJson)) {
            try {
                contentInfos = sGson.fromJson(deviceJson, new TypeToken<List<ContentInfosBean>>() {}.getType());
            } catch (JsonSyntaxException e) {
                AppLogger.errorLog(TAG, "cache data illegal");
                // The assignment inside the try never completed, so contentInfos is still the
                // empty list created at the top and receives the defaults.
                generateDefaultCacheData(context, contentInfos);
            }
        } else {
            generateDefaultCacheData(context, contentInfos);
        }
        sContentInfos = contentInfos;
        return contentInfos;
    }

    /**
     * Appends five entries to the given list without clearing it, each with a localized name and a
     * fixed content ID. It then sets local play status 4 on every element of the list, including
     * any the list already held.
     */
    private static void generateDefaultCacheData(@NonNull Context context, List<ContentInfosBean> dataInfos) {
        ContentInfosBean yinXiangYouCheng1 = new ContentInfosBean();
        yinXiangYouCheng1.setContentName(context.getString(R.string.painting_string));
        yinXiangYouCheng1.setCpContentId("csj|FwavFCLOUDSERVICE000002000001");
        ContentInfosBean yinXiangYouCheng2 = new ContentInfosBean();
        yinXiangYouCheng2.setContentName(context.getString(R.string.they_string));
        yinXiangYouCheng2.setCpContentId("csj|FwavFCLOUDSERVICE000002000002");
        ContentInfosBean hanGuoGe = new ContentInfosBean();
        hanGuoGe.setContentName(context.getString(R.string.song_string));
        hanGuoGe.setCpContentId("csj|FwavFCLOUDSERVICE000002000003");
        ContentInfosBean yuanLai = new ContentInfosBean();
        yuanLai.setContentName(context.getString(R.string.winter_string));
        yuanLai.setCpContentId("csj|FwavFCLOUDSERVICE000002000004");
        ContentInfosBean waiDiGe = new ContentInfosBean();
        waiDiGe.setContentName(context.getString(R.string.mother_string));
        waiDiGe.setCpContentId("csj|FwavFCLOUDSERVICE000002000005");
        dataInfos.add(yinXiangYouCheng1);
        dataInfos.add(yinXiangYouCheng2);
        dataInfos.add(hanGuoGe);
        dataInfos.add(yuanLai);
        dataInfos.add(waiDiGe);
        for (int i = 0; i < dataInfos.size(); i++) {
            ContentInfosBean item = dataInfos.get(i);
            item.setLocalPlayStatus(4);
            dataInfos.set(i, item);
        }
    }

    /**
     * queryCacheBySharedPreferences
     *
     * @param context
     */
    public static List<ContentInfosBean> queryCacheBySharedPreferences(Context context) {
        // Unlike queryCacheAll, this never falls back to defaults: a missing device ID, missing
        // JSON or unparsable JSON each yields an empty list.
        List<ContentInfosBean> contentInfos = new ArrayList<>();
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(TAG, "cache devices id is empty");
            return contentInfos;
        }
        String deviceJson = SharedPreferencesUtil.getStringCache(context, deviceId);
        if (!TextUtils.isEmpty(deviceJson)) {
            try {
                contentInfos = sGson.fromJson(deviceJson, new TypeToken<List<ContentInfosBean>>() {}.getType());
            } catch (JsonSyntaxException e) {
                AppLogger.errorLog(TAG, "cache data illegal");
                return contentInfos;
            }
        }

        // An empty result leaves the shared memory list as it was; only a non-empty stored list
        // replaces it.
        if (UtilCollection.isEmpty(contentInfos)) {
            return contentInfos;
        }
        sContentInfos = contentInfos;
        return contentInfos;
    }

    /**
     * Returns the shared list itself, so changes a caller makes to it are visible to later
     * callers.
     */
    public static List<ContentInfosBean> getContentInfos() {
        return sContentInfos;
    }

    /**
     * A value under DevID that is not a String, null included, gives an empty string, which every
     * caller here treats as having no device ID.
     */
    public static String getDeviceId() {
        String deviceId = "";
        Object storedDevId = DbConfig.get("DevID");
        if (storedDevId instanceof String) {
            deviceId = (String) storedDevId;
        }
        return deviceId;
    }
}
