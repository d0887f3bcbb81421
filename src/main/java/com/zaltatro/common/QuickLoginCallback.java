/*
 * Wraps the caller's callback for the app-auth step of quick login. A reply with status 1 becomes
 * a token login using the returned user id and token, and that login's result goes straight to the
 * original callback. Any other reply, and any failure, is passed through unchanged.
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

class QuickLoginCallback implements IKGMusicHttpResp {
    final QuickLoginHelper outer;
    final IKGMusicHttpResp callback;

    QuickLoginCallback(QuickLoginHelper outer, IKGMusicHttpResp callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onFail(String message) {
        callback.onFail(message);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            if ((Integer) data.get("status") == 1) {
                JSONObject userData = data.getJSONObject("data");
                String userIdx = userData.getString("userid");
                String rudeToken = userData.getString("token");
                MusicSdkClient.getInstance().fetchWithTwoArgs(userIdx, rudeToken, callback);
            } else {
                callback.onSuccess(data);
            }
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
            return;
        }
    }
}
