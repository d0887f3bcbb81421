package com.huawei.sci;

/**
 * Configuration of the native SCI engine: DM parameters, login and SIP settings, user agent and URI helpers.
 */
public final class SciCfg {
    private SciCfg() {
    }

    public static native int QSipSetBaseInfo(String ip, String usrname, String password, int expire, String registrar, int port, String realm, String transport);

    public static native int acceptTermsOfService();

    public static native int clrLoginTime();

    public static native boolean compareUri(String participant, String partpExistedUri);

    public static native int getConfirmRequestInfo(int[] deviceType, String[] defaultConfirmId, String[] sipTries, String[] deadLine, String[] ransomInfo, String[] body);

    public static native int getConfirmResponseAckInfo(String[] default_ConfirmId, String[] cause, String[] siptries);

    public static native String getDmParam(String path);

    public static native boolean getIsRCSEA();

    public static native int getNotifyInfo(String[] xml, String[] complete, String[] reach);

    public static native int getSysRequestInfo(String[] type);

    public static native String getUriUserPart(String impu);

    public static native int sendComfirmResponse(int deviceType, String cause);

    public static native int setDmParam(String path, String value);

    public static native int setSciLoginCfg(SciCfgLogin cfg);

    public static native int setUserAgent(String strParam);

    public static native int setUserType(int userType);

    public static native int setVers(int arg0, int arg1);

    public static native int setXAcodecpri(String strParam);

    public static native SciLoginUserInfo getCurUserInfo();

    public static native String inviteFriend();

    public static native int startHttpsWithOTP(String arg0, String msg);
}
