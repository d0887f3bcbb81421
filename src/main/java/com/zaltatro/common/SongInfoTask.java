/*
 * Looks up one song by its hash on its own thread. The client's app id, user id and token, fresh
 * uuid, timestamp and nonce values, and the hash are signed together and sent as both JSON body
 * and headers. The reply is parsed by parseSongInfo: on a 2xx status the callback gets that
 * object, or the body via toJsonObject when parsing yields null. An IOException or any other
 * status ends in onFail.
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

class SongInfoTask extends Thread {
    final MusicSdkClient api;
    final IKGMusicHttpResp callback;
    final String hash;

    SongInfoTask(MusicSdkClient kugouSdkClient, String hash, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.hash = hash;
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
        // The hash has to be put before the signature line below so that it is covered by the
        // signature.
        params.put("hash", this.hash);
        params.put("signature", this.api.signCommonParams(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/song/info").headers(this.api.buildHeaders(params)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.parseSongInfo(responseText);
                if (result != null) {
                    this.callback.onSuccess(result);
                    // Only the parsed path reaches this call, and it runs after the callback has
                    // returned.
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
