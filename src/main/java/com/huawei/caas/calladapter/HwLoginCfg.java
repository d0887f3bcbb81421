/*
 * Holds three login flags (auto login, remember password, verified) that convert to and from the
 * library's LoginCfg; HwLoginApi reads them through getLoginCfg when it starts a login.
 */
package com.huawei.caas.calladapter;

import com.huawei.rcs.login.LoginCfg;

public class HwLoginCfg {
    private boolean mIsAutoLogin;
    private boolean mIsRememberPassword;
    private boolean mIsVerified;
 
    /**
     * Package-private; all three flags start false, and HwLoginApi.login uses this constructor
     * when no config is given, then sets all three to true.
     */
    HwLoginCfg() {
    }
 
    public HwLoginCfg(LoginCfg loginCfg) {
        mIsRememberPassword = loginCfg.isRememberPassword;
        mIsAutoLogin = loginCfg.isAutoLogin;
        mIsVerified = loginCfg.isVerified;
    }
 
    /**
     * getLoginCfg.
     *
     * @return LoginCfg.
     */
    public LoginCfg getLoginCfg() {
        // A fresh LoginCfg is built on each call, so later setter calls on this object never reach
        // one already returned.
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isRememberPassword = mIsRememberPassword;
        loginCfg.isAutoLogin = mIsAutoLogin;
        loginCfg.isVerified = mIsVerified;
        return loginCfg;
    }
 
    public boolean isRememberPasswordMode() {
        return mIsRememberPassword;
    }
 
    public void setRememberPasswordType(boolean isRememberPassword) {
        mIsRememberPassword = isRememberPassword;
    }
 
    public boolean isAutoLoginMode() {
        return mIsAutoLogin;
    }
 
    public void setLoginMode(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }
 
    public boolean isVerified() {
        return mIsVerified;
    }
 
    public void setVerifiedMode(boolean isVerified) {
        mIsVerified = isVerified;
    }
}
