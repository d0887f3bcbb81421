/*
 * Validates feedback parameters and starts FeedbackEditActivity with an Intent that carries them
 * along with derived file locations. gotoFeedback checks the bundle and makes sure the
 * phoneservice folder exists under external storage. It then composes two zip file paths whose
 * fields are joined by underscores, and adds a random AESV2 key string and the app's private
 * feedbacklogs folder. Each accepted call also stores the application context in a static field
 * that getApplicationcontext exposes. Results are reported as RetCode values rather than
 * exceptions.
 */
package com.huawei.hilink.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.ShaUtils;
import com.huawei.hilink.feedback.ui.FeedbackEditActivity;
import com.huawei.hilink.feedback.util.StorageFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackApi {
    private static final String TAG = "Feedback/FeedbackApi";

    private static final String UNDER_LINE = "_";

    private static final String SHORT_LINE = "-";

    private static final int FILE_PATH_LENGTH = 100;

    private static final int FILE_PATH_LENGTH_SHORT = 40;

    /**
     * It is null until the first gotoFeedback call with non-null arguments, and is replaced on
     * every such call.
     */
    private static Context applicationcontext;

    /**
     * The launching activity gets this code back in onActivityResult when the feedback screen
     * finishes.
     */
    public static final int INTENT_GOTO_FEEDBACK_REQUEST_CODE = 3001;

    public static Context getApplicationcontext() {
        return applicationcontext;
    }

    public static void setApplicationcontext(Context applicationcontext) {
        FeedbackApi.applicationcontext = applicationcontext;
    }

    /**
     * 进入到意见反馈的界面
     *
     * @param context 上下文
     * @param bundle  参数集合,其中bundle的参数必须包含:
     *                <p>appId
     *                <p>questionType
     *                <p>packageName
     *                <p>packageVersion    app版本号，建议调用PackageInfo.versionName方法获取
     * @return 成功时返回0，参数非法等原因导致失败时，返回其他值。
     */
    public static int gotoFeedback(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            LogUtil.d(TAG, "context or bundle is null");
            return RetCode.INVALID_PARAM;
        }

        // This is stored before validation, so a call later rejected for bad parameters still
        // updates the shared context.
        setApplicationcontext(context.getApplicationContext());
        // 产品线分配的问题类型--必选
        int appId = bundle.getInt("appId", -1);
        // 应用自定义的问题类型--必选
        String questionType = bundle.getString("questionType");
        // 应用包名--必选
        String packageName = bundle.getString("packageName");
        // 应用版本--必选
        String packageVersion = bundle.getString("packageVersion");

        // 是否从配网页面进入
        boolean isFromNetworkConfig = bundle.getBoolean("isFromNetworkConfig", false);

        // 获取配网错误信息
        String networkConfigErrorInfo = bundle.getString("networkConfigErrorInfo", "");
        LogUtil.d(TAG, "isFromNetworkConfig:", isFromNetworkConfig, ",networkConfigErrorInfo:", networkConfigErrorInfo);

        // appId uses -1 as its missing marker, so an appId stored as -1 counts as absent; each of
        // the three strings fails when null or empty.
        if ((appId == -1) || TextUtils.isEmpty(questionType) || TextUtils.isEmpty(packageName)
            || TextUtils.isEmpty(packageVersion)) {
            LogUtil.e(TAG, "para is wrong!");
            return RetCode.INVALID_PARAM;
        }
        // 查看路由对应文件夹是否存在，如果不存在，则创建文件夹
        StringBuilder routerlogwriteDir = new StringBuilder(FILE_PATH_LENGTH_SHORT);
        routerlogwriteDir.append(Environment.getExternalStorageDirectory().getAbsolutePath())
            .append(File.separator).append("Huawei").append(File.separator).append("phoneservice");
        String tempRouterlogDir = routerlogwriteDir.toString();
        File tempRouterlogwriteDir = new File(tempRouterlogDir);
        if (!tempRouterlogwriteDir.exists()) {
            LogUtil.d(TAG, "日志打包文件夹不存在，创建文件夹");
            // mkdirs also creates any missing parent folders; if it fails, the code returned is
            // INTENT_NOT_EXIST, not INVALID_PARAM.
            if (!tempRouterlogwriteDir.mkdirs()) {
                LogUtil.e(TAG, "创建文件夹失败");
                return RetCode.INTENT_NOT_EXIST;
            }
        }
        // 获取设备型号
        String deviceModle = Build.MODEL.replace(UNDER_LINE, SHORT_LINE);
        // 获取设备版本号
        String deviceVesion = Build.DISPLAY.replace(UNDER_LINE, SHORT_LINE);
        // SN号，获取的值需要根据设计方案修改
        String deviceSnMd5 = ShaUtils.shaBase64("123456789012345".toUpperCase(Locale.ENGLISH));
        // 获取时间
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // 获取本地界面信息压缩包地址
        StringBuilder rounterLogFileName = new StringBuilder(FILE_PATH_LENGTH);
        // The name fields are, in order: model, display id, SN hash, a 14-digit timestamp down to
        // seconds, package name, version, then FeedbackUILOG.zip. The package name and version go
        // in as given, without underscore replacement.
        String logUiFilePath = rounterLogFileName.append(tempRouterlogDir).append(File.separator).append(deviceModle)
                .append(UNDER_LINE).append(deviceVesion).append(UNDER_LINE).append(deviceSnMd5).append(UNDER_LINE)
                .append(timeStamp).append(UNDER_LINE).append(packageName).append(UNDER_LINE).append(packageVersion)
                .append(UNDER_LINE).append("FeedbackUILOG.zip").toString();
        LogUtil.d(TAG, "界面UI信息zip包的文件路径:", logUiFilePath);
        // 获取APP日志信息
        String tempPackageName = ("app-" + packageName).replace(UNDER_LINE, SHORT_LINE);
        String tempPackageVersion = packageVersion.replace(UNDER_LINE, SHORT_LINE);
        StringBuilder logPath = new StringBuilder(FILE_PATH_LENGTH);
        String logfilePath = logPath.append(tempRouterlogDir).append(File.separator).append(deviceModle)
                .append(UNDER_LINE).append(deviceVesion).append(UNDER_LINE).append(deviceSnMd5).append(UNDER_LINE)
                .append(timeStamp).append(UNDER_LINE).append(tempPackageName).append(UNDER_LINE)
                .append(tempPackageVersion).append(UNDER_LINE).append(String.valueOf(appId)).append(".zip").toString();
        LogUtil.d(TAG, "APP日志zip包的文件路径:", logfilePath);

        // Eleven random bytes encode to 16 Base64 characters (four 3-byte groups, the last padded
        // with one =), and NO_WRAP keeps line breaks out of the key string.
        byte[] iv = new byte[11];
        StorageFileUtil.getRandomBytes(iv);

        String aesSecret = "AESV2" + Base64.encodeToString(iv, Base64.NO_WRAP);
        String logwritePath = context.getFilesDir().getPath() + File.separator + "feedbacklogs";
        Intent intent = new Intent("com.huawei.phoneservice.FEEDBACK");
        intent.putExtra("appId", appId);
        intent.putExtra("questionType", questionType);
        intent.putExtra("logfilePath", logfilePath);
        intent.putExtra("logwritePath", logwritePath);
        intent.putExtra("FeedbackUIDataFilePathZIP", logUiFilePath);
        intent.putExtra("routerlogwriteDir", tempRouterlogDir);
        intent.putExtra("aesSecret", aesSecret);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageVersion", packageVersion);
        // 增加是否从配网进入意见反馈
        intent.putExtra("isFromNetworkConfig", isFromNetworkConfig);
        intent.putExtra("networkConfigErrorInfo", networkConfigErrorInfo);

        LogUtil.d(TAG, "not has phoneservice apk");
        // setClass makes the intent explicit, so it targets FeedbackEditActivity in this package
        // rather than any app that handles the action string.
        intent.setClass(context, FeedbackEditActivity.class);
        // The cast requires context to be an Activity; any other Context throws an uncaught
        // ClassCastException here.
        try {
            ((Activity) context).startActivityForResult(intent, INTENT_GOTO_FEEDBACK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // After an ActivityNotFoundException the same explicit launch is tried once more, and
            // a second failure returns INTENT_NOT_EXIST.
            intent.setClass(context, FeedbackEditActivity.class);
            try {
                ((Activity) context).startActivityForResult(intent, INTENT_GOTO_FEEDBACK_REQUEST_CODE);
            } catch (ActivityNotFoundException retryException) {
                LogUtil.e(TAG, "start feedback intent error", retryException.getMessage());
                return RetCode.INTENT_NOT_EXIST;
            }
        }
        return RetCode.SUCCESS;
    }

    /**
     * These are the return codes of gotoFeedback: 0 for success, 1001 for bad or missing
     * parameters, and 1002 when the folder cannot be made or the activity cannot start.
     */
    private interface RetCode {
        /**
         * 执行成功
         */
        int SUCCESS = 0;

        /**
         * 非法参数
         */
        int INVALID_PARAM = 1001;

        /**
         * 没有意图
         */
        int INTENT_NOT_EXIST = 1002;
    }

}
