/*
 * Defers a single download to an executor: run() hands the stored listener and data to
 * DownloadManager.startDownload, always with force set to false.
 */
package app.core;

import com.huawei.hilink.upgrade.download.DownloadData;

public final class DownloadRunnable implements Runnable {
    private final DownloadData data;
    private final boolean force;
    private final DownloadManager manager;
    private final DownloadListener listener;

    public DownloadRunnable(DownloadManager manager, DownloadListener listener, DownloadData data) {
        this.manager = manager;
        this.listener = listener;
        this.data = data;
        this.force = false;
    }

    @Override
    public final void run() {
        this.manager.startDownload(this.listener, this.data, this.force);
    }
}
