/*
 * Handles the OkHttp response for one download started by DownloadManager.startDownload. It writes
 * the body into a name-plus-.temp file under the record's path and renames it to the final name
 * once writeBody reports the stream finished. The DownloadData and listener are shared with the
 * manager, which updates lengths and status while bytes are written. Every failure goes through
 * DownloadManager.fail, which marks status 5, drops the URL from both maps and calls onError; the
 * boolean passed chooses whether the stored record is also deleted.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.upgrade.download.DownloadData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class DownloadCallback implements Callback {
    final DownloadManager manager;
    final DownloadData data;
    final DownloadListener listener;

    DownloadCallback(DownloadManager manager, DownloadData data, DownloadListener listener) {
        this.manager = manager;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException exception) {
        this.manager.fail(this.data, this.listener, true, "start download failed");
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response != null && response.isSuccessful()) {
            // An unusable record ends the call with no listener callback.
            if (this.data == null || TextUtils.isEmpty(this.data.getUrl())
                    || !DownloadManager.isValidUrl(this.data.getUrl())) {
                return;
            }

            // The body is closed on every exit from this block, including the failure returns.
            try (ResponseBody body = response.body()) {
                if (body == null) {
                    this.manager.fail(this.data, this.listener, true, "empty body");
                    return;
                }

                File dest = null;

                // An existing temp file is reused so a resumed range keeps the earlier bytes. If
                // the folder or file cannot be made, the download fails.
                File targetFolder = (new File(this.data.getPath())).getCanonicalFile();
                if (targetFolder.exists() || targetFolder.mkdirs()) {
                    // This canonical temp path matches the one prepareData clears or keeps when
                    // deciding whether to resume.
                    File targetFile = new File(targetFolder.getCanonicalPath(), this.data.getName() + ".temp");
                    if (!targetFile.exists() && !targetFile.createNewFile()) {
                        AppLogger.warnLog(DownloadManager.TAG, "handleResponse dest.create target File failed");
                    } else {
                        dest = targetFile;
                    }
                } else {
                    AppLogger.warnLog(DownloadManager.TAG, "mkdir failed ");
                }

                if (dest == null) {
                    this.manager.fail(this.data, this.listener, true, "create file failed");
                    return;
                }

                // A range request answered with 200 brings the whole file, which is written again
                // from the start.
                if (response.code() != 206 && this.data.getCurrentLength() > 0L) {
                    // Example: a resume from 1000 bytes answered with 200 and a 5000-byte body
                    // resets both lengths, so the next step sets total to 5000 and writing starts
                    // at offset 0.
                    this.data.setCurrentLength(0L);
                    this.data.setTotalLength(0L);
                }
                if (this.data.getTotalLength() == 0L) {
                    // OkHttp reports -1 when the length is unknown; writeBody then finds total
                    // below current and fails with an unknown length message.
                    this.data.setTotalLength(body.contentLength());
                }

                boolean totalLengthZero;
                // A zero length cannot be mapped, so the download is cancelled, its record deleted
                // and onFinish sent.
                if (this.data.getTotalLength() == 0L) {
                    this.data.setStatus(4);
                    this.manager.removeTask(this.data, true);
                    if (this.listener != null) {
                        this.listener.onFinish();
                    }

                    totalLengthZero = true;
                } else {
                    totalLengthZero = false;
                }

                if (!totalLengthZero) {
                    boolean isStopped;
                    // Opening in rw mode keeps existing bytes, so a 206 body is written after them
                    // at currentLength.
                    try (RandomAccessFile file = new RandomAccessFile(dest, "rw");
                         FileChannel channel = file.getChannel()) {

                        isStopped = this.manager.writeBody(this.data, this.listener, body, channel);
                        // Completion reports progress 1.0, deletes the record, renames the temp
                        // file and ends with onFinish, or with onError when the rename fails.
                        if (!isStopped) {
                            if (this.listener != null) {
                                this.data.getCurrentLength();
                                this.data.getTotalLength();
                                this.listener.onProgress(1.0F);
                            }

                            // The record is deleted before the rename, so a rename failure passes
                            // false to fail because there is nothing left to delete.
                            this.manager.removeTask(this.data, true);
                            File realFile = (new File(this.data.getPath(), this.data.getName())).getCanonicalFile();
                            // When the temp file has vanished no rename is tried and onFinish is
                            // still sent.
                            if (dest.exists() && !dest.renameTo(realFile)) {
                                AppLogger.warnLog(DownloadManager.TAG, "rename failed");
                                this.manager.fail(this.data, this.listener, false, "rename failed");
                            } else if (this.listener != null) {
                                this.listener.onFinish();
                            }
                        }
                    }
                }

            } catch (SecurityException se) {
                // A permission error deletes the stored record; an IO error keeps it, leaving
                // currentLength for prepareData to find, and is rethrown to OkHttp.
                this.manager.fail(this.data, this.listener, true, "没有权限");
            } catch (IOException ioException) {
                this.manager.fail(this.data, this.listener, false, "IO error");
                throw ioException;
            }
        } else {
            // The unsuccessful response is closed here because the try block that closes the body
            // is not reached.
            if (response != null) {
                response.close();
            }
            this.manager.fail(this.data, this.listener, true, "unknown error");
        }
    }
}
