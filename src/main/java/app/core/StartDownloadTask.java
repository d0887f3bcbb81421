/*
 * Stops a tracked download by setting its record to status 2, which writeBody checks before each
 * chunk to call onCancel; untracked URLs are ignored.
 */
package app.core;

import com.huawei.hilink.upgrade.download.DownloadData;

public final class StartDownloadTask implements Runnable {
    private final DownloadManager manager;
    private final String url;

    public StartDownloadTask(DownloadManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public final void run() {
        DownloadData data = this.manager.downloadDataMap.get(this.url);
        if (data != null) {
            data.setStatus(2);
        }

    }
}
