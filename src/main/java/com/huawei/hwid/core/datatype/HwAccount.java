package com.huawei.hwid.core.datatype;

/**
 * One account of the account SDK's local store (accounts.xml): who is signed in, on which site and
 * device, with the service token of that sign-in. The use cases read these fields by name.
 */
public class HwAccount {
    public String accountName;

    public String userId;

    public int siteId;

    public String appId;

    public String serviceToken;

    public String deviceId;

    public String deviceType;
}
