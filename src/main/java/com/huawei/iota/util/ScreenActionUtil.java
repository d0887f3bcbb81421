/*
 * Keeps a single screen-state receiver registered while monitoring is on, and turns screen-off and
 * unlock broadcasts into app state updates on BaseService. startChkScreenStatus creates the
 * instance, and its constructor registers it on the given context. stopChkScreenStatus unregisters
 * it from that same stored context and clears the instance, so a later start registers again. Both
 * are synchronized, so concurrent calls cannot create two receivers or unregister twice.
 */
package com.huawei.iota.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.iota.base.BaseService;
import com.huawei.usp.UspLog;

/*
 * 监听屏幕状态的广播类
 */
public final class ScreenActionUtil extends BroadcastReceiver {

	private static ScreenActionUtil instance;
	private static String LOG_TAG = ScreenActionUtil.class.getSimpleName();
	/**
	 * Static so that the static unregister step can reach the context the receiver was registered
	 * on.
	 */
	private static Context mContext = null;

	private ScreenActionUtil(Context context) {
		mContext = context;
		registerScreenLockAUnlockReceiver();
	}

	/*
	 * 建立屏幕锁屏、解锁的广播接收者
	 */
	public static synchronized void startChkScreenStatus(Context context) {
		UspLog.d(LOG_TAG, "startChkScreenStatus instance = " + instance);
		if (instance != null) {
			return;
		}

		// A second start while monitoring is on returns above, keeping the first context and
		// registration.
		instance = new ScreenActionUtil(context);
	}

	/*
	 * 释放屏幕锁屏、解锁的广播接收者
	 */
	public static synchronized void stopChkScreenStatus() {
		UspLog.d(LOG_TAG, "stopChkScreenStatus instance = " + instance);
		if (instance == null) {
			return;
		}

		unRegisterScreenLockAUnlockReceiver();
		instance = null;
	}

	/*
	 * 监听屏幕状态(滑屏、解屏)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// Only these two actions are in the filter: USER_PRESENT sets state 4 and SCREEN_OFF sets
		// state 3.
		if (action.equals("android.intent.action.USER_PRESENT")) {
			UspLog.d(LOG_TAG, "receive unlock broadcast");
			BaseService.setAppState(4);
		} else if (action.equals("android.intent.action.SCREEN_OFF")) {
			UspLog.d(LOG_TAG, "receive lock broadcast");
			BaseService.setAppState(3);
		}
	}

	/*
	 * 注册广播接收者，开始接收广播
	 */
	private void registerScreenLockAUnlockReceiver() {
		UspLog.d(LOG_TAG, "registerScreenLockAUnlockReceiver");
		final IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(this, screenIntentFilter);
	}

	/*
	 * 反注册广播接收者，结束接收广播
	 */
	private static void unRegisterScreenLockAUnlockReceiver() {
		UspLog.d(LOG_TAG, "unRegisterScreenLockAUnlockReceiver");
		mContext.unregisterReceiver(instance);
	}
}
