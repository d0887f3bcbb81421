package com.huawei.rcs.login;

import android.content.Context;

import com.huawei.usp.UspSys;

/**
 * The login side of the RCS SDK behind LoginApi: the USP instance the login runs on, and the
 * native login engine.
 */
public final class _LoginApi {
    private static int instanceId = -1;

    /**
     * The application context the login was started with.
     */
    public static Context mContext;

    private _LoginApi() {
    }

    /**
     * The USP instance of the login, allocated on first use.
     */
    public static synchronized int getInstanceId() {
        if (instanceId == -1) {
            instanceId = UspSys.instanceAlloc();
        }
        return instanceId;
    }

    public static native int closeApi();

    public static native UserInfo getCurUserInfo();

    public static native int getDMparamsLength();

    public static native String getDMparamsType(int type);

    public static native String getImsiFromSim();

    public static native UserInfo getLastUserInfo();

    public static native UserInfo getUserInfo(String user);

    public static native LoginCfg getUserLoginCfg(String user);

    /**
     * Starts the native login for the application; the context is kept for the SDK's Java side.
     */
    public static int initialApi(Context ctx) {
        mContext = ctx.getApplicationContext();
        return initEngine(ctx);
    }

    private static native int initEngine(Context ctx);

    public static native int clearUserCfg();

    public static native boolean isImsConnected();

    public static native boolean isNeedGoToTips(String imsi);

    public static native int login(UserInfo userinfo, LoginCfg lgcfg);

    public static native int login(String appKey, String accessToken, boolean usePasswordOauth);

    public static native int logout();

    public static native int pushRefreshRegister();

    public static native int sendMsisdnCmdToDma(String msisdn, String otp, int type, String co);

    public static native int setClientVersion(String version);

    public static native int setOauthInfo(String key, String value);

    public static native int setRestartConfigValidity(boolean isValid);

    public static native int setSelfOpenAccountInfo(String info1, String info2);

    public static native int saveLoginSuccessInfo();
}
