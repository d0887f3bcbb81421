/*
 * Gathers recent app log files and packs them into the zip at logfilePath when run on a worker
 * thread. run removes any old file at that path and lists .xlog and .txt files changed in the last
 * three days from a fixed folder under external storage. It keeps the newest files within a size
 * budget, zips them to a New_-prefixed sibling file, and renames that zip onto logfilePath.
 */
package com.huawei.hilink.feedback;

import android.content.Context;
import android.os.Environment;

import com.huawei.hilink.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import app.core.FeedbackZipUtils;

/**
 * 获取App日志
 */
public class FeedbackCaptureAppLogThread implements Runnable {
    private static final String TAG = "FeedbackCaptureAppLogThread";

    private String logfilePath = "";

    private String logzipPath = "";

    private String logwritePath = "";

    private Context context;

    private boolean isSdcard = false;

    private String[] fileName = null;

    public FeedbackCaptureAppLogThread(String logfilePath, String logwritePath, boolean isSdcard, Context context) {
        this.logfilePath = logfilePath;
        this.logwritePath = logwritePath;
        this.isSdcard = isSdcard;
        this.context = context;
    }

    private long appFileSize = 20000000L;

    @Override
    public void run() {
        File file = new File(logfilePath);
        String filePath = file.getParentFile().getPath();
        String logFileName = file.getName();
        // The zip is first written under a New_ prefix in the same folder, so the final name
        // appears only after zipping succeeds.
        logzipPath = filePath + File.separator + "New_" + logFileName;
        boolean success;
        if (file.exists()) {
            success = file.delete();
            if (!success) {
                LogUtil.e(TAG, "file delete failed");
            }
        }

        logwritePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/SmartSpeaker";
        List<String> filePathList = new ArrayList<>();
        // 获取目录下的3天内的文件
        filePathList = getAPPFiles(logwritePath, filePathList);
        // 按修改时间对文件进行排序
        Collections.sort(filePathList, new Comparator<String>() {
            @Override
            public int compare(String path1, String path2) {
                File fileA = new File(path1);
                File fileB = new File(path2);
                if (fileA.lastModified() < fileB.lastModified()) {
                    return 1;
                } else if (fileA.lastModified() == fileB.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        LogUtil.d(TAG, "filePathList sort by time finished");

        // size keeps counting after the limit is passed, so once the running total exceeds
        // 50,000,000 bytes, that file and every later one are removed. For example, files of 30,
        // 25 and 1 million bytes give totals of 30, 55 and 56 million, so only the first is kept.
        int size = 0;
        ListIterator<String> listIterator = filePathList.listIterator();
        while (listIterator.hasNext()) {
            String filePathI = listIterator.next();
            File fi = new File(filePathI);
            if (fi.exists() && fi.isFile()) {
                size += fi.length();
            }
            if (size > 50000000) {
                listIterator.remove();
            }
        }
        fileName = filePathList.toArray(new String[filePathList.size()]);

        LogUtil.d(TAG, "Filter fileName in 3 days done, fileName.length = " + fileName.length);

        File[] zipFileList = new File[fileName.length];
        // With no matching files the method returns before zipping, and any file previously at
        // logfilePath was already deleted above if that delete succeeded.
        if (fileName.length > 0) {
            for (int i = 0; i < fileName.length; i++) {
                zipFileList[i] = new File(fileName[i]);
            }
        } else {
            return;
        }
        File zipfile = new File(logzipPath);
        int i = 0;
        boolean zipflag = false;
        // Zipping is tried at most twice, and if both tries fail nothing is renamed.
        while (i < 2) {
            zipflag = FeedbackZipUtils.zipFiles(zipFileList, zipfile);
            if (zipflag) {
                LogUtil.d(TAG, "zip resultZipFile good");
                fileRenameTo(zipfile, file);
                return;
            }
            if (i == 1) {
                LogUtil.d(TAG, "zipflag fail!");
            }
            i = i + 1;
        }
    }

    private boolean fileRenameTo(File source, File dest) {
        return source.renameTo(dest);
    }

    /**
     * Adds to fileList the paths of direct children of dirPath whose names end in .xlog or .txt
     * and whose last modification is strictly after the same moment three calendar days ago.
     * Subfolders are not searched, and a missing folder leaves the list unchanged.
     */
    private static List<String> getAPPFiles(String dirPath, List<String> fileList) {
        File dir = new File(dirPath);
        File file;
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DATE, -3);
        long threeDaysModifyTime = c.getTimeInMillis();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (files == null) {
                return fileList;
            }
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if ((file.getName().endsWith(".xlog") || file.getName().endsWith(".txt"))
                    && file.lastModified() > threeDaysModifyTime) {
                    fileList.add(file.getPath());
                }
            }
        }
        return fileList;
    }
}
