/*
 * Deletes one song from a cloud list on a worker thread. The signed session map (app id, uuid,
 * timestamp, nonce, user id, token, client version, client time) goes only into the headers. The
 * body is a separate map holding the client version, a fresh client time and a one-element data
 * array with the file id. The reply is parsed with ResponseParser.parseDeleteSongResult, falling
 * back to parseResult, and the outcome reaches the callback on this thread.
 */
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

class CloudSongDeleteTask extends Thread {
    final MusicSdkClient client;
    final int fileId;
    /**
     * Invoked from run on this worker thread.
     */
    final IKGMusicHttpResp callback;

    CloudSongDeleteTask(MusicSdkClient kugouSdkClient, int fileId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Thread has no Runnable target here, so this does nothing.
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.client.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("userid", this.client.getUserId());
        params.put("token", this.client.getToken());
        params.put("clientver", "10009");
        params.put("clienttime", MusicSdkClient.getTimestamp());
        // The signature covers only these header fields; nothing from the body built below,
        // including fileid, is part of it.
        params.put("signature", this.client.signCommonParams(params));
        Headers headers = this.client.buildHeaders(params);
        HashMap fileEntry = new HashMap();
        // fileId is boxed as an Integer, so Gson writes a JSON number, e.g. 42 rather than "42".
        fileEntry.put("fileid", this.fileId);
        HashMap payload = new HashMap();
        payload.put("clientver", "10009");
        // A separate getTimestamp call from the one in the header map.
        payload.put("clienttime", MusicSdkClient.getTimestamp());
        ArrayList fileEntries = new ArrayList();
        fileEntries.add(fileEntry);
        // The body serialises roughly as
        // {"clientver":"10009","clienttime":…,"data":[{"fileid":42}]}, with key order left to
        // HashMap.
        payload.put("data", fileEntries);
        String json = new Gson().toJson(payload);
        OkHttpClient httpClient = this.client.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder requestBuilder = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_del_song").headers(headers).post(requestBody);
        try {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Statuses outside 200 to 299 go to onFail as the network response's text, and the
            // response is closed before returning.
            if (!response.isSuccessful()) {
                this.callback.onFail(response.networkResponse().toString());
                response.close();
                return;
            }
            String responseText = response.body().string();
            JSONObject result = ResponseParser.parseDeleteSongResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Runs only for a non-null delete result, and after onSuccess.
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
