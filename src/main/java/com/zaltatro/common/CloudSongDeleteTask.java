package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Background thread that removes one file from the user's cloud list and reports the outcome
 * through callback.
 */
class CloudSongDeleteTask extends Thread {
    final MusicSdkClient client;
    final int fileId;
    final IKGMusicHttpResp callback;

    CloudSongDeleteTask(MusicSdkClient kugouSdkClient, int fileId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread.run does nothing here, because no Runnable was given.
        super.run();
        HashMap hashMap = new HashMap();
        hashMap.put("appid", this.client.getAppId());
        hashMap.put("uuid", MusicSdkClient.getUuid());
        hashMap.put("timestamp", MusicSdkClient.getTimestamp());
        hashMap.put("nonce", MusicSdkClient.getNonce());
        hashMap.put("userid", this.client.getUserId());
        hashMap.put("token", this.client.getToken());
        hashMap.put("clientver", "10009");
        hashMap.put("clienttime", MusicSdkClient.getTimestamp());
        // The signature covers only these header parameters, not the JSON body. It is computed
        // before "signature" is added, so it never signs itself.
        String strSignCommonParams = this.client.signCommonParams(hashMap);
        hashMap.put("signature", strSignCommonParams);
        Headers headersBuildHeaders = this.client.buildHeaders(hashMap);
        HashMap fileEntry = new HashMap();
        fileEntry.put("fileid", this.fileId);
        HashMap payload = new HashMap();
        payload.put("clientver", "10009");
        // clienttime is read again from getTimestamp, separately from the header value.
        payload.put("clienttime", MusicSdkClient.getTimestamp());
        ArrayList arrayList = new ArrayList();
        arrayList.add(fileEntry);
        // The body holds a list of maps, each with one "fileid". This call sends exactly one
        // entry.
        payload.put("data", arrayList);
        String strJson = new Gson().toJson(payload);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_del_song").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseDeleteSongResult(responseText);
            // When the delete-specific parse returns null, the callback gets parseResult's output
            // and the token is not updated.
            if (result != null) {
                this.callback.onSuccess(result);
                this.client.onTokenChanged("", result.toString());
            } else {
                this.callback.onSuccess(ResponseParser.parseResult(responseText));
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }
    }
}
