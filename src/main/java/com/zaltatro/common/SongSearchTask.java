/*
 * Runs a song search on a worker thread with a different signing layout from the other search
 * tasks. The JSON body holds only keyword, page, page size and platform. The signature over those
 * four fields is added to the client's base parameter map, which alone supplies the headers.
 * Parsing and callback delivery follow the same pattern as the other tasks, but any exception, not
 * only I/O, ends in onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class SongSearchTask extends Thread {

    final MusicSdkClient api;
    final String keyword;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    SongSearchTask(MusicSdkClient api, String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
        this.api = api;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        // The keyword goes into the body as given, without URL encoding.
        params.put("keyword",  keyword);
        params.put("page",     String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("platform", "AndroidFilter");

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Map<String, String> signParams = api.buildBaseParams();
        // The signature is computed from the body map but stored in signParams, so the headers
        // vouch for the body without carrying its fields.
        signParams.put("signature", api.signCommonParams(params));

        Headers headers = api.buildHeaders(signParams);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/search/song_search")
                .headers(headers)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseSongSearch(raw);
                // A non-null parse goes to onSuccess and then to onTokenChanged; otherwise
                // parseFallback's result goes to onSuccess.
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                response.close();
                callback.onFail(response.networkResponse().toString());
            }
        } catch (Exception e) {
            callback.onFail(e.toString());
        }
    }
}
