// Stand-in for Huawei Mobile Services (HMS) GRS: com.huawei.hms.framework.network.grs.GrsClient. Routes come only
// from the app's own route config (see LocalRouteConfig); a route that is not configured answers
// onCallBackFail(GrsApi.ROUTE_NOT_FOUND). Callbacks run on the main thread.
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class GrsClient {
    private final Context context;

    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context
            : context.getApplicationContext();
        this.baseInfo = baseInfo;
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void ayncGetGrsUrl(String serviceName, String key, final IQueryUrlCallBack callBack) {
        final String url = LocalRouteConfig.route(context, serviceName, key);
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    callBack.onCallBackFail(GrsApi.ROUTE_NOT_FOUND);
                } else {
                    callBack.onCallBackSuccess(url);
                }
            }
        });
    }

    /**
     * Drops cached routes. Routes are read afresh on every lookup, so nothing is cached.
     */
    public boolean forceExpire() {
        return true;
    }
}
