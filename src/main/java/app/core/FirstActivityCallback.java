/*
 * Callback bound to one activity: handle hands the received data object, with that activity, to
 * the static onActiveStateResponse, and does not pass the throwable on.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class FirstActivityCallback implements IBaseCall {

    private final NetworkConfigFirstActivity activity;

    public FirstActivityCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Throwable throwable, Object isSpeakerMode) {
        NetworkConfigFirstActivity.onActiveStateResponse(activity, isSpeakerMode);
    }
}
