package com.huawei.hilink.networkconfig.common;

import android.content.Context;

/**
 * One Wi-Fi AP scan request: the context to scan with, the callback for its results and the
 * number of scan rounds left.
 */
public class ScanInfo {
    private final Context mContext;

    private final IScanCallback mCallback;

    private int mCount;

    public ScanInfo(Context context, IScanCallback callback, int count) {
        mContext = context;
        mCallback = callback;
        mCount = count;
    }

    public Context getMContext() {
        return mContext;
    }

    public IScanCallback getCallback() {
        return mCallback;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
