package com.huawei.sci;

/**
 * Login options of the current user as the native engine stores them: 1 for on, 0 for off.
 */
public class SciCfgLogin {
    public int remPass;

    public int autoLogin;

    public int verified;
}
