/*
 * Adapts the IBaseCall shape to the activity: handle passes the error and result unchanged, with
 * the stored activity, to its static onCreateStereoResult, which decides how to treat them.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigStereoCallback implements IBaseCall {
    private final NetworkConfigFirstActivity activity;

    public NetworkConfigStereoCallback(NetworkConfigFirstActivity networkConfigFirstActivity) {
        this.activity = networkConfigFirstActivity;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        NetworkConfigFirstActivity.onCreateStereoResult(this.activity, error, result);
    }
}
