/*
 * Adapts a LocalAlbumDetail to Runnable: each run hands the held detail to the static
 * LocalAlbumDetail.runDetailTask, so that work can be queued as a Runnable.
 */
package app.core;

import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

/**
 * Runs the album detail's task.
 */
public final class AlbumDetailTask implements Runnable {
    private final LocalAlbumDetail detail;

    public AlbumDetailTask(LocalAlbumDetail args) {
        this.detail = args;
    }

    @Override
    public final void run() {
        LocalAlbumDetail.runDetailTask(detail);
    }
}
