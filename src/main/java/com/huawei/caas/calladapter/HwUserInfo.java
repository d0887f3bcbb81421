/*
 * Carries a user's country code, area code, user name, auth name and password copied from a
 * UserInfo, and getUserInfo copies them back into a new UserInfo; HwLoginApi.login reads the name,
 * country code and password from it.
 */
package com.huawei.caas.calladapter;

import com.huawei.rcs.login.UserInfo;

public class HwUserInfo {
    private String mAreaCode;
    private String mAuthName;
    private String mCountryCode;
    private String mPassword;
    private String mUserName;
    
    public HwUserInfo(UserInfo userInfo) {
        // With a null argument every field stays null, so the getters return null and getUserInfo
        // yields a UserInfo whose five fields are all null.
        if (userInfo != null) {
            mCountryCode = userInfo.countryCode;
            mAreaCode = userInfo.areaCode;
            mUserName = userInfo.username;
            mAuthName = userInfo.authname;
            mPassword = userInfo.password;
        }
    }
 
    /**
     * getuserinfo.
     *
     * @return UserInfo
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = mCountryCode;
        userInfo.areaCode = mAreaCode;
        userInfo.username = mUserName;
        userInfo.authname = mAuthName;
        userInfo.password = mPassword;
        return userInfo;
    }
 
    public String getUserName() {
        return mUserName;
    }
 
    public String getCountryCode() {
        return mCountryCode;
    }
 
    public String getPassword() {
        return mPassword;
    }
}
