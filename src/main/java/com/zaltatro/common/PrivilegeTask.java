/*
 * Requests privilege information for the client's current session on a worker thread. The body is
 * empty; an empty map is signed with signCommonParams and the signature is added to the header map
 * from buildUserParams. A 2xx reply goes through ResponseParser.parseResult to onSuccess and then
 * to the client's onTokenChanged. Other statuses and exceptions reach onFail.
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class PrivilegeTask extends Thread {
    final MusicSdkClient client;
    /**
     * Called from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    PrivilegeTask(MusicSdkClient kugouSdkClient, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread has no Runnable target here, so this call does nothing.
        super.run();
        // Stays empty; it only gives signCommonParams a map to sign.
        HashMap hashMap = new HashMap();
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        // An empty string gives a zero-length body with the JSON content type.
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        HashMap hashMapBuildUserParams = this.client.buildUserParams();
        hashMapBuildUserParams.put("signature", this.client.signCommonParams(hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(hashMapBuildUserParams);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/get_privilege").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // A status outside 200 to 299 goes to onFail as the network response's text, and the
            // response is closed before returning.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Reached only when the parser returns non-null, after the callback has run.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Also catches exceptions thrown from inside the callback, so onFail can follow
            // onSuccess.
            this.callback.onFail(e.toString());
        }
    }
}
