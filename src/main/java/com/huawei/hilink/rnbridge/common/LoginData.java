package com.huawei.hilink.rnbridge.common;

import android.app.Activity;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 一次华为帐号登录请求：结果回调、发起登录的页面、登录次数与重登录次数
 */
public class LoginData {
    private IBaseCall<Throwable, Object> call;

    private Activity activity;

    private int count;

    private int reLoginCount;

    public IBaseCall<Throwable, Object> getCall() {
        return call;
    }

    public void setCall(IBaseCall<Throwable, Object> call) {
        this.call = call;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReLoginCount() {
        return reLoginCount;
    }

    public void setReLoginCount(int reLoginCount) {
        this.reLoginCount = reLoginCount;
    }
}
