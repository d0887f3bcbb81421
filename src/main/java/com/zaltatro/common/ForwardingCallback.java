/*
 * Relays both outcomes of the follow-up fetch started by CollectResultCallback, unchanged, to the
 * callback of that callback's loader.
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONObject;

class ForwardingCallback implements IKGMusicHttpResp {
    final CollectResultCallback parent;

    ForwardingCallback(CollectResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(String error) {
        parent.context.callback.onFail(error);
    }

    @Override
    public void onSuccess(JSONObject data) {
        parent.context.callback.onSuccess(data);
    }
}
