/*
 * Static entry points that start and stop the Usp stack. init brings up the system, protocol and
 * TLS layers in that order and then screen-state checking; destroy stops them in reverse order.
 * The config, keep-alive and app-state calls use the instance id from LoginService and turn any
 * nonzero return code into false with a log line.
 */
package com.huawei.iota.base;

import android.content.Context;

import com.huawei.iota.util.ScreenActionUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;
import com.huawei.usp.UspVer;
import com.huawei.uspos.android.UspOsAndroid;

public class BaseService {
    private static final String LOG_TAG = "BaseService";
    public static final int BASE_APPSTATE_ON_FOREGROUND = 1;//前台
    public static final int BASE_APPSTATE_ON_BACKGROUND = 2;//后台
    public static final int BASE_APPSTATE_SCREEN_LOCK = 3;//锁屏
    public static final int BASE_APPSTATE_SCREEN_UNLOCK = 4;//解锁

    /**
     * Returns false for a null context, at the first layer that returns nonzero, or on any
     * Throwable. Layers started before a failure stay started.
     */
    public static boolean init(String tag, String desc, Context context) {
        if (null == context) {
            return false;
        }

        try{
            // The context is handed to the system layer wrapped in UspOsAndroid; the protocol and
            // TLS layers start only after it returns 0.
            int ret = UspSys.initial(tag, desc, new UspOsAndroid(context));
            if (ret != 0)
            {
                UspLog.e(LOG_TAG, "UspSys init err.");
                return false;
            }

            ret = UspProtocol.initial();
            if (ret != 0)
            {
                UspLog.e(LOG_TAG, "UspProtocol init err.");
                return false;
            }

            ret = UspTls.initial();
            if (ret != 0)
            {
                UspLog.e(LOG_TAG, "UspTls init err.");
                return false;
            }

            // Screen checking begins only after all three layers have returned 0.
            ScreenActionUtil.startChkScreenStatus(context);
        }catch (Throwable e)
        {
            UspLog.e(LOG_TAG, "Error init : " + e);
            return false;
        }
        return true;
    }

    /**
     * Stops work in reverse of init order and returns true whatever the deactivate calls do.
     */
    public static boolean destroy() {
        ScreenActionUtil.stopChkScreenStatus();

        UspTls.deactivate();
        UspProtocol.deactivate();
        UspSys.deactivate();

        return true;
    }

    public static String getVersion() {
        return UspVer.getVersion();
    }

    public static boolean setConfig(int module, int key, int val) {
        // LoginService.getInstanceId allocates the id on first use, so this works before login has
        // run.
        int ret = UspCfg.setUint(LoginService.getInstanceId(), module, key, val);
        if (ret != 0) {
            UspLog.e(LOG_TAG, "setConfig err.");
            return false;
        }

        return true;
    }

    public static boolean setConfig(int module, int key, String val) {
        int ret = UspCfg.setString(LoginService.getInstanceId(), module, key, val);
        if (ret != 0) {
            UspLog.e(LOG_TAG, "setConfig err.");
            return false;
        }

        return true;
    }

    public static boolean keepAlive() {
        if (UspSys.keepAlive() != 0) {
            UspLog.e(LOG_TAG, "keepAlive err.");
            return false;
        }

        return true;
    }
	/**
	 * 设置App前后台、锁屏状态
	 */
    public static boolean setAppState(int event) {
        // The event goes to the instance from LoginService unchanged; any nonzero result from the
        // state change becomes false.
        if (UspSys.stateChange(LoginService.getInstanceId(), event) != 0) {
            UspLog.e(LOG_TAG, "setAppState err.");
            return false;
        }
        return true;
    }
}
