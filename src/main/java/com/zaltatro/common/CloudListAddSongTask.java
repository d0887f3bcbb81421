/*
 * Adds a single song to the user's cloud list from a worker thread. The signed common parameters
 * (ids, token, nonce, timestamps and client version) travel only in the request headers. The JSON
 * body is a separate map with client version, client time and a one-element data list describing
 * the song. A parsed reply goes to onSuccess and then onTokenChanged, a null parse falls back to
 * parseFallback, and HTTP errors or I/O exceptions reach onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class CloudListAddSongTask extends Thread {

    final MusicSdkClient api;
    final String name;
    final String hash;
    final String albumId;
    final IKGMusicHttpResp callback;

    /**
     * The name, hash and album id are the only song details taken from the caller.
     */
    CloudListAddSongTask(MusicSdkClient api, String name, String hash, String albumId, IKGMusicHttpResp callback) {
        this.api = api;
        this.name = name;
        this.hash = hash;
        this.albumId = albumId;
        this.callback = callback;
    }

    @Override public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        params.put("appid",      api.getAppId());
        params.put("uuid",       MusicSdkClient.getUuid());
        params.put("timestamp",  MusicSdkClient.getTimestamp());
        params.put("nonce",      MusicSdkClient.getNonce());
        params.put("userid",     api.getUserId());
        params.put("token",      api.getToken());
        // clientver and clienttime appear both here and in the body. Each clienttime comes from
        // its own getTimestamp call, so the header and body values need not be identical.
        params.put("clientver",  "10009");
        params.put("clienttime", MusicSdkClient.getTimestamp());
        params.put("signature",  api.signCommonParams(params));

        // Headers are built before the body map exists, so no body field is part of the signed
        // map.
        Headers headers = api.buildHeaders(params);

        Map<String, Object> song = new HashMap<>();
        song.put("name",     name);
        song.put("hash",     hash);
        // Size, duration and bitrate are always sent as 0.
        song.put("size",     0);
        song.put("timelen",  0);
        song.put("bitrate",  0);
        song.put("album_id", albumId);

        // data is a list holding exactly this one song, so the body serializes as an array with a
        // single object under data.
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(song);

        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("clientver",  "10009");
        bodyParams.put("clienttime", MusicSdkClient.getTimestamp());
        bodyParams.put("data",       dataList);

        String json = new Gson().toJson(bodyParams);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/cloudlist_add_song")
                .headers(headers)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseAddSongResult(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // The failure text is read before the response is closed and is delivered
                // afterwards.
                String failure = response.networkResponse().toString();
                response.close();
                callback.onFail(failure);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
