/*
 * Activates a device with a license key for a user id given by the caller, on a worker thread. run
 * builds a body of license and devtype and signs that body map together with the user id via
 * signWithParams. It puts the signature into the header map from buildUserParamsWithUuid and posts
 * to the license activation endpoint with a blocking call. A 2xx reply is parsed by
 * ResponseParser.parseResult and passed to onSuccess, then to the client's onTokenChanged; other
 * statuses and thrown exceptions reach onFail.
 */
package com.zaltatro.common;

import com.google.gson.GsonBuilder;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class LicenseActivateForUserTask extends Thread {
    final MusicSdkClient client;
    final String license;
    final String devType;
    final String userId;
    /**
     * Called from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    LicenseActivateForUserTask(MusicSdkClient kugouSdkClient, String license, String devType, String userId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.license = license;
        this.devType = devType;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target was passed to Thread, so this does nothing.
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("license", this.license);
        hashMap.put("devtype", this.devType);
        String strJson = new GsonBuilder().disableHtmlEscaping().create().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        HashMap mapBuildUserParamsWithUuid = this.client.buildUserParamsWithUuid(this.userId);
        // The signature is computed over the license and devtype map plus the user id, before
        // being stored among the header parameters.
        mapBuildUserParamsWithUuid.put("signature", this.client.signWithParams(this.userId, hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(mapBuildUserParamsWithUuid);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/activate/withlicense").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // A status outside 200 to 299 goes to onFail as the network response's text, and run
            // returns without reading the body.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Runs after onSuccess, and only when the parser returned a non-null result.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Catches everything, including exceptions from inside onSuccess, so onFail may follow
            // onSuccess.
            this.callback.onFail(e.toString());
        }
    }
}
