/*
 * Fetches one page of a cloud song list on a worker thread. run puts the session fields (app id,
 * uuid, timestamp, nonce, user id, token) into one map along with the client version and the list
 * id, type, page and page size. It signs that map and then uses the same signed map both as the
 * request headers and as the JSON body. The reply goes through
 * ResponseParser.parseCloudListResult, with parseResult as the fallback when that returns null,
 * and the callback receives the outcome on this thread.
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

class CloudListFetchTask extends Thread {
    final MusicSdkClient client;
    final int listId;
    final int type;
    final int page;
    final int pageSize;
    /**
     * Called on this worker thread from run, not on the caller's thread.
     */
    final IKGMusicHttpResp callback;

    CloudListFetchTask(MusicSdkClient kugouSdkClient, int listId, int type, int page, int pageSize, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.listId = listId;
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void run() {
        // No Runnable target was given to Thread, so this call is a no-op.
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
        // The four ints are stored as strings, so they are signed and sent as text: page 2 becomes
        // "2".
        params.put("listid", String.valueOf(this.listId));
        params.put("type", String.valueOf(this.type));
        params.put("page", String.valueOf(this.page));
        params.put("pagesize", String.valueOf(this.pageSize));
        // Must stay after every other put: the signature is computed over the map as it is at this
        // moment and only then added to it.
        params.put("signature", this.client.signCommonParams(params));
        Headers headers = this.client.buildHeaders(params);
        // Serialised after the signature is added, so the body carries it too; HashMap gives Gson
        // no fixed key order.
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.client.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder requestBuilder = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_get_list_all_file").headers(headers).post(requestBody);
        try {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Statuses outside 200 to 299 go to onFail as the network response's text, and the
            // response is closed.
            if (!response.isSuccessful()) {
                this.callback.onFail(response.networkResponse().toString());
                response.close();
                return;
            }
            String responseText = response.body().string();
            JSONObject result = ResponseParser.parseCloudListResult(responseText);
            if (result != null) {
                this.callback.onSuccess(result);
                // Only a non-null result from the list parser reaches onTokenChanged, and only
                // after the callback has run.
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
