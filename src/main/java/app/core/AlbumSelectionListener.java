/*
 * Bridges ThumbnailLoader's items callback to a LocalAlbumDetail: each onItemsLoaded call forwards
 * the held detail and the loaded list, unchanged, to the static LocalAlbumDetail.onItemsLoaded.
 */
package app.core;

import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

import java.util.List;

/**
 * passes the loaded items to the album detail
 */
public final class AlbumSelectionListener implements ThumbnailLoader.ItemsCallback {
    private final LocalAlbumDetail detail;

    public AlbumSelectionListener(LocalAlbumDetail album) {
        this.detail = album;
    }

    @Override
    public final void onItemsLoaded(List list) {
        LocalAlbumDetail.onItemsLoaded(detail, list);
    }
}
