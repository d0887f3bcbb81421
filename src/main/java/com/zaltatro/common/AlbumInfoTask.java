/*
 * Fetches one album's information on its own thread. run() gathers the client's app id, user id
 * and token with fresh uuid, timestamp and nonce values, signs the map, and posts it as JSON to
 * the album info endpoint. The same signed map also goes through buildHeaders into the request
 * headers. The blocking execute() call means the task has to be started with start() to stay off
 * the caller's thread. A 2xx reply reaches onSuccess; other statuses and an IOException reach
 * onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class AlbumInfoTask extends Thread {
    final MusicSdkClient api;
    final int albumId;
    final IKGMusicHttpResp callback;

    AlbumInfoTask(MusicSdkClient kugouSdkClient, int albumId, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.albumId = albumId;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.api.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("userid", this.api.getUserId());
        params.put("token", this.api.getToken());
        params.put("albumid", String.valueOf(this.albumId));
        // Signing comes after every other put, so the signature covers all entries but itself; a
        // parameter added below this line would be sent unsigned.
        params.put("signature", this.api.signCommonParams(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/album/info").headers(this.api.buildHeaders(params)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.parseAlbumInfo(responseText);
                // When parseAlbumInfo returns null, the reply is still treated as success and the
                // body is handed over as converted by ResponseParser.toJsonObject.
                if (result != null) {
                    this.callback.onSuccess(result);
                    // Runs after the callback returns and only on the parsed path, passing an
                    // empty string and the result's JSON text.
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                this.callback.onSuccess(ResponseParser.toJsonObject(responseText));
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }
    }
}
