/*
 * Writes a feedback JSON object to a UTF-8 log file in the feedback directory, adds that file to
 * the caller's list of pending zip entries, and zips every entry into the target path. The
 * constructor only stores its inputs, and packFeedbackUi does the work. Once the list is known to
 * be non-null, every exit closes the input streams of all entries, including those the caller
 * supplied. After zipping, the temporary log file is deleted whether or not the zip succeeded.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.feedback.bean.WaitingZipFileInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class FeedbackUiPackager {
    private static final String logTag = FeedbackUiPackager.class.getSimpleName();
    private String feedbackDir = "";
    private String zipTargetPath = "";
    private String fileNamePrefix = "";
    private JSONObject feedbackJson = null;
    private List<WaitingZipFileInfo> waitingFiles = null;

    public FeedbackUiPackager(@NonNull String dir, @NonNull JSONObject json,
                              @NonNull List<WaitingZipFileInfo> files,
                              @NonNull String zipPath, @NonNull String prefix) {
        this.feedbackDir = dir;
        this.feedbackJson = json;
        this.waitingFiles = files;
        this.zipTargetPath = zipPath;
        this.fileNamePrefix = prefix;
    }

    /**
     * Closes each entry's stream and skips null entries or null streams. An IOException on one
     * entry is logged and the loop goes on, so the remaining streams still get closed.
     */
    private static void closeStreams(List<WaitingZipFileInfo> waitingFiles) {
        for (WaitingZipFileInfo waitingFile : waitingFiles) {
            try {
                if (waitingFile != null && waitingFile.getInputStream() != null) {
                    waitingFile.getInputStream().close();
                }
            } catch (IOException e) {
                AppLogger.errorLog(logTag, "close stream error");
            }
        }
    }

    /**
     * 获取ui数据信息压缩到反馈请求压缩包中
     *
     */
    public final boolean packFeedbackUi() {
        // With no list there are no streams to release, so this is the only failure path that does
        // not call closeStreams.
        if (waitingFiles == null) {
            return false;
        }
        // The streams arrived with the list, so they are closed even when packing is refused.
        // fileNamePrefix is not checked here.
        if (feedbackJson == null || zipTargetPath == null || TextUtils.isEmpty(feedbackDir)) {
            closeStreams(waitingFiles);
            return false;
        }
        String feedbackUiStr = feedbackJson.toString();
        // The file is named prefix plus _feedbackui.log, for example fb_feedbackui.log in
        // feedbackDir for prefix fb.
        File feedbackUiFile = new File(feedbackDir + File.separator + fileNamePrefix
                + "_feedbackui.log");
        // Removes any earlier file of the same name before writing.
        FeedbackZipUtils.deleteFile(feedbackUiFile);

        // try-with-resources closes the writer chain in reverse order even on failure. The JSON is
        // written as one line ending in the platform line separator.
        try (OutputStream outputStream = new FileOutputStream(feedbackUiFile);
            Writer outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
            writer.append(feedbackUiStr + System.lineSeparator());
            writer.flush();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "create log fail !");
            closeStreams(waitingFiles);
            return false;
        }
        WaitingZipFileInfo waitingZipFileInfo = new WaitingZipFileInfo();
        try {
            // The entry owns the stream opened here, and closeStreams closes it with the others.
            // The entry is added only if the stream opens.
            waitingZipFileInfo.setInputStream(new FileInputStream(feedbackUiFile));
            waitingZipFileInfo.setFileName(feedbackUiFile.getName());
            waitingFiles.add(waitingZipFileInfo);
        } catch (FileNotFoundException e) {
            AppLogger.errorLog(logTag, "add feedback ui file error");
            closeStreams(waitingFiles);
            return false;
        }
        File zipFile;
        try {
            // Failing to build the canonical path aborts before any zipping is attempted.
            zipFile = new File(zipTargetPath).getCanonicalFile();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "create file fail !");
            closeStreams(waitingFiles);
            return false;
        }
        boolean zipFlag = FeedbackZipUtils.zipWaitingFiles(waitingFiles, zipFile);
        // The streams must be closed before the log file is deleted, because the new entry still
        // holds that file open.
        closeStreams(waitingFiles);
        if (zipFlag) {
            AppLogger.infoLog(logTag, "feedbackCaptureFile zipFlag good");
        } else {
            AppLogger.warnLog(logTag, "zipFlag fail!");
        }
        // A missing file short-circuits, so delete is not attempted. Either outcome only logs and
        // leaves the result unchanged, since the result reflects just the zip.
        if (!feedbackUiFile.exists() || !feedbackUiFile.delete()) {
            AppLogger.warnLog(logTag, "feedbackUiFile delete fail");
        } else {
            AppLogger.infoLog(logTag, "feedbackUiFile delete success");
        }
        AppLogger.infoLog(logTag, "压缩ui信息完成");
        return zipFlag;
    }
}
