/*
 * Activates a device with a license key on a worker thread, using the client's own session
 * parameters. run builds a body of license and devtype, signs that map with signCommonParams, adds
 * the signature to the header map from buildUserParams and posts with a blocking OkHttp call. A
 * 2xx reply is parsed by ResponseParser.parseResult, given to onSuccess and then to the client's
 * onTokenChanged. Other statuses and exceptions are reported through onFail.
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

class LicenseActivateTask extends Thread {
    final MusicSdkClient client;
    final String license;
    final String devType;
    /**
     * Called from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    LicenseActivateTask(MusicSdkClient kugouSdkClient, String license, String devType, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.license = license;
        this.devType = devType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread was created without a Runnable target, so this call is a no-op.
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("license", this.license);
        hashMap.put("devtype", this.devType);
        String strJson = new GsonBuilder().disableHtmlEscaping().create().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        HashMap hashMapBuildUserParams = this.client.buildUserParams();
        // Only the body map is signed here; the value is computed before the put, so the signature
        // does not include itself.
        hashMapBuildUserParams.put("signature", this.client.signCommonParams(hashMap));
        Headers headersBuildHeaders = this.client.buildHeaders(hashMapBuildUserParams);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/activate/withlicense").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            // For any status outside 200 to 299 the network response's text goes to onFail and the
            // body is never read.
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Skipped when the parser returns null; onSuccess is still called in that case.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
        } catch (Exception e) {
            // Any exception, including one thrown from inside onSuccess, is reported through
            // onFail.
            this.callback.onFail(e.toString());
        }
    }
}
