package com.huawei.sci;

/**
 * The native account provisioning: registration, password reset and change, verification codes.
 */
public final class SciProvision {
    private SciProvision() {
    }

    public static native int changePwd(String orignPwdMd5, String newPwdMd5, String countryCode, String userName);

    public static native int commitRegister(String userName, String veriCode, String newKeyMd5, String countryCode);

    public static native int commitResetPwd(String userName, String veriCode, String newKeyMd5, String countryCode);

    public static native int getShortMessageInfo(String[] number, int[] smCharge, String[] correlateId, String[] message);

    public static native int getSmResultForRegisterWithImsi(String correlateId, int retryCount);

    public static native int requestForRegisterWithImsi(String keyMd5);

    public static native int requestVeriyCodeForRegister(String userName, String countryCode);

    public static native int requestVeriyCodeForResetPwd(String username, String countryCode);

    public static native int stopChangePwd();

    public static native int stopOperation(int type);

    public static native int stopRegister();

    public static native int stopResetPwd();
}
