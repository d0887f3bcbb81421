/*
 * Routes the result of an IBaseCall back to NetworkConfigFirstActivity through its static
 * onDeviceRoleResponse method, bound to the activity given at construction.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * 配网callback
 *
 */
public final class NetworkConfigCallback implements IBaseCall {
    private final NetworkConfigFirstActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public NetworkConfigCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    /**
     * callback
     *
     * @param throwable throwable
     * @param obj       对象
     */
    @Override
    public final void handle(Throwable throwable, Object result) {
        // The throwable is not passed on; only result reaches the activity, whether or not an
        // error was reported.
        NetworkConfigFirstActivity.onDeviceRoleResponse(this.activity, result);
    }
}
