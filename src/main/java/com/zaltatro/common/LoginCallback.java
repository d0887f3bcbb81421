package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONObject;

/**
 * Relays the token login that follows a verify-code login to the verify-code task's callback.
 */
class LoginCallback implements IKGMusicHttpResp {
    final LoginByVerifyCodeTask outer;

    LoginCallback(LoginByVerifyCodeTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        outer.callback.onSuccess(jsonObject);
    }

    @Override
    public void onFail(String error) {
        outer.callback.onFail(error);
    }
}
