/*
 * Accumulates paged list results in the loader's client buffer and, once the expected count is
 * reached, scans them for a matching entry and starts a follow-up fetch by its file id. The state
 * it uses (results, loading, lastId) belongs to the loader's client, so successive pages and the
 * follow-up share it. The follow-up's outcome reaches the loader's callback through
 * ForwardingCallback.
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectResultCallback implements IKGMusicHttpResp {
    final LikedSongsPageLoader context;
    /**
     * Number of entries the buffer must hold before the scan runs; a page that leaves it short
     * returns without calling anything.
     */
    final int expectedCount;

    CollectResultCallback(LikedSongsPageLoader context, int expectedCount) {
        this.context = context;
        this.expectedCount = expectedCount;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject lists = json.getJSONObject("data");
            // info is re-parsed from its string form and must be a JSON array; otherwise
            // JSONException is reported through onFail.
            JSONArray list = new JSONArray(lists.get("info").toString());
            for (int i = 0; i < list.length(); i++) {
                context.client.results.put(list.getJSONObject(i));
            }
            // The two string forms are equal exactly when the ints are. With expectedCount 3, a
            // first page of 2 leaves length 2 and nothing happens; a second page of 1 makes it 3
            // and starts the scan.
            if (String.valueOf(context.client.results.length()).equals(String.valueOf(expectedCount))) {
                for (int i = 0; i < context.client.results.length(); i++) {
                    JSONObject o = context.client.results.getJSONObject(i);
                    String hash = o.getString("hash");
                    // If a fetch is already marked as loading, the scan stops, so no second
                    // fetchById starts from here.
                    if (context.client.loading) {
                        break;
                    }
                    // Each entry's hash is compared with the loader's userId; the first match
                    // wins.
                    if (context.userId.equals(hash)) {
                        context.client.lastId = o.getInt("fileid");
                        context.client.fetchById(context.client.lastId, new ForwardingCallback(this));
                        context.client.loading = true;
                        break;
                    }
                }
                // lastId changes only on a match, so if it still holds -1 after the scan the
                // loader's callback gets onFail.
                if (context.client.lastId == -1) {
                    context.callback.onFail("cancel collect song error: can't find the song with the hash!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            context.callback.onFail(e.toString());
        }
    }

    /**
     * Failures are passed on to the loader's callback.
     */
    @Override
    public void onFail(String err) {
        context.callback.onFail(err);
    }
}
