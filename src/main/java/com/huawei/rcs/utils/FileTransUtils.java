/*
 * Maps file paths to content types by their suffix, turns byte counts into whole percentages,
 * takes the last path segment as a file name, and deletes files. Deletion runs in one of two ways.
 * deleteFile checks and deletes on the caller's thread. deleteFileList wraps each path in a
 * FileDeleteUtils task and queues it on one shared single-thread executor, so queued deletions run
 * one at a time in the order they were submitted.
 */
package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileTransUtils {
    private static final String TAG = FileTransUtils.class.getSimpleName();

    public static final String CONTENT_TYPE_IMAGE = "image/*";

    public static final String CONTENT_TYPE_VIDEO = "video/*";

    public static final String CONTENT_TYPE_AUDIO = "audio/*";

    public static final String CONTENT_TYPE_TEXT = "text/*";

    public static final String CONTENT_TYPE_OTHER = "*/*";

    private static final String imageFileSuffix = "png|jpg|jpeg|bmp|gif";

    private static final String audioFileSuffix = "mp3|wma|wmv|wav|ogg|amr";

    private static final String videoFileSuffix = "3gp|avi|mp4|mpeg|asf";

    private static final String powerpointFileSuffix = "ppt|pps";

    private static final String textFileSuffix = "txt|xml|java|html|htm|sh|log|h|c|cpp";

    /**
     * Gives an integer percentage, truncated: current 512 of maxSize 2048 gives 512*100/2048 = 25,
     * and 1 of 3 gives 33. Multiplying before dividing keeps whole percents instead of collapsing
     * to 0. A maxSize of zero or less returns 0 rather than dividing by zero.
     */
    public static long getFileProgress(long current, long maxSize) {
        long progress = 0;
        if (maxSize > 0) {
            progress = current * 100 / maxSize;
        }
        return progress;
    }

    public static String getFileType(String strFilePath) {
        // Check null string.
        if (null == strFilePath) {
            return CONTENT_TYPE_OTHER;
        }

        String strSuffix = "";
        String strFilePathLower = strFilePath.toLowerCase();
        int lastDotIndex = strFilePathLower.lastIndexOf(".");
        strSuffix = strFilePathLower.substring((lastDotIndex + 1));

        String type = CONTENT_TYPE_OTHER;

        if (isSuffixIn(audioFileSuffix, strSuffix)) {
            type = CONTENT_TYPE_AUDIO;
        }

        if (isSuffixIn(textFileSuffix, strSuffix)) {
            type = CONTENT_TYPE_TEXT;
        }

        if (strFilePathLower.endsWith(".pdf")) {
            type = "application/pdf";
        }

        if (strFilePathLower.endsWith(".zip")) {
            type = "application/zip";
        }

        if (isSuffixIn(imageFileSuffix, strSuffix)) {
            type = CONTENT_TYPE_IMAGE;
        }

        if (isSuffixIn(videoFileSuffix, strSuffix)) {
            type = CONTENT_TYPE_VIDEO;
        }

        if (strFilePathLower.endsWith(".doc")) {
            type = "application/msword";
        }

        if (isSuffixIn(powerpointFileSuffix, strSuffix)) {
            type = "application/vnd.ms-powerpoint";
        }

        return type;
    }

    /**
     * Wrapping both the list and the suffix in pipes forces a whole-token match. "h" finds "|h|"
     * in "|txt|...|h|c|cpp|", while "pp" finds nothing even though "cpp" contains it.
     */
    private static boolean isSuffixIn(String suffixList, String suffix) {
        return ("|" + suffixList + "|").contains("|" + suffix + "|");
    }

    /**
     * Splits on "/" and keeps the last piece: "/a/b.txt" gives "b.txt", and a path with no slash
     * comes back whole. Java's split drops trailing empty strings, so "/a/b/" gives "b". A null
     * path gives "unknown".
     */
    public static String getFileName(String filePath) {
        String fileName = "unknown";
        if (null != filePath) {
            String[] fileNames = filePath.split("\\/");
            fileName = fileNames[fileNames.length - 1];
        }
        return fileName;
    }

    /**
     * Each instance deletes the one path it captured and returns a status code. The constructors
     * are private, so instances only come from deleteFileList.
     */
    public static class FileDeleteUtils implements Callable<Integer> {

        private static final int OK = 0;

        private static final int FAILED = 1;

        private static final int FILE_NOT_EXIST = 2;

        private static final int IS_NOT_FILE = 3;

        private static final int FILE_PATH_ERROR = 3;

        private String filePath = null;

        /**
         * Static, so every queued task shares this one worker thread.
         */
        private static ExecutorService mService = Executors.newSingleThreadExecutor();

        private FileDeleteUtils() {
        }

        private FileDeleteUtils(String filePath) {
            super();
            this.filePath = filePath;
        }

        /**
         * Runs synchronously. An empty path, a missing path or a directory is logged and skipped.
         * The boolean result of delete is not checked.
         */
        public static void deleteFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.e(TAG, "deleteFile filePath is null");
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                LogApi.e(TAG, "deleteFile file does not exist, filePath : " + filePath);
                return;
            }

            if (!file.isFile()) {
                LogApi.e(TAG, "deleteFile this is not a file, filePath : " + filePath);
                return;
            }

            LogApi.i(TAG, "deleteFile filePath : " + filePath);
            file.delete();
        }

        /**
         * Returns as soon as the tasks are queued, so the logged duration covers submission only,
         * not deletion. A null entry in the list still becomes a task, and that task returns
         * IS_NOT_FILE through the isEmpty check.
         */
        public static void deleteFileList(List<String> fileList) {
            if (null == fileList) {
                LogApi.e(TAG, "deleteFileList fileList is null");
                return;
            }
            long startTime = System.currentTimeMillis();
            for (String filePath : fileList) {
                mService.submit(new FileDeleteUtils(filePath));
            }
            long endTime = System.currentTimeMillis();
            LogApi.i(TAG, "deleteFileList duration : "
                    + (endTime - startTime));
        }

        @Override
        public Integer call() throws Exception {
            if (TextUtils.isEmpty(filePath)) {
                return IS_NOT_FILE;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                LogApi.e(TAG, "deleteFileList file does not exist, filePath : " + filePath);
                return FILE_NOT_EXIST;
            }

            if (!file.isFile()) {
                LogApi.e(TAG, "deleteFileList this is not a file, filePath : " + filePath);
                return IS_NOT_FILE;
            }

            LogApi.i(TAG, "deleteFileList filePath : " + filePath);
            if (!file.delete()) {
                LogApi.e(TAG, "deleteFileList delete failed, filePath : " + filePath);
                return FAILED;
            }

            return OK;
        }
    }
}
