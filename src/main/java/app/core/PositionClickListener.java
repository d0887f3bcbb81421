/*
 * Fixes an adapter and item position at construction and, on each click, passes both to the static
 * LocalAlbumDetail.AlbumAdapter.onItemClick.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

/**
 * 点击时把位置转交给相册适配器
 */
public final class PositionClickListener implements View.OnClickListener {
    /**
     * Captured once, so clicks always report the position given at construction.
     */
    private final int position;
    private final LocalAlbumDetail.AlbumAdapter listener;

    public PositionClickListener(LocalAlbumDetail.AlbumAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LocalAlbumDetail.AlbumAdapter.onItemClick(this.listener, this.position);
    }
}
