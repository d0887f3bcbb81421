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

/**
 * Posts a signed request for the logged-in user's daily recommended songs on its own thread and
 * reports the outcome only through the callback. MusicSdkClient.fetchUserRecords starts it only
 * once a user id is set.
 */
class UserRecordTask extends Thread {

    final MusicSdkClient api;
    final IKGMusicHttpResp callback;

    UserRecordTask(MusicSdkClient api, IKGMusicHttpResp callback) {
        this.api = api;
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
        // The signature covers only the entries already in the map, so any new field must be put
        // before this line. It is then stored in the same map, so both the JSON body and the
        // headers carry it.
        params.put("signature", api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/recommend/daily_list")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseResult(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    // Runs only for a non-null parse, and only after the callback has already
                    // received the object.
                    api.onTokenChanged("", obj.toString());
                } else {
                    // A null parse still ends in onSuccess, with the fallback parse of the raw
                    // body rather than a failure.
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                callback.onFail(response.networkResponse().toString());
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
