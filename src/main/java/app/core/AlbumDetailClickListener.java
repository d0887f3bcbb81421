/*
 * Forwards each click on the attached view to LocalAlbumDetail's static handleClick, passing the
 * album detail instance captured at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

public final class AlbumDetailClickListener implements View.OnClickListener {
    private final LocalAlbumDetail albumDetail;

    public AlbumDetailClickListener(LocalAlbumDetail albumDetail) {
        this.albumDetail = albumDetail;
    }

    @Override
    public final void onClick(View v) {
        LocalAlbumDetail.handleClick(albumDetail);
    }
}
