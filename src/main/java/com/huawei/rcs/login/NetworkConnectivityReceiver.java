/*
 * Reacts to connectivity broadcasts by telling SysApi whether the network became usable or was
 * lost.
 */
package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkConnectivityReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // When Ethernet is in use its link state wins: a down link reports a disconnect and
        // returns without looking at the active network.
        if (SysApi.NetUtils.isUseEthernet()) {
            if (!SysApi.NetUtils.isEtherNetConnected(context)) {
                SciLog.d(TAG, "Ethernet network connection change to unavailable");
                SysApi.NetUtils.notifyNetDisconnect(context);
                return;
            }
        }

        // A missing active network counts as unavailable, so both null and not-available info lead
        // to notifyNetDisconnect.
        if (networkInfo != null && networkInfo.isAvailable()) {
            SciLog.d(TAG, "network connection change to available");
            SysApi.NetUtils.netConnect(context, true);
        } else {
            SciLog.d(TAG, "network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
    }
}
