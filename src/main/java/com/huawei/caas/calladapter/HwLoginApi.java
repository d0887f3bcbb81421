package com.huawei.caas.calladapter;

import android.text.TextUtils;

import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Static facade over LoginApi. It cannot be instantiated.
 */
public class HwLoginApi {
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
 
    public static final int REASON_CONNCET_ERROR = 1;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_SERVER_FORCE_LOGOUT = 5;
    public static final int REASON_LOGIN_FREQUENT = 43;
 
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    private static final String TAG = "HwLoginApi";
 
    private HwLoginApi() {
    }
 
    /**
     * login.
     *
     * @param userInfo userInfo.
     * @param loginCfg loginCfg.
     */
    public static void login(HwUserInfo userInfo, HwLoginCfg loginCfg) {
        LogUtil.i(TAG, "login now");
 
        // A null user stops after a warning. Nothing is stored or sent.
        if (null == userInfo) {
            LogUtil.w(TAG, "login with invalid param");
            return;
        }
        // A missing config defaults to auto login, remembered password and verified mode all
        // switched on.
        if (null == loginCfg) {
            loginCfg = new HwLoginCfg();
            loginCfg.setLoginMode(true);
            loginCfg.setRememberPasswordType(true);
            loginCfg.setVerifiedMode(true);
        }
        // A second login is skipped only while connected and the current name equals the
        // requested one, alone or after its country code. For example, current "86123" matches "86" and "123".
        if (STATUS_CONNECTED == LoginApi.getStatus()) {
            String curUserName = LoginApi.getCurUserName();
            String reqUserName = userInfo.getUserName();
            if (!TextUtils.isEmpty(curUserName) && !TextUtils.isEmpty(reqUserName)
                    && (curUserName.equals(reqUserName)
                    || curUserName.equals(userInfo.getCountryCode() + reqUserName))) {
                LogUtil.i(TAG, "already login return");
                return;
            }
        }
        // config ids: 3 = current account, 4 = account password
        CaasOmpCfg.setString(3, userInfo.getCountryCode() + userInfo.getUserName());
        CaasOmpCfg.setString(4, userInfo.getPassword());
        // Runs after both CaasOmpCfg values are stored. The stored account is the country code
        // followed by the user name, e.g. "86" and "123" give "86123".
        LoginApi.login(userInfo.getUserInfo(), loginCfg.getLoginCfg());
    }
 
    /**
     * logout.
     */
    public static void logout() {
        LogUtil.i(TAG, "logout now");
        LoginApi.logout();
    }   
 
    /**
     * get status.
     *
     * @return login status.
     */
    public static int getStatus() {
        return LoginApi.getStatus();
    }
 
    /**
     * get getLoginCfg.
     *
     * @param username username.
     * @return HwLoginCfg.
     */
    public static HwLoginCfg getLoginCfg(String username) {
        // A null or empty name returns null without querying LoginApi.
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        LoginCfg loginCfg = LoginApi.getLoginCfg(username);
        return loginCfg != null ? new HwLoginCfg(loginCfg) : null;
    }
 
    /**
     * get UserInfo.
     *
     * @param username username.
     * @return HwUserInfo.
     */
    public static HwUserInfo getUserInfo(String username) {
        UserInfo userInfo = LoginApi.getUserInfo(username);
        return userInfo != null ? new HwUserInfo(userInfo) : null;
    }
 
    /**
     * setCurrentUserLoginCfg.
     *
     * @param loginCfg loginCfg.
     */
    public static void setCurrentUserLoginCfg(HwLoginCfg loginCfg) {
        // loginCfg must not be null.
        LoginApi.setCurrentUserLoginCfg(loginCfg.getLoginCfg());
    }
 
    /**
     * get CurrentUserName.
     *
     * @return CurUserName
     */
    public static String getCurrentUserName() {
        return LoginApi.getCurUserName();
    }
 
    /**
     * get LastUserName.
     *
     * @return LastUserName
     */
    public static String getLastUserName() {
        return LoginApi.getLastUserName();
    }
}
