/*
 * Fetches the full category list on its own thread with no request parameters. The body is an
 * empty JSON object, and the headers come from the client's buildUserParams plus a signature
 * computed over that empty map. A 2xx reply is converted by toJsonObject and passed to onSuccess,
 * followed by onTokenChanged. Any other status, or any exception thrown in the try block, goes to
 * onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.AbstractMap;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class CategoryListTask extends Thread {
    final MusicSdkClient api;
    final IKGMusicHttpResp callback;

    CategoryListTask(MusicSdkClient kugouSdkClient, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        HashMap params = new HashMap();
        // Gson turns the empty HashMap into "{}", which is the whole request body.
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        AbstractMap headerParams = this.api.buildUserParams();
        headerParams.put("signature", this.api.signCommonParams(params));
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/category/alllist").headers(this.api.buildHeaders(headerParams)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.toJsonObject(responseText);
                if (result != null) {
                    this.callback.onSuccess(result);
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                this.callback.onSuccess(ResponseParser.toJsonObject(responseText));
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (Exception e) {
            this.callback.onFail(e.toString());
        }
    }
}
