package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * Hands the app events NetworkConfigFirstActivity registers for (Wi-Fi change, app pause and
 * resume, account failure) to the activity.
 */
public final class BleCallbackAdapter implements EventBus.EventListener {
    private final NetworkConfigFirstActivity activity;

    public BleCallbackAdapter(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(EventBus.Event event) {
        NetworkConfigFirstActivity.handleActivityEvent(activity, event);
    }
}
