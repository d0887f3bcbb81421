/*
 * Performs one album search on a background thread. run gathers the client's app id, device uuid,
 * timestamp, nonce, user id and token, adds the URL-encoded keyword, the page values and a fixed
 * platform value, signs that map, and POSTs it as the JSON body with headers built from the same
 * map. A successful reply goes through ResponseParser.parseAlbumSearch, or parseFallback when that
 * returns null, to onSuccess. HTTP errors and I/O exceptions go to onFail, so every callback fires
 * on this worker thread.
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

class AlbumSearchTask extends Thread {

    final MusicSdkClient api;
    final String keyword;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    /**
     * Only stores the arguments; nothing is sent until start() runs run on a new thread, and each
     * instance serves a single search.
     */
    AlbumSearchTask(MusicSdkClient api, String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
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
            // The keyword is percent-encoded before signing, so the signature and the body hold
            // the same encoded text, for example "rock band" as "rock+band".
            params.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("page",     String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("platform", "AndroidFilter");
        // The signature is computed from the map as it stands at this call, so it has to be the
        // last entry added; the body and the headers are both built from this final map.
        params.put("signature", api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/search/album_search")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseAlbumSearch(raw);
                // onTokenChanged runs only for a non-null parse, after onSuccess returns, and
                // receives the parsed object's string form.
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                callback.onFail(response.networkResponse().toString());
                response.close();
            }
        } catch (IOException e) {
            callback.onFail(e.toString());
        }
    }
}
