package com.huawei.sci;

/**
 * The logged-in user as the native engine keeps it: number and country code.
 */
public class SciLoginUserInfo {
    public String userName;

    public String countryCode;
}
