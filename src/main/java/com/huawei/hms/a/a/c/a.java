package com.huawei.hms.a.a.c;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

import app.core.Task;
import app.core.TaskSource;

/**
 * Client that starts SMS retrieval for the calling app.
 */
public class a extends HuaweiApi<Api.ApiOptions.NoOptions> {
    /**
     * Creates the client from an activity.
     *
     * @param activity Activity Context
     * @param api API ID
     * @param apiOptions API Options
     * @param builder Instances of the AbstractClientBuilder interface
     */
    public a(Activity activity, Api<Api.ApiOptions.NoOptions> api, Api.ApiOptions.NoOptions apiOptions,
        AbstractClientBuilder builder) {
        super(activity, api, apiOptions, builder);
    }

    /**
     * Creates the client from a context.
     *
     * @param context Application context
     * @param api API ID
     * @param apiOptions API Options
     * @param builder Instances of the AbstractClientBuilder interface
     */
    public a(Context context, Api<Api.ApiOptions.NoOptions> api, Api.ApiOptions.NoOptions apiOptions,
        AbstractClientBuilder builder) {
        super(context, api, apiOptions, builder);
    }

    /**
     * Starts SMS retrieval; fails with code 2020 if the request parameter is empty.
     *
     * @return task of the request
     */
    public Task<Void> a() {

        String sms = b().a();
        // TextUtils.isEmpty also covers null; the task then fails with code 2020 without calling
        // the service.
        if (TextUtils.isEmpty(sms)) {
            TaskSource<Void> resultTask = new TaskSource<>();
            resultTask.setException(new ApiException(new Status(2020, "sms param is invalid")));
            return resultTask.task;
        }
        // The returned value becomes the transaction argument of the request below.
        String appId = HiAnalyticsClient.reportEntry(getContext(), "hwid.startSmsRetriever", 50000300);
        // Uses the same URI string as the report above.
        return doWrite(new com.huawei.hms.a.a.d.a("hwid.startSmsRetriever", sms, appId));
    }

    private com.huawei.hms.a.a.a.a b() {
        // The request parameter is built only from the calling package name.
        String packageName = getContext().getPackageName();
        com.huawei.hms.a.a.a.a appInfo = new com.huawei.hms.a.a.a.a(packageName);
        return appInfo;
    }

    /**
     * get api level
     *
     * @return api level
     */
    @Override
    public int getApiLevel() {
        // Reports API level 1.
        return 1;
    }
}
