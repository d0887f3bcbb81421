/*
 * Wraps a LocalAlbumDetail and its callback so that loadAlbumDetail runs on whatever thread
 * executes this Runnable.
 */
package app.core;

import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

/**
 * 调用LocalAlbumDetail类的方法，执行异步线程
 */
public final class AlbumDetailRunnable implements Runnable {
    private final LocalAlbumDetail albumDetail;
    private final LocalAlbumDetail.Callback callback;

    public AlbumDetailRunnable(LocalAlbumDetail albumDetail, LocalAlbumDetail.Callback callback) {
        this.albumDetail = albumDetail;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both references are passed on unchanged, with no null check here.
        LocalAlbumDetail.loadAlbumDetail(albumDetail, callback);
    }
}
