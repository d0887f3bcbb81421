/*
 * Downloads one resource over HTTPS on a background thread and writes it into the app's files
 * directory, at the path that ResourceFileUtil.getOriginalResourceFile builds from the given name.
 * getInstance hands out one shared downloader that holds the application context. Each
 * downloadOriginalResFile call starts its own DownloadThread, so concurrent downloads share only
 * that context. The thread checks its inputs, and then downloadFile makes up to three attempts.
 * After a failed response or an I/O error it calls itself again, sleeping five seconds before each
 * retry.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.core.SdkContextProvider;

public class ResourceDownloader {
    private static final String TAG = ResourceDownloader.class.getSimpleName();

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int CONNECTION_TIME_OUT = 5000;

    private static final int RESPONSE_OK = 200;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    /**
     * 下载失败重试时间
     */
    private static final int DOWNLOAD_ERROR_RETRY_TIME = 5 * 1000;

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ResourceDownloader resourceDownloader = null;

    private Context mContext;

    private ResourceDownloader() {
        mContext = SdkContextProvider.getAppContext();
    }

    /**
     * 获取资源下载单例。
     *
     * @return ResourceDownloader
     */
    public static ResourceDownloader getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two racing threads from each creating an instance.
        if (resourceDownloader == null) {
            synchronized (ResourceDownloader.class) {
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    /**
     * @param resUrl 资源URL
     * @param method 请求的方式
     * @param originalResFileName 原始资源文件名
     */
    public void downloadOriginalResFile(String resUrl, String method, String originalResFileName) {
        // Returns at once. The outcome is only logged by the thread and is never reported back to
        // the caller.
        DownloadThread downloadThread = new DownloadThread(resUrl, method, originalResFileName);
        downloadThread.start();
    }

    class DownloadThread extends Thread {

        private final String tag = TAG + DownloadThread.class.getSimpleName();

        private String resUrl;

        private String method;

        private String originalResFileName;

        /**
         * Attempt counter shared across the recursive downloadFile calls of this thread; 0 means
         * the first attempt.
         */
        private int retryTimes;

        /**
         * The value InputStream.read returns at end of stream, which ends the copy loop below.
         */
        private final int errorIndex = -1;

        DownloadThread(String resUrl, String method, String originalResFileName) {
            this.resUrl = resUrl;
            this.method = method;
            this.originalResFileName = originalResFileName;
            this.retryTimes = 0;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(resUrl)) {
                UspLog.e(tag, "resource URL is empty.");
                return;
            }
            if (mContext == null) {
                UspLog.e(tag, "mContext is null.");
                return;
            }
            downloadFile();
        }

        private void downloadFile() {
            // With MAX_RETRY_TIMES at 3, attempts run at retryTimes 0, 1 and 2. The call made
            // after the third failure sees 3 and stops, so at most three requests are sent.
            if (retryTimes >= MAX_RETRY_TIMES) {
                UspLog.e(TAG, "downloadFile failed retryTimes " + retryTimes);
                return;
            } else if (retryTimes > 0) {
                UspLog.i(TAG, "retry downloadFile retryTimes " + retryTimes);
                try {
                    // An interrupt only cuts the wait short; the attempt still goes ahead.
                    sleep(DOWNLOAD_ERROR_RETRY_TIME);
                } catch (InterruptedException e) {
                    UspLog.e(TAG, "downloadFile retryTimes InterruptedException ");
                }
            }
            HttpsURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;

            try {
                URL url = new URL(resUrl);
                conn = (HttpsURLConnection)url.openConnection();
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setReadTimeout(CONNECTION_TIME_OUT);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                // An unknown length comes back as -1. It is handled like a non-200 response below,
                // which counts as a failure and triggers a retry.
                int length = conn.getContentLength();
                int responseCode = conn.getResponseCode();
                if (responseCode != RESPONSE_OK || length <= 0) {
                    UspLog.e(tag, "getResponseCode fail, conn.getResponseCode == " + responseCode);
                    retryTimes += 1;
                    downloadFile();
                    return;
                }
                is = new BufferedInputStream(conn.getInputStream());
                // An existing file counts as done, so nothing is downloaded or overwritten. A null
                // file or a null parent ends the thread without a retry.
                File file = ResourceFileUtil.getOriginalResourceFile(mContext, originalResFileName);
                if (file == null) {
                    UspLog.e(tag, "file is null.");
                } else if (file.exists()) {
                    UspLog.i(tag, "file already exist.");
                } else if (file.getParentFile() != null) {
                    if (!file.getParentFile().exists()) {
                        // A failed mkdirs is only logged. The FileOutputStream below then fails
                        // with FileNotFoundException, which leads to a retry.
                        if (!file.getParentFile().mkdirs()) {
                            UspLog.e(tag, "mkdirs failed.");
                        }
                    }
                    os = new FileOutputStream(file);
                    int len = errorIndex;
                    byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                    try {
                        while ((len = is.read(buffer)) != errorIndex) {
                            os.write(buffer, DOWNLOAD_BUFFER_OFFSET_ZERO, len);
                        }
                    } catch (IOException copyExp) {
                        // The partial file must be removed because an existing file is treated as
                        // complete on the next attempt. The exception is rethrown so that the
                        // IOException handler below retries.
                        if (!file.delete()) {
                            UspLog.e(tag, "delete partial file failed.");
                        }
                        throw copyExp;
                    }
                    UspLog.i(tag, "download file sucess");
                } else {
                    UspLog.e(tag, "getParentFile() is null.");
                }
            } catch (FileNotFoundException fnfe) {
                UspLog.e(tag, "download failed, FileNotFoundException");
                retryTimes += 1;
                downloadFile();
            } catch (MalformedURLException mue) {
                UspLog.e(tag, "download failed, MalformedURLException");
                retryTimes += 1;
                downloadFile();
            } catch (IOException ioe) {
                retryTimes += 1;
                downloadFile();
            } finally {
                // Streams and the connection are released here on every exit path, including after
                // a nested retry has returned.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ioExp) {
                    UspLog.e(tag, "close failed, IOException");
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
