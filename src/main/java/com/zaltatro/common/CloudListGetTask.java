/*
 * Fetches the user's cloud list on a worker thread and takes no arguments beyond the client and
 * the callback. The signed common map, including client version and client time, serves both as
 * the JSON body and as the source of the headers. The reply is parsed by
 * ResponseParser.parseCloudList, with parseFallback used when that returns null. HTTP errors and
 * I/O exceptions are reported through onFail.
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

class CloudListGetTask extends Thread {

    final MusicSdkClient api;
    final IKGMusicHttpResp callback;

    CloudListGetTask(MusicSdkClient api, IKGMusicHttpResp callback) {
        this.api = api;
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
        params.put("clientver",  "10009");
        params.put("clienttime", MusicSdkClient.getTimestamp());
        // The signature covers every entry above; any key added after this line would not be part
        // of what was signed.
        params.put("signature",  api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/cloudlist_get_list")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseCloudList(raw);
                if (obj != null) {
                    // onTokenChanged is reached only on a non-null parse and always after
                    // onSuccess.
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // The failure description is captured before close and passed on once the response
                // is released.
                String failure = response.networkResponse().toString();
                response.close();
                callback.onFail(failure);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
