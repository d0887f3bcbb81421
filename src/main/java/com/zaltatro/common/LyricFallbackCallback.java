/*
 * Relays the lyric request started by LyricSearchTask to that task's callback: success passes
 * through unchanged, and any failure becomes the fixed message "none lyric!".
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONObject;

class LyricFallbackCallback implements IKGMusicHttpResp {
    final LyricSearchTask outer;

    LyricFallbackCallback(LyricSearchTask lyricSearchTask) {
        this.outer = lyricSearchTask;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        this.outer.callback.onSuccess(jsonObject);
    }

    @Override
    public void onFail(String message) {
        this.outer.callback.onFail("none lyric!");
    }
}
