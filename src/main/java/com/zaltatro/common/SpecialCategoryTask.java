/*
 * Fetches a page of the special category listing on a worker thread. The common signed parameters
 * plus page, page size and a fixed sort value form a single map that is both the JSON body and the
 * header source. A successful reply is parsed by ResponseParser.parseSpecialCategory, falling back
 * to parseFallback on null, and handed to onSuccess. HTTP errors and I/O exceptions are reported
 * through onFail.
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

class SpecialCategoryTask extends Thread {

    final MusicSdkClient api;
    final int page;
    final int pageSize;
    final IKGMusicHttpResp callback;

    /**
     * Only stores the arguments; the request runs when the thread is started.
     */
    SpecialCategoryTask(MusicSdkClient api, int page, int pageSize, IKGMusicHttpResp callback) {
        this.api = api;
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
        params.put("page",      String.valueOf(page));
        params.put("pagesize",  String.valueOf(pageSize));
        // sort is fixed rather than taken from the caller, and as part of the map it is covered by
        // the signature.
        params.put("sort",      "3");
        // Any key added after this point would be outside the signature, so this put stays last.
        params.put("signature", api.signCommonParams(params));

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/category/special")
                .headers(api.buildHeaders(params))
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                // onTokenChanged follows onSuccess only when this parse is non-null.
                JSONObject obj = ResponseParser.parseSpecialCategory(raw);
                if (obj != null) {
                    callback.onSuccess(obj);
                    api.onTokenChanged("", obj.toString());
                } else {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                }
            } else {
                // Closing comes first here; the failure text is read from the response after
                // close.
                response.close();
                callback.onFail(response.networkResponse().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
