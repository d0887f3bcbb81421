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

/**
 * Downloads one lyric, using the id and accesskey taken from a search candidate. The format and
 * charset are fixed to lrc and utf8.
 */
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
        HashMap hashMap = new HashMap();
        hashMap.put("appid", this.api.getAppId());
        hashMap.put("uuid", MusicSdkClient.getUuid());
        hashMap.put("timestamp", MusicSdkClient.getTimestamp());
        hashMap.put("nonce", MusicSdkClient.getNonce());
        hashMap.put("userid", this.api.getUserId());
        hashMap.put("token", this.api.getToken());
        hashMap.put("id", String.valueOf(this.id));
        hashMap.put("accesskey", this.accessKey);
        // These constants still go into the map before signing, so the signature covers them.
        // Changing them changes the signature.
        hashMap.put("fmt", "lrc");
        hashMap.put("charset", "utf8");
        hashMap.put("signature", this.api.signCommonParams(hashMap));
        String json = new Gson().toJson(hashMap);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/lyric/download").headers(this.api.buildHeaders(hashMap)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject result = ResponseParser.parseLyric(response.body().string());
                if (result != null) {
                    this.callback.onSuccess(result);
                    // The token hook fires only after parseLyric accepted the body and the
                    // callback has received it.
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                // Unlike the other tasks, a body the parser rejects is reported as a failure.
                // Through LyricFallbackCallback, the caller sees "none lyric!".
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
