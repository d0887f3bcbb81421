package com.huawei.sci;

/**
 * Receives a notification of the native engine; data is the engine's buffer holding it.
 */
public interface INotifyReceiver {
    void onReceive(int data);
}
