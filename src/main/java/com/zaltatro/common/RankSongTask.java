/*
 * Fetches one page of songs from a single ranking on a worker thread. The session fields plus
 * rankid, ranktype, page and pagesize go into one map. That map is signed and then used both as
 * the JSON body and as the headers. The reply is parsed with ResponseParser.parseRankSongResult,
 * falling back to parseResult when that gives null, and the callback gets the result before the
 * client is told through onTokenChanged.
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

class RankSongTask extends Thread {
    final MusicSdkClient client;
    final int rankId;
    final int rankType;
    final int page;
    final int pageSize;
    /**
     * Called from run on this worker thread, not on the caller's.
     */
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
        // Thread was built without a Runnable target, so this does nothing.
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.client.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("userid", this.client.getUserId());
        params.put("token", this.client.getToken());
        // The ints are stored as strings, so rankId 8888 is signed and sent as "8888"; page and
        // pagesize pass through unchanged from the caller.
        params.put("rankid", String.valueOf(this.rankId));
        params.put("ranktype", String.valueOf(this.rankType));
        params.put("page", String.valueOf(this.page));
        params.put("pagesize", String.valueOf(this.pageSize));
        // Computed over the map before "signature" is put into it; any field added after this line
        // would be sent but not signed.
        params.put("signature", this.client.signCommonParams(params));
        // Serialised after the signature is added, so the body includes it; HashMap leaves the key
        // order to Gson's iteration.
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.client.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Headers headers = this.client.buildHeaders(params);
        Request.Builder requestBuilder = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/rank/song").headers(headers).post(requestBody);
        try {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // A status outside 200 to 299 goes to onFail as the network response's text, and the
            // response is closed before returning.
            if (!response.isSuccessful()) {
                this.callback.onFail(response.networkResponse().toString());
                response.close();
                return;
            }
            String responseText = response.body().string();
            JSONObject result = ResponseParser.parseRankSongResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Runs only for a non-null rank-song result, after the callback.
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
