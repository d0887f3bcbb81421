package com.huawei.usp;

/**
 * Receives the messages that UspSys delivers for one registered pid and message type.
 * Returns 0 when the message was handled.
 */
public interface UspSysCb {
    int onRecvMsg(UspMessage message);
}
