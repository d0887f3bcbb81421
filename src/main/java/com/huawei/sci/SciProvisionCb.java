package com.huawei.sci;

/**
 * Static bridge from the native provisioning layer to one registered Callback.
 */
public class SciProvisionCb {
    /**
     * Receives the result of a provisioning step: its type, status and the text to show.
     */
    public interface Callback {
        void sciProvCbPostProvisionResult(int type, int status, String showMsg);
    }

    static Callback mCallback;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Called by the native layer with a provisioning result.
     */
    public static int provCbPostProvisionResult(int type, int status, String showMsg) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciProvCbPostProvisionResult(type, status, showMsg);
        return 0;
    }
}
