/*
 * Requests a verification code for a mobile number on its own thread. run() builds the parameters
 * with an empty user id and token and signs them with signCommonParams. It then posts them as JSON
 * to the send-mobile-code endpoint, sends the same values again as headers, and reports the parsed
 * reply or the failure through the callback. MusicSdkClient.fetchUserData starts the task, so the
 * callback runs on this worker thread.
 */
package com.zaltatro.common;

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

class SendMobileCodeTask extends Thread {
    final MusicSdkClient sdk;
    final String mobile;
    final IKGMusicHttpResp callback;

    SendMobileCodeTask(MusicSdkClient sdk, String mobile, IKGMusicHttpResp callback) {
        this.sdk = sdk;
        this.mobile = mobile;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("appid", sdk.getAppId());
        param.put("uuid", MusicSdkClient.getUuid());
        param.put("timestamp", MusicSdkClient.getTimestamp());
        param.put("nonce", MusicSdkClient.getNonce());
        param.put("userid", "");
        param.put("token", "");
        param.put("mobile", mobile);
        param.put("clientver", "10009");
        param.put("mid", MusicSdkClient.getMid());
        // signCommonParams copies this map over its own base values, so the timestamp and nonce
        // signed are the ones sent; the signature entry joins the map only after the call.
        param.put("signature", sdk.signCommonParams(param));

        // Serialized before buildHeaders adds Connection to this map, so that entry is sent only
        // as a header.
        String jsonObject = new Gson().toJson(param);
        OkHttpClient client = sdk.createHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject);
        Request request = new Request.Builder()
                .url("https://thirdsso.music.example/v1/send_mobile_code")
                .headers(sdk.buildHeaders(param))
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String requestResult = response.body().string();
                JSONObject responseData = ResponseParser.parse(requestResult);
                if (responseData != null) {
                    callback.onSuccess(responseData);
                    sdk.onTokenChanged("", responseData.toString());
                } else {
                    responseData = ResponseParser.parse(requestResult);
                    callback.onSuccess(responseData);
                }
            } else {
                // A non-2xx status closes the response and reports the network response's text; an
                // IOException from execute or from reading the body is printed and reported as the
                // exception text.
                response.close();
                callback.onFail(response.networkResponse().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(e.toString());
        }
    }
}
