/*
 * Sends the device-activation request on its own thread for a user id given by the caller, not the
 * client's current session. run builds a JSON body holding only devtype and signs that body
 * together with the user id. It puts the signature into the header map from
 * buildUserParamsWithUuid and posts with a blocking OkHttp call. The reply text goes through
 * ResponseParser.parseResult to the callback, after which the client gets the same result through
 * onTokenChanged.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class ActivateForUserTask extends Thread {
    final MusicSdkClient client;
    final String devType;
    final String userId;
    /**
     * Called from run, so it executes on this worker thread once start() is called; any handoff to
     * another thread is the callback's job.
     */
    final IKGMusicHttpResp callback;

    ActivateForUserTask(MusicSdkClient kugouSdkClient, String devType, String userId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.devType = devType;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target is passed to Thread, so this call does nothing; all the work is
        // below.
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("devtype", this.devType);
        String strJson = new Gson().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        HashMap mapBuildUserParamsWithUuid = this.client.buildUserParamsWithUuid(this.userId);
        // signWithParams sees the body map and the user id, not the header values, and its result
        // is then stored under "signature" among the header parameters.
        mapBuildUserParamsWithUuid.put("signature", this.client.signWithParams(this.userId, hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(mapBuildUserParamsWithUuid);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/activate").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // isSuccessful is true only for status 200 to 299; any other status goes to onFail as
            // the network response's text and the response is closed before returning.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            // string() reads the whole body into memory and closes it.
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Runs after onSuccess has returned, so the callback sees the result before the
                // client does.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Catches every exception, including one thrown inside onSuccess, in which case the
            // callback also receives onFail.
            this.callback.onFail(e.toString());
        }
    }
}
