/*
 * Link-status callback that forwards each isLinked result, together with the activity given at
 * construction, to the activity's static handleKugouBindChoice.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigKugouLinkCallback implements KugouLinkHelper.LinkStatusCallback {

    private final NetworkConfigFirstActivity activity;

    public NetworkConfigKugouLinkCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isLinked) {
        NetworkConfigFirstActivity.handleKugouBindChoice(activity, isLinked);
    }

}
