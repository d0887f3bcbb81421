package com.huawei.usp;

/**
 * The platform side of UspSys: how a message reaches the thread that drives it, and where the
 * native libraries are found.
 */
public interface UspSysInterface {
    int sendMessage(int what, Object obj);

    String getLibPath();

    String getLibIgnore();

    void loadThirdLibrary();
}
