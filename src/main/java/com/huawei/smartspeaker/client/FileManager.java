/*
 * Static file helpers for a React Native bridge: they read, write, rename, list and delete local
 * files, and download URLs into local files. Every path is canonicalized before use, and failures
 * are logged and turned into an empty string, an empty list or false instead of being thrown.
 * Reads go through readFileToBytes, then either Base64 encoding (readFile) or charset detection
 * (readDataFromFile and getString). The two download entry points build an OkHttp request, enqueue
 * it on one lazily created shared client, and resolve the caller's Promise with true or false from
 * the OkHttp callback thread.
 */
package com.huawei.smartspeaker.client;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import app.core.AppLogger;
import app.core.BomDetector;
import app.core.CommonUtil;

/**
 * 文件管理
 *
 */
public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Chunk size for reading files; for example, a 10000-byte file is read as 4096, 4096 and then
     * 1808 bytes.
     */
    private static final int BUFFER_BYTE_LENGTH = 4096;
    /**
     * The read loop keeps going only while read() returns more than this, so it stops at -1 (end
     * of stream) and also on a zero-length read.
     */
    private static final int INPUT_STREAM_END_SIGN = 0;
    /**
     * The three constants below are the leading bytes that getString compares against to pick a
     * charset before falling back to BomDetector.
     */
    private static final int UTF16_BIG_ENDIAN = 0xfe;
    private static final int UTF16_LITTER_ENDIAN = 0xff;
    private static final int BUFFER_FIRST_INDEX = 0xef;
    private static final int BUFFER_SECOND_INDEX = 0xbb;
    private static final int BUFFER_THIRD_INDEX = 0xbf;

    /**
     * Monitor that guards the one-time creation of sOkHttpClient in initOkhttpClient.
     */
    private static final Object LOCK_OBJECT = new Object();

    /**
     * Volatile so that a client published inside the lock is seen fully built by threads that test
     * it without locking; both download paths share it.
     */
    private static volatile OkHttpClient sOkHttpClient = null;

    /**
     * Only static members, so no instances are made.
     */
    private FileManager() {
    }

    /**
     * 读取指定文件信息
     *
     * @param path 文件地址
     * @return 文件信息
     */
    public static String readFile(String path) {
        // Null or empty paths give "" without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        try {
            // A missing file yields an empty array from readFileToBytes, which the next check
            // turns into "".
            byte[] data = readFileToBytes(file.getCanonicalPath());
            // The bytes are decoded only to test for emptiness; the returned value is the Base64
            // encoding of the raw bytes, so binary content is passed through unchanged.
            if (TextUtils.isEmpty(new String(data, StandardCharsets.UTF_8))) {
                return "";
            }
            return CommonUtil.base64Encode(data);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "read file failed");
            return "";
        }
    }

    /**
     * 读取文件
     *
     * @param path 文件路径
     * @return 读取到的文件内容
     */
    private static byte[] readFileToBytes(String path) {
        // Callers pass an already canonical path, so no further normalization is done here.
        File file = new File(path);
        if (!file.exists()) {
            AppLogger.warnLog(TAG, "The target file does not exist! Please check the path of the file");
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[BUFFER_BYTE_LENGTH];
            // The buffer is created before the file is opened, so even if opening fails, the final
            // toByteArray has an (empty) stream to read from.
            outputStream = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            int length;
            // Appends only the bytes read in each pass; for example, a final read of 1808 bytes
            // copies buffer[0..1807], not the whole 4096.
            while ((length = inputStream.read(buffer)) > INPUT_STREAM_END_SIGN) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // After a mid-read failure, the bytes gathered so far are still returned as a partial
            // result.
            AppLogger.errorLog(TAG, "read file failed");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "outputStream close failed");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "inputStream close failed");
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so reading it after the
        // finally block still gives everything written.
        return outputStream.toByteArray();
    }

    /**
     * 将文件保存在指定位置
     *
     * @param path        文件路径
     * @param fileContent 需要保存的文件
     * @return 保存结果
     */
    static String writeFile(String path, byte[] fileContent) {
        // A null array is rejected, but an empty array is accepted and produces an empty file.
        if (TextUtils.isEmpty(path) || fileContent == null) {
            return "";
        }
        try {
            File canonicalFile = new File(path).getCanonicalFile();
            File parentFile = canonicalFile.getParentFile();
            // Missing parent directories are created first; a failed mkdirs stops here before any
            // file is created.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                AppLogger.warnLog(TAG, "path mkdirs fail");
                return "";
            }
            if (!canonicalFile.exists() && !canonicalFile.createNewFile()) {
                AppLogger.warnLog(TAG, "path not exists");
                return "";
            }
            // Makes the file writable for its owner only; if the permission cannot be set, nothing
            // is written.
            if (!canonicalFile.setWritable(true, true)) {
                return "";
            }
            // FileOutputStream in its default mode truncates, so existing content is replaced, not
            // appended; try-with-resources closes the stream even if write throws.
            try (OutputStream outputStream = new FileOutputStream(canonicalFile)) {
                outputStream.write(fileContent);
                outputStream.flush();
            }
            // Returns the caller's path as given, not the canonical one; isWriteDataToFileSuccess
            // only checks that it is non-empty.
            return path;
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "write to file failed");
        }
        return "";
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return 是否被删除
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File targetFile = new File(path).getCanonicalFile();
            //保证是文件，并且存在
            if (!targetFile.exists() || !targetFile.isFile()) {
                AppLogger.warnLog(TAG, "The target file is not valid file or not exist");
                return false;
            }
            // Only regular files are removed; a directory path was already refused above, so this
            // never deletes a directory.
            return targetFile.delete();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "delete file failed");
            return false;
        }
    }

    /**
     * 保存到当前路径
     *
     * @param path     保存到当前路径
     * @param url      保存的url
     * @param promise 保存的结果
     */
    public static void downloadFiles(String path, String url, final Promise promise) {
        AppLogger.infoLog(TAG, "downloadFiles");
        // Without a Promise there is nowhere to report a result, so nothing is attempted.
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            AppLogger.warnLog(TAG, "path or url is null");
            promise.resolve(false);
            return;
        }
        Request request = null;
        try {
            // OkHttp's Request.Builder throws IllegalArgumentException for a malformed or
            // non-HTTP(S) URL; the catch resolves false and leaves request null so no call is
            // made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalStateException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "url build is fail");
            promise.resolve(false);
        }
        if (request != null) {
            downloadFileFromCloud(path, promise, request);
        }
    }

    /**
     * Enqueues the call asynchronously; the Promise is resolved later from the OkHttp callback
     * thread, not from the caller's thread.
     */
    private static void downloadFileFromCloud(final String path, final Promise promise, Request request) {
        // The null test here plus the locked recheck inside initOkhttpClient means concurrent
        // first downloads still end up sharing one client.
        if (sOkHttpClient == null) {
            initOkhttpClient();
        }
        sOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.warnLog(TAG, "downloadFiles fail");
                // Network-level failures such as DNS errors or timeouts resolve false; the
                // IOException itself is not passed on.
                promise.resolve(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    AppLogger.warnLog(TAG, "response is null");
                    promise.resolve(false);
                } else {
                    onDownloadSuccess(response, path, promise);
                }
            }
        });
    }

    /**
     * Writes the response body straight to path, creating the file if needed; the parent directory
     * must already exist, or createNewFile throws and the Promise resolves false.
     */
    private static void onDownloadSuccess(Response response, String path, Promise promise) {
        AppLogger.infoLog(TAG, "onDownloadSuccess");
        Sink sink = null;
        BufferedSink bufferedSink = null;
        // The body is taken before the status check so that the finally block closes it on every
        // path, including non-2xx responses.
        ResponseBody body = response.body();
        try {
            // isSuccessful is true only for HTTP codes 200 to 299; anything else resolves false
            // and leaves any existing file untouched.
            if (!response.isSuccessful()) {
                AppLogger.warnLog(TAG, "downloadFiles response code error");
                promise.resolve(false);
                return;
            }
            File conf = new File(path).getCanonicalFile();
            if (!conf.exists()) {
                boolean create = conf.createNewFile();
                AppLogger.infoLog(TAG, "createNewFile " + String.valueOf(create));
            }
            // Okio.sink on a File opens it for overwrite, so an existing file's old content is
            // replaced by the download.
            sink = Okio.sink(conf);
            bufferedSink = Okio.buffer(sink);
            if (body != null) {
                // writeAll drains the whole response source into the buffer; the flush pushes the
                // remaining buffered bytes to disk before success is reported.
                bufferedSink.writeAll(body.source());
                bufferedSink.flush();
                AppLogger.infoLog(TAG, "downloadFiles success");
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } catch (IOException e) {
            // An error during file creation or copying resolves false; part of the body may
            // already be in the file.
            promise.resolve(false);
            AppLogger.errorLog(TAG, "downloadFiles create file error");
        } finally {
            closeSinkStream(sink, bufferedSink);
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * 下载文件
     *
     * @param dirPath  待下载的文件路径
     * @param fileName 待下载的文件名称
     * @param url      待下载的url
     * @param promise 下载结果
     */
    public static void downloadFileWithFileName(String dirPath, String fileName, String url,
        final Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            AppLogger.warnLog(TAG, "commonDown invalid path");
            promise.resolve(false);
            return;
        }
        Request request = null;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalStateException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "commonDown request fail");
            promise.resolve(false);
        }
        if (request != null) {
            downloadFileCloud(dirPath, fileName, request, promise);
        }
    }

    /**
     * Same enqueue pattern and shared client as downloadFileFromCloud; only the success handler
     * differs.
     */
    private static void downloadFileCloud(final String dirPath, final String fileName, Request request,
        final Promise promise) {
        if (sOkHttpClient == null) {
            initOkhttpClient();
        }
        sOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.warnLog(TAG, "commonDown respone fail");
                promise.resolve(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    AppLogger.warnLog(TAG, "commonDown response is null");
                    promise.resolve(false);
                } else {
                    onDownloadFileSuccess(response, dirPath, fileName, promise);
                }
            }
        });
    }

    /**
     * Each exit resolves the Promise exactly once: false for non-2xx, file creation failure, null
     * body or IOException, true after a full write and flush.
     */
    private static void onDownloadFileSuccess(Response response, String dirPath, String fileName, Promise promise) {
        AppLogger.infoLog(TAG, "commonDown Success");
        Sink sink = null;
        BufferedSink bufferedSink = null;
        ResponseBody body = null;
        try {
            body = response.body();
            if (!response.isSuccessful()) {
                AppLogger.warnLog(TAG, "commonDown response code error");
                promise.resolve(false);
                return;
            }
            // Returns null only for empty arguments, which the public entry point has already
            // rejected.
            File file = createFile(dirPath, fileName);
            if (file == null) {
                AppLogger.warnLog(TAG, "commonDown create fail");
                promise.resolve(false);
                return;
            }
            sink = Okio.sink(file);
            bufferedSink = Okio.buffer(sink);
            body = response.body();
            if (body != null) {
                bufferedSink.writeAll(body.source());
                bufferedSink.flush();
                AppLogger.infoLog(TAG, "commonDown write success");
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } catch (IOException e) {
            promise.resolve(false);
            AppLogger.errorLog(TAG, "commonDown error");
        } finally {
            // Same close order as closeSinkStream, written inline; each close has its own try so
            // one failure does not skip the rest.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "sink exception");
                }
            }
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "bufferedSink exception");
                }
            }
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * 根据文件地址和文件名称创建文件
     *
     * @param dirPath  文件存储地址
     * @param fileName 文件名称
     * @return 指定的文件
     */
    private static File createFile(String dirPath, String fileName) {
        File file = null;
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return file;
        }
        try {
            file = new File(dirPath).getCanonicalFile();
            if (!file.exists()) {
                // mkdirs creates every missing ancestor; if it fails, the directory File is
                // returned instead of the target file.
                boolean isMkdirs = file.mkdirs();
                AppLogger.infoLog(TAG, "commonDown folder ", isMkdirs);
                if (!isMkdirs) {
                    return file;
                }
            }
            // Joins the raw dirPath, not the canonical one, then canonicalizes the whole path; for
            // example, dir "a/../b" with name "x.txt" gives the canonical form of "b/x.txt".
            String newPath = dirPath + File.separator + fileName;
            file = new File(newPath).getCanonicalFile();
            if (!file.exists()) {
                boolean isCreate = file.createNewFile();
                AppLogger.infoLog(TAG, "commonDown create", isCreate);
            }
        } catch (IOException e) {
            // On failure, the File last assigned is returned, which may be the directory or the
            // target file.
            AppLogger.errorLog(TAG, "commonDown error");
        }
        return file;
    }

    /**
     * 关闭sink流和buffer流
     *
     * @param sink         sink流
     * @param bufferedSink buffer流
     */
    private static void closeSinkStream(Sink sink, BufferedSink bufferedSink) {
        if (sink != null) {
            try {
                sink.close();
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "sink exception");
            }
        }
        if (bufferedSink != null) {
            try {
                bufferedSink.close();
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "bufferedSink exception");
            }
        }
    }

    /**
     * 判断文件是否存
     *
     * @param path     文件路径
     * @param fileName 文件名称
     * @return 是否存在
     */
    public static boolean isFileExists(String path, String fileName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // The two-argument File constructor joins the parent and child, then canonicalizes; a
            // directory with that name also counts as existing.
            File file = new File(path, fileName).getCanonicalFile();
            if (file.exists()) {
                AppLogger.infoLog(TAG, "fileIsExists true");
                return true;
            } else {
                AppLogger.warnLog(TAG, "fileIsExists false");
                return false;
            }
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "file is invalid");
            return false;
        }
    }

    /**
     * 获取文件夹下的所有文件名称,文件夹下的文件名称
     *
     * @param folderPath 文件夹路径
     * @return 文件夹下的所有文件名称
     */
    public static List<String> getFilesAllName(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            AppLogger.warnLog(TAG, "getFilesAllName folderPath is null");
            return Collections.emptyList();
        }
        try {
            File file = new File(folderPath).getCanonicalFile();
            if (!file.exists()) {
                AppLogger.warnLog(TAG, "getFilsAllName is warn");
                return Collections.emptyList();
            }
            // listFiles returns null when the path is not a directory or cannot be read, which is
            // treated the same as a missing folder.
            File[] files = file.listFiles();
            if (files == null) {
                AppLogger.warnLog(TAG, "file is invalid");
                return Collections.emptyList();
            }
            List<String> fileNameList = new ArrayList<>();
            for (int idx = 0; idx < files.length; idx++) {
                File iteratFile = files[idx];
                if (iteratFile != null && !iteratFile.isDirectory() && iteratFile.exists()) {
                    fileNameList.add(iteratFile.getName());
                }
            }
            // A folder with no regular files gives an empty ArrayList, while the error paths give
            // Collections.emptyList(), which cannot be modified.
            return fileNameList;
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "getFilesAllName is invalid");
            return Collections.emptyList();
        }
    }

    /**
     * 删除文件夹中的文件
     *
     * @param filePaths 需要删除的文件列表
     * @return 文件是否被删除
     */
    public static boolean isFinishDelete(List<Object> filePaths) {
        if (filePaths == null) {
            AppLogger.warnLog(TAG, "filePaths is null");
            return false;
        }
        for (int i = 0; i < filePaths.size(); i++) {
            Object object = filePaths.get(i);
            if (!(object instanceof String)) {
                continue;
            }
            boolean result = deleteFile((String) object);
            if (!result) {
                AppLogger.warnLog(TAG, "deleteFile is error");
            }
        }
        // Any non-null list gives true, even if some deletions failed; failures only appear in the
        // log.
        return true;
    }

    /**
     * 写数据到文件中
     *
     * @param path 文件，数据保存路径
     * @param data 写入的数据
     * @return 写入结果
     */
    public static boolean isWriteDataToFileSuccess(String path, String data) {
        // An empty string is refused here, so this never creates an empty file, unlike calling
        // writeFile directly.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(data)) {
            return false;
        }
        // Text is always encoded as UTF-8 when written, whatever charset the file had before.
        String filePath = writeFile(path, data.getBytes(StandardCharsets.UTF_8));
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * 从文件中读取数据
     *
     * @param path 文件路径
     * @return 文件中的数据
     */
    public static String readDataFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            File file = new File(path).getCanonicalFile();
            byte[] buffer = readFileToBytes(file.getCanonicalPath());
            // An empty or missing file gives "" before charset detection runs.
            if (buffer == null || buffer.length == 0) {
                return "";
            }
            return getString(buffer);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "data convert to String ERROR");
        }
        return "";
    }

    /**
     * 将data转换成指定编码的字符串
     *
     * @param buffer 文件数据流
     * @return 指定编码的字符串
     */
    private static String getString(byte[] buffer) {
        String result;
        try {
            int length = buffer.length;
            // For example, a 5-byte buffer starting 0xfe, 0xff fails isUtf8 and matches
            // isUtf16BigEndian, so it is decoded as UTF-16BE.
            if (isUtf8(buffer, length)) {
                result = new String(buffer, StandardCharsets.UTF_8);
            } else if (isUtf16BigEndian(buffer, length)) {
                result = new String(buffer, StandardCharsets.UTF_16BE);
            } else if (isUtf16LitterEndian(buffer, length)) {
                result = new String(buffer, StandardCharsets.UTF_16LE);
            } else if (TextUtils.isEmpty(new BomDetector(buffer).detectCharsetAt(0))) {
                // Unlike the other branches, GBK is looked up by name, which is why
                // UnsupportedEncodingException can happen; the catch then falls back to UTF-8.
                result = new String(buffer, "GBK");
            } else {
                result = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (UnsupportedEncodingException e) {
            AppLogger.errorLog(TAG, "encoding error");
            // The leading marker bytes are not stripped in any branch; the whole buffer is
            // decoded.
            result = new String(buffer, StandardCharsets.UTF_8);
        }
        return result;
    }

    private static boolean isUtf8(byte[] buffer, int length) {
        // Needs more than three bytes, so a buffer of exactly the three marker bytes does not
        // match here.
        return length > 3 && buffer[0] == (byte) BUFFER_FIRST_INDEX && buffer[1] == (byte) BUFFER_SECOND_INDEX
            && buffer[2] == (byte) BUFFER_THIRD_INDEX;
    }

    private static boolean isUtf16BigEndian(byte[] buffer, int length) {
        // Needs more than two bytes; checks byte 0 against UTF16_BIG_ENDIAN and byte 1 against
        // UTF16_LITTER_ENDIAN.
        return length > 2 && buffer[0] == (byte) UTF16_BIG_ENDIAN && buffer[1] == (byte) UTF16_LITTER_ENDIAN;
    }

    private static boolean isUtf16LitterEndian(byte[] buffer, int length) {
        // Same check as isUtf16BigEndian with the two bytes swapped, so at most one of the two can
        // match.
        return length > 2 && buffer[0] == (byte) UTF16_LITTER_ENDIAN && buffer[1] == (byte) UTF16_BIG_ENDIAN;
    }

    /**
     * 判断文件是否更改成功
     *
     * @param oldPath 文件路径
     * @param newPath 更改后文件路径
     * @return 更改结果
     */
    public static boolean isRenameFileSuccess(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            AppLogger.warnLog(TAG, "renameFile path is invalid");
            return false;
        }
        try {
            File oldFile = new File(oldPath).getCanonicalFile();
            File newFile = new File(newPath).getCanonicalFile();
            // renameTo reports failure only through false, for example when the target is on
            // another file system or the source is missing.
            return oldFile.renameTo(newFile);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "renameFile error");
            return false;
        }
    }

    /**
     * 初始化OKhttpClient
     */
    private static void initOkhttpClient() {
        // Double-checked creation: the unlocked test skips the lock once a client exists, and the
        // locked recheck stops a second client from being built when two threads arrive together.
        if (sOkHttpClient == null) {
            synchronized (LOCK_OBJECT) {
                if (sOkHttpClient != null) {
                    return;
                }
                // Uses OkHttp's default timeouts and settings; the client is kept for the life of
                // the process.
                OkHttpClient build = new OkHttpClient.Builder().build();
                sOkHttpClient = build;
            }
        }
    }
}
