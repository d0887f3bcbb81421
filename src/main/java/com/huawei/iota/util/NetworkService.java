/*
 * Reports connectivity to the native login layer. onReceive reacts to the system
 * connectivity-change broadcast, and notifyNetConnect runs the same check on demand so the current
 * state can be pushed without waiting for a change. Both read the active network and call
 * UspLogin.netChange for the current login instance. They send status 0 with empty fields when
 * there is no usable network, or status 1 with the network type, IPv4 address, SSID and APN from
 * NetworkUtil.
 */
package com.huawei.iota.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.huawei.iota.base.LoginService;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;

public class NetworkService extends BroadcastReceiver {

	private static final String LOG_TAG = "NetworkService";

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private static final int NETWORK_DISCONNECTED = 0;
	private static final int NETWORK_CONNECTED = 1;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// Any other action leaves the native layer untouched.
		if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			// A null active network and an active but unavailable one are both reported as
			// disconnected.
			if ((info == null) || (!info.isAvailable())) {
				UspLogin.netChange(LoginService.getInstanceId(),
						NETWORK_DISCONNECTED, 0, "", "", "", "", "");
				UspLog.i(LOG_TAG, "receive Network Disonnected!");
			} else {
				// The last two string fields are always sent empty.
				UspLogin.netChange(LoginService.getInstanceId(),
						NETWORK_CONNECTED,
						NetworkUtil.getNetworkType(context),
						NetworkUtil.getIP(context),
						NetworkUtil.getSSID(context, info),
						NetworkUtil.getAPN(context), "", "");
				UspLog.i(LOG_TAG, "receive Network Connected!");
			}
		}
	}
        
        public void notifyNetConnect(Context context)
        {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if ((info == null) || (!info.isAvailable())) {
                UspLogin.netChange(LoginService.getInstanceId(),
                        NETWORK_DISCONNECTED, 0, "", "", "", "", "");
                UspLog.i(LOG_TAG, "update Network Disonnect.");
            } else {
                UspLogin.netChange(LoginService.getInstanceId(),
                        NETWORK_CONNECTED,
                        NetworkUtil.getNetworkType(context),
                        NetworkUtil.getIP(context),
                        NetworkUtil.getSSID(context, info),
                        NetworkUtil.getAPN(context), "", "");
                UspLog.i(LOG_TAG, "update Network Connect.");
            }
        }
}
