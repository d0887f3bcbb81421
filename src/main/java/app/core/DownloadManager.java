/*
 * Coordinates resumable HTTP downloads keyed by URL: each running download has a DownloadData
 * entry in downloadDataMap and its OkHttp Call in callMap, while the Converter keeps a persisted
 * copy of the record. startDownload calls prepareData to reconcile the request with any stored
 * record, final file and temp file, then enqueues a range request whose DownloadCallback feeds the
 * body to writeBody. writeBody copies the stream into a memory-mapped region of the temp file,
 * saving the record after each chunk and checking status so another thread can stop it. fail and
 * removeTask are the shared cleanup used here and by DownloadCallback.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.upgrade.download.DownloadData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.Normalizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Entries live from startDownload until removeTask; public so StartDownloadTask can reach the
     * record and change its status.
     */
    public final ConcurrentHashMap<String, DownloadData> downloadDataMap = new ConcurrentHashMap<>();
    final ConcurrentHashMap<String, Call> callMap = new ConcurrentHashMap<>();
    OkHttpClient client;
    private Converter converter;

    DownloadManager(@NonNull OkHttpClient client, @NonNull Converter converter) {
        this.client = client;
        this.converter = converter;
    }

    /**
     * Records with a missing or invalid URL are ignored silently, with no onError.
     */
    final void fail(DownloadData data, DownloadListener listener, boolean deleteRecord, String message) {
        if (data == null || TextUtils.isEmpty(data.getUrl()) || !isValidUrl(data.getUrl())) {
            return;
        }

        data.setStatus(5);
        this.removeTask(data, deleteRecord);
        if (listener != null) {
            listener.onError(message);
        }

    }

    /**
     * deleteRecord false leaves the Converter copy, keeping its saved lengths for a later
     * prepareData.
     */
    final void removeTask(@NonNull DownloadData data, boolean deleteRecord) {
        String url = data.getUrl();
        if (!TextUtils.isEmpty(url) && isValidUrl(url)) {
            this.downloadDataMap.remove(url);
            this.callMap.remove(url);
            if (deleteRecord) {
                this.converter.delete(url);
            }
        }
    }

    // Returns true when the download was stopped, had no usable length, or failed while a listener is attached.
    final boolean writeBody(DownloadData data, DownloadListener listener, ResponseBody body, FileChannel channel) throws IOException {
        // Example: an unknown content length stored as -1 with currentLength 0 fails here before
        // any mapping.
        if (data.getTotalLength() < data.getCurrentLength()) {
            this.fail(data, listener, false, "unknown length");
            return true;
        }
        // Only the missing part is mapped: currentLength 1000 and total 5000 give a 4000-byte
        // region at offset 1000, so puts start where earlier bytes stop.
        ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, data.getCurrentLength(), data.getTotalLength() - data.getCurrentLength());
        byte[] chunk = new byte[8192];

        boolean result;
        try {
            try (InputStream input = body.byteStream()) {
                int read = input.read(chunk);
                MAIN:

                while (true) {
                    // progress is reported to the listener every fifth chunk
                    int countdown = 5;
                    while (true) {
                        // End of stream means the body was fully copied, reported as false, not
                        // stopped.
                        if (read <= 0) {
                            result = false;
                            break MAIN;
                        }

                        int status = data.getStatus();
                        // Status 2 or 3 stops the copy; the stored record is kept, so the bytes
                        // written so far stay recorded for a later start.
                        if (status == 2 || status == 3) {
                            this.removeTask(data, false);
                            if (listener != null) {
                                listener.onCancel();
                            }

                            result = true;
                            break MAIN;
                        }

                        // With countdown starting at 5, chunks one to four just read on; the fifth
                        // reports progress and breaks to the outer loop, which resets countdown.
                        --countdown;
                        buffer.put(chunk, 0, read);
                        data.setCurrentLength(data.getCurrentLength() + (long) read);
                        // The tiny default is reported when total length is not positive, and it
                        // is not stored in data; otherwise, for example, 3000 of 5000 bytes gives
                        // 0.6.
                        float percent = 0.000001F;
                        if (data.getTotalLength() > 0L) {
                            percent = (float) data.getCurrentLength() / (float) data.getTotalLength();
                            data.setPercent(percent);
                        }

                        // Saving after every chunk keeps the stored currentLength in step with the
                        // bytes in the file, which the next range header relies on.
                        this.converter.update(data);
                        if (countdown > 0) {
                            read = input.read(chunk);
                        } else {
                            if (listener != null) {
                                data.getCurrentLength();
                                data.getTotalLength();
                                listener.onProgress(percent);
                            }

                            read = input.read(chunk);
                            break;
                        }
                    }
                }
            }
        } catch (IOException exception) {
            AppLogger.errorLog(TAG, "close stream error");
            if (listener != null) {
                this.fail(data, listener, false, "IO error");
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns null when the final file exists and deleteExisting did not remove it. A stored
     * record with the same total length, path and name replaces data.
     */
    final DownloadData prepareData(DownloadData data, boolean deleteExisting) {
        // Stored records are found by total length alone, so path and name must also match before
        // one is reused.
        DownloadData stored = this.converter.queryByLength(data.getTotalLength());
        if (stored != null && !(TextUtils.equals(stored.getPath(), data.getPath())
                && TextUtils.equals(stored.getName(), data.getName()))) {
            stored = null;
        }

        try {
            File target = (new File(data.getPath(), data.getName())).getCanonicalFile();
            File temp = (new File(data.getPath(), data.getName() + ".temp")).getCanonicalFile();

            boolean targetExists = false;
            if (target != null && target.exists()) {
                // A delete that fails counts the file as still existing, so the caller gets null.
                if (deleteExisting && target.delete()) {
                    AppLogger.infoLog(TAG, "delete success");
                } else {
                    targetExists = true;
                }
            }

            if (targetExists) {
                return null;
            }

            // With no matching record the download starts fresh: a leftover temp file is removed
            // and the new record inserted.
            if (stored == null) {
                if (temp.exists() && !temp.delete()) {
                    AppLogger.warnLog(TAG, "delete file failed ");
                }

                this.converter.insert(data);
            } else {
                // A stored record whose temp file is gone cannot resume, so its lengths are reset
                // and saved.
                if (!temp.exists()) {
                    stored.setCurrentLength(0L);
                    stored.setTotalLength(0L);
                    this.converter.update(stored);
                }

                stored.setUrl(data.getUrl());
                data = stored;
            }

            // A zero total triggers a separate GET just to learn the length; a failed lookup
            // leaves it at zero.
            if (data.getTotalLength() == 0L) {
                long totalLength = this.fetchContentLength(data.getUrl());
                data.setTotalLength(totalLength);
                this.converter.update(data);
            }
        } catch (IOException exception) {
            AppLogger.errorLog(TAG, "prepare data error");
        }

        return data;
    }

    /**
     * Runs a full GET synchronously and returns the body's declared length, -1 when OkHttp cannot
     * tell, or 0 for an empty URL, a failed request, a non-success code or no body.
     */
    private long fetchContentLength(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0L;
        }

        Request request = (new Request.Builder()).url(url).build();

        try {
            try (Response response = this.client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        return body.contentLength();
                    }
                }
            }
        } catch (IOException exception) {
            AppLogger.errorLog(TAG, "request happen error");
        }

        return 0L;
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
            Pattern pattern = Pattern.compile(regex);
            String normalized = Normalizer.normalize(url, Normalizer.Form.NFKC);
            // find with the leading anchor needs an http or https scheme at the start and
            // NFKC-folded text, but accepts trailing characters outside the allowed set.
            return pattern.matcher(normalized).find();
        }
    }

    /**
     * onStart is always called first. A URL already running (status 1) returns with no further
     * callback. Synchronized, so two starts of one URL cannot both pass that check.
     */
    final synchronized void startDownload(DownloadListener listener, DownloadData data, boolean deleteExisting) {
        listener.onStart();
        DownloadData running = this.downloadDataMap.get(data.getUrl());
        if (running != null && running.getStatus() == 1) {
            return;
        }

        DownloadData prepared = this.prepareData(data, deleteExisting);
        // A null result means the final file already exists; the listener gets onFinish and
        // nothing is requested.
        if (prepared == null || TextUtils.isEmpty(prepared.getUrl())) {
            listener.onFinish();
            return;
        }

        String url = prepared.getUrl();
        this.downloadDataMap.put(url, prepared);
        // resume from the bytes already written
        Request request = new Request.Builder()
                .addHeader("range", "bytes=" + prepared.getCurrentLength() + "-")
                .url(url)
                .build();
        Call call = this.client.newCall(request);
        this.callMap.put(url, call);
        listener.onSuccess(prepared);
        // Status 1 is set inside this synchronized method before enqueueing, so a second start of
        // the URL returns at the running check.
        prepared.setStatus(1);
        call.enqueue(new DownloadCallback(this, prepared, listener));
    }
}
