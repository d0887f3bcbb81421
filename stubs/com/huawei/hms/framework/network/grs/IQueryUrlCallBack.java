// Stand-in for Huawei Mobile Services (HMS) GRS: com.huawei.hms.framework.network.grs.IQueryUrlCallBack, the
// answer of an asynchronous route lookup.
package com.huawei.hms.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
