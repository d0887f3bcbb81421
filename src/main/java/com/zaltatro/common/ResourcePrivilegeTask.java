/*
 * Posts a list of media resources on its own thread as the "resource" field of the JSON body,
 * serialized by Gson from whatever elements the list holds. The headers come from buildUserParams
 * plus a signature. A 2xx reply converted by toJsonObject goes to onSuccess, followed by
 * onTokenChanged. Other statuses, or any exception in the try block, go to onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class ResourcePrivilegeTask extends Thread {
    final MusicSdkClient api;
    final IKGMusicHttpResp callback;
    final ArrayList mediaFiles;

    ResourcePrivilegeTask(MusicSdkClient kugouSdkClient, ArrayList mediaFiles, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.mediaFiles = mediaFiles;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("resource", this.mediaFiles);
        String json = new Gson().toJson(hashMap);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        AbstractMap buildUserParams = this.api.buildUserParams();
        HashMap hashMap2 = new HashMap();
        // The signature is computed over hashMap2, a new empty map, so the resource list in the
        // body is not part of the signed input, as with the empty-map signing of the category list
        // request.
        buildUserParams.put("signature", this.api.signCommonParams(hashMap2));
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/media/get_res_privilege").headers(this.api.buildHeaders(buildUserParams)).post(requestBody).build();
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
