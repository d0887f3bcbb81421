package com.zaltatro.kgmusicsdk;

import org.json.JSONObject;

/**
 * Answer of one music SDK request: the parsed JSON body, or the reason it failed.
 */
public interface IKGMusicHttpResp {
    void onSuccess(JSONObject jsonObject);

    void onFail(String error);
}
