/*
 * Opens the feedback screen and sends remote log-collection requests. enterToFeedBackActivity
 * builds a Bundle through getFeedBackBundle with the fixed app id, question type, log path list,
 * package name and version. It then adds the network-config flag and error text and hands the
 * Bundle to FeedbackApi.gotoFeedback, which validates it and launches the feedback activity.
 * logCollection is separate: it builds a POST request with device headers and a diagnose tag and
 * sends it on ClientManager's mqtt channel. getInstance shares one lazily created instance.
 */
package com.huawei.hilink.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.smartspeaker.client.ClientManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackManager {
    private static final int FEEDBACK_APP_ID = 31;

    private static final String FEEDBACK_QUESTION_TYPE = "HwSmartHome";

    private static final Object lockObject = new Object();

    private static final String TAG = "FeedBack/FeedBackManager";

    private static final String MQTT = "mqtt";

    private static FeedBackManager feedBackManager;

    /**
     * Creation and return both happen under lockObject, so concurrent first calls still get the
     * same single instance.
     */
    public static FeedBackManager getInstance() {
        synchronized (lockObject) {
            if (feedBackManager == null) {
                feedBackManager = new FeedBackManager();
            }
            return feedBackManager;
        }
    }

    private FeedBackManager() {
        super();
    }

    /**
     * 点击评价按钮，进入意见反馈的主界面
     * 日志默认了我们的路径，以后有需要可以再设置
     *
     * @param context            启动界面的activity
     * @param isFromNetworkConfig 是否从配网页面进入意见反馈
     * @param networkConfigErrorInfo  配网错误信息
     */
    public void enterToFeedBackActivity(Activity context, boolean isFromNetworkConfig, String networkConfigErrorInfo) {
        LogUtil.d(TAG, "enterToFeedBackActivity");
        // With a null activity nothing is launched and no error code reaches the caller; only a
        // log line is written.
        if (context == null) {
            LogUtil.e(TAG, "context is null!");
            return;
        }
        Bundle bundle = getFeedBackBundle(context);
        bundle.putBoolean("isFromNetworkConfig", isFromNetworkConfig);
        bundle.putString("networkConfigErrorInfo", networkConfigErrorInfo);
        LogUtil.d(TAG, "isFromNetworkConfig:", isFromNetworkConfig, ",ErrorInfo:", networkConfigErrorInfo);
        LogUtil.d(TAG, "prepare jump to FeedBack interface");
        int ret = FeedbackApi.gotoFeedback(context, bundle);
        // A non-zero code is 1001 for a bad parameter, or 1002 when the log folder cannot be
        // created or the activity cannot start; the caller is not told either way.
        if (ret != 0) {
            LogUtil.e(TAG, "gotoFeedBack param error");
        }
    }

    private static Bundle getFeedBackBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("appId", FEEDBACK_APP_ID);
        bundle.putString("questionType", FEEDBACK_QUESTION_TYPE);
        /* 日志打包路径 */
        ArrayList<String> logPathList = new ArrayList<>();
        String logwritePath = "";
        try {
            // If the canonical path cannot be resolved, the empty string is still added as the
            // list's only entry.
            logwritePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/Huawei/smarthome";
        } catch (IOException e) {
            LogUtil.e(TAG, "get logFilesDir error = " + e.getMessage());

        }
        logPathList.add(logwritePath);
        bundle.putStringArrayList("logwritePathList", logPathList);
        /* 包名 */
        String packageName = context.getPackageName();
        bundle.putString("packageName", packageName);
        /* 包版本号 */
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            bundle.putString("packageVersion", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.toString());
        }
        return bundle;
    }

    public static void logCollection(String deviceId, String serialNumber, String diagnoseTag, Context context,
                                     IBaseCall<? extends Throwable, Object> feedBackCallBack) {
        HttpBaseRequest httpBaseRequest = new HttpBaseRequest<>();
        /* 设置请求方法为post */
        httpBaseRequest.setMethod("POST");
        JSONObject headers = new JSONObject();
        try {
            headers.put("devid", deviceId);
            headers.put("sid", serialNumber);
            /* 设置请求头 */
            httpBaseRequest.setHeaders(headers);
            JSONObject body = new JSONObject();
            body.put("diagnoseTag", diagnoseTag);
            /* 设置请求包体json */
            httpBaseRequest.setBody(body);
            // If building the JSON fails, the request is not sent and feedBackCallBack is not
            // called from this method.
            ClientManager.getInstance().send(MQTT, httpBaseRequest, feedBackCallBack);
        } catch (JSONException e) {
            LogUtil.e(TAG, e, "send logCollection failed !");
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }
}
