/*
 * Downloads the lyric for one id and access key on its own thread, asking for the "lrc" format in
 * "utf8". It signs the usual client parameters (app id, uuid, timestamp, nonce, user id, token)
 * together with the lyric fields and sends the map as both JSON body and headers. Unlike the
 * catalog tasks, a 2xx reply that parseLyric cannot turn into an object is reported through onFail
 * rather than passed on raw.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class LyricDownloadTask extends Thread {
    final MusicSdkClient api;
    final String accessKey;
    final IKGMusicHttpResp callback;
    final int id;

    LyricDownloadTask(MusicSdkClient kugouSdkClient, int id, String accessKey, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.id = id;
        this.accessKey = accessKey;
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
        params.put("id", String.valueOf(this.id));
        params.put("accesskey", this.accessKey);
        // Format and charset are fixed here, so every download requests the same lyric encoding,
        // and both values are part of the signature.
        params.put("fmt", "lrc");
        params.put("charset", "utf8");
        params.put("signature", this.api.signCommonParams(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/lyric/download").headers(this.api.buildHeaders(params)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject result = ResponseParser.parseLyric(response.body().string());
                if (result != null) {
                    this.callback.onSuccess(result);
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                // On a null parse result, the callback receives the network response's toString()
                // instead of the body text.
                this.callback.onFail(response.networkResponse().toString());
                return;
            }
            response.body().close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (Exception e) {
            this.callback.onFail(e.toString());
        }
    }
}
