/*
 * Uploads a local log file by HTTP PUT to the address held in a LogUpload, then, on a 200 status,
 * posts a signed form so the platform refreshes that upload record. uploadNew splits the upload
 * path into scheme plus authority, which is used to register an "uploadPlatm" client, and the
 * object path, which becomes the request URL. It checks the file, sends the request and waits for
 * the reply, and reads the reply's string form as a status code. All instances share one static
 * "feedback" HandlerThread, and each gets a handler that turns progress messages into a progress
 * broadcast.
 */
package com.huawei.hilink.feedback.util;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.feedback.logupload.LogUpload;
import com.huawei.hilink.feedback.logupload.utils.AppContext;
import com.huawei.hilink.feedback.logupload.utils.HeaderUtils;
import com.huawei.hilink.feedback.logupload.utils.Utils;
import com.huawei.smartspeaker.client.ClientManager;
import com.huawei.smartspeaker.client.ClientModule;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploading {
    private static final String LOG_TAG = "Feedback/Uploading";

    /**
     * 进度刷新消息
     */
    private static final int MESSAGE_REFRESH_PROGRESS = 1001;

    private static final int UPLOAD_SUCCESS_CODE = 200;

    /**
     * Returned for a null upload, a missing, unresolvable or absent local file, or a reply that is
     * not a number.
     */
    private static final int UPLOAD_EXCEPTION_CODE_ONE = -1;

    /**
     * Created and started once, under the class lock, so concurrent constructors cannot start two
     * threads.
     */
    private static HandlerThread mHandlerThread;

    private MyHandler mHandler;

    /**
     * All instances share one "feedback" thread, and each instance's handler runs on that thread's
     * looper.
     */
    public Uploading() {
        synchronized (Uploading.class) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("feedback");
                mHandlerThread.start();
            }
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this, mHandlerThread.getLooper());
        }
    }

    /**
     * 获取notifyUploadSucc接口的参数列表
     * @param upload 上传所需要的参数集合
     * @return 参数集合
     */
    private static Map<String, Object> getNotifyUploadSuccessParams(LogUpload upload) {
        final Map<String, Object> params = CommonUtils.publicParameter();
        params.put("fileUniqueFlag", upload.getFileUniqueFlag());
        params.put("uploadTime", upload.getUploadTime());

        return params;
    }

    /**
     * 上传成功之后通知平台刷新该上传记录
     * @param upload 上传所需要的参数集合
     */
    public static void notifyUploadSucc(LogUpload upload) {
        if (upload == null) {
            return;
        }

        Map<String, Object> params = getNotifyUploadSuccessParams(upload); // 封装参数
        // Sorting fixes the parameter order, so the string that is signed below is byte-for-byte
        // the string sent as the body.
        Map<String, Object> signParamas = CommonUtils.getSortMap(params); // 并排序

        String stringParams = CommonUtils.createQueryString(signParamas); // 生成sign字符串
        // The signature covers the endpoint path, the sorted query string and the upload's access
        // token.
        String header = HeaderUtils.getAuthorizationHeader(
                "/v2/notifyUploadSucc?appID=YOUR_APP_ID",
                stringParams, upload.getAccessToken());

        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("POST");

        JSONObject headersJson = new JSONObject();
        try {
            headersJson.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            headersJson.put("Authorization", header);
            request.setHeaders(headersJson);

            request.setUrl("/v2/notifyUploadSucc?appID=YOUR_APP_ID");
            request.setBody(stringParams);

            // The send is asynchronous: this method returns before any reply arrives, and the
            // result is only logged.
            ClientManager.getInstance().send("logservice_cn", request, (error, response) -> {
                if (response instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) response);

                        // get throws JSONException when "reason" is absent, which the catch below
                        // logs.
                        if ("success".equals(jsonObject.get("reason"))) {
                            LogUtil.d(LOG_TAG, "notifiy succ");
                        }
                    } catch (JSONException exception) {
                        LogUtil.e(LOG_TAG, "JSONException !");
                    }
                } else {
                    LogUtil.e(LOG_TAG, "object return error");
                }
            });
        } catch (JSONException exception) {
            LogUtil.e(LOG_TAG, "JSONException !");
        } // 上报上传成功了

    }

    public int uploadNew(LogUpload upload) {
        if (upload == null) {
            return UPLOAD_EXCEPTION_CODE_ONE;
        }

        String path = upload.getUploadPath(); // http(s)://host+obejct_name
        String host = "";
        try {
            URI uri = new URI(path);

            // The address's own scheme and host (with its port, if any); the rest is the object's path.
            host = uri.getScheme() + "://" + uri.getRawAuthority();
        } catch (URISyntaxException e) {
            // On a parse failure host stays empty, so the object path computed below becomes the
            // whole upload path.
            LogUtil.e(LOG_TAG, " getHost err url: ", host);
        }

        // 如果本地没有上传文件
        if (TextUtils.isEmpty(upload.getFilePath())) {
            return UPLOAD_EXCEPTION_CODE_ONE;
        }

        File file;
        try {
            // Resolving the canonical path can fail with an IOException, which ends the upload
            // with -1.
            file = new File(upload.getFilePath()).getCanonicalFile();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "IOException");
            return UPLOAD_EXCEPTION_CODE_ONE;
        } // 获取上传文件

        if (!file.exists()) {
            return UPLOAD_EXCEPTION_CODE_ONE;
        }

        String sobs = path.substring(host.length(), path.length());
        // The client is registered again on every call with this upload's host, so each upload
        // goes to its own server.
        ClientModule.init(
                "restful", "uploadPlatm", host, new HashMap<>()); // 初始化一个用于上传的客户端

        HttpBaseRequest request = new HttpBaseRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        request.setMethod("PUT");
        request.setHeaders(upload.getHeaders());
        request.setUrl(sobs);
        request.setBody(body); // 设置body体为上传文件

        int retCode = UPLOAD_EXCEPTION_CODE_ONE;

        // This call waits for the reply, so the calling thread is blocked for the whole file
        // transfer.
        String restStatusCode = ClientManager.getInstance().send("uploadPlatm", request).toString();

        try {
            // A reply that is not numeric leaves retCode at -1.
            retCode = Integer.parseInt(restStatusCode);
        } catch (NumberFormatException exception) {
            LogUtil.e(LOG_TAG, "NumberFormatException");
        }

        // Only exactly 200 triggers the notification; every other status is returned to the caller
        // unchanged.
        if (retCode == UPLOAD_SUCCESS_CODE) {
            notifyUploadSucc(upload);
        }

        return retCode;
    }

    public static class MyHandler extends StaticHandler<Uploading> {
        public MyHandler(Uploading instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Uploading activity, Message msg) {
            // Nothing is done when the referenced instance or the message is absent.
            if (activity == null || msg == null) {
                return;
            }

            LogUtil.d(LOG_TAG, "handleMessage: msg.what = ", msg.what);
            if (msg.what == MESSAGE_REFRESH_PROGRESS) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }

                long size = bundle.getLong("size");
                String contentRange = bundle.getString("contentRange");

                // A negative size or an empty range carries no usable progress, so no broadcast is
                // sent.
                if (size >= 0 && !TextUtils.isEmpty(contentRange)) {
                    LogUpload upload = new LogUpload();
                    // The message object is taken as the upload id only when it is a Long;
                    // otherwise the id keeps LogUpload's default.
                    if (msg.obj instanceof Long) {
                        upload.setId((Long) msg.obj);
                    }

                    upload.setSize(size);
                    upload.setContentRange(contentRange);


                    // The progress value is computed from the size and content range set just
                    // above.
                    Utils.sendBroadCastToProgress(upload.getId(), "0", Utils.getUploadProgress(upload),
                            AppContext.getInstance().getApplication());
                }
            }
        }
    }
}
