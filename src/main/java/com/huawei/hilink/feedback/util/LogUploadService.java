package com.huawei.hilink.feedback.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbFeedbackUploadLog;
import com.huawei.hilink.database.table.FeedbackUploadLog;
import com.huawei.hilink.feedback.Constants;
import com.huawei.hilink.feedback.logupload.LogUpload;
import com.huawei.hilink.feedback.logupload.utils.AppContext;
import com.huawei.hilink.feedback.logupload.utils.HeaderUtils;
import com.huawei.hilink.feedback.logupload.utils.Utils;
import com.huawei.smartspeaker.client.ClientManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.LogUploadTask;

/**
 * Uploads the feedback log packages. A request (the packed, encrypted feedback zip with its
 * upload settings as intent extras) is first stored in the local upload-log table, so a package
 * that cannot be sent now is sent by a later start. startUpload then works through the table: for
 * each stored package the log service is asked for an upload address, the file is sent there
 * (Uploading), and the row and the file are removed once the platform answered 200.
 */
public class LogUploadService extends Service {
    /**
     * Sent by FeedbackZipTask.
     */
    public static final String ACTION_UPLOAD_REQUEST = "feedback.upload_request";

    /**
     * Sent by FeedbackSubmitTask.
     */
    public static final String ACTION_LCAGENT_UPLOAD_REQUEST = "com.huawei.lcagent.UPLOAD_REQUEST";

    private static final String TAG = "Feedback/LogUploadService";

    private static final int HTTP_OK = 200;

    /**
     * "flags" bits of a request: the networks the package may be sent on.
     */
    private static final int FLAG_WIFI = 1;

    private static final int FLAG_MOBILE = 2 | 4;

    private static final Object UPLOAD_LOCK = new Object();

    private static Uploading sUploading;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setApplication(getApplication());
        AppContext.getInstance().setContext(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_UPLOAD_REQUEST.equals(intent.getAction())
                || ACTION_LCAGENT_UPLOAD_REQUEST.equals(intent.getAction()))) {
            long rowId = saveRequest(intent);
            LogUtil.i(TAG, "upload request stored, row ", rowId);
        }
        // Stored rows from earlier starts are tried again on every start.
        executor.execute(new LogUploadTask(this, getApplicationContext()));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Stores one upload request in the local upload-log table and returns its row id, or -1 when
     * the request names no file or the table is not open.
     */
    static long saveRequest(Intent intent) {
        String filePath = intent.getStringExtra("filepath");
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.w(TAG, "upload request without file");
            return -1;
        }
        FeedbackUploadLog log = new FeedbackUploadLog();
        log.setFilePath(filePath);
        log.setTransactionId(intent.getLongExtra("id", System.currentTimeMillis()));
        log.setUserType(intent.getIntExtra("usertype", 1));
        log.setSecret(intent.getStringExtra("encryptKey"));
        log.setEncrypt(String.valueOf(intent.getBooleanExtra("encrypt", true)));
        log.setPrivacy(String.valueOf(intent.getBooleanExtra("privacy", false)));
        log.setChannelId(intent.getIntExtra("channelId", 0));
        log.setFileSize(intent.getLongExtra("size", new File(filePath).length()));
        log.setUploadFlags(intent.getIntExtra("flags", FLAG_WIFI));
        // The two senders spell the component keys differently.
        String packageName = intent.getStringExtra("feedbackPackageName");
        log.setFeedbackPackageName(packageName != null ? packageName : intent.getStringExtra("feedBackPackageName"));
        String className = intent.getStringExtra("feedbackClassName");
        log.setFeedbackClassName(className != null ? className : intent.getStringExtra("feedBackClassName"));
        log.setTaskCreateTime(System.currentTimeMillis());
        log.setIsPause("false");
        return DbFeedbackUploadLog.getInstance().insert(log);
    }

    /**
     * Sends every stored package the current network allows. Runs on a worker thread: the calls
     * to the log service are synchronous.
     *
     * @param context context for the network state and the progress broadcast
     */
    public static void startUpload(Context context) {
        synchronized (UPLOAD_LOCK) {
            List<FeedbackUploadLog> logs = DbFeedbackUploadLog.getInstance().queryList();
            LogUtil.i(TAG, "stored upload requests ", logs.size());
            int network = getNetworkFlag(context);
            for (FeedbackUploadLog log : logs) {
                File file = new File(log.getFilePath() == null ? "" : log.getFilePath());
                if (!file.exists()) {
                    // Nothing left to send for this row.
                    DbFeedbackUploadLog.getInstance().deleteByKey(log.getId());
                    continue;
                }
                if ((log.getUploadFlags() & network) == 0) {
                    LogUtil.i(TAG, "network not allowed for this upload, flags ", log.getUploadFlags());
                    continue;
                }
                LogUpload upload = toLogUpload(log);
                if (!requestUploadInfo(upload)) {
                    continue;
                }
                int code = getUploading().uploadNew(upload);
                LogUtil.i(TAG, "upload result ", code);
                if (code == HTTP_OK) {
                    DbFeedbackUploadLog.getInstance().deleteByKey(log.getId());
                    if (!file.delete()) {
                        LogUtil.w(TAG, "uploaded file delete fail");
                    }
                    Utils.sendBroadCastToProgress(upload.getId(), "1", 100, context);
                }
            }
        }
    }

    private static synchronized Uploading getUploading() {
        if (sUploading == null) {
            sUploading = new Uploading();
        }
        return sUploading;
    }

    /**
     * FLAG_WIFI on Wi-Fi, FLAG_MOBILE on any other connected network, 0 without a network.
     */
    static int getNetworkFlag(Context context) {
        Object service = context == null ? null : context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) service;
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return 0;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? FLAG_WIFI : FLAG_MOBILE;
    }

    static LogUpload toLogUpload(FeedbackUploadLog log) {
        LogUpload upload = new LogUpload();
        upload.setId(log.getTransactionId());
        upload.setFilePath(log.getFilePath());
        upload.setSize(log.getFileSize());
        upload.setFlags(log.getUploadFlags());
        upload.setChannelId(log.getChannelId());
        upload.setUserType(log.getUserType());
        upload.setSecret(log.getSecret());
        upload.setEncrypt(Boolean.parseBoolean(log.getEncrypt()));
        upload.setPrivacy(Boolean.parseBoolean(log.getPrivacy()));
        upload.setFeedbackPackageName(log.getFeedbackPackageName());
        upload.setFeedbackClassName(log.getFeedbackClassName());
        upload.setFileName(new File(log.getFilePath()).getName());
        upload.setStartTime(log.getTaskCreateTime());
        return upload;
    }

    /**
     * Asks the log service where to send the package. The answer gives the upload address with
     * its headers, the file's unique flag, the access token and the upload time, which the upload
     * and its success notice need. Returns false when the service cannot be reached or answers
     * without an address.
     */
    static boolean requestUploadInfo(LogUpload upload) {
        Map<String, Object> params = CommonUtils.publicParameter();
        params.put("fileName", upload.getFileName());
        params.put("fileSize", upload.getSize());
        params.put("fileSha256", CommonUtils.getFileHash(upload.getFilePath()));
        params.put("channelId", upload.getChannelId());
        params.put("encryptKey", upload.getSecret());
        params.put("userType", upload.getUserType());
        String body = CommonUtils.createQueryString(CommonUtils.getSortMap(params));
        String authorization = HeaderUtils.getAuthorizationHeader(Constants.GET_UPLOAD_INFO, body, Constants.SECRET_KEY);

        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl(Constants.GET_UPLOAD_INFO);
        request.setBody(body);
        Object response;
        try {
            JSONObject headers = new JSONObject();
            headers.put(CommonUtils.CONTENT_TYPE, CommonUtils.APPLICATION_ENCODED);
            headers.put(CommonUtils.AUTHORIZATION, authorization);
            request.setHeaders(headers);
            response = ClientManager.getInstance().send(Constants.LOG_SERVICE_CN_TAG, request);
        } catch (JSONException | IllegalArgumentException exception) {
            LogUtil.e(TAG, "get upload info fail: ", exception.getMessage());
            return false;
        }
        return parseUploadInfo(upload, response == null ? null : response.toString());
    }

    static boolean parseUploadInfo(LogUpload upload, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject info = json.optJSONObject("uploadInfo");
            if (info == null || TextUtils.isEmpty(info.optString("uploadUrl"))) {
                LogUtil.w(TAG, "no upload address in answer");
                return false;
            }
            upload.setUploadPath(info.optString("uploadUrl"));
            JSONObject uploadHeaders = new JSONObject();
            JSONObject given = info.optJSONObject("headers");
            if (given != null) {
                Iterator<String> keys = given.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    uploadHeaders.put(key, given.optString(key));
                }
            }
            upload.setHeaders(uploadHeaders);
            upload.setFileUniqueFlag(json.optString("fileUniqueFlag"));
            upload.setAccessToken(json.optString("accessToken"));
            upload.setUploadTime(json.optString("uploadTime"));
            return true;
        } catch (JSONException exception) {
            LogUtil.e(TAG, "upload info answer is no json");
            return false;
        }
    }
}
