package com.huawei.hilink.networkconfig.portalnetworkagent.manager;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

/**
 * request implement request send pakage define
 *
 */
public class Request {
    private static final String TAG = "Request";

    private int mSequence;

    private String mData;

    /**
     * Request 构造函数
     *
     * @param sequence sequence
     * @param data     data
     */
    public Request(int sequence, String data) throws IllegalArgumentException {
        // A sequence of 0 is allowed, but a negative sequence or empty data is rejected. This
        // guarantees sendDataToDevice sends at least one packet.
        if (sequence < 0 || TextUtils.isEmpty(data)) {
            LogUtil.e(TAG, "construct Request failed,param is not right");
            throw new IllegalArgumentException("construct Request failed,param is not right");
        }
        this.mSequence = sequence;
        this.mData = data;
    }

    /**
     * get data
     *
     * @return return data
     */
    public String getData() {
        return mData;
    }

    /**
     * get sequence
     *
     * @return return sequence number
     */
    public int getSequence() {
        return mSequence;
    }
}
