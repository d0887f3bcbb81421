/*
 * Fetches an album's song list, per-song download URLs, image URLs and song details from a content
 * service over the "skill" channel, syncs playlists to that service, and sends play, play-control
 * and cache directives to a device over the "mqtt" channel. Results and failures go to the
 * CarouselEngine given to the constructor, and the reply handlers check that engine for null so
 * that replies arriving after destory are dropped. URL and image lookups run as chains: each reply
 * fills one entry of a cached list and then requests the next index. Device state arrives in two
 * ways, by querying the home device record on the "iot" channel or through the "activeState" event
 * listener registered in the constructor, and both feed the same cache and player parsers. Call
 * destory when done, to unregister the listener and drop the engine, the context and the cached
 * lists.
 */
package com.huawei.storedisplay;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.storedisplay.bean.CarouselEntity;
import com.huawei.storedisplay.bean.CarouselLocalImpl;
import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.bean.ImageUrlResponse;
import com.huawei.storedisplay.bean.UpdatePlayStatus;
import com.huawei.storedisplay.interfaces.CarouselEngine;
import com.huawei.storedisplay.utils.UtilCollection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.ClientManager;
import app.core.CommonUtil;
import app.core.EventBus;
import app.core.HomeApi;
import app.core.RandomStringUtil;
import app.core.TaskExecutor;
import app.core.UidManager;

public class StoreDisplayPresenter {
    private static final String TAG = StoreDisplayPresenter.class.getSimpleName();

    /**
     * Listener for "activeState" events. It is created and registered in the constructor, then
     * unregistered and cleared by destory.
     */
    private PlayStatusCallBack mPlayStatusBack;

    private Context mContext;

    /**
     * One Gson instance, reused by the song-detail parsers and the cache-list parser.
     */
    private Gson mGson;

    /**
     * Set while a progress request is outstanding, so that requestProgressPlay sends one at a
     * time. It is cleared when onProgressReply runs or when building the request throws.
     */
    private boolean mIsRequestIng = false;

    /**
     * List filled by the download-URL chain. It takes the first non-empty list passed to
     * getAlbumAllUrl and keeps it until destory, and every reply writes into it by index.
     */
    private List<ContentInfosBean> mAlbumsForPlayUrlCaches;

    /**
     * List filled by the image-URL chain. It is adopted from the first non-empty list passed to
     * getSongImageUrl, in the same way as the download cache.
     */
    private List<ContentInfosBean> mAlbumsForImgUrlCaches;

    /**
     * Receives every result and failure. It becomes null after destory, which the reply handlers
     * check before calling it.
     */
    private CarouselEngine mCarouselEngine;

    /**
     * constructor
     *
     * @param context context
     * @param carouselEngine EngineCallBack
     */
    public StoreDisplayPresenter(@NonNull Context context, @NonNull CarouselEngine carouselEngine) {
        mCarouselEngine = carouselEngine;
        mContext = context;
        mGson = new Gson();
        // Both chain caches start empty, so the first getAlbumAllUrl or getSongImageUrl call
        // adopts its list.
        mAlbumsForPlayUrlCaches = null;
        mAlbumsForImgUrlCaches = null;
        mPlayStatusBack = new PlayStatusCallBack();
        // Events under "activeState" reach PlayStatusCallBack from here until destory unregisters
        // it.
        EventBus.register(mPlayStatusBack, 2, "activeState");
    }

    /**
     * get cache data from db
     *
     */
    public void getCache() {
        // Only a non-empty database cache produces a callback. With no cached rows, the engine is
        // not told anything.
        if (!UtilCollection.isEmpty(CarouselLocalImpl.queryCacheAll(mContext))) {
            if (mCarouselEngine == null) {
                return;
            }
            // get cache success
            mCarouselEngine.getCacheSuccess();
        }
    }

    /**
     * get albumImgIds
     */
    public void getAlbumImgIds() {
        // Runs the request on a TaskExecutor worker, and the reply comes back through
        // onAlbumIdsResult.
        TaskExecutor.execute(() -> requestAlbumImgIds());
    }

    private void requestAlbumImgIds() {  HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        // Fixed album id with orderBy=0. The playlist sync methods write the same album id into
        // every card.
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/getAlbumWithPrice?albumId=csz|FwavFCLOUDSERVICE000002&orderBy=0");
        try {
            // getHeaders can throw JSONException, and the catch below turns that into
            // getAlbumListFailer, so a request that could not be built or sent is reported as an
            // album-list failure.
            request.setHeaders(getHeaders());
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onAlbumIdsResult(throwable, objectResponse));
        } catch (JSONException | JsonParseException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, " get album id is failed ");
            mCarouselEngine.getAlbumListFailer();
        }
    }


    /**
     * Empty, non-JSON or result-less replies report getAlbumListFailer. A reply whose pager or
     * column info is missing, or whose content list is empty, returns with no callback at all, so
     * the engine hears of success only when a non-empty content list arrives.
     */
    private void onAlbumIdsResult(Throwable throwable, Object objectResponse) {
        if (mCarouselEngine == null) {
            AppLogger.infoLog(TAG, "CarouselEngine is empty");
            return;
        }
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            AppLogger.warnLog(TAG, "objectResponse is null");
            mCarouselEngine.getAlbumListFailer();
            return;
        }
        JsonElement jsonElement;
        try {
            // The reply's toString text is parsed, and a JsonParseException here means the body
            // was not JSON.
            jsonElement = new JsonParser().parse(objectResponse.toString());
        } catch (JsonParseException e) {
            AppLogger.warnLog(TAG, "album list response is not json");
            mCarouselEngine.getAlbumListFailer();
            return;
        }
        // Maps the parsed tree onto CarouselEntity. The list read below sits at
        // result.pager.columnInfoExs.contentSimpleInfos.
        CarouselEntity carouselEntity = CarouselEntity.formatJson(jsonElement);
        if (carouselEntity == null || carouselEntity.getResult() == null) {
            AppLogger.warnLog(TAG, "get album ids failer");
            mCarouselEngine.getAlbumListFailer();
            return;
        }
        if (carouselEntity.getResult().getPager() == null
                || carouselEntity.getResult().getPager().getColumnInfoExs() == null) {
            return;
        }
        if (UtilCollection.isEmpty(carouselEntity.getResult().getPager().getColumnInfoExs().getContentSimpleInfos())) {
            return;
        }
        List<ContentInfosBean> list = carouselEntity.getResult().getPager()
                .getColumnInfoExs().getContentSimpleInfos();
        if (UtilCollection.isEmpty(list)) {
            AppLogger.warnLog(TAG, "get album id empty");
            mCarouselEngine.getAlbumListFailer();
            return;
        }
        AppLogger.infoLog(TAG, "get album id success");
        if (mCarouselEngine != null) {
            mCarouselEngine.getAlbumIdSuccess(list);
        }
    }

    /**
     * request sync playlist
     *
     * @param contents album list
     * @param position play position
     */
    public void syncAudioPlayList(List<ContentInfosBean> contents, int position) {
        // An empty list does not sync. Instead the album list is fetched again, and its success
        // reaches the engine through getAlbumIdSuccess.
        if (UtilCollection.isEmpty(contents)) {
            getAlbumImgIds();
            return;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/createAudioPlaylist");
        try {
            JSONArray cards = new JSONArray();
            JSONObject card;
            // Null entries are skipped, so the cards array can be shorter than contents while
            // position still indexes the original list.
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) == null) {
                    AppLogger.warnLog(TAG, "syncAudioPlayList contents[" + i + "] is null");
                    continue;
                }
                card = new JSONObject();
                card.put("token", contents.get(i).getToken());
                card.put("title", contents.get(i).getContentName());
                card.put("type", contents.get(i).getType());
                card.put("artistName", contents.get(i).getAuthor());
                card.put("url", contents.get(i).getUrl());
                // Every card carries the same fixed album id that requestAlbumImgIds asks for.
                card.put("albumId", "csz|FwavFCLOUDSERVICE000002");
                cards.put(card);
            }
            request.setHeaders(getHeaders());
            JSONObject body = new JSONObject();
            body.put("cards", cards);
            // Position is checked only after the cards are built. An out-of-range position logs
            // and returns before any request is sent; for example, three contents with position 3
            // send nothing.
            if (position >= contents.size()) {
                AppLogger.warnLog(TAG, "sync playlist failer position is illegal");
                return;
            }
            // playingToken carries the token of the entry at position; for example, position 1
            // sends the second entry's token.
            body.put("playingToken", contents.get(position).getToken());
            request.setBody(body);
            // The reply handler gets the original contents list rather than the cards, so
            // syncSuccess hands the engine the same objects the caller passed in.
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onSyncAudioPlayListResult(contents, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "syncAudioPlayList failed !");
        }
    }

    /**
     * Any non-null response counts as success, and its body is not inspected. A null response (the
     * request failed) ends the sync with no callback.
     */
    private void onSyncAudioPlayListResult(List<ContentInfosBean> contents, Throwable throwable, Object objectResponse) {
        if (objectResponse == null) {
            AppLogger.warnLog(TAG, "syncAudioPlayList objectResponse is empty");
        } else {
            AppLogger.infoLog(TAG, "syncAudioPlayList success");
            if (mCarouselEngine != null) {
                mCarouselEngine.syncSuccess(contents);
            }
        }
    }

    /**
     * sync audio play list to net ,but cumstomize playing position
     *
     * @param contents audio play list
     * @param position positionOfSong
     */
    public void singleSyncPlayList(List<ContentInfosBean> contents, int position) {
        // Unlike syncAudioPlayList, an empty list just returns without refetching, and position is
        // checked before any card is built.
        if (UtilCollection.isEmpty(contents)) {
            AppLogger.warnLog(TAG, "contents is empty");
            return;
        }
        if (position >= contents.size()) {
            AppLogger.warnLog(TAG, "contents is empty");
            return;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        // Posts to the same createAudioPlaylist endpoint as syncAudioPlayList. The two methods
        // differ only in their input checks and in which engine callback fires.
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/createAudioPlaylist");
        try {
            JSONArray cards = new JSONArray();
            JSONObject card;
            for (int i = 0; i < contents.size(); i++) {
                card = new JSONObject();
                if (contents.get(i) == null) {
                    AppLogger.warnLog(TAG, "singleSyncPlayList contents[" + i + "] is null");
                    continue;
                }
                card.put("token", contents.get(i).getToken());
                card.put("title", contents.get(i).getContentName());
                card.put("type", contents.get(i).getType());
                card.put("artistName", contents.get(i).getAuthor());
                card.put("url", contents.get(i).getUrl());
                card.put("albumId", "csz|FwavFCLOUDSERVICE000002");
                cards.put(card);
            }
            request.setHeaders(getHeaders());
            JSONObject body = new JSONObject();
            body.put("cards", cards);
            // Position was already checked against the size, so this reads an entry within range.
            body.put("playingToken", contents.get(position).getToken());
            request.setBody(body);
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onSingleSyncResult(contents, position, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "syncAudioPlayList failed !");
        }
    }

    /**
     * A null response (the request failed) ends the sync with no callback. Otherwise the engine
     * gets the list and position unchanged.
     */
    private void onSingleSyncResult(List<ContentInfosBean> contents, int position, Throwable throwable, Object objectResponse) {
        if (objectResponse == null) {
            AppLogger.warnLog(TAG, "singleSyncPlayList objectResponse is empty");
        } else {
            AppLogger.infoLog(TAG, "syncAudioPlayList success");
            if (mCarouselEngine != null) {
                mCarouselEngine.singleSyncSuccess(contents, position);
            }
        }
    }

    /**
     * get download url from net
     *
     * @param contentInfosBeans album list
     * @param position position of the song
     */
    public void getAlbumAllUrl(List<ContentInfosBean> contentInfosBeans, int position) {
        // The position bound is checked against the list passed in, but the reply writes into
        // mAlbumsForPlayUrlCaches. That is the same list only when it was adopted here or is
        // passed again.
        if (UtilCollection.isEmpty(contentInfosBeans) || position >= contentInfosBeans.size()) {
            AppLogger.infoLog(TAG, "request data is empty");
            return;
        }
        // The first list passed is kept. A later call with another list still sends that list's
        // content id, but the reply lands at the same index of the kept list.
        if (mAlbumsForPlayUrlCaches == null) {
            mAlbumsForPlayUrlCaches = contentInfosBeans;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        // The entry's cpContentId goes into playId, and the reply's "result" field is read as the
        // download URL.
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/getUrlById?type=4&playId="
                + contentInfosBeans.get(position).getCpContentId());
        try {
            request.setHeaders(getHeaders());
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onAlbumAllUrlResult(position, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "getAlbumAllUrl failed !");
        }
    }

    /**
     * Each reply fills one entry and, while any cached entry still lacks a download URL, requests
     * the next index, so URLs are fetched one at a time in order. Example with three entries
     * starting at 0: after 0 fills, 1 and 2 are empty, so 1 is requested; after 1, 2 is requested;
     * after 2 nothing is empty and getSongAllUrlSuccess fires. An empty or unparseable reply ends
     * the chain with no callback.
     */
    private void onAlbumAllUrlResult(int position, Throwable throwable, Object objectResponse) {
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            return;
        }
        try {
            JSONObject result = new JSONObject(objectResponse.toString());
            // optString returns an empty string when "result" is absent, and that ends the chain
            // here.
            String downLoadUrl = result.optString("result");
            if (TextUtils.isEmpty(downLoadUrl)) {
                AppLogger.warnLog(TAG, "get album url failed empty");
                return;
            }
            // Checked before the cache is touched, so a reply arriving after destory, when both
            // are null, returns here.
            if (mCarouselEngine == null) {
                AppLogger.warnLog(TAG, "get album url failed callback is empty");
                return;
            }
            ContentInfosBean content = mAlbumsForPlayUrlCaches.get(position);
            content.setDownLoadUrl(downLoadUrl);
            mAlbumsForPlayUrlCaches.set(position, content);
            if (isUrlEmpty(mAlbumsForPlayUrlCaches)) {
                // request the next song until every url is known
                if ((position + 1) < mAlbumsForPlayUrlCaches.size()) {
                    getAlbumAllUrl(mAlbumsForPlayUrlCaches, position + 1);
                    return;
                }
                // At the last index the engine is notified even if isUrlEmpty still finds an entry
                // without a URL, such as one before the index the chain started from.
                mCarouselEngine.getSongAllUrlSuccess(mAlbumsForPlayUrlCaches);
                return;
            }
            mCarouselEngine.getSongAllUrlSuccess(mAlbumsForPlayUrlCaches);
            AppLogger.infoLog(TAG, "get img url success");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get album failed " );
        }
    }

    /**
     * get one song info
     *
     * @param content content
     */
    public void getSingleSong(ContentInfosBean content) {
        // Runs on a worker. The fetched details are written into this same content object and
        // reported through getTotalSecondSuccess.
        TaskExecutor.execute(() -> requestSingleSong(content));
    }

    private void requestSingleSong(ContentInfosBean contentInfosBeans) {
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/getAudioDetailInfo?type=4&token="
                + contentInfosBeans.getCpContentId());
        try {
            request.setHeaders(getHeaders());
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onSingleSongResult(contentInfosBeans, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "get album all url failed !");
        }
    }

    private void onSingleSongResult(ContentInfosBean content, Throwable throwable, Object objectResponse) {
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            return;
        }
        parseSingleSongJson(content, objectResponse.toString());
    }

    /**
     * Reads the card from the detail reply. picUrl is itself a JSON string whose medium_thumb
     * field is taken as the image URL. Duration and artist overwrite the bean only when non-empty,
     * while the image URL is always set, even when medium_thumb is absent and optString yields an
     * empty value.
     */
    private void parseSingleSongJson(ContentInfosBean content, @NonNull String json) {
        try {
            ImageUrlResponse imgUrlResponse = mGson.fromJson(json, ImageUrlResponse.class);
            if (imgUrlResponse == null || imgUrlResponse.getResult() == null
                    || imgUrlResponse.getResult().getCard() == null
                    || TextUtils.isEmpty(imgUrlResponse.getResult().getCard().getPicUrl())) {
                return;
            }
            // picUrl must parse as a JSON object. If it does not, the JSONException is caught
            // below and nothing is reported.
            JSONObject dataInner = new JSONObject(imgUrlResponse.getResult().getCard().getPicUrl());
            String imageUrl = dataInner.optString("medium_thumb");
            String artistName = imgUrlResponse.getResult().getCard().getArtistName();
            String totalSeconds = imgUrlResponse.getResult().getCard().getTotalSeconds();
            content.setImgUrl(imageUrl);
            if (!TextUtils.isEmpty(totalSeconds)) {
                content.setTotalSeconds(totalSeconds);
            }
            if (!TextUtils.isEmpty(artistName)) {
                content.setAuthor(artistName);
            }
            if (mCarouselEngine != null) {
                mCarouselEngine.getTotalSecondSuccess(content);
            }
        } catch (JSONException | JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "get song logo url failed");
        }
    }

    /**
     * get Song imgUrls from net
     *
     * @param contentInfosBeans album list
     * @param position the position of the song
     */
    public void getSongImageUrl(List<ContentInfosBean> contentInfosBeans, int position) {
        if (UtilCollection.isEmpty(contentInfosBeans) || position >= contentInfosBeans.size()) {
            AppLogger.warnLog(TAG, "get img url list is empty");
            return;
        }
        // As in the download-URL chain, the first list is adopted and later replies write into it
        // by index.
        if (mAlbumsForImgUrlCaches == null) {
            mAlbumsForImgUrlCaches = contentInfosBeans;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("/v2/hivoice/app/audio-content-operation-service/service/getAudioDetailInfo?type=4&token="
                + contentInfosBeans.get(position).getCpContentId());
        try {
            request.setHeaders(getHeaders());
            ClientManager.getInstance().send("skill", request,
                    (throwable, objectResponse) -> onSongImageUrlResult(position, throwable, objectResponse));
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "get album all url failed !");
        }
    }

    private void onSongImageUrlResult(int position, Throwable throwable, Object objectResponse) {
        if (objectResponse == null || TextUtils.isEmpty(objectResponse.toString())) {
            return;
        }
        parseSongImageUrlJson(position, objectResponse.toString());
    }

    /**
     * Same detail parsing as parseSingleSongJson, but the result goes into mAlbumsForImgUrlCaches
     * at position. After a successful parse, the chain moves to the next index whether or not the
     * image URL was found.
     */
    private void parseSongImageUrlJson(int position, @NonNull String json) {
        try {
            ImageUrlResponse imgUrlResponse = mGson.fromJson(json, ImageUrlResponse.class);
            if (imgUrlResponse == null || imgUrlResponse.getResult() == null
                    || imgUrlResponse.getResult().getCard() == null
                    || TextUtils.isEmpty(imgUrlResponse.getResult().getCard().getPicUrl())) {
                return;
            }
            JSONObject dataInner = new JSONObject(imgUrlResponse.getResult().getCard().getPicUrl());
            String imageUrl = dataInner.optString("medium_thumb");
            String artistName = imgUrlResponse.getResult().getCard().getArtistName();
            // A cache cleared by destory, or a position beyond it, logs and stops the chain here.
            if (!UtilCollection.isEmpty(mAlbumsForImgUrlCaches) && position < mAlbumsForImgUrlCaches.size()) {
                ContentInfosBean content = mAlbumsForImgUrlCaches.get(position);
                if (content == null) {
                    AppLogger.warnLog(TAG, "content data is invalid");
                    return;
                }
                String totalSeconds = imgUrlResponse.getResult().getCard().getTotalSeconds();
                content.setImgUrl(imageUrl);
                if (!TextUtils.isEmpty(totalSeconds)) {
                    content.setTotalSeconds(totalSeconds);
                }
                if (!TextUtils.isEmpty(artistName)) {
                    content.setAuthor(artistName);
                }
                mAlbumsForImgUrlCaches.set(position, content);
            } else {
                AppLogger.warnLog(TAG, "album get img url index illegal");
                return;
            }
            if (mCarouselEngine == null) {
                AppLogger.warnLog(TAG, "carousel engine is empty");
                return;
            }
            // getImgUrlSuccess can fire mid-chain as soon as every entry has an image URL, and it
            // fires again when the last index completes. Example with two entries: after index 0,
            // entry 1 is still empty, so nothing fires and index 1 is requested; after index 1 all
            // are set, so the engine is called here and once more below.
            if (!isImgUrlEmpty(mAlbumsForImgUrlCaches)) {
                mCarouselEngine.getImgUrlSuccess(mAlbumsForImgUrlCaches);
            }
            // A null entry or an unusable reply anywhere returns earlier and ends the chain
            // without this final callback.
            if ((position + 1) < mAlbumsForImgUrlCaches.size()) {
                getSongImageUrl(mAlbumsForImgUrlCaches, position + 1);
            } else {
                mCarouselEngine.getImgUrlSuccess(mAlbumsForImgUrlCaches);
            }
        } catch (JSONException | JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "get song logo url failed");
        }
    }

    /**
     * Sends the cached-song directive over "mqtt" with sid "communication", and the caller's
     * callback receives the reply directly. An empty list yields an empty directive string.
     */
    public void sendCacheData(List<ContentInfosBean> contentInfosBeans, IBaseCall<? extends Throwable, Object> iCallBack) {
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        try {
            request.setHeaders(getMqttHeader("communication"));
            JSONObject body = new JSONObject();
            body.put("directive", getCacheDataInfo(contentInfosBeans));
            request.setBody(body);
            ClientManager.getInstance().send("mqtt", request, iCallBack);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "send logCollection failed !");
        }
    }

    /**
     * Sends playControl 1 with sid "smartspeaker". The reply goes only to the caller's callback.
     */
    public void sendPlayCtrl(IBaseCall<? extends Throwable, Object> iCallBack) {
        HttpBaseRequest request = null;
        try {
            request = new HttpBaseRequest();
            request.setMethod("POST");
            request.setHeaders(getMqttHeader("smartspeaker"));
            JSONObject bodyJsonObj = new JSONObject();
            bodyJsonObj.put("playControl", 1);
            request.setBody(bodyJsonObj);
            ClientManager.getInstance().send("mqtt", request, iCallBack);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "send playctrl failed");
        }
    }

    /**
     * Wraps getPlayDataInfo's Play directive in a body and sends it with sid "communication". A
     * null item sends nothing, and the callback is never invoked.
     */
    public void sendPlayData(ContentInfosBean playItem, IBaseCall<? extends Throwable, Object> iCallBack) {
        if (playItem == null) {
            AppLogger.warnLog(TAG, "playitem is empty");
            return;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");
        try {
            request.setHeaders(getMqttHeader("communication"));
            JSONObject body = new JSONObject();
            body.put("directive", getPlayDataInfo(playItem));
            request.setBody(body);
            ClientManager.getInstance().send("mqtt", request, iCallBack);
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "send player data failed !");
        }
    }

    /**
     * Runs requestDeviceStatus on a worker, passing the list and position through unchanged to
     * getMuteStatusCallBack.
     */
    public void getDeviceStatus(List<ContentInfosBean> contentInfosBeans, int position) {
        TaskExecutor.execute(() -> requestDeviceStatus(contentInfosBeans, position));
    }

    /**
     * Reads the device record for the stored home and device ids and, for each service whose st is
     * "smartspeaker", applies its volume and mute state. Missing ids or an empty record return
     * without any callback.
     */
    private void requestDeviceStatus(List<ContentInfosBean> contentInfosBeans, int position) {
        HomeApi.getInstance();
        String homeId = HomeApi.getHomeId();
        String deviceId = CarouselLocalImpl.getDeviceId();
        if (TextUtils.isEmpty(homeId) || TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(TAG, "homeid or deviceid is empty");
            return;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("/home-manager/v1/homes/" + homeId + "/devices/" + deviceId);
        try {
            // sendSync returns the reply on this worker thread, so no callback is involved.
            Object objectResponse = ClientManager.getInstance().sendSync("iot", request);
            String jsonString = objectResponse.toString();
            if (TextUtils.isEmpty(jsonString)) {
                AppLogger.warnLog(TAG, "device info is empty");
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray array = jsonObject.optJSONArray("services");
            if (array == null || array.length() <= 0) {
                AppLogger.warnLog(TAG, "device info services is empty");
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                Object instObject = array.opt(i);
                if (instObject == null || TextUtils.isEmpty(instObject.toString())) {
                    continue;
                }
                // Each service is re-parsed from its text, so entries stored as objects or as JSON
                // strings are both handled.
                JSONObject data = new JSONObject(instObject.toString());
                String serviceType = data.optString("st");
                // All matching entries are processed in array order.
                if (!TextUtils.isEmpty(serviceType) && serviceType.equals("smartspeaker")) {
                    parseDeviceStatusJson(data, contentInfosBeans, position);
                }
            }
        } catch (IllegalArgumentException | JSONException | JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "get device failure");
        }
    }

    /**
     * isQrcode is passed back in every status callback and, when true, keeps audioplayer services
     * from being parsed.
     */
    public void getDeviceCacheStatus(boolean isQrcode) {
        TaskExecutor.execute(() -> requestDeviceCacheStatus(isQrcode));
    }

    /**
     * Unlike requestDeviceStatus, request and parse failures are reported through
     * getDeviceStatusFailerCallBack. Only missing home or device ids return silently.
     */
    private void requestDeviceCacheStatus(boolean isQrcode) {
        HomeApi.getInstance();
        String homeId = HomeApi.getHomeId();
        String deviceId = CarouselLocalImpl.getDeviceId();
        if (TextUtils.isEmpty(homeId) || TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(TAG, "homeid or deviceid is empty");
            return;
        }
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setUrl("/home-manager/v1/homes/" + homeId + "/devices/" + deviceId);
        try {
            // get device info
            Object objectResponse = ClientManager.getInstance().sendSync("iot", request);
            String byIntent = objectResponse.toString();
            // parse json
            parseDeviceInfo(isQrcode, byIntent);
        } catch (IllegalArgumentException | JSONException | JsonSyntaxException e) {
            if (mCarouselEngine != null) {
                mCarouselEngine.getDeviceStatusFailerCallBack(isQrcode);
            }
            AppLogger.errorLog(TAG, "get device failure");
        }
    }

    /**
     * The status field, when present, is reported first. A missing or empty services array then
     * reports failure even if status was already delivered. Services are dispatched by st:
     * musicCache always, audioplayer only outside QR-code mode, and anything else is logged and
     * skipped.
     */
    private void parseDeviceInfo(boolean isQrcode, String byIntent) throws JSONException {
        if (TextUtils.isEmpty(byIntent)) {
            if (mCarouselEngine != null) {
                mCarouselEngine.getDeviceStatusFailerCallBack(isQrcode);
            }
            AppLogger.warnLog(TAG, "device info is empty");
            return;
        }
        JSONObject deviceInfo = new JSONObject(byIntent);
        // get device state
        String statusResult = deviceInfo.optString("status");
        if (!TextUtils.isEmpty(statusResult) && mCarouselEngine != null) {
            mCarouselEngine.getDeviceStatusCallBack(statusResult, isQrcode);
        }
        JSONArray array = deviceInfo.optJSONArray("services");
        if (array == null || array.length() <= 0) {
            if (mCarouselEngine != null) {
                mCarouselEngine.getDeviceStatusFailerCallBack(isQrcode);
            }
            AppLogger.warnLog(TAG, "device info services is empty");
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object instObject = array.get(i);
            if (instObject == null || TextUtils.isEmpty(instObject.toString())) {
                continue;
            }
            JSONObject data = new JSONObject(instObject.toString());
            String serviceType = data.optString("st");
            if (TextUtils.isEmpty(serviceType)) {
                continue;
            }
            if (serviceType.equals("musicCache")) {
                parseCacheJson(data);
            } else if (serviceType.equals("audioplayer") && !isQrcode) {
                parsePlayerJson(data);
            } else {
                AppLogger.warnLog(TAG, "upload is invalid");
            }
        }
    }

    /**
     * Builds {"command":{"header":{...},"payload":{"list":[{"url":...}]}}} as text, with namespace
     * AudioPlayer and name MusicCache. Each url joins the content id and the download URL; for
     * example, id a1 with URL u gives obs:id=a1&dl=u.
     */
    public static String getCacheDataInfo(List<ContentInfosBean> contentInfosBeans) throws JSONException {
        if (UtilCollection.isEmpty(contentInfosBeans)) {
            AppLogger.warnLog(TAG, "getCacheDataInfo data is empty");
            return "";
        }
        JSONObject json = new JSONObject();
        json.put("namespace", "AudioPlayer");
        json.put("name", "MusicCache");
        json.put("messageId", RandomStringUtil.generate());
        JSONObject payload = new JSONObject();
        JSONArray array = new JSONArray();
        for (ContentInfosBean content : contentInfosBeans) {
            JSONObject musicItem = new JSONObject();
            musicItem.put("url", "obs:id=" + content.getCpContentId()
                    + "&dl=" + content.getDownLoadUrl());
            array.put(musicItem);
        }
        payload.put("list", array);
        JSONObject directive = new JSONObject();
        directive.put("header", json);
        directive.put("payload", payload);
        JSONObject dataSource = new JSONObject();
        dataSource.put("command", directive);
        return dataSource.toString();
    }

    /**
     * Builds a Play directive with the same command, header and payload layout as
     * getCacheDataInfo. The content id serves as the stream url suffix, the token and the
     * audioItemId, and type is sent as a string.
     */
    private String getPlayDataInfo(ContentInfosBean playItem) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("namespace", "AudioPlayer");
        header.put("name", "Play");
        header.put("messageId", RandomStringUtil.generate());
        JSONObject payload = new JSONObject();
        payload.put("playBehavior", "REPLACE_ALL");
        JSONObject stream = new JSONObject();
        stream.put("url", "obs:id=" + playItem.getCpContentId());
        stream.put("streamFormat", "AUDIO_MPEG");
        // local play status 3 starts the stream from the beginning
        if (playItem.getLocalPlayStatus() == 3) {
            stream.put("offsetInMilliseconds", 0);
        } else {
            // Any other status sends getLength as the start offset in milliseconds.
            stream.put("offsetInMilliseconds", playItem.getLength());
        }
        stream.put("expiryTime", "");
        JSONObject progressReport = new JSONObject();
        progressReport.put("progressReportDelayInMilliseconds", 0);
        // Progress reports start with no delay and repeat every 18000 ms, which is 18 seconds.
        progressReport.put("progressReportIntervalInMilliseconds", 18000);
        stream.put("progressReport", progressReport);
        stream.put("token", playItem.getCpContentId());
        stream.put("expectedPreviousToken", "");
        stream.put("type", playItem.getType() + "");
        JSONObject audioItem = new JSONObject();
        audioItem.put("audioItemId", playItem.getCpContentId());
        audioItem.put("stream", stream);
        payload.put("audioItem", audioItem);
        payload.put("playType", "storeShow");
        JSONObject directive = new JSONObject();
        directive.put("header", header);
        directive.put("payload", payload);
        JSONObject dataSource = new JSONObject();
        dataSource.put("command", directive);
        return dataSource.toString();
    }

    /**
     * request progress play
     */
    public void getProgressPlay() {
        // Runs requestProgressPlay on a worker, and a usable reply is delivered to
        // updateProgressReport.
        TaskExecutor.execute(() -> requestProgressPlay());
    }

    private void requestProgressPlay() {
        HttpBaseRequest request = null;
        try {
            // A call made while mIsRequestIng is set does nothing and is not queued.
            if (!mIsRequestIng) {
                mIsRequestIng = true;
                request = new HttpBaseRequest();
                request.setMethod("GET");
                request.setHeaders(getMqttHeader("audioplayer"));
                ClientManager.getInstance().send("mqtt", request,
                        (throwable, objectResponse) -> onProgressReply(throwable, objectResponse));
            }
        } catch (IllegalArgumentException | JSONException e) {
            // A failure while building the headers clears the flag, so the next call can try
            // again.
            AppLogger.infoLog(TAG, "progress loading");
            mIsRequestIng = false;
        }
    }

    /**
     * Every path clears mIsRequestIng, including empty replies and unparseable JSON, so one bad
     * reply does not block later polls. Missing numeric fields read as 0, and an empty token skips
     * the engine update.
     */
    private void onProgressReply(Throwable throwable, Object response) {
        try {
            if (response == null || TextUtils.isEmpty(response.toString())) {
                AppLogger.infoLog(TAG, "get progress failer");
                mIsRequestIng = false;
                return;
            }
            JSONObject progressReport = new JSONObject(response.toString());
            String token = progressReport.optString("token");
            int progress = progressReport.optInt("progress");
            int state = progressReport.optInt("playState");
            if (mCarouselEngine != null && !TextUtils.isEmpty(token)) {
                mCarouselEngine.updateProgressReport(token, progress, state);
            }
            AppLogger.infoLog(TAG, progress);
            mIsRequestIng = false;
        } catch (JSONException e) {
            AppLogger.infoLog(TAG, "progress loading");
            mIsRequestIng = false;
        }
    }

    /**
     * Receives event-bus payloads. Only JSONObject payloads for the stored DevID are parsed, and
     * only the first service in them is used.
     */
    private class PlayStatusCallBack implements EventBus.EventListener {
        @Override
        public void onEvent(EventBus.Event event) {
            if (event == null) {
                return;
            }
            // Event names are logged through maskTail rather than in full.
            AppLogger.debugLog(TAG, CommonUtil.maskTail(event.name));
            Object payload = event.payload;
            try {
                JSONObject data;
                // Payloads that are not a JSONObject are logged by name and ignored.
                if (payload instanceof JSONObject) {
                    data = (JSONObject) payload;
                } else {
                    AppLogger.debugLog(TAG, CommonUtil.maskTail(event.name));
                    return;
                }
                parseUploadJson(data);
            } catch (JSONException | JsonSyntaxException e) {
                AppLogger.errorLog(TAG, "end sidedata failed");
            }
        }

        /**
         * Only services[0] is read. Its st picks the player parser for audioplayer or the cache
         * parser for musicCache, and any other type is logged.
         */
        private void parseUploadJson(JSONObject data) throws JSONException, JsonSyntaxException {
            if (!isCurrentDevice(data)) {
                return;
            }
            if (!data.has("services")) {
                return;
            }
            JSONArray services = data.optJSONArray("services");
            if (services.length() <= 0) {
                return;
            }
            Object insideObj = services.get(0);
            if (insideObj == null) {
                return;
            }
            if (TextUtils.isEmpty(insideObj.toString())) {
                return;
            }
            JSONObject service = new JSONObject(insideObj.toString());
            String serviceType = service.optString("st");
            if ("audioplayer".equals(serviceType)) {
                parsePlayerJson(service);
                return;
            }
            if ("musicCache".equals(serviceType)) {
                parseCacheJson(service);
                return;
            }
            AppLogger.warnLog(TAG, "Data is illegal");
        }

        /**
         * True only when the payload has a devId equal to the DevID stored in DbConfig.
         */
        private boolean isCurrentDevice(JSONObject data) throws JsonSyntaxException {
            boolean isValid = true;
            if (!data.has("devId")) {
                isValid = false;
            }
            Object storedDevId = DbConfig.get("DevID");
            String devId = storedDevId instanceof String ? (String) storedDevId : "";
            if (!devId.equals(data.optString("devId"))) {
                isValid = false;
            }
            return isValid;
        }
    }

    /**
     * service.data.cache is a JSON string whose list field is itself JSON text, which Gson reads
     * into UpdatePlayStatus entries. Any missing level returns quietly, and a non-empty result
     * goes to endSideDataReport.
     */
    private void parseCacheJson(JSONObject service) throws JSONException, JsonSyntaxException {
        JSONObject data = service.optJSONObject("data");
        if (data == null) {
            return;
        }
        String cache = data.optString("cache");
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        JSONObject jsonCache = new JSONObject(cache);
        String dataList = jsonCache.optString("list");
        if (TextUtils.isEmpty(dataList)) {
            return;
        }
        // Malformed list text throws JsonSyntaxException, which the catch blocks in
        // requestDeviceCacheStatus and onEvent handle.
        JsonElement jsonElement = new JsonParser().parse(dataList);
        List<UpdatePlayStatus> updateStatus = mGson.fromJson(jsonElement,
                new TypeToken<List<UpdatePlayStatus>>() { }.getType());
        if (mCarouselEngine != null && !UtilCollection.isEmpty(updateStatus)) {
            mCarouselEngine.endSideDataReport(updateStatus);
        }
    }

    /**
     * Reports playState, progress and token from service.data, where missing numbers read as 0 and
     * a missing token is logged instead of reaching the engine. This endSideDataReport overload
     * takes token, state and progress, unlike the list form used for cache reports.
     */
    private void parsePlayerJson(JSONObject service) {
        JSONObject data = service.optJSONObject("data");
        if (data == null) {
            return;
        }
        int status = data.optInt("playState");
        int progress = data.optInt("progress");
        String targetToken = data.optString("token");
        if (mCarouselEngine != null && !TextUtils.isEmpty(targetToken)) {
            mCarouselEngine.endSideDataReport(targetToken, status, progress);
        } else {
            AppLogger.warnLog(TAG, "Token does not exist");
        }
    }

    /**
     * Headers for "mqtt" requests: the DbConfig DevID when it is a String, and the sid given by
     * the caller, such as communication, smartspeaker or audioplayer.
     */
    private JSONObject getMqttHeader(String sid) throws JSONException {
        Object storedDevId = DbConfig.get("DevID");
        String deviceId = storedDevId instanceof String ? (String) storedDevId : "";
        JSONObject header = new JSONObject();
        header.put("devid", deviceId);
        header.put("sid", sid);
        return header;
    }

    /**
     * Headers for content-service requests: the stored xinDevId as deviceId and the current uid as
     * x-uid. Every caller in this class catches its JSONException.
     */
    public static JSONObject getHeaders() throws JSONException {
        Object storedXinDevId = DbConfig.get("xinDevId");
        String xUid = UidManager.getInstance().getUid();
        String xinDevId = storedXinDevId instanceof String ? (String) storedXinDevId : "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", xinDevId);
        jsonObject.put("x-uid", xUid);
        return jsonObject;
    }

    /**
     * True when any entry has an empty image URL. The loop checks every entry rather than stopping
     * at the first; for example, URLs x, empty, y give true.
     */
    private boolean isImgUrlEmpty(List<ContentInfosBean> contentInfosBeans) {
        boolean isEmpty = false;
        for (ContentInfosBean albumsForImgUrlCach : contentInfosBeans) {
            if (TextUtils.isEmpty(albumsForImgUrlCach.getImgUrl())) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Same test for download URLs. It decides whether onAlbumAllUrlResult keeps requesting the
     * next index.
     */
    private boolean isUrlEmpty(List<ContentInfosBean> contentInfosBeans) {
        boolean isEmpty = false;
        for (ContentInfosBean content : contentInfosBeans) {
            if (TextUtils.isEmpty(content.getDownLoadUrl())) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Clears the engine first, so reply handlers that check it skip their callbacks. Then it
     * unregisters the event listener and drops the context and both chain caches, so a later
     * getAlbumAllUrl or getSongImageUrl adopts a fresh list.
     */
    public void destory() {
        if (mCarouselEngine != null) {
            mCarouselEngine = null;
        }
        if (mPlayStatusBack != null) {
            EventBus.unregister(mPlayStatusBack, "activeState");
            mPlayStatusBack = null;
        }
        mContext = null;
        mAlbumsForPlayUrlCaches = null;
        mAlbumsForImgUrlCaches = null;
    }

    /**
     * sync the phone volume with the speaker and report the mute status
     *
     * @param object device query response
     */
    private void parseDeviceStatusJson(JSONObject object, List<ContentInfosBean> list, int position)
            throws JsonSyntaxException {
        double ratio;
        JSONObject deviceStatus = object.optJSONObject("data");
        if (deviceStatus == null) {
            return;
        }

        // Missing fields read as 0.
        int muteStatus = deviceStatus.optInt("muteStatus");
        int volumeOfSpeaker = deviceStatus.optInt("volume");

        // related to mobile volume
        AudioManager audioManager;
        // If no AudioManager comes back, the method ends below before the mute status is reported.
        if (mContext.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        } else {
            audioManager = null;
        }

        if (audioManager == null) {
            AppLogger.warnLog(TAG,"Cannnot get the audio service");
            return;
        }
        int maxVolumeOfPhone = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeOfPhone = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Compares the speaker level, taken as a percentage since it is divided by 100, with the
        // phone's music stream as a fraction of its maximum. Example: speaker 50 with phone 3 of
        // 15 gives |0.5 - 0.2| = 0.3.
        ratio = Math.abs((volumeOfSpeaker / 100.0f) - (currentVolumeOfPhone * 1.0f / maxVolumeOfPhone));
        AppLogger.infoLog(TAG, "volumeOfSpeaker" + volumeOfSpeaker + " currentVolumeOfPhone " + currentVolumeOfPhone, " ratio " + ratio);
        // Only a gap above 0.2 moves the phone volume, which is set to the speaker fraction of the
        // phone maximum, so the example sets round(0.5 * 15) = 8. With the phone at 7 of 15, the
        // gap is about 0.03 and nothing changes.
        if (ratio > 0.2f) {
            int resultOfVolume = (int) Math.round((volumeOfSpeaker / 100.0f) * maxVolumeOfPhone);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, resultOfVolume, 0);
        }
        // Mute status is reported whether or not the volume was changed.
        if (mCarouselEngine != null) {
            // get mute status
            mCarouselEngine.getMuteStatusCallBack(muteStatus, list, position);
        }
    }

}
