/*
 * Logs in with a user id and token supplied by the caller, on a worker thread. It signs with
 * signWithUser and adds mid and clientver, using the given user id and token instead of the
 * client's stored ones. The signed map is both the JSON body and the headers. The reply is parsed
 * with ResponseParser.parseLoginResult, with parseResult as the fallback, and passed to the
 * callback, after which the client's userInfo is replaced from the same reply text.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class TokenLoginTask extends Thread {
    final MusicSdkClient client;
    final String userId;
    final String token;
    /**
     * Invoked from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    TokenLoginTask(MusicSdkClient kugouSdkClient, String userId, String token, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.userId = userId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target was passed to Thread, so this call does nothing.
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.client.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("clientver", "10009");
        params.put("mid", MusicSdkClient.getMid());
        params.put("userid", this.userId);
        params.put("token", this.token);
        // signWithUser sees the map before the signature is added; every field that should be
        // signed must be put above this line.
        params.put("signature", this.client.signWithUser(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.client.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Built from the same signed map as the body, so headers and body carry identical values.
        Headers headers = this.client.buildHeaders(params);
        Request.Builder requestBuilder = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/login_by_token").headers(headers).post(requestBody);
        try {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // On a status outside 200 to 299, onFail is called and userInfo is left untouched.
            if (!response.isSuccessful()) {
                this.callback.onFail(response.networkResponse().toString());
                response.close();
                return;
            }
            String responseText = response.body().string();
            JSONObject result = ResponseParser.parseLoginResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Happens after onSuccess and only for a non-null login result.
                this.client.onTokenChanged("", result.toString());
            } else {
                JSONObject fallbackResult = ResponseParser.parseResult(responseText);
                this.callback.onSuccess(fallbackResult);
            }
            // Runs after either branch, once onSuccess has returned, so code in the callback that
            // reads client.userInfo still sees the earlier value.
            this.client.userInfo = ResponseParser.parseUserInfo(responseText);
        } catch (IOException e) {
            this.callback.onFail(e.toString());
        }
    }
}
