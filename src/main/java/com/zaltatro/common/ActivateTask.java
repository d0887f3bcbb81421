/*
 * Sends the device-activation request on a worker thread, using the client's own session
 * parameters. run serialises a body holding only devtype and signs that map with signCommonParams.
 * It adds the signature to the header map from buildUserParams and posts with a blocking OkHttp
 * call. A 2xx reply is parsed with ResponseParser.parseResult and passed to the callback, then
 * handed to the client through onTokenChanged; other statuses and exceptions go to onFail.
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

class ActivateTask extends Thread {
    final MusicSdkClient client;
    final String devType;
    /**
     * Invoked from run on this worker thread, not on the thread that created the task.
     */
    final IKGMusicHttpResp callback;

    ActivateTask(MusicSdkClient kugouSdkClient, String devType, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.devType = devType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread was built without a Runnable target, so this does nothing.
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("devtype", this.devType);
        String strJson = new Gson().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        HashMap hashMapBuildUserParams = this.client.buildUserParams();
        // The signature covers the body map alone; the argument is evaluated before the put, so
        // "signature" is not part of what gets signed.
        hashMapBuildUserParams.put("signature", this.client.signCommonParams(hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(hashMapBuildUserParams);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/activate").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // Statuses outside 200 to 299 are reported with the network response's text, and the
            // response is closed before returning.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            // A null parse result is not treated as failure: the else branch still calls
            // onSuccess, and onTokenChanged is skipped.
            if (result != null) {
                this.callback.onSuccess(result);
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Also catches exceptions thrown from inside onSuccess or onTokenChanged, so onFail
            // can follow an onSuccess.
            this.callback.onFail(e.toString());
        }
    }
}
