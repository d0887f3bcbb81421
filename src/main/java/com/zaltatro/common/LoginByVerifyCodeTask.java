/*
 * Logs in with a mobile number and verification code on a worker thread. The JSON body carries
 * only the login fields. The headers come from the client's user parameter map plus a signature
 * that signWithUser computes over those body fields. After a parsed reply is delivered, a status
 * of 1 starts a second call through fetchWithTwoArgs with the returned user id and token, and a
 * LoginCallback built around this task receives its result.
 */
package com.zaltatro.common;

import com.google.gson.Gson;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginByVerifyCodeTask extends Thread {

    final MusicSdkClient api;
    final String mobile;
    final String code;
    final String supportMulti;
    final String userId;
    final IKGMusicHttpResp callback;

    LoginByVerifyCodeTask(MusicSdkClient api, String mobile, String code, String supportMulti,
                          String userId, IKGMusicHttpResp callback) {
        this.api = api;
        this.mobile = mobile;
        this.code = code;
        this.supportMulti = supportMulti;
        this.userId = userId;
        this.callback = callback;
    }

    @Override public void run() {
        super.run();
        Map<String, String> params = new HashMap<>();
        params.put("mobile",      mobile);
        params.put("code",        code);
        params.put("support_multi", supportMulti);
        params.put("userid",      userId);
        params.put("clientver",   "10009");

        String json = new Gson().toJson(params);
        OkHttpClient client = api.createHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Map<String, String> baseParams = api.buildUserParams();
        // The signature is computed from params, the same map already serialized into the body,
        // and is then stored in the header map, so the header signature matches the body that is
        // sent.
        baseParams.put("signature", api.signWithUser(params));

        Headers headers = api.buildHeaders(baseParams);
        Request request = new Request.Builder()
                .url("https://thirdsso.zaltatro.com/v1/login_by_verifycode")
                .headers(headers)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String raw = response.body().string();
                JSONObject obj = ResponseParser.parseLoginResult(raw);
                // A null parse ends the task after the fallback result; no token update and no
                // follow-up call happen then.
                if (obj == null) {
                    callback.onSuccess(ResponseParser.parseFallback(raw));
                    return;
                }
                callback.onSuccess(obj);
                // onTokenChanged sees every parsed reply, since it runs before status is checked.
                api.onTokenChanged("", obj.toString());
                try {
                    // status must hold an Integer for the cast; data is re-parsed from its string
                    // form and must contain userid and token strings.
                    int status = (Integer) obj.get("status");
                    if (status == 1) {
                        JSONObject data = new JSONObject(obj.get("data").toString());
                        String uid = data.getString("userid");
                        String tk = data.getString("token");
                        // Only status 1 triggers the follow-up, which receives the fresh user id
                        // and token.
                        api.fetchWithTwoArgs(uid, tk, new LoginCallback(this));
                    }
                } catch (JSONException e) {
                    // A missing status, data, userid or token sends the same parsed object to
                    // onSuccess again, so the callback can receive it twice.
                    callback.onSuccess(obj);
                }
            } else {
                response.close();
                callback.onFail(response.networkResponse().toString());
            }
        } catch (IOException e) {
            callback.onFail(e.toString());
        }
    }
}
