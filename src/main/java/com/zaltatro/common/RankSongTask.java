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

/**
 * Background thread that fetches one page of songs for a rank and reports the outcome through
 * callback.
 */
class RankSongTask extends Thread {
    final MusicSdkClient client;
    final int rankId;
    final int rankType;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    RankSongTask(MusicSdkClient kugouSdkClient, int rankId, int rankType, int page, int pageSize, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.rankId = rankId;
        this.rankType = rankType;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("appid", this.client.getAppId());
        hashMap.put("uuid", MusicSdkClient.getUuid());
        hashMap.put("timestamp", MusicSdkClient.getTimestamp());
        hashMap.put("nonce", MusicSdkClient.getNonce());
        hashMap.put("userid", this.client.getUserId());
        hashMap.put("token", this.client.getToken());
        // Rank and paging values go in as strings before signing, so the signature covers them
        // along with the identity fields.
        hashMap.put("rankid", String.valueOf(this.rankId));
        hashMap.put("ranktype", String.valueOf(this.rankType));
        hashMap.put("page", String.valueOf(this.page));
        hashMap.put("pagesize", String.valueOf(this.pageSize));
        String strSignCommonParams = this.client.signCommonParams(hashMap);
        hashMap.put("signature", strSignCommonParams);
        // The body is the full signed map, signature included. The same map also becomes the
        // headers.
        String strJson = new Gson().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        Headers headersBuildHeaders = this.client.buildHeaders(hashMap);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/rank/song").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseRankSongResult(responseText);
            // Only a non-null rank-song parse triggers onTokenChanged. Otherwise the callback gets
            // the generic parse.
            if (result != null) {
                this.callback.onSuccess(result);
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
