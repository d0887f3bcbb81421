/*
 * Shared, stateless callback that passes every throwable and data object it receives to the
 * activity's static onDefaultNameSet; INSTANCE is the single object used.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * Description: Error callback processing
 *
 */
public final class ErrorCallback implements IBaseCall {

    public static final ErrorCallback INSTANCE = new ErrorCallback();

    @Override
    public void handle(Throwable throwable, Object data) {
        NetworkConfigFirstActivity.onDefaultNameSet(throwable, data);
    }
}
