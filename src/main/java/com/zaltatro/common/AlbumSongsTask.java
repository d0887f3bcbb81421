/*
 * Requests one page of an album's song list on its own thread. It signs the same common parameters
 * as the album info request plus the album id, page number and page size. The signed map is used
 * twice, as the JSON body and via buildHeaders as the headers, and the reply is parsed by
 * parseAlbumSongs. A 2xx reply ends in onSuccess, with the body via toJsonObject when parsing
 * yields null; other statuses and IOExceptions end in onFail.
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

class AlbumSongsTask extends Thread {
    final MusicSdkClient api;
    final int albumId;
    final IKGMusicHttpResp callback;
    final int page;
    final int pageSize;

    AlbumSongsTask(MusicSdkClient kugouSdkClient, int albumId, int page, int pageSize, IKGMusicHttpResp callback) {
        this.api = kugouSdkClient;
        this.albumId = albumId;
        this.page = page;
        this.pageSize = pageSize;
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
        params.put("albumid", String.valueOf(this.albumId));
        // Page and page size go out as decimal strings, so page 3 with pageSize 20 sends "3" and
        // "20". No range check is made here, so 0 or negative values reach the server unchanged.
        params.put("page", String.valueOf(this.page));
        params.put("pagesize", String.valueOf(this.pageSize));
        // Must stay after the page fields so that they are covered by the signature.
        params.put("signature", this.api.signCommonParams(params));
        String json = new Gson().toJson(params);
        OkHttpClient httpClient = this.api.createHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/album/song").headers(this.api.buildHeaders(params)).post(requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject result = ResponseParser.parseAlbumSongs(responseText);
                if (result != null) {
                    this.callback.onSuccess(result);
                    // Reached only when parseAlbumSongs returns a result; the fallback path below
                    // skips this call.
                    this.api.onTokenChanged("", result.toString());
                    return;
                }
                this.callback.onSuccess(ResponseParser.toJsonObject(responseText));
                return;
            }
            response.close();
            this.callback.onFail(response.networkResponse().toString());
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }
    }
}
