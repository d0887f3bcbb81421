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

/**
 * Background thread that fetches one page of a cloud list's files and reports the outcome through
 * callback.
 */
class CloudListFetchTask extends Thread {
    final MusicSdkClient client;
    final int listId;
    final int type;
    final int page;
    final int pageSize;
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
        // The list and paging values go in as strings before signing, so the signature covers
        // them.
        hashMap.put("listid", String.valueOf(this.listId));
        hashMap.put("type", String.valueOf(this.type));
        hashMap.put("page", String.valueOf(this.page));
        hashMap.put("pagesize", String.valueOf(this.pageSize));
        String strSignCommonParams = this.client.signCommonParams(hashMap);
        hashMap.put("signature", strSignCommonParams);
        Headers headersBuildHeaders = this.client.buildHeaders(hashMap);
        // The body is the whole signed map, signature included. The same map also becomes the
        // request headers.
        String strJson = new Gson().toJson(hashMap);
        OkHttpClient okHttpClientCreateHttpClient = this.client.createHttpClient();
        RequestBody requestBodyCreate = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        Request.Builder builderPost = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_get_list_all_file").headers(headersBuildHeaders).post(requestBodyCreate);
        try {
            Response responseExecute = okHttpClientCreateHttpClient.newCall(builderPost.build()).execute();
            if (!responseExecute.isSuccessful()) {
                this.callback.onFail(responseExecute.networkResponse().toString());
                responseExecute.close();
                return;
            }
            String responseText = responseExecute.body().string();
            JSONObject result = ResponseParser.parseCloudListResult(responseText);
            // Only a non-null cloud-list parse triggers onTokenChanged. Otherwise the callback
            // gets the generic parse.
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
