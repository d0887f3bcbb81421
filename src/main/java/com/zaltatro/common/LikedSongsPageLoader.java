/*
 * Acts as the callback for a collection lookup: it finds the collection named "我喜欢" with type 0 in
 * the reply, then asks the client for its songs page by page. Paging state lives on the shared
 * client. loading, pageIndex and threshold are read there, pageIndex is advanced after each
 * request, and each page's reply goes to a new CollectResultCallback built with this loader and
 * the song count.
 */
package com.zaltatro.common;

import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LikedSongsPageLoader implements IKGMusicHttpResp {
    final MusicSdkClient client;
    final String userId;
    final IKGMusicHttpResp callback;

    LikedSongsPageLoader(MusicSdkClient kugouSdkClient, String userId, IKGMusicHttpResp callback) {
        this.client = kugouSdkClient;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * A failed lookup stops here. No page is requested and callback is told of the failure.
     */
    @Override
    public void onFail(String message) {
        this.callback.onFail(message);
    }

    @Override
    public void onSuccess(JSONObject result) {
        int collectionId;
        int count = 0;
        int pageIndex;
        // Looks up the "我喜欢" collection; if it is missing, count and id stay 0
        found:
        {
            // Labelled block: break found skips the collectionId reset below, so a match keeps its
            // id, while no match or a JSONException ends with collectionId 0.
            try {
                JSONObject data = result.getJSONObject("data");
                // info is turned back into text and reparsed, so it must serialise to a JSON
                // array; a missing key or any other shape raises JSONException.
                JSONArray collections = new JSONArray(data.get("info").toString());
                for (int i = 0; i < collections.length(); i++) {
                    JSONObject collection = collections.getJSONObject(i);
                    // Both the name and type 0 must match; the first such entry wins.
                    if (collection.getString("collection_name").equals("我喜欢") && collection.getInt("type") == 0) {
                        count = collection.getInt("count");
                        collectionId = collection.getInt("collection_id");
                        break found;
                    }
                }
                count = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            collectionId = 0;
        }
        // The client's threshold serves as the page size; with count 0 and a positive threshold,
        // pageCount is 0 and no page is requested.
        int pageCount = (int) Math.ceil(count / this.client.threshold);
        for (int i = 0; i < pageCount; i++) {
            MusicSdkClient kugouSdkClient = this.client;
            // Stops as soon as the client reports a load in progress or its pageIndex has passed
            // pageCount; the page number comes from client.pageIndex, not from i.
            if (kugouSdkClient.loading || (pageIndex = kugouSdkClient.pageIndex) > pageCount) {
                return;
            }
            kugouSdkClient.fetchListPage(collectionId, 0, pageIndex, (int) kugouSdkClient.threshold, new CollectResultCallback(this, count));
            // Advanced after the request is issued, so the next iteration continues from the
            // following page.
            this.client.pageIndex++;
        }
    }
}
