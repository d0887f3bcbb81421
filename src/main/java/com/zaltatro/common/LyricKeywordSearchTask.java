/*
 * Runs a lyric search for a keyword on a background thread. run builds the common signed map (app
 * id, uuid, timestamp, nonce, user id, token) plus the encoded keyword, page, page size and
 * platform, and sends that map as the JSON body and as the header source.
 * ResponseParser.parseLyricSearch turns a successful reply into the object given to onSuccess,
 * with parseFallback used when it returns null. Non-success statuses and I/O exceptions reach
 * onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class LyricKeywordSearchTask extends Thread {

    final MusicSdkClient api;
    final String keyword;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    /**
     * Only records the arguments; start() must be called for the request to be made, on the new
     * thread.
     */
    LyricKeywordSearchTask(MusicSdkClient api, String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
        this.api = api;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        params.put("appid",     api.getAppId());
        params.put("uuid",      MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce",     MusicSdkClient.getNonce());
        params.put("userid",    api.getUserId());
        params.put("token",     api.getToken());
        try {
            // Encoding happens before signing, so the signature covers the encoded keyword; if
            // encoding threw, the keyword key would be missing from both the signature and the
            // body.
            params.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("page",     String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("platform", "AndroidFilter");
        // Signing must stay after all other puts, because it uses the map's contents at this
        // moment.
        params.put("signature", api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/search/lyric_search")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                // The parsed object goes to onSuccess and then, as a string, to onTokenChanged; a
                // null parse skips the token update.
                JSONObject obj = ResponseParser.parseLyricSearch(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // onFail receives the network response's description, and the response is closed
                // only after the callback returns.
                callback.onFail(response.networkResponse().toString());
                response.close();
            }
        } catch (IOException e) {
            callback.onFail(e.toString());
        }
    }
}
