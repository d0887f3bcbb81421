package com.huawei.usp;

/**
 * Java entry point to the native MQTT module. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspMqtt {
    static private native int init();

    public static int initial() {
        UspSys.loadLibrary("uspmqtt");
        return init();
    }
}
