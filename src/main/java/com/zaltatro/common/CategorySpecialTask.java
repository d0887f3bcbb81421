/*
 * Requests one page of results for a category id on its own thread. Unlike the album and song
 * requests, the JSON body holds only the category id, page and page size. The header values come
 * from buildUserParams, with a signature computed over those three body fields. The reply is
 * parsed by parseCategorySpecial: a 2xx reply ends in onSuccess, with the body via toJsonObject
 * when parsing yields null, and other statuses or any exception end in onFail.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.util.AbstractMap;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

class CategorySpecialTask extends Thread {
    final MusicSdkClient api;
    final int categoryId;
    final IKGMusicHttpResp callback;
    final int page;
    final int pageSize;

    CategorySpecialTask(MusicSdkClient kugouSdkClient, int categoryId, int page, int pageSize, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.categoryId = categoryId;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        HashMap params = new HashMap();
        // For categoryId 5, page 1 and pageSize 30, the body becomes a JSON object with
        // "categoryid":"5", "page":"1" and "pagesize":"30", in HashMap order.
        params.put("categoryid", String.valueOf(this.categoryId));
        params.put("page", String.valueOf(this.page));
        params.put("pagesize", String.valueOf(this.pageSize));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        AbstractMap headerParams = this.api.buildUserParams();
        // The signature covers the body fields only, not the header values from buildUserParams,
        // and it is put into the header map, not the body.
        headerParams.put("signature", this.api.signCommonParams(params));
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/category/special").headers(this.api.buildHeaders(headerParams)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.parseCategorySpecial(responseText);
                if (result != null) {
                    this.callback.onSuccess(result);
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                this.callback.onSuccess(ResponseParser.toJsonObject(responseText));
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (Exception e) {
            this.callback.onFail(e.toString());
        }
    }
}
