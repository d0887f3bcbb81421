package app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Zips the app's own log files (the .xlog and .txt files of the last three days found directly in
 * the log directory) into the log zip of a feedback. Newest files are kept first, and once the
 * running total passes 50,000,000 bytes the older files are left out.
 */
public class LogCompressor {
    private static final String TAG = LogCompressor.class.getSimpleName();
    private static final long MAX_TOTAL_SIZE = 50000000L;
    private static final int KEEP_DAYS = 3;

    private final String logZipPath;
    private final String logDir;

    /**
     * @param logZipPath path of the zip to write; an existing file there is replaced
     * @param logDir directory the app writes its logs to
     */
    public LogCompressor(String logZipPath, String logDir) {
        this.logZipPath = logZipPath;
        this.logDir = logDir;
    }

    /**
     * Returns false only when the zip path is missing or zipping fails. With no log file to add,
     * nothing is written and the feedback goes on without the app log.
     */
    public final boolean compress() {
        if (TextUtils.isEmpty(logZipPath)) {
            AppLogger.warnLog(TAG, "log zip path is empty");
            return false;
        }
        File zipFile = new File(logZipPath);
        FeedbackZipUtils.deleteFile(zipFile);
        List<File> logFiles = collectLogFiles();
        if (logFiles.isEmpty()) {
            AppLogger.infoLog(TAG, "no app log to compress");
            return true;
        }
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            AppLogger.warnLog(TAG, "create log zip dir fail");
            return false;
        }
        // The zip is built under a "New_" name and renamed onto the target, so a waiting reader
        // never sees a half-written zip.
        File tempZip = new File(parent, "New_" + zipFile.getName());
        // Zipping is tried at most twice.
        for (int i = 0; i < 2; i++) {
            if (FeedbackZipUtils.zipFiles(logFiles.toArray(new File[0]), tempZip)) {
                boolean isRenamed = tempZip.renameTo(zipFile);
                AppLogger.infoFormatted(TAG, "compress app log done, rename %{public}b", isRenamed);
                return isRenamed;
            }
            FeedbackZipUtils.deleteFile(tempZip);
        }
        AppLogger.warnLog(TAG, "compress app log fail");
        return false;
    }

    private List<File> collectLogFiles() {
        List<File> logFiles = new ArrayList<>();
        if (TextUtils.isEmpty(logDir)) {
            return logFiles;
        }
        File[] files = new File(logDir).listFiles();
        if (files == null) {
            return logFiles;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -KEEP_DAYS);
        long oldest = calendar.getTimeInMillis();
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && (name.endsWith(".xlog") || name.endsWith(".txt"))
                    && file.lastModified() > oldest) {
                logFiles.add(file);
            }
        }
        // Newest first, so the size cap drops the oldest files.
        Collections.sort(logFiles, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        long total = 0L;
        List<File> kept = new ArrayList<>(logFiles.size());
        for (File file : logFiles) {
            total += file.length();
            if (total > MAX_TOTAL_SIZE) {
                break;
            }
            kept.add(file);
        }
        return kept;
    }
}
