/*
 * Performs the app authorization exchange on its own thread and reports the reply to the callback.
 * Unlike the catalog requests, it puts neither the client's user id nor its token into the
 * request. It signs the header and body maps together with signMergedParams and never calls
 * onTokenChanged. A 2xx reply gives onSuccess with parseAuthResult's object, or with the body via
 * toJsonObject if that is null; any other status or an IOException gives onFail.
 */
package com.zaltatro.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Exchanges a cipher token and user id for authorization. The caller supplies the timestamp, so it
 * is not taken from MusicSdkClient.getTimestamp().
 */
class AppAuthTask extends Thread {
    final MusicSdkClient api;
    final IKGMusicHttpResp callback;
    final String cipherToken;
    final String cipherUserId;
    final String textUserId;
    final String timestamp;

    AppAuthTask(MusicSdkClient kugouSdkClient, String timestamp, String cipherToken, String cipherUserId, String textUserId, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.timestamp = timestamp;
        this.cipherToken = cipherToken;
        this.cipherUserId = cipherUserId;
        this.textUserId = textUserId;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        HashMap headerParams = new HashMap();
        headerParams.put("appid", this.api.getAppId());
        headerParams.put("uuid", MusicSdkClient.getUuid());
        headerParams.put("timestamp", this.timestamp);
        headerParams.put("nonce", MusicSdkClient.getNonce());
        // bodyParams becomes the JSON body, while headerParams carries appid, uuid, timestamp, nonce and
        // the signature in the headers.
        HashMap bodyParams = new HashMap();
        bodyParams.put("cipher_token", this.cipherToken);
        // Null or empty ids are omitted rather than sent as empty strings, so they appear neither
        // in the JSON body nor in the merged signature input. The cipher token itself is added
        // unconditionally.
        if (!TextUtils.isEmpty(this.cipherUserId)) {
            bodyParams.put("cipher_userid", this.cipherUserId);
        }
        // A fixed value sent on every request; because it sits in bodyParams, it is covered by the
        // signature as well.
        bodyParams.put("kugou_appid", "1005");
        if (!TextUtils.isEmpty(this.textUserId)) {
            bodyParams.put("text_userid", this.textUserId);
        }
        // Both maps must be complete before this call, because a body field added afterwards would
        // be sent but not signed. The signature is stored only in the header map, so the body JSON
        // does not contain it.
        headerParams.put("signature", this.api.signMergedParams(headerParams, bodyParams));
        String json = new Gson().toJson(bodyParams);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/app_auth").headers(this.api.buildHeaders(headerParams)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.parseAuthResult(responseText);
                if (result != null) {
                    this.callback.onSuccess(result);
                    return;
                }
                this.callback.onSuccess(ResponseParser.toJsonObject(responseText));
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (IOException e) {
            this.callback.onFail(e.toString());
        }
    }
}
