/*
 * Fetches the list of rankings on a worker thread. run puts the session fields (app id, uuid,
 * timestamp, nonce, user id, token) into one map and signs it with signCommonParams. It then sends
 * that signed map both as the JSON body and as the headers. The reply goes through
 * ResponseParser.parseRankListResult, with parseResult used when that returns null, and the
 * outcome reaches the callback on this thread.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class RankListTask extends Thread {
    final MusicSdkClient client;
    /**
     * Invoked from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    RankListTask(MusicSdkClient kugouSdkClient, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target was passed to Thread, so this is a no-op.
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.client.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("userid", this.client.getUserId());
        params.put("token", this.client.getToken());
        // Must follow every other put: the signature covers the map as it stands here and is then
        // added to it.
        params.put("signature", this.client.signCommonParams(params));
        // Serialised after the signature is in the map, so the body and the headers built below
        // carry the same values.
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.client.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Headers headers = this.client.buildHeaders(params);
        Request.Builder requestBuilder = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/rank/list").headers(headers).post(requestBody);
        try {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Statuses outside 200 to 299 go to onFail as the network response's text, and the
            // response is closed.
            if (!response.isSuccessful()) {
                this.callback.onFail(response.networkResponse().toString());
                response.close();
                return;
            }
            String responseText = response.body().string();
            JSONObject result = ResponseParser.parseRankListResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Only a non-null ranking-list result is passed on, and only after onSuccess.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }
    }
}
