/*
 * Submits one feedback report off the UI thread. It checks the network, gathers the UI and app log
 * files, zips them into a temporary file, and encrypts that zip with a fresh IV into the file that
 * is uploaded. run() calls add(), and add() calls dealWithShareLog() to add or drop logs, then
 * zipAndCollectLog() to build the final file, then one of startLogUpload(), a size-limit toast or
 * delLogWhenFail() cleanup. A Handler ticks a progress value every three seconds until one of
 * those outcomes removes the tick. zipAndCollectLog() replaces encryptKey with cipher parameters,
 * so it must run before startLogUpload() reads that field. Waiting for log files can sleep for up
 * to 36 seconds in total, so run() belongs on a worker thread.
 */
package com.huawei.hilink.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.WifiConnectUtils;
import com.huawei.hilink.feedback.bean.FeedbackBaseInfo;
import com.huawei.hilink.feedback.bean.NewFeedbackInfo;
import com.huawei.hilink.feedback.common.FeedbackConstData;
import com.huawei.hilink.feedback.util.LogUploadService;
import com.huawei.hilink.feedback.util.ReflectUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AesUtil;
import app.core.ConnectivityUtils;
import app.core.FeedbackZipUtils;

public class FeedbackSubmitTask implements Runnable {
    private static final String LOG_TAG = "FeedbackSubmitTask";
    /**
     * upload progress value, capped at 45
     */
    int progress;
    /**
     * Supplies isLogcat(), getPack() and getZipFilePath() to add(), dealWithShareLog() and
     * delLogWhenFail(). The single-argument constructor leaves it null.
     */
    private FeedbackBaseInfo mFeedbackInfo = null;
    private boolean isAppend = false;
    private NewFeedbackInfo newFeedbackInfo = null;
    /**
     * The progress message reposts itself every MESSAGE_REFRESH_INTERVAL milliseconds, which is
     * 3000. delLogWhenFail(), startLogUpload() and the oversize branch of add() remove it.
     */
    private static final int MESSAGE_REFRESH_PROGRESS = 1001;
    private static final int MESSAGE_REFRESH_INTERVAL = 3000;
    /**
     * Handler message code that shows the size-limit toast. It has to differ from 1001 and from
     * the literal cases 1, 2 and 3 in handleMessage.
     */
    private static final int FILE_SIZE_NOT_ALLOW = 1002;
    private int mDraftId = 0;
    private int userType = 1;
    /**
     * Context
     */
    Context mContext;
    /**
     * file upload or not
     */
    private boolean logCollectExist = false;
    /**
     * Sent as the "id" extra of the upload intent.
     */
    private long resulTime;
    /**
     * Is to share the log
     */
    private String isSharedLog;
    private String frequency;
    /**
     * Paths that zipAndCollectLog() zips together. Entry 0 is polled as the UI log zip, and
     * dealWithShareLog() appends the app log at the end. Every entry is deleted after zipping.
     */
    private List<String> upLoadFileList = null;
    /**
     * Directory searched for a SmartRouterLog.zip, which is deleted when log sharing is off.
     */
    private String routerFileDir = null;
    private String devFilePath = null;

    private static final int MAX_FILE_SIZE = 100 * 1024 * 1024;
    /**
     * network type other flag
     */
    private static final int NETWORK_TYPE_OTHER_FLAG = 7;

    /**
     * network type wifi flag
     */
    private static final int NETWORK_TYPE_WIFI_FLAG = 1;
    /**
     * Polling step for both file waits: 12 × 500 ms = 6 s for the UI log zip, and 60 × 500 ms = 30
     * s for the app log.
     */
    private static final long THREAD_SLEEP_DURATION = 500L;

    /**
     * times to wait for the UI log zip file
     */
    private static final int CHECK_FEEDBACK_UILOG_EXITS_COUNT = 12;

    /**
     * times to wait for the app log file
     */
    private static final int CHECK_APPLOG_EXITS_COUNT = 60;

    /**
     * Handles progress refresh and result messages
     */
    Handler mHandler = new Handler() {
        // Runs on the Looper of the thread that built this task, because the Handler was created
        // without one. The result and toast cases repost their work to the main Looper so that
        // Toasts are shown on the UI thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH_PROGRESS: {
                    SecureRandom random = new SecureRandom();
                    // The next tick is scheduled before the update, so ticking continues until
                    // removeMessages is called. For example, progress 40 plus a random 7 gives 47,
                    // which is clamped to 45.
                    this.sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, MESSAGE_REFRESH_INTERVAL);
                    progress += random.nextInt(8);
                    if (progress > 45) {
                        progress = 45;
                    }
                }
                break;
                case 3: {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(LOG_TAG, "A maximum of 500 feedback records can be saved. Please delete some records first.");
                        }
                    });
                    break;
                }
                case 1: {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(LOG_TAG, "send feedback message success");
                        }
                    });

                    break;
                }
                // The failure text is looked up through ReflectUtils.createByString by its
                // resource name rather than by a generated R id.
                case 2: {
                    Handler fbHandler = new Handler(Looper.getMainLooper());
                    fbHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                mContext,
                                mContext.getString(ReflectUtils.createByString(mContext,
                                        "feedback_send__feedback_failed")),
                                Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
                case FILE_SIZE_NOT_ALLOW: {
                    Handler myHandler = new Handler(Looper.getMainLooper());
                    myHandler.post(() -> {
                        Toast.makeText(
                            mContext,
                            mContext.getString(ReflectUtils.createByString(mContext, "feedback_file_size_report")),
                            Toast.LENGTH_SHORT).show();
                    });
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Creates a task without collected log files
     */
    public FeedbackSubmitTask(FeedbackBaseInfo baseInfo, int draftId, Context context, String isSharedLog,
                              String frequency) {
        // logCollectExist stays false and upLoadFileList stays null, so add() goes straight to
        // delLogWhenFail() without zipping anything.
        mFeedbackInfo = baseInfo;
        mDraftId = draftId;
        mContext = context;
        this.isSharedLog = isSharedLog;
        this.frequency = frequency;
        logCollectExist = false;
    }

    /**
     * Creates a task with collected log files
     */
    public FeedbackSubmitTask(FeedbackBaseInfo baseInfo, int draftId, Context context, String isSharedLog,
                              String frequency,
                              String uploadFileName, String filepath) {
        mFeedbackInfo = baseInfo;
        mDraftId = draftId;
        // upLoadFileList stays null, so add() replaces it with an empty list. Unless
        // dealWithShareLog() adds the app log, nothing is zipped.
        logCollectExist = true;
        mContext = context;
        this.isSharedLog = isSharedLog;
        this.frequency = frequency;
        this.uploadFileName = uploadFileName;
        this.filePath = filepath;
    }

    /**
     * Creates a task with collected log files and an encryption key
     */
    public FeedbackSubmitTask(FeedbackBaseInfo baseInfo, int draftId,
                              Context context, String isSharedLog,
                              String frequency,
                              String uploadFileName, String filepath, String encryptKey) {
        mFeedbackInfo = baseInfo;
        mDraftId = draftId;
        logCollectExist = true;
        mContext = context;
        this.isSharedLog = isSharedLog;
        this.frequency = frequency;
        this.uploadFileName = uploadFileName;
        this.filePath = filepath;
        // encryptKey must be a value that AesUtil.aesDecrypt accepts, because zipAndCollectLog()
        // decrypts it before encrypting the zip.
        this.encryptKey = encryptKey;
    }

    /**
     * Creates a task with collected log files, an encryption key and the files to upload
     */
    public FeedbackSubmitTask(FeedbackBaseInfo baseInfo, Context context, String isSharedLog, String frequency,
                              String uploadFileName, String filepath, String encryptKey,
                              List<String> upLoadFileList, String routerFileDir, String devFilePath) {
        // Only this constructor fills upLoadFileList, routerFileDir and devFilePath. mDraftId
        // stays 0.
        mFeedbackInfo = baseInfo;
        logCollectExist = true;
        mContext = context;
        this.isSharedLog = isSharedLog;
        this.frequency = frequency;
        this.uploadFileName = uploadFileName;
        this.filePath = filepath;
        this.encryptKey = encryptKey;
        this.upLoadFileList = upLoadFileList;
        this.routerFileDir = routerFileDir;
        this.devFilePath = devFilePath;
    }

    private String uploadFileName;
    private String filePath;
    private String encryptKey;

    /**
     * Append
     *
     * @param itemData data
     */
    public FeedbackSubmitTask(NewFeedbackInfo itemData) {
        // Only this constructor sets newFeedbackInfo and isAppend. The context, base info and file
        // fields stay unset.
        newFeedbackInfo = itemData;
        isAppend = true;

    }

    @Override
    public void run() {
        // The application context is used only for the network check. The offline toast still uses
        // mContext.
        Context context = mContext.getApplicationContext();
        boolean isConnect = WifiConnectUtils.isNetworkConnected(context);
        if (isConnect) {
            LogUtil.d(LOG_TAG, " 有网络连接,开始进行打包上传过程");
            add();
        } else {
            LogUtil.d(LOG_TAG, " 无网络连接,线程结束");
            // Offline path: no progress tick has been scheduled yet, so nothing needs removing.
            // The toast runs on mHandler's Looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            mContext,
                            mContext.getString(ReflectUtils.createByString(mContext,
                                    "network_unusual_hint")),
                            Toast.LENGTH_SHORT).show();
                    LogUtil.d(LOG_TAG, "send feedback message success");
                }
            });

        }
    }

    /**
     * add
     */
    private void add() {
        // The first tick arrives after 3 s. Each path out of add() either removes it or hands off
        // to a method that removes it.
        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, MESSAGE_REFRESH_INTERVAL);
        LogUtil.d(LOG_TAG, "mFeedbackInfo.isLogcat() in feedbacksumbit " + mFeedbackInfo.isLogcat());
        if (upLoadFileList == null) {
            // Without collected logs (no file path either) there is nothing to zip or upload.
            if (!logCollectExist) {
                delLogWhenFail();
                return;
            }
            upLoadFileList = new ArrayList<>();
        }
        // Must run before zipAndCollectLog(), because it appends the app log path to
        // upLoadFileList.
        dealWithShareLog();
        // zipAndCollectLog needs upLoadFileList, filePath and uploadFileName. Only the constructor
        // that takes upLoadFileList sets all three; for the other constructors the list starts
        // empty above.
        File file = zipAndCollectLog();
        LogUtil.d(LOG_TAG, "logCollectExist = " + logCollectExist);
        if (logCollectExist) {
            LogUtil.d(LOG_TAG, "mFeedbackInfo.isLogcat() in feedbacksumbit " + mFeedbackInfo.isLogcat());
            // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. File.length() returns 0 for a
            // missing file, so a missing file is handled first.
            if (!file.exists()) {
                delLogWhenFail();
            } else if (file.length() <= MAX_FILE_SIZE) {//100MB
                startLogUpload(file);
            } else {
                // Unlike the missing-file branch, this one does not call delLogWhenFail(), so the
                // pack zip at getZipFilePath() is kept.
                mHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
                mHandler.sendEmptyMessage(FILE_SIZE_NOT_ALLOW);
            }
        } else {
            LogUtil.d(LOG_TAG, "mFeedbackInfo.isLogcat() in feedbacksumbit " + mFeedbackInfo.isLogcat());
            delLogWhenFail();
        }
    }

    /**
     * Deletes the pack zip only when isSharedLog is "0" or the feedback came from outside, and
     * only when getPack() is 1. In every case it stops the progress tick first.
     */
    private void delLogWhenFail() {//上传失败
        if (mHandler.hasMessages(MESSAGE_REFRESH_PROGRESS)) {
            mHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
        }
        if ((!TextUtils.isEmpty(isSharedLog) && isSharedLog.equals("0")) || FeedbackConstData.isFromOutside()) {
            if (mFeedbackInfo.getPack() == 1) {
                File zipFilePathNew = new File(mFeedbackInfo.getZipFilePath());
                // new File(path).toString() returns the path itself, so this tests whether the
                // stored path is empty.
                if (!TextUtils.isEmpty(zipFilePathNew.toString())) {
                    // exists() is checked first, so a missing file logs the failure message
                    // without attempting delete().
                    if (zipFilePathNew.exists() && zipFilePathNew.delete()) {
                        LogUtil.d(LOG_TAG, "package file delete sccess!");
                    } else {
                        LogUtil.d(LOG_TAG, "file not exist or error! file delete fail!");
                    }
                } else {
                    LogUtil.d(LOG_TAG, "file path is empty or null");
                }
            }
        }
    }

    private void startLogUpload(File file) {
        if (mHandler.hasMessages(MESSAGE_REFRESH_PROGRESS)) {
            mHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
        }
        LogUtil.e(LOG_TAG, "开始日志上传");
        // setClass makes the intent explicit, so LogUploadService receives it whatever the action
        // string is.
        Intent intent = new Intent("com.huawei.lcagent.UPLOAD_REQUEST");
        intent.setClass(mContext, LogUploadService.class);
        intent.putExtra("alert_visible", false);
        intent.putExtra("filepath", file.toString());
        intent.putExtra("id", resulTime);
        intent.putExtra("usertype", 1);
        // By now encryptKey holds the cipher parameters that zipAndCollectLog() built, as long as
        // the temporary zip existed. Otherwise it is still the value given to the constructor.
        intent.putExtra("encryptKey", encryptKey);
        intent.putExtra("encrypt", true);
        intent.putExtra("privacy", false);
        intent.putExtra("channelId", 15);
        intent.putExtra("size", file.length());
        intent.putExtra("feedBackPackageName", mContext.getPackageName());
        intent.putExtra("feedBackClassName", FeedbackSubmitTask.class.getName());
        // The flag is 1 when the connected type is Wi-Fi and 7 for any other result.
        intent.putExtra("flags",
                (ConnectivityUtils.getConnectedType() == ConnectivityManager.TYPE_WIFI)
                        ? NETWORK_TYPE_WIFI_FLAG : NETWORK_TYPE_OTHER_FLAG);
        mContext.startService(intent);

    }

    @NonNull
    private File zipAndCollectLog() {
        String srcThirdFiles[] = null;
        LogUtil.d(LOG_TAG, "zipAndCollectLog 将APP日志的ZIP文件和UI信息的ZIP文件打包成一个总的ZIP");
        srcThirdFiles = upLoadFileList.toArray(new String[upLoadFileList.size()]);
        // Both outputs sit beside filePath. For example, filePath /a/b/app.zip with uploadFileName
        // x.zip gives /a/b/TempFeedback_x.zip and /a/b/Feedback_x.zip.
        File parentPath = new File(filePath).getParentFile();
        String outPutSmartRouterFilePath = parentPath.getPath() + File.separator + "TempFeedback_" + uploadFileName;
        File[] srcThirdFile;
        File resultZipFile = new File(outPutSmartRouterFilePath);
        File file = new File(new File(filePath).getParentFile().getPath() + File.separator
                + "Feedback_" + uploadFileName);
        boolean zipflag;
        int temArrayLength = srcThirdFiles.length;
        LogUtil.d(LOG_TAG, "upLoadFileList size = " + temArrayLength);
        // With an empty list nothing is created and the Feedback_ path is still returned. add()
        // then finds it missing, unless it already exists, and cleans up.
        if (temArrayLength > 0) {
            srcThirdFile = new File[temArrayLength];
            for (int i = 0; i < temArrayLength; i++) {
                srcThirdFile[i] = new File(srcThirdFiles[i]);
            }
            boolean repeatFor = true;
            // The first entry is expected to be the UI log zip. It may still be being written, so
            // it is polled below.
            boolean fileExists = srcThirdFile[0].exists();
            String uiFileName = srcThirdFile[0].getName();
            if (fileExists && uiFileName.endsWith("FeedbackUILOG.zip")) {
                LogUtil.d(LOG_TAG, "FeedbackUILOG.zip generated succeed ");
                repeatFor = false;
            }
            if (repeatFor) {
                // Waits up to 6 s. The file name never changes between checks, so a first entry
                // without the FeedbackUILOG.zip suffix always waits the full 6 s unless the thread
                // is interrupted.
                for (int i = 0; i < CHECK_FEEDBACK_UILOG_EXITS_COUNT; i++) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(THREAD_SLEEP_DURATION);
                    } catch (InterruptedException ex) {
                        LogUtil.e(LOG_TAG, "thread sleep error");
                        Thread.currentThread().interrupt();
                        break;
                    }
                    if (srcThirdFile[0].exists() && srcThirdFile[0].getName().endsWith("FeedbackUILOG.zip")) {
                        LogUtil.e(LOG_TAG, "FeedbackUILOG.zip generated succeed ");
                        break;
                    }
                }
            }

            // Two zip attempts at most. If both fail, the method logs this and carries on, and the
            // checks below then find no temporary zip.
            for (int i = 0; i < 2; i++) {
                zipflag = FeedbackZipUtils.zipFiles(srcThirdFile, resultZipFile);
                if (zipflag) {
                    LogUtil.d(LOG_TAG, "waitUploadZipfile zipflag good.");
                    break;
                }
                if (i == 1) {
                    LogUtil.d(LOG_TAG, "zipflag fail!");
                }
            }

            boolean deleteFile;
            // Source files are deleted whether or not zipping succeeded, with up to two delete
            // attempts each.
            for (int i = 0; i < temArrayLength; i++) {
                for (int j = 0; j < 2; j++) {
                    deleteFile = srcThirdFile[i].delete();
                    LogUtil.d(LOG_TAG, "srcThirdFile[i] delete success ? " + deleteFile);
                    if (deleteFile) {
                        break;
                    }
                }
            }
            //加密文件最后的ZIP文件名
            if (resultZipFile.exists()) {
                LogUtil.d(LOG_TAG, "resultZipFile exists !!! , now do the encrypt operation. ");
                LogUtil.d(LOG_TAG, "加密最后的ZIP文件并重命名");
                // The stored key is decrypted and a new IV is generated. encryptKey is then
                // overwritten with parameters built from the plain key and that IV, which the
                // upload intent later carries.
                String decryptKey = AesUtil.aesDecrypt(encryptKey);
                byte[] ivBytes = FeedbackZipUtils.generateIv();
                encryptKey = FeedbackZipUtils.buildCipherParams(decryptKey, ivBytes);
                FeedbackZipUtils.encryptFile(resultZipFile, decryptKey, ivBytes, file.toString());
                if (file.exists()) {
                    LogUtil.e(LOG_TAG, "SmartRouterFeedbackUploadFilePath exists !!! . ");
                }
            }
            // Removes the unencrypted temporary zip, so only the encrypted Feedback_ file is left
            // for upload.
            if (resultZipFile.exists()) {
                for (int i = 0; i < 2; i++) {
                    deleteFile = resultZipFile.delete();
                    LogUtil.d(LOG_TAG, "resultZipFile delete success ? " + deleteFile);
                    if (deleteFile) {
                        break;
                    }
                }
            }

        }
        return file;
    }

    private void dealWithShareLog() {
        // Sharing on: the app log at filePath is appended to the list, straight away if it exists,
        // otherwise after polling.
        if (this.mFeedbackInfo.isLogcat()) {
            LogUtil.e(LOG_TAG, "勾选了共享日志");
            File fileLcagent = new File(filePath);
            if (!fileLcagent.exists()) {
                // Waits up to 60 × 500 ms = 30 s for the app log. If it never appears, nothing is
                // added and zipping proceeds without it. An interrupt ends the wait with the
                // interrupt flag kept.
                for (int k = 0; k < CHECK_APPLOG_EXITS_COUNT; k++) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(THREAD_SLEEP_DURATION);
                    } catch (InterruptedException ex) {
                        LogUtil.e(LOG_TAG, "thread sleep error " + ex.getMessage());
                        Thread.currentThread().interrupt();
                        return;
                    }

                    if (new File(filePath).exists()) {
                        upLoadFileList.add(filePath);
                        return;
                    }
                }
            } else {
                upLoadFileList.add(filePath);
            }
        } else {
            LogUtil.e(LOG_TAG, "没有勾选共享日志，删掉路由日志");
            // Sharing off: the app log is never added, and a router log zip found in routerFileDir
            // is deleted, but only if its path ends with SmartRouterLog.zip.
            String filepath = FeedbackZipUtils.findLogZipPath(routerFileDir);
            if (!"".equals(filepath)) {
                if (filepath.endsWith("SmartRouterLog.zip")) {
                    // A SecurityException from delete() is caught and logged, so a denied delete
                    // does not stop the submit.
                    try {
                        boolean deleteFile = new File(filepath).delete();
                        if (!deleteFile) {
                            LogUtil.e(LOG_TAG, "File delete failed ...");
                        }
                    } catch (SecurityException sException) {
                        LogUtil.e(LOG_TAG, "File delete SecurityException ..." + sException.getMessage());
                    }
                }
            }
        }
    }
}
