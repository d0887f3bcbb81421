package com.zaltatro.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON bodies the music server answers with. The parsers named for one request accept only
 * an answer whose "status" is 1 (the server did the work) and give null for any other body; the
 * tasks then hand on the plain parse of the same body (parse, parseResult, parseFallback,
 * toJsonObject), which is null only when the body is no JSON object.
 */
final class ResponseParser {
    private ResponseParser() {
    }

    static JSONObject toJsonObject(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    static JSONObject parse(String body) {
        return toJsonObject(body);
    }

    static JSONObject parseResult(String body) {
        return toJsonObject(body);
    }

    static JSONObject parseFallback(String body) {
        return toJsonObject(body);
    }

    private static JSONObject accepted(String body) {
        JSONObject obj = toJsonObject(body);
        if (obj == null || obj.optInt("status", 0) != 1) {
            return null;
        }
        return obj;
    }

    static JSONObject parseAddSongResult(String body) {
        return accepted(body);
    }

    static JSONObject parseAlbumInfo(String body) {
        return accepted(body);
    }

    static JSONObject parseAlbumSearch(String body) {
        return accepted(body);
    }

    static JSONObject parseAlbumSongs(String body) {
        return accepted(body);
    }

    static JSONObject parseAuthResult(String body) {
        return accepted(body);
    }

    static JSONObject parseCategorySpecial(String body) {
        return accepted(body);
    }

    static JSONObject parseCloudList(String body) {
        return accepted(body);
    }

    static JSONObject parseCloudListResult(String body) {
        return accepted(body);
    }

    static JSONObject parseDeleteSongResult(String body) {
        return accepted(body);
    }

    static JSONObject parseFmList(String body) {
        return accepted(body);
    }

    static JSONObject parseLoginResult(String body) {
        return accepted(body);
    }

    static JSONObject parseLyric(String body) {
        return accepted(body);
    }

    static JSONObject parseLyricSearch(String body) {
        return accepted(body);
    }

    static JSONObject parseRankListResult(String body) {
        return accepted(body);
    }

    static JSONObject parseRankSongResult(String body) {
        return accepted(body);
    }

    static JSONObject parseSongInfo(String body) {
        return accepted(body);
    }

    static JSONObject parseSongSearch(String body) {
        return accepted(body);
    }

    static JSONObject parseSpecialCategory(String body) {
        return accepted(body);
    }

    static JSONObject parseSpecialSearch(String body) {
        return accepted(body);
    }

    static JSONObject parseSpecialSongs(String body) {
        return accepted(body);
    }

    static JSONObject parseUserInfo(String body) {
        return accepted(body);
    }
}
