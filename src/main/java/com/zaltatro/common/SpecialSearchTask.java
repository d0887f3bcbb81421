/*
 * Searches specials by keyword on a background thread. The common signed map, extended with the
 * URL-encoded keyword, page, page size and platform, becomes both the JSON body and the headers.
 * ResponseParser.parseSpecialSearch supplies the object passed to onSuccess, and parseFallback is
 * used when it returns null. A non-success status or an I/O exception is reported through onFail.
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

class SpecialSearchTask extends Thread {

    final MusicSdkClient api;
    final String keyword;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    /**
     * Holds the arguments until start() runs run on a new thread; one instance performs one
     * search.
     */
    SpecialSearchTask(MusicSdkClient api, String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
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
            // The encoded keyword, not the raw one, is signed and sent; "a&b", for example,
            // travels as "a%26b".
            params.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("page",     String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("platform", "AndroidFilter");
        // The signature reflects only the entries present at this call, which is why it is added
        // last.
        params.put("signature", api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/search/special_search")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                // The token update through onTokenChanged happens only for a non-null parse, after
                // onSuccess.
                JSONObject obj = ResponseParser.parseSpecialSearch(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // The network response is described before close, so onFail gets that text after
                // the response is released.
                String message = response.networkResponse().toString();
                response.close();
                callback.onFail(message);
            }
        } catch (IOException e) {
            callback.onFail(e.toString());
        }
    }
}
