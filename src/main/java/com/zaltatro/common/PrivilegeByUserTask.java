/*
 * Requests privilege information for a user id given by the caller, on a worker thread. The POST
 * body is empty, and the signature is computed by signWithParams over the user id and an empty
 * map, then placed in the header map from buildUserParamsWithUuid. A 2xx reply is parsed by
 * ResponseParser.parseResult and passed to onSuccess, then to the client's onTokenChanged. Other
 * statuses and exceptions reach onFail.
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

class PrivilegeByUserTask extends Thread {
    final MusicSdkClient client;
    final String userId;
    /**
     * Invoked from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    PrivilegeByUserTask(MusicSdkClient kugouSdkClient, String userId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target was given to Thread, so this does nothing.
        super.run();
        // Left empty so the signing call has a parameter map; the user id is the only
        // request-specific input to the signature.
        HashMap hashMap = new HashMap();
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        // Zero-length body; the request still carries the JSON content type.
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        HashMap mapBuildUserParamsWithUuid = this.client.buildUserParamsWithUuid(this.userId);
        mapBuildUserParamsWithUuid.put("signature", this.client.signWithParams(this.userId, hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(mapBuildUserParamsWithUuid);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/get_privilege").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // Statuses outside 200 to 299 are reported as the network response's text, and the
            // response is closed.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Happens after onSuccess, and only for a non-null parse result.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Catches any exception, including one from the callback, and reports it as text.
            this.callback.onFail(e.toString());
        }
    }
}
