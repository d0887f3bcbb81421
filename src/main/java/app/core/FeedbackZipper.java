/*
 * Builds the final encrypted feedback package. The constructor copies the task parameters and
 * resolves the log path to canonical form. packageFeedbackZip waits for the UI log zip if needed,
 * zips the listed upload files into a temporary zip beside the log file, and deletes the source
 * files. It then encrypts that zip under a fresh IV into "Feedback_" plus uploadFileName. The same
 * call replaces encryptKey with cipher parameters built from the decrypted key and IV, so
 * encryptKey means something different after it. deletePackageFile separately removes the package
 * named by info when the sharing flag or GlobalFlag allows.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.feedback.bean.FeedbackBaseInfo;
import com.huawei.hilink.feedback.bean.FeedbackSubmitTaskParameter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedbackZipper {

    private String sharedLog;
    private String uploadFileName;
    /**
     * Holds the encrypted key from the task parameters until packageFeedbackZip encrypts a file;
     * after that it holds the output of FeedbackZipUtils.buildCipherParams.
     */
    String encryptKey;
    List<String> uploadFileList;
    Context context;
    String routerFileDir;
    String filePath;
    FeedbackBaseInfo info;
    boolean ready;
    public FeedbackZipper (@NonNull FeedbackBaseInfo info, @NonNull FeedbackSubmitTaskParameter param){
        this.info = info;
        ready = true;
        context = param.getContext();
        sharedLog = param.getSharedLog();
        uploadFileName = param.getUploadFileName();
        encryptKey = param.getEncryptKey();
        uploadFileList = param.getUploadFileList();
        routerFileDir = param.getRouterFileDir();
        String givenFilePath = param.getFilePath();
        File logFile;
        // If there is no path or the canonical path cannot be resolved, filePath stays null and
        // packageFeedbackZip returns null.
        if (!TextUtils.isEmpty(givenFilePath)) {
            try {
                logFile = new File(givenFilePath);
                filePath = logFile.getCanonicalPath();
            } catch (IOException ioException) {
                AppLogger.errorLog("FeedbackFinallyZip", "create log file fail");
            }
        }
    }

    /**
     * package feedback zip
     * @return File
     */
    final File packageFeedbackZip() {
        /* 第一步 */
        AppLogger.infoLog("FeedbackFinallyZip", "将APP日志的ZIP文件和UI信息的ZIP文件打包成一个总的ZIP");
        String[] arrayUploadFileName = uploadFileList.toArray(new String[0]);
        // Every output file is placed in this path's parent directory, so without it nothing can
        // be built.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File oldFile = new File(filePath);
        String parent;
        try {
            parent = oldFile.getParentFile() != null ? oldFile.getParentFile().getCanonicalPath() : "";
        } catch (IOException e) {
            AppLogger.errorLog("FeedbackFinallyZip","get log path error!");
            return null;
        }
        File newZipFile = new File(
                parent + File.separator + "Feedback_"
                        + uploadFileName);
        int len = arrayUploadFileName.length;
        AppLogger.infoFormatted("FeedbackFinallyZip","uploadFileList size = %{public}d", len);
        // With an empty upload list nothing is zipped or encrypted, yet the method still returns
        // newZipFile, which may not exist; callers need to check exists().
        if (len > 0) {
            /* 第二步 */
            File[] pathList = new File[len];
            for (int i = 0; i < len; i++) {
                pathList[i] = new File(arrayUploadFileName[i]);
            }
            // Only the first entry is checked as the UI log zip; if it is not ready, up to about 6
            // seconds are spent waiting before zipping goes ahead regardless.
            File appLogZip = pathList[0];
            if (appLogZip.exists() && appLogZip.getName().endsWith("FeedbackUILOG.zip")) {
                AppLogger.infoLog("FeedbackFinallyZip", "ui log file generated succeed ");
            } else {
                waitForUiLog(appLogZip);
            }
            File tempZip =
                    new File(parent + File.separator + "TempFeedback_"
                            + uploadFileName);
            zipTempFiles(pathList, tempZip, len);
            /* 第四步 */
            if (tempZip.exists()) {
                AppLogger.infoLog("FeedbackFinallyZip", "加密最后的ZIP文件并重命名");
                // The decrypted key and a new IV both feed the cipher parameters and the
                // encryption. The IV is wiped only after encryptFile has used it.
                String key = AesUtil.aesDecrypt(encryptKey);
                byte[] iv = FeedbackZipUtils.generateIv();
                encryptKey = FeedbackZipUtils.buildCipherParams(key, iv);
                FeedbackZipUtils.encryptFile(tempZip, key, iv, newZipFile.toString());
                Base64Util2.wipe(iv);
                if (newZipFile.exists()) {
                    AppLogger.infoLog("FeedbackFinallyZip", "生成最终的zip文件成功");
                }
                // 删除临时文件
                AppLogger.infoLog("FeedbackFinallyZip", "临时压缩包文件删除");
                FeedbackZipUtils.deleteFile(tempZip);
            }
        }
        return newZipFile;
    }

    /**
     * Tries zipFiles at most twice; the counter counts attempts, not successes. Example: a failure
     * then a success makes two calls. The source files are deleted afterwards whether or not
     * either attempt succeeded.
     */
    private static void zipTempFiles(File[] pathList, File tempZip, int len) {
        boolean zipFlag = false;
        int success = 0;
        int maxRetry = 2;
        while (!zipFlag && success < maxRetry) {
            zipFlag = FeedbackZipUtils.zipFiles(pathList, tempZip);
            if (!zipFlag) {
                AppLogger.warnLog("FeedbackFinallyZip", "zipFlag fail!");
            }
            success++;
        }
        // 删除临时文件
        AppLogger.infoLog("FeedbackFinallyZip", "删除临时zip文件");
        for (int i = 0; i < len; i++) {
            FeedbackZipUtils.deleteFile(pathList[i]);
        }
    }

    /**
     * Polls up to 12 times with a 500 ms sleep after each miss, so about 6 seconds at most. An
     * interrupt is logged and ends the wait with the interrupt flag kept.
     */
    private static void waitForUiLog(File appLogZip) {
        int sleepTimes = 0;
        while (sleepTimes < 12) {
            sleepTimes += 1;
            if (appLogZip.exists() && appLogZip.getName().endsWith("FeedbackUILOG.zip")) {
                AppLogger.infoLog("FeedbackFinallyZip", "UI log file generated succeed ");
                break;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                AppLogger.errorLog("FeedbackFinallyZip", "thread sleep error");
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Removes the package file only when sharedLog is exactly "0" or GlobalFlag is enabled, and
     * info.getPack() is 1. Example: sharedLog "1" with the flag off returns at once.
     */
    final void deletePackageFile() {
        if ((TextUtils.isEmpty(sharedLog) || !"0".equals(sharedLog))
                && !GlobalFlag.isEnabled()) {
            return;
        }
        if (info.getPack() != 1) {
            return;
        }
        File file = null;
        try {
            // If canonicalisation throws, file stays null and only a warning is logged; nothing is
            // deleted.
            file = new File(info.getZipFilePath()).getCanonicalFile();
        } catch (IOException ioException) {
            AppLogger.errorLog("FeedbackFinallyZip", "get file error");
        }
        if (file == null) {
            AppLogger.warnLog("FeedbackFinallyZip", "file is null");
        } else {
            if (!file.exists() || !file.delete()) {
                AppLogger.warnLog("FeedbackFinallyZip", "file not exist or delete fail!");
            } else {
                AppLogger.infoLog("FeedbackFinallyZip", "package file delete success!");
            }
        }
    }

}
