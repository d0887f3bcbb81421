/*
 * Exposes a React Native method that, given a device id, fetches an album's content list,
 * registers it as a playlist, resolves a download URL for each item and pushes the assembled cache
 * directive to the device. Each step runs in the response callback of the previous request, so the
 * chain is strictly sequential and ends at the first empty or malformed response. The album lookup
 * and the final MQTT send each retry up to three more times with a one-second sleep; the playlist
 * sync and the per-item URL requests do not retry. mDeviceId is written on entry and read only
 * when the MQTT header is built.
 */
package com.huawei.storedisplay.rn;

import static com.huawei.storedisplay.utils.ConstantCarousel.AUDITION_ALBUM_ID;
import static com.huawei.storedisplay.utils.ConstantCarousel.DEFAULT_INDEX;
import static com.huawei.storedisplay.utils.ConstantCarousel.GET_ALBUM_ID;
import static com.huawei.storedisplay.utils.ConstantCarousel.GET_ALBUM_URL;
import static com.huawei.storedisplay.utils.ConstantCarousel.MQTT;
import static com.huawei.storedisplay.utils.ConstantCarousel.SKILL;
import static com.huawei.storedisplay.utils.ConstantCarousel.SYNC_AUDIO_LIST;
import static com.huawei.storedisplay.utils.ConstantCarousel.TOKEN_FLAG;
import static com.huawei.storedisplay.utils.ConstantCarousel.TYPE_FLAG;
import static com.huawei.storedisplay.utils.ConstantCarousel.URL_FLAG;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.storedisplay.StoreDisplayPresenter;
import com.huawei.storedisplay.bean.CarouselEntity;
import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.utils.UtilCollection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.ClientManager;

public class StoreAlbumModule extends ReactContextBaseJavaModule {
    /**
     * Retries after the first attempt: counting down from 3 while the count stays at or above
     * END_RETRY_COUNT gives one initial send plus three retries.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Lowest count that still triggers a retry; a count of 0 sends once more, -1 stops.
     */
    private static final int END_RETRY_COUNT = 0;

    /**
     * Pause in milliseconds before each retry; Thread.sleep blocks whichever thread runs the
     * response callback.
     */
    private static final int SLEEP_WAIT = 1000;

    /**
     * Amount subtracted from a retry count, and also the step onAlbumUrlResponse uses to move to
     * the next item.
     */
    private static final int RETRY_STEP_SIZE = 1;

    private static final String TAG = StoreAlbumModule.class.getSimpleName();

    /**
     * Read by getMqttHeader only when the final send is built, so a second cacheStoreAlbum call
     * before an earlier chain finishes changes the device id that chain targets.
     */
    private String mDeviceId;

    StoreAlbumModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Callable from JavaScript; an empty or null id is ignored and nothing is requested, otherwise
     * the chain starts with the full retry budget.
     */
    @ReactMethod
    public void cacheStoreAlbum(String devId) {
        if (TextUtils.isEmpty(devId)) {
            AppLogger.warnLog(TAG,"cacheStoreAlbum param is empty");
            return;
        }

        mDeviceId = devId;

        getStoreAlbumInfo(DEFAULT_RETRY_COUNT);
    }

    /**
     * Requests the album content list over the skill channel; the retry count is passed along with
     * the callback rather than stored in a field. An exception while building headers or sending
     * is logged and ends the chain.
     */
    private void getStoreAlbumInfo(int retryCount) {
        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("GET");
        request.setUrl(GET_ALBUM_ID);

        try {
            request.setHeaders(StoreDisplayPresenter.getHeaders());

            ClientManager.getInstance().send(SKILL, request,
                (throwable, objectResponse) -> onStoreAlbumInfoResponse(retryCount, throwable, objectResponse));
        } catch (JSONException | JsonParseException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG,"getStoreAlbumInfo failed due to an exception");
        }
    }

    private void onStoreAlbumInfoResponse(int retryCount, Throwable throwable, Object objectResponse) {
        // A null or empty response ends the chain without a retry; only a parsed response missing
        // its content structure is retried.
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            AppLogger.warnLog(TAG,"getStoreAlbumInfo objectResponse is empty");
            return;
        }

        CarouselEntity response = CarouselEntity.formatJson(new JsonParser().parse(objectResponse.toString()));
        // Each level of the path down to columnInfoExs is checked for null before it is
        // dereferenced.
        if (response == null || response.getResult() == null || response.getResult().getPager() == null || response.getResult().getPager().getColumnInfoExs() == null) {
            AppLogger.warnLog(TAG,"getStoreAlbumInfo columnInfoExs is empty");

            try {
                Thread.sleep(SLEEP_WAIT);
            } catch (InterruptedException e) {
                AppLogger.errorLog(TAG,"getStoreAlbumInfo sleep error");
            }

            // Trace from 3: failures leave 2, 1 and 0, each still retried, then -1, which stops
            // after four requests in all.
            retryCount -= RETRY_STEP_SIZE;
            if (retryCount >= END_RETRY_COUNT) {
                getStoreAlbumInfo(retryCount);
            }

            return;
        }

        // An empty content list is a final result and is not retried.
        if (UtilCollection.isEmpty(response.getResult().getPager().getColumnInfoExs().getContentSimpleInfos())) {
            AppLogger.warnLog(TAG,"getStoreAlbumInfo contentSimpleInfos is empty");
            return;
        }

        AppLogger.infoLog(TAG,"getStoreAlbumInfo succeeded");

        syncCachePlayList(response.getResult().getPager().getColumnInfoExs().getContentSimpleInfos());
    }

    private void syncCachePlayList(List<ContentInfosBean> contents) {
        // The first entry must be present because its token becomes playingToken in the request
        // body.
        if (UtilCollection.isEmpty(contents) || contents.get(DEFAULT_INDEX) == null) {
            AppLogger.warnLog(TAG,"syncCachePlayList contents is empty");
            return;
        }

        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl(SYNC_AUDIO_LIST);

        try {
            JSONArray cards = new JSONArray();
            for (int i = 0; i < contents.size(); i++) {
                // Null entries after the first are skipped, so the cards array can be shorter than
                // contents.
                if (contents.get(i) == null) {
                    AppLogger.warnLog(TAG,"syncCachePlayList contents[" + i + "] is null");
                    continue;
                }

                JSONObject card = new JSONObject();
                card.put(TOKEN_FLAG, contents.get(i).getToken());
                card.put("title", contents.get(i).getContentName());
                card.put(TYPE_FLAG, contents.get(i).getType());
                card.put("artistName", contents.get(i).getAuthor());
                card.put(URL_FLAG, contents.get(i).getUrl());
                card.put("albumId", AUDITION_ALBUM_ID);

                cards.put(card);
            }

            request.setHeaders(StoreDisplayPresenter.getHeaders());

            JSONObject body = new JSONObject();
            body.put("cards", cards);
            // The first item is reported as the one playing.
            body.put("playingToken", contents.get(DEFAULT_INDEX).getToken());
            request.setBody(body);

            // The callback captures contents, so the same bean list, not the cards JSON, feeds the
            // URL lookup.
            ClientManager.getInstance().send(SKILL, request,
                (throwable, objectResponse) -> onSyncCachePlayListResponse(contents, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG,"syncCachePlayList failed due to an exception");
        }
    }

    private void onSyncCachePlayListResponse(List contents, Throwable throwable, Object objectResponse) {
        // Success is judged only by the response being non-null; URL lookup then starts from the
        // first item.
        if (objectResponse == null) {
            AppLogger.warnLog(TAG,"syncCachePlayList objectResponse is empty");
            return;
        }

        AppLogger.infoLog(TAG,"syncCachePlayList success");

        getAlbumUrl(contents, DEFAULT_INDEX);
    }

    /**
     * Looks up one item's download URL; onAlbumUrlResponse calls back here with the next index, so
     * items are resolved one at a time in list order.
     */
    private void getAlbumUrl(List<ContentInfosBean> contents, int index) {
        AppLogger.infoLog(TAG,"getAlbumUrl index = " + index);
        // An out-of-range index, null item or missing cpContentId ends the chain, so
        // assembleCacheData runs only after every item from 0 to the end has been resolved.
        if (UtilCollection.isEmpty(contents) || contents.size() <= index || contents.get(index) == null
            || contents.get(index).getCpContentId() == null) {
            AppLogger.warnLog(TAG,"getAlbumUrl requestData is empty");
            return;
        }

        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("GET");
        request.setUrl(GET_ALBUM_URL + contents.get(index).getCpContentId());

        try {
            request.setHeaders(StoreDisplayPresenter.getHeaders());

            ClientManager.getInstance().send(SKILL, request,
                (throwable, objectResponse) -> onAlbumUrlResponse(contents, index, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG,"getAlbumUrl failed due to an exception outside");
        }
    }

    private void onAlbumUrlResponse(List contents, int index, Throwable throwable, Object objectResponse) {
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            AppLogger.warnLog(TAG,"getAlbumUrl objectResponse is empty");
            return;
        }

        try {
            // optString returns an empty string when result is absent, which the next check treats
            // as failure, ending the chain.
            String result = new JSONObject(objectResponse.toString()).optString("result");

            if (TextUtils.isEmpty(result)) {
                AppLogger.warnLog(TAG,"getAlbumUrl failed");
                return;
            }

            // The bean is updated in place; set writes the same reference back at the same index.
            ContentInfosBean currentContent = (ContentInfosBean) contents.get(index);
            currentContent.setDownLoadUrl(result);
            contents.set(index, currentContent);

            // Example with three items: indexes 0, 1 and 2 are fetched in turn, then index becomes
            // 3, which is not below the size, so the cache data is assembled.
            index += RETRY_STEP_SIZE;
            if (index < contents.size()) {
                getAlbumUrl(contents, index);
                return;
            }

            AppLogger.infoLog(TAG,"end of getAlbumUrl");
            assembleCacheData(contents);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG,"getAlbumUrl failed due to an exception inside");
        }
    }

    /**
     * Builds a POST for the MQTT channel with no URL set; the header addresses the device and the
     * body wraps the directive built from the resolved contents.
     */
    private void assembleCacheData(List<ContentInfosBean> contents) {
        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("POST");

        try {
            request.setHeaders(getMqttHeader());
            JSONObject body = new JSONObject();
            body.put("directive", StoreDisplayPresenter.getCacheDataInfo(contents));
            request.setBody(body);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG,"assemble data error");
        }

        sendCacheData(request, DEFAULT_RETRY_COUNT);
    }

    /**
     * Each retry resends the same request object; only the retry count changes.
     */
    private void sendCacheData(HttpBaseRequest<JSONObject, JSONObject> request, int retryCount) {
        ClientManager.getInstance().send(MQTT, request,
            (throwable, objectResponse) -> onSendCacheDataResponse(retryCount, request, throwable, objectResponse));
    }

    private void onSendCacheDataResponse(int retryCount, HttpBaseRequest<JSONObject, JSONObject> request,
        Throwable throwable, Object objectResponse) {
        // Only a non-null throwable triggers a retry; the response content is not examined.
        if (throwable != null) {
            AppLogger.warnLog(TAG,"sendCacheData failed, retryCount: " + retryCount);

            try {
                Thread.sleep(SLEEP_WAIT);
            } catch (InterruptedException e) {
                AppLogger.errorLog(TAG,"sendCacheData sleep error");
            }

            retryCount -= RETRY_STEP_SIZE;
            if (retryCount >= END_RETRY_COUNT) {
                sendCacheData(request, retryCount);
            }

            return;
        }

        AppLogger.infoLog(TAG,"sendCacheData succeeded");
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module through NativeModules.
        return "StoreAlbum";
    }

    private JSONObject getMqttHeader() throws JSONException {
        JSONObject header = new JSONObject();

        header.put("devid", mDeviceId);
        header.put("sid", "communication");

        return header;
    }
}
