/*
 * Fetches one page of songs for a given special id on a worker thread. The common signed
 * parameters plus page, page size and special id form one map that is sent as the JSON body and
 * used for the headers. A successful reply is parsed by ResponseParser.parseSpecialSongs, with
 * parseFallback used on null, and delivered to onSuccess. HTTP failures and I/O exceptions reach
 * onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class SpecialSongTask extends Thread {

    final MusicSdkClient api;
    final int page;
    final int pageSize;
    final int specialId;
    final IKGMusicHttpResp callback;

    /**
     * Only stores the arguments; specialId selects whose songs the request returns once started.
     */
    SpecialSongTask(MusicSdkClient api, int page, int pageSize, int specialId, IKGMusicHttpResp callback) {
        this.api = api;
        this.page = page;
        this.pageSize = pageSize;
        this.specialId = specialId;
        this.callback = callback;
    }

    @Override public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        params.put("appid",      api.getAppId());
        params.put("uuid",       MusicSdkClient.getUuid());
        params.put("timestamp",  MusicSdkClient.getTimestamp());
        params.put("nonce",      MusicSdkClient.getNonce());
        params.put("userid",     api.getUserId());
        params.put("token",      api.getToken());
        params.put("page",       String.valueOf(page));
        params.put("pagesize",   String.valueOf(pageSize));
        // The numeric arguments are sent as decimal strings, for example specialId 42 as "42", and
        // are signed in that form.
        params.put("specialid",  String.valueOf(specialId));
        // Because it is computed from the current map contents, the signature has to follow every
        // other put.
        params.put("signature",  api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/special/song")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                // After a non-null parse, onSuccess runs first and onTokenChanged gets the same
                // object as a string.
                JSONObject obj = ResponseParser.parseSpecialSongs(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // The message is captured before close and delivered after the response is
                // released.
                String msg = response.networkResponse().toString();
                response.close();
                callback.onFail(msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
