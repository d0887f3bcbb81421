/*
 * Searches for a lyric on its own thread by keyword, duration and hash. If the reply lists
 * candidates, it starts a second request through the client's startRequest for the first
 * candidate's id and access key. The caller's callback is then answered by that second request
 * through LyricFallbackCallback, not by this task. A status other than 1, an empty candidate list,
 * a non-2xx status or an exception each end in onFail here.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class LyricSearchTask extends Thread {
    final MusicSdkClient api;
    final IKGMusicHttpResp callback;
    final int duration;
    final String hash;
    final String keyword;

    LyricSearchTask(MusicSdkClient kugouSdkClient, String keyword, int duration, String hash, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.keyword = keyword;
        this.duration = duration;
        this.hash = hash;
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        HashMap params = new HashMap();
        params.put("appid", this.api.getAppId());
        params.put("uuid", MusicSdkClient.getUuid());
        params.put("timestamp", MusicSdkClient.getTimestamp());
        params.put("nonce", MusicSdkClient.getNonce());
        params.put("userid", this.api.getUserId());
        params.put("token", this.api.getToken());
        try {
            // The keyword is URL-encoded before signing and sending, so "a b" goes out as "a+b"
            // inside the JSON. UTF-8 is a charset every Java platform supports; if encoding did
            // fail, the keyword would simply be missing from the request.
            params.put("keyword", URLEncoder.encode(this.keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("duration", String.valueOf(this.duration));
        params.put("hash", this.hash);
        params.put("signature", this.api.signCommonParams(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/lyric/search").headers(this.api.buildHeaders(params)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject result = ResponseParser.toJsonObject(response.body().string());
                // Any status other than 1 sends the whole reply JSON to onFail. A missing
                // "status", "data" or "candidates" key makes org.json throw JSONException, which
                // the outer catch reports through onFail.
                if (result.getInt("status") != 1) {
                    this.callback.onFail(result.toString());
                    return;
                }
                JSONArray candidates = result.getJSONObject("data").getJSONArray("candidates");
                if (candidates.length() > 0) {
                    // download the lyric of the first candidate
                    JSONObject candidate = candidates.getJSONObject(0);
                    // run() returns right after this hand-off, so the caller's onSuccess or onFail
                    // comes from the follow-up request.
                    this.api.startRequest(candidate.getInt("id"), candidate.getString("accesskey"), new LyricFallbackCallback(this));
                    return;
                }
                this.callback.onFail("none lyric!");
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (Exception e) {
            this.callback.onFail(e.toString());
        }
    }
}
