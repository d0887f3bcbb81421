/*
 * Writes one feedback JSON object as a single UTF-8 line into a log file under the external
 * storage directory, zips that file together with any attachment files into a given archive path,
 * then deletes the log file. Three constructors fill different subsets of fields, but run reads
 * only the JSON data, attachments, zip path and file tag, which only the five-argument constructor
 * sets. Write errors are logged rather than thrown, so zipping and deletion still run afterwards.
 */
package com.huawei.hilink.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.huawei.hilink.common.log.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

import app.core.FeedbackZipUtils;
import app.core.HttpRequestUtils;

/**
 * Implements Runnable so the whole write, zip and delete sequence can be handed to a thread or
 * executor and run off the caller's thread.
 */
public class FeedbackCaptureUIDataThread implements Runnable {
    private static final String TAG = "AppLogApi/FeedbackCaptureUIDataThread";

    private String logfilePath = "";

    private String logzipPath = "";

    private String logwritePath = "";

    private String aesSecret = "";

    private Context context;

    private String appId_str = "";

    private String logsdcardpath = "";

    private ArrayList<String> logwritePathList;

    private Bundle metadata = null;

    private Handler handler = null;

    private boolean isSdcard = false;

    private JSONObject jsonFeedbackData = null;

    private String imagePath = "";

    private File[] AttachFilePaths = null;

    private String feedbackUIDataFilePathZIP = "";

    private String curIssueType = "";

    private String curProdId = "";

    private String fileTag = "";

    /**
     * Computed once at construction from the external storage root; run copies it over
     * logwritePath, so any logwritePath passed to a constructor has no effect on where the log
     * file goes.
     */
    private String logUIdataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/phoneservice";

    public FeedbackCaptureUIDataThread(String logfilePath, String logzipPath, String logwritePath, String aesSecret,
        Bundle meta, ArrayList<String> logwritePathList, Handler handler,
        Context context, boolean isSdcard) {
        this.logfilePath = logfilePath;
        this.logzipPath = logzipPath;
        this.logwritePath = logwritePath;
        this.aesSecret = aesSecret;
        this.metadata = meta;
        this.handler = handler;
        this.context = context;
        this.logwritePathList = logwritePathList;
        this.isSdcard = isSdcard;
    }

    public FeedbackCaptureUIDataThread(String logfilePath, String logzipPath, String logwritePath, String aesSecret,
        String appId_str, String logsdcardpath, ArrayList<String> logwritePathList,
        boolean isSdcard, Context context) {
        this.logfilePath = logfilePath;
        this.logzipPath = logzipPath;
        this.logwritePath = logwritePath;
        this.aesSecret = aesSecret;
        this.appId_str = appId_str;
        this.logsdcardpath = logsdcardpath;
        this.logwritePathList = logwritePathList;
        this.isSdcard = isSdcard;
        this.context = context;
    }

    /**
     * The only constructor that sets the JSON data, attachment array, zip path and file tag; with
     * either other constructor, run reaches a null JSON object or a null attachment array.
     */
    public FeedbackCaptureUIDataThread(String logwritePath, JSONObject jsonDataFb, File[] AttachFilePaths,
        String feedbackCapturZippath, String fileTag) {
        this.logwritePath = logwritePath;
        this.jsonFeedbackData = jsonDataFb;
        this.AttachFilePaths = AttachFilePaths;
        this.feedbackUIDataFilePathZIP = feedbackCapturZippath;
        this.fileTag = fileTag;
    }

    @Override
    public void run() {
        FileOutputStream feedbackUILogFos = null;
        BufferedWriter feedbackUIbw = null;
        // From here on logwritePath names the fixed external storage folder, not the constructor
        // argument.
        logwritePath = logUIdataPath;
        String feedbackUIDatastr = "";
        feedbackUIDatastr = jsonFeedbackData.toString();

        // The file tag prefixes the name, so a tag of "abc" gives
        // "<logUIdataPath>/abc_feedbackui.log"; a second run with the same tag reuses and replaces
        // that file.
        File feedbackUILogfileobj = new File(logwritePath + "/" + fileTag + "_feedbackui.log");
        // Any earlier log with the same name is removed before writing.
        FeedbackZipUtils.deleteFile(feedbackUILogfileobj);

        try {
            feedbackUILogFos = new FileOutputStream(feedbackUILogfileobj);
            feedbackUIbw = new BufferedWriter(new OutputStreamWriter(feedbackUILogFos, "UTF-8"));
            // The whole JSON is written as one line ending in a newline, and flush pushes it to
            // the file before the streams are closed.
            feedbackUIbw.append(feedbackUIDatastr + "\n");
            feedbackUIbw.flush();
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "creatCaptureUIlog invalid file");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "creatCaptureUIlog UnsupportedEncodingException!" + e.getMessage());
        } catch (IOException e) {
            LogUtil.e(TAG, "creatCaptureUIlog IOException!" + e.getMessage());
        } finally {
            HttpRequestUtils.closeQuietly(feedbackUILogFos);
            if (feedbackUIbw != null) {
                try {
                    feedbackUIbw.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "shutdown IOException");
                }
            }
        }

        // Zip the attachments together with the UI data log file
        File[] zipfile = null;
        // Attachments come first and the UI log goes last; with two attachments the array holds
        // three files and the log sits at index 2. An empty array zips the log alone, but the
        // array itself must not be null.
        if (AttachFilePaths.length > 0) {
            zipfile = new File[AttachFilePaths.length + 1];
            for (int i = 0; i < AttachFilePaths.length; i++) {
                zipfile[i] = AttachFilePaths[i];
            }
            zipfile[AttachFilePaths.length] = feedbackUILogfileobj;
        } else {
            zipfile = new File[] { feedbackUILogfileobj };
        }
        File zipFileObj = new File(feedbackUIDataFilePathZIP);
        LogUtil.d(TAG, "feedbackcapture UI data, start to zip ui file!");
        // The zip result is only logged; a failed zip does not stop the next step.
        if (FeedbackZipUtils.zipFiles(zipfile, zipFileObj)) {
            LogUtil.d(TAG, "feedbackcaptureUIZIPFile zipflag good");
        } else {
            LogUtil.d(TAG, "zipflag fail!");
        }
        try {
            // The log file is deleted whether or not zipping succeeded, so its content survives
            // only inside the archive when the zip worked.
            boolean bool = feedbackUILogfileobj.delete();
            LogUtil.e(TAG, "feedbackUIfile delete " + bool);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "File delete SecurityException ..." + e.getMessage());
        }
    }
}
