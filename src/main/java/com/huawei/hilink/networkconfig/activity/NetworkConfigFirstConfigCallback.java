/*
 * Passes configuration-flow callbacks back to the first configuration screen. Navigation goes to
 * its startMainActivity, and refreshed data is written into its device info, handed to
 * XinDeviceHelper and stored as its sn.
 */
package com.huawei.hilink.networkconfig.activity;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.ConfigCallback;
import app.core.XinDeviceHelper;

final class NetworkConfigFirstConfigCallback implements ConfigCallback {
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstConfigCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNavigate(String name) {
        activity.startMainActivity(name);
    }

    @Override
    public final void onRefreshData(AddDeviceInfo info, String sn) {
        // A null info is ignored, which leaves the earlier ids and sn untouched. When info is
        // non-null, addDeviceInfoInstance must already exist, since it is used without a check.
        if (info != null) {
            AppLogger.infoFormatted(NetworkConfigFirstActivity.TAG, "onRefreshData:%{public}s", CommonUtil.maskTail(sn));
            activity.addDeviceInfoInstance.setXinDevId(info.getXinDevId());
            XinDeviceHelper.updateXinDevId(info.getXinDevId());
            activity.addDeviceInfoInstance.setDeviceId(info.getDeviceId());
            activity.sn = sn;
        }
    }
}
