/*
 * Downloads a file over HTTP with resume support, with each request started from a pool thread.
 * prepare uses the stored record and the on-disk .temp file to decide whether to skip, resume or
 * restart. The response is written through a memory-mapped buffer into the .temp file, which is
 * then renamed to its final name. Two URL-keyed maps track runs in flight and are shared by the
 * request thread, the OkHttp callback and pause, stop and cancel; those three only change the
 * record's status or cancel the call. The database record holds the byte offset used for the Range
 * header.
 */
package com.huawei.hilink.upgrade.download;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DownloadWorker implements IDownloadFunction {
    private static final String TAG = "DownloadWorker";
    private final OkHttpClient httpClient;
    private final IDatabase database;
    /**
     * Records being downloaded, keyed by URL; the read loop polls the status of these same
     * objects, which is how pause and stop reach a running transfer.
     */
    private final Map<String, DownloadData> runningTask = new ConcurrentHashMap<>();
    /**
     * OkHttp calls in flight, keyed by URL, kept so cancel can abort them.
     */
    private final Map<String, Call> runningCalls = new ConcurrentHashMap<>();

    DownloadWorker(OkHttpClient httpClient, IDatabase database) {
        this.httpClient = httpClient;
        this.database = database;
    }

    /**
     * 下载
     *
     * @param downloadData 更新信息
     */
    @Override
    public void download(DownloadData downloadData, DownloadListener listener) {
        // Non-forced download: a complete file already at the target path is reported through
        // listener.done instead of being fetched again.
        download(downloadData, false, listener);
    }

    /**
     * 下载
     *
     * @param downloadData 更新信息
     * @param force        强制更新需要删除已下载的文件
     */
    @Override
    public void download(DownloadData downloadData, boolean force, DownloadListener listener) {
        // All work, including the blocking size probe inside prepare, runs on the pool thread, so
        // the caller returns at once and listener callbacks arrive on pool or OkHttp threads.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (downloadData == null || listener == null) {
                    return;
                }
                listener.init(downloadData);
                DownloadData data = downloadData;
                final DownloadData downloadData;
                final Call call;
                // The duplicate check, prepare and the insertion into both maps happen under one
                // lock, and status 1 is set before it is released, so a second call for the same
                // URL returns without sending another request.
                synchronized (runningTask) {
                    DownloadData runningData = runningTask.get(data.getUrl());
                    if (runningData != null && runningData.getStatus() == 1) {
                        //任务已进队, 并且在下载中
                        return;
                    }
                    downloadData = prepare(data, force);
                    if (downloadData == null) {
                        //文件已存在，直接返回
                        listener.done(data);
                        return;
                    }
                    //加入队列, 开始下载
                    runningTask.put(downloadData.getUrl(), downloadData);
                    // prepare may return the stored record, so the Range offset comes from what
                    // earlier runs saved; a record with currentLength 4096 sends bytes=4096-.
                    Request request = new Request.Builder()
                            .addHeader("range", "bytes=" + downloadData.getCurrentLength() + "-").url(downloadData.getUrl())
                            .build();
                    call = httpClient.newCall(request);
                    runningCalls.put(downloadData.getUrl(), call);
                    listener.start(downloadData);
                    downloadData.setStatus(1);
                }
                // The response is handled on an OkHttp thread outside the lock. A connection
                // failure drops the record, so the next attempt finds none, deletes the leftover
                // .temp file and restarts from byte 0.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        downloadData.setStatus(5);
                        runningTask.remove(downloadData.getUrl());
                        runningCalls.remove(downloadData.getUrl());
                        database.delete(downloadData.getUrl());
                        listener.error(downloadData, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handleResponse(response, downloadData, listener);
                    }
                });
            }
        });
    }

    /**
     * 删除文件
     *
     * @param file 文件路径
     */
    @Override
    public void deleteFile(File file) {
        try {
            // File.delete reports failure by returning false; only a security manager denial
            // throws.
            boolean deleteSuccess = file.delete();
            if (!deleteSuccess) {
                LogUtil.d(TAG, "deleteFile failure");
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 暂停下载
     *
     * @param url 此url唯一标示文件
     */
    @Override
    public void pause(final String url) {
        // Only marks the record. The read loop sees status 2 before writing its next chunk, closes
        // the response and keeps both the .temp file and the database record, so a later download
        // resumes from the saved offset.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownloadData data = runningTask.get(url);
                if (data != null) {
                    data.setStatus(2);
                }
            }
        });
    }

    /**
     * 停止下载
     *
     * @param url 此url唯一标示文件
     */
    @Override
    public void stop(final String url) {
        // The read loop treats status 3 exactly like 2, including reporting it through
        // listener.pause.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownloadData data = runningTask.get(url);
                if (data != null) {
                    data.setStatus(3);
                }
            }
        });
    }

    /**
     * 取消下载
     *
     * @param url 此url唯一标示文件
     */
    @Override
    public void cancel(final String url) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Acts only on a run still in the map. Dropping the record makes the next download
                // of this URL delete the .temp file and restart from zero.
                if (runningTask.containsKey(url)) {
                    database.delete(url);
                    runningTask.remove(url);
                    Call call = runningCalls.remove(url);
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
        });
    }

    private void handleResponse(Response response, DownloadData downloadData, DownloadListener listener)
            throws IOException {
        if (response.isSuccessful()) {
            RandomAccessFile destFile = null;
            FileChannel channel = null;
            try {
                InputStream inputStream = response.body().byteStream();
                File parent = new File(downloadData.getPath());
                if (!parent.exists() && !parent.mkdirs()) {
                    LogUtil.e(TAG, "dir failed ");
                }
                File dest = new File(downloadData.getPath(), downloadData.getName() + ".temp");
                if (!dest.exists() && !dest.createNewFile()) {
                    LogUtil.e(TAG, "handleResponse dest.createNewFile 创建文件失败");
                }
                // Any code other than 206 means the server ignored the Range header and is sending
                // the whole file, so offset and total are reset. For example, with currentLength
                // 4096 and a 200 reply, writing restarts at byte 0 and the total is re-read from
                // this body.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL && downloadData.getCurrentLength() > 0) {
                    downloadData.setCurrentLength(0);
                    downloadData.setTotalLength(0);
                }
                // The total normally comes from prepare's probe; otherwise it comes from this
                // body, whose contentLength is -1 when no length is declared.
                if (downloadData.getTotalLength() == 0) {
                    downloadData.setTotalLength(response.body().contentLength());
                }
                // Zero length leaves nothing to write, so the run ends as done without mapping the
                // file.
                if (downloadData.getTotalLength() == 0) {
                    downloadData.setStatus(4);
                    runningTask.remove(downloadData.getUrl());
                    runningCalls.remove(downloadData.getUrl());
                    database.delete(downloadData.getUrl());
                    if (listener != null) {
                        listener.done(downloadData);
                    }
                    //关闭response
                    response.body().close();
                    return;
                }
                // A negative total cannot size the mapping, so the run fails.
                if (downloadData.getTotalLength() < 0) {
                    downloadData.setStatus(5);
                    runningTask.remove(downloadData.getUrl());
                    runningCalls.remove(downloadData.getUrl());
                    database.delete(downloadData.getUrl());
                    if (listener != null) {
                        listener.error(downloadData, "unknown length");
                    }
                    response.body().close();
                    return;
                }
                destFile = new RandomAccessFile(dest, "rw");
                channel = destFile.getChannel();
                // Maps only the remaining range: with total 10000 and currentLength 4000 it covers
                // file bytes 4000 to 9999, and buffer position 0 is file byte 4000, so each put
                // lands right after the bytes already saved.
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, downloadData.getCurrentLength(),
                        downloadData.getTotalLength() - downloadData.getCurrentLength());
                int len;
                byte[] bytes = new byte[1024 * 4];
                // The database is updated after every read, but listener.progress fires only on
                // every fifth read, when i counts down to 0.
                int i = 5;
                float fraction;
                while ((len = inputStream.read(bytes)) != -1) {
                    // Checked before the chunk just read is written, so that chunk is dropped and
                    // currentLength still equals the bytes on disk.
                    if (downloadData.getStatus() == 2
                            || downloadData.getStatus() == 3) {
                        //终止InputStream; 关闭response
                        response.body().close();
                        try {
                            destFile.close();
                            channel.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "channel|destfile--close" + e.getMessage());
                        }
                        runningTask.remove(downloadData.getUrl());
                        runningCalls.remove(downloadData.getUrl());
                        if (listener != null) {
                            listener.pause(downloadData);
                        }
                        return;
                    }
                    buffer.put(bytes, 0, len);
                    downloadData.setCurrentLength(downloadData.getCurrentLength() + len);
                    // Fraction of the whole file, not of this run: resuming at 4000 of 10000 and
                    // then reading 1000 gives 0.5.
                    fraction = downloadData.getCurrentLength() * 1.0f / downloadData.getTotalLength();
                    downloadData.setPercent(fraction);
                    database.update(downloadData);
                    i--;
                    if (i <= 0) {
                        if (listener != null) {
                            listener.progress(downloadData, fraction, downloadData.getCurrentLength(),
                                    downloadData.getTotalLength());
                        }
                        i = 5;
                    }
                }
                //下载完成; 关闭response
                if (listener != null) {
                    // A final progress of 1 is sent whatever the throttle counter holds.
                    listener.progress(downloadData, 1f, downloadData.getCurrentLength(), downloadData.getTotalLength());
                }
                response.body().close();
                channel.close();
                destFile.close();
                // The record is deleted before the rename, so if renaming fails the next download
                // finds no record, deletes the complete .temp file and starts over.
                database.delete(downloadData.getUrl());
                runningTask.remove(downloadData.getUrl());
                runningCalls.remove(downloadData.getUrl());
                final boolean renameTo = dest.renameTo(new File(downloadData.getPath(), downloadData.getName()));
                LogUtil.i(TAG, "替换名字" + (renameTo ? "成功" : "失败"));
                if (!renameTo) {
                    downloadData.setStatus(5);
                }
                if (listener != null) {
                    if (renameTo) {
                        listener.done(downloadData);
                    } else {
                        listener.error(downloadData, "rename failed");
                    }
                }
            } catch (SecurityException e) {
                // A permission failure drops the record, so the next attempt restarts from zero.
                downloadData.setStatus(5);
                runningTask.remove(downloadData.getUrl());
                runningCalls.remove(downloadData.getUrl());
                database.delete(downloadData.getUrl());
                if (listener != null) {
                    listener.error(downloadData, "没有权限");
                }
            } catch (IOException e) {
                //下载中途出现IO异常
                downloadData.setStatus(5);
                // The database record is kept here, so a later download resumes from the last
                // saved offset before the exception goes back to OkHttp.
                if (listener != null) {
                    listener.error(downloadData, "IO error");
                    runningTask.remove(downloadData.getUrl());
                    runningCalls.remove(downloadData.getUrl());
                }
                throw e;
            } finally {
                // Closing the RandomAccessFile also closes the channel obtained from it.
                if (destFile != null) {
                    try {
                        destFile.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }
        } else {
            // A non-2xx reply drops the record, so the next attempt restarts from scratch.
            response.body().close();
            downloadData.setStatus(5);
            runningTask.remove(downloadData.getUrl());
            runningCalls.remove(downloadData.getUrl());
            database.delete(downloadData.getUrl());
            if (listener != null) {
                listener.error(downloadData, "unknown error");
            }
        }
    }

    /**
     * Returns null when the final file exists, after first deleting it when force is set.
     * Otherwise it returns the record to download: the caller's object, inserted as new when no
     * record exists, or the stored record, reset to zero when its .temp file is gone. A zero total
     * is filled in by a probe request before returning.
     */
    private DownloadData prepare(DownloadData downloadData, boolean force) {
        DownloadData data = database.get(downloadData.getUrl());
        //目标文件
        File dest = new File(downloadData.getPath(), downloadData.getName());
        //与目标文件同一目录的缓存文件
        File tempFile = new File(downloadData.getPath(), downloadData.getName() + ".temp");
        try {
            if (force && dest.exists() && dest.delete()) {
                LogUtil.i(TAG, "delete success");
            }
            if (dest.exists()) {
                //文件已下载
                return null;
            } else {
                //判断是否继续下载或重新下载, 未下载则新建
                if (data == null) {
                    //未下载过, 重新下载
                    if (tempFile.exists() && !tempFile.delete()) {
                        LogUtil.e(TAG, "delete file failed ");
                    }
                    database.insert(downloadData);
                } else {
                    if (!tempFile.exists()) {
                        //不存在缓存文件, 重新下载
                        data.setCurrentLength(0);
                        data.setTotalLength(0);
                        database.update(data);
                    }
                    // From here the stored record replaces the caller's object, so its saved
                    // currentLength drives the resume.
                    downloadData = data;
                }
                if (downloadData.getTotalLength() == 0) {
                    long contentLength = getContentLength(downloadData.getUrl());
                    downloadData.setTotalLength(contentLength);
                    database.update(downloadData);
                }
            }
        } catch (SecurityException e) {
            // A security failure is only logged, and the record as prepared so far is still
            // returned, so the download goes ahead.
            LogUtil.e(TAG, e.getMessage());
        }
        return downloadData;
    }

    /**
     * Sends a full GET without a Range header and reads only the declared length;
     * try-with-resources closes the response. Returns 0 on an IO failure, a non-2xx reply or a
     * missing body, and -1 when the server declares no length.
     */
    private long getContentLength(String downloadUrl) {
        Request request = new Request.Builder().url(downloadUrl).build();
        try (
                Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return 0;
                }
                return responseBody.contentLength();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "request happen IO Exception:" + e.getMessage());
        }
        return 0;
    }
}
