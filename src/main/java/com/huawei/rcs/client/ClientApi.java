/*
 * Starts and stops the SDK's native layer from static state shared by the whole process.
 * initiateApi creates a looper thread, if none exists, and publishes its Handler in mSAHandler. It
 * then builds a log configuration from UpLogApi, initiates SciSys with one retry, initiates the
 * Usp modules in a fixed order with three plugins registered against one login instance, and
 * finally starts keep-alive. bInitFlag and mContext are set only after all of these steps succeed.
 * closeApi stops keep-alive, destroys SciSys and clears the flag. The tips and shortcut methods
 * read or write the "setting_config" preferences through mContext and fall back to fixed answers
 * while it is null.
 */
package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspSip;
import com.huawei.usp.UspStg;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import java.io.File;
import java.util.regex.PatternSyntaxException;

/**
 * 负责SDK的初始化，同时启用该类来启动KeepAlive。 当程序退出时，调用该类closeApi（）来关闭KeepAlive。
 */
public class ClientApi {
    private static final String TIPS_VERSION_REGULAR_EXPRESSION = "\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}";
    private static final String TAG = "ClientApi";

    /**
     * Assigned inside SAThread.run, so it stays null until that thread has prepared its looper;
     * initiateApi does not wait for this.
     */
    public static Handler mSAHandler;
    /**
     * Becomes true only at the end of a fully successful initiateApi. Every early return leaves it
     * false, so a later call tries again.
     */
    private static boolean bInitFlag = false;

    /**
     * Created at most once per process. closeApi does not stop it, so calling initiateApi again
     * after closeApi reuses the running thread.
     */
    private static SAThread sSAThread;

    private static Context mContext;
    /**
     * 返回当前SDK是否成功初始化的状态。
     * 
     * @return true [成功init] <br>
     *         false [无成功init]
     */
    public static boolean getInitFlag() {
        return bInitFlag;
    }

    /**
     * 设置SDK动态库加载的路径，比传入init前，如果使用目标系统的System.loadLibrary()，不需要设置libs路径。
     * 
     * @param path [库加载路径]
     */
    public static void setLibPath(String path) {
        SciSys.setLibPath(path);
    }

    /**
     * 获取SDK动态库加载的路径。
     * 
     * @return [库加载路径]
     */
    public static String getLibPath() {
        return SciSys.getLibPath();
    }

    /**
     * 初始化日志、SciSys及USP各模块（DMA、STG、STUN等），启动SA线程和KeepAlive。
     * 
     * @param context Context对象
     * @param lang 传给SciSys.init的参数
     */
    public static void initiateApi(Context context, String lang) {
        if (bInitFlag) {
            Log.d("SA", "initiateApi has been initial.");
            return;
        }

        if (sSAThread == null) {
            sSAThread = new SAThread();
            sSAThread.start();
        }

        SciLogCfg sciLogCfg = new SciLogCfg();
        sciLogCfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
        sciLogCfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
        sciLogCfg.fileName = UpLogApi.getLogFileInfo().fileName;
        sciLogCfg.filePath = UpLogApi.getLogFileInfo().fileDir;
        sciLogCfg.closeCache = UpLogApi.getLogFileInfo().closeCache;

        // Creates an "hrslog" folder under the SD card root; if mkdir fails, the failure is logged
        // and initiation continues.
        File logSDPath = new File(SysApi.FileUtils.getSDCardRoot() + "hrslog");
        if (!logSDPath.exists()) {
            if (!logSDPath.mkdir()) {
                SciLog.e(TAG, "initiateApi() failed.Exception error msg : logSDPath.mkdir() failed");
            }
        }

        int result = SciSys.init(context, lang, sciLogCfg, -1L);
        SciLog.d(TAG, "ClentApi initiateApi result = " + result);
        // On a nonzero result, SciSys is torn down and initiated once more with the same
        // arguments. If that also fails, initiation stops here and can be repeated.
        if (0 != result) {
            SciLog.e(TAG, "ClentApi initiateApi failed, try again");
            SciSys.destory();
            result = SciSys.init(context, lang, sciLogCfg, -1L);
            if (0 != result) {
                SciLog.e(TAG, "ClentApi initiateApi failed again, result = " + result);
                return;
            }
        }

        String path = FileUtils.getAppPath(context);
        UspSys.initial(path, path, new UspOsAndroid(context));
        UspProtocol.initial();
        UspHttp.initial();
        UspSip.initial();
        UspLogin.initial();

        // One instance id, mapped through UspSys from the login API's id, is shared by all three
        // plugin registrations below.
        int instanceId = UspSys.instanceSolutionGet(_LoginApi.getInstanceId());

        UspDma.initial();
        UspDma.loginAddPlugin(instanceId, 0xc8);

        UspStg.initial();
        UspStg.loginAddPlugin(instanceId, 0x136);

        UspStun.initial();
        UspStun.loginAddPlugin(instanceId, 0x12c);

        SciSys.initCds();
        // Set only after every native step has succeeded, so the preference methods and closeApi
        // see a context only after a full start.
        mContext = context;
        bInitFlag = true;
        SysApi.KeepAlive.startKeepAlive(mContext);
        SciLog.d(TAG, "KeepAlive.startKeepAlive");
        
        SysInfoUtil.startPrintSysMemInfo();
    }

    /**
     * 停止KeepAlive并销毁SciSys。
     */
    public static void closeApi() {
        // Uses the stored context. The flag is cleared but mContext is kept, so the preference
        // methods still work after close.
        SysApi.KeepAlive.stopKeepAlive(mContext);
        SciSys.destory();
        bInitFlag = false;
    }

    /**
     * 判断SDK版本是否有修改
     * 
     * @return true SDK版本有修改 false SDK版本无修改
     */
    public static boolean isVersionChanged() {
        SciLog.d("SA", "isVersionChanged = %b", Boolean.valueOf(SciSys.isVersionChanged()));
        return SciSys.isVersionChanged();
    }

    /**
     * 判断操作提示的版本是否更新
     *
     * @return boolean true TipsVersion有更新 ; false TipsVersion无更新
     */
    public static boolean isTipsVersionChanged() {
        // Without a context, this reports no change.
        if (mContext == null) {
            SciLog.d(TAG, "getTipsVersionChanged(), mContext = null failed.");
            return false;
        }

        SharedPreferences spPref =
                mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // A missing key defaults to a value that passes the format check and compares lower than
        // the built-in version at the first part, so a first run reports a change.
        String oldVersion = spPref.getString("tips_version_key", "0.0.0.0-02230000");

        // Later checks report false only after a value at least this high has been stored through
        // saveCurTipVersion.
        String newVersion = "1.2.88.12-02230000";

        return compareVersion(oldVersion, newVersion);
    }

    /**
     * 保存当前TipsVersion信息。
     * 
     * @param newVersion [当前版本号]
     */
    public static void saveCurTipVersion(String newVersion) {
        if (mContext == null) {
            SciLog.d(TAG, "saveCurTipVersion(), mContext = null failed.");
            return;
        }

        // commit writes synchronously, and its boolean result is discarded.
        mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                .edit()
                .putString("tips_version_key", newVersion).commit();
    }

    /**
     * 比较两个版本号，判断新版本号是否更新
     *
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     * @return boolean true 新版本号更新
     * 
     */
    private static boolean compareVersion(String oldVersion, String newVersion) {
        SciLog.i(TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Any null, empty or malformed string yields false, meaning "not newer".
        if ((oldVersion != null) && (oldVersion.length() > 0) && (newVersion != null) && (newVersion.length() > 0)
                && checkVersionStyle(oldVersion) && checkVersionStyle(newVersion)) {
            // Only the dotted part before the dash is compared; the eight-digit suffix is ignored.
            String oldSub = oldVersion.substring(0, oldVersion.indexOf('-'));
            String newSub = newVersion.substring(0, newVersion.indexOf('-'));

            String[] old = oldSub.split("\\.");
            String[] nw = newSub.split("\\.");

            for (int i = 0, len = old.length; i < len; ++i) {
                if (Integer.valueOf(nw[i]) > Integer.valueOf(old[i])) {
                    return true;
                } else if (Integer.valueOf(nw[i]) < Integer.valueOf(old[i])) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * 判断版本号格式是否正确
     *
     * @param version 版本号字符串
     * @return boolean true 正确格式
     * 
     */
    private static boolean checkVersionStyle(String version) {
        boolean bMatched = false;

        if (version == null) {
            return bMatched;
        }

        try {
            bMatched = version.matches(TIPS_VERSION_REGULAR_EXPRESSION);
        } catch (PatternSyntaxException e) {
            SciLog.e(TAG, "checkVersionStyle() failed.PatternSyntaxException error msg : " + e.getMessage(), e);
        } catch (NullPointerException e) {
            SciLog.e(TAG, "checkVersionStyle() failed.NullPointerException error msg : " + e.getMessage(), e);
        }

        return bMatched;
    }

    /**
     * 判断是否能够自动创建帐号
     * @return boolean true 自动创建帐号；false 不能自动创建帐号
     * 
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * 判断是否已经创建了快捷方式
     *
     * @return boolean true 已经创建快捷方式
     * 
     */
    public static boolean isExistShortCut() {
        // Without a context this answers true, so callers treat the shortcut as already present.
        if (mContext == null) {
            SciLog.d(TAG, "isExistShortCut(), mContext = null failed.");
            return true;
        }

        SharedPreferences spPref =
                mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_create_short_cut", false);
    }

    /**
     * 设置快捷方式标记值
     * 
     * @param bCreated true 已经创建快捷方式<br>
     *                 false 未创建快捷方式
     * 
     */
    public static void setShortCutFlag(boolean bCreated) {
        if (mContext == null) {
            SciLog.e(TAG, "setShortCutKey(), mContext = null failed.");
            return;
        }

        mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_create_short_cut", bCreated)
                .commit();
    }

    /**
     * 获得SDK版本号<br>
     * 
     * @return [版本号]
     */
    public static String getSDKVersion() {
        return SciSys.getVersion();
    }

    /**
     * 获得SDK编译时间<br>
     * 
     * @return [编译时间]
     */
    public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }

    /**
     * Runs a message loop for the whole life of the thread, dispatching whatever is posted to
     * mSAHandler.
     */
    static class SAThread extends Thread {
        private SAThread() {
        }

        @Override
        public void run() {
            setName("SAThread");
            Looper.prepare();
            // Created after Looper.prepare, so the Handler binds to this thread's looper rather
            // than the caller's.
            mSAHandler = new Handler();
            Looper.loop();
        }
    }

}
