/*
 * Shared stateless callback whose handler passes only the throwable to a static activity method
 * and ignores the second argument.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class ErrorReporter implements IBaseCall {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    @Override
    public final void handle(Throwable throwable, Object object) {
        NetworkConfigFirstActivity.onDeleteStereoResult(throwable);
    }
}
