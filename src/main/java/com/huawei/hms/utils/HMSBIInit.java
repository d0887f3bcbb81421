/*
 * Builds analytics configuration for the "_hms_config_tag" tag and wires it into process-wide
 * singletons. init copies the three device-id flags into both the oper and maint configs, sets up
 * the data manager, global info and context manager on the first call only, and records the app
 * version. It then stores the tag instance in InstanceRegistry. refresh rebuilds the same two
 * configs and pushes them into that registered instance, so it takes effect only after init has
 * run. When asked, refresh also deletes the tag's persisted per-type data.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.text.TextUtils;

import x.AnalyticsConfig;
import x.AnalyticsDataManager;
import x.AnalyticsInstance;
import x.AnalyticsLog;
import x.AnalyticsTagInstance;
import x.AppInfoUtil;
import x.ContextManager;
import x.EventDispatcher;
import x.EventServer;
import x.GlobalInfoManager;
import x.InitState;
import x.InstanceRegistry;
import x.SharedPrefUtil;
import x.UrlUtil;

public class HMSBIInit {
	/**
	 * Each flag is written to both the oper and maint deviceIdConfig, so the two configs always
	 * report the same identifiers.
	 */
	public void init(Context context, boolean isReportAndroidID, boolean isReportUDID, boolean isReportSN,
			String collectURL) {
		ArgumentChecker.checkNotNull(context, "context must not be null.");
		// The holder gets the application context rather than the passed one, so an Activity
		// passed in is not what gets stored there.
		AppContextHolder.setAppContext(context.getApplicationContext());
		AnalyticsInstance.Builder builder = new AnalyticsInstance.Builder(context);
		AnalyticsLog.i("hmsSdk", "Builder.setEnableImei(boolean isReportAndroidImei) is execute.");
		builder.operConfig.deviceIdConfig.enableImei = isReportAndroidID;
		builder.maintConfig.deviceIdConfig.enableImei = isReportAndroidID;
		AnalyticsLog.i("hmsSdk", "Builder.setEnableUDID(boolean isReportUDID) is execute.");
		builder.operConfig.deviceIdConfig.enableUdid = isReportUDID;
		builder.maintConfig.deviceIdConfig.enableUdid = isReportUDID;
		AnalyticsLog.i("hmsSdk", "Builder.setEnableSN(boolean isReportSN) is execute.");
		builder.operConfig.deviceIdConfig.enableSn = isReportSN;
		builder.maintConfig.deviceIdConfig.enableSn = isReportSN;
		AnalyticsLog.i("hmsSdk", "Builder.setCollectURL(int type,String collectURL) is execute.TYPE : 0");
		// Only the oper config receives the URL, and an invalid one is replaced by an empty string
		// instead of failing; for example, a malformed string leaves collectUrl as "".
		if (!UrlUtil.isValidUrl(collectURL))
			collectURL = "";
		builder.operConfig.collectUrl = collectURL;
		if (builder.context == null) {
			AnalyticsLog.e("hmsSdk", "analyticsConf create(): context is null,create failed!");
			return;
		}
		AnalyticsLog.i("hmsSdk", "Builder.create() is execute.");
		AnalyticsTagInstance tagInstance = new AnalyticsTagInstance("_hms_config_tag");
		// The tag instance receives AnalyticsConfig objects built from the builder's oper and
		// maint configs, one per type.
		tagInstance.setOperConfig(new AnalyticsConfig(builder.operConfig));
		tagInstance.setMaintConfig(new AnalyticsConfig(builder.maintConfig));
		AnalyticsDataManager dataManager = AnalyticsDataManager.getInstance();
		Context builderContext = builder.context;
		Object lock = AnalyticsDataManager.LOCK;
		// The labelled block lets a repeated init leave right after the warning, skipping the
		// global-info and context-manager setup while still going on to the event server and
		// registry steps below.
		initDataManager: {
			// Checking and setting dataManager.context under AnalyticsDataManager.LOCK means only
			// the first caller, across threads, claims initialization.
			synchronized (lock) {
				if (dataManager.context != null) {
					AnalyticsLog.w("HiAnalyticsDataManager", "DataManager already initialized.");
					break initDataManager;
				}
				dataManager.context = builderContext;
			}
			// These writes sit outside the lock but run only for the thread that set the data
			// manager context.
			GlobalInfoManager.getInstance().globalInfo.context = dataManager.context;
			GlobalInfoManager.getInstance().globalInfo.packageName = builderContext.getPackageName();
			ContextManager contextManager = ContextManager.getInstance();
			// An existing ContextManager context is kept; only an unset one is filled.
			if (contextManager.context == null) {
				contextManager.context = builderContext;
			}
		}
		EventServer eventServer = EventServer.getInstance();
		Context serverContext = builder.context;
		// The event server has its own lock and null check, so the version bookkeeping below runs
		// only while it has no context, and a repeated init skips it.
		synchronized (eventServer.lock) {
			if (eventServer.context == null) {
				eventServer.context = serverContext;
				EventDispatcher.getInstance().context = serverContext;
				// remember the current app version and compare it with the one saved last time
				String appVersion = AppInfoUtil.getAppVersion(serverContext);
				// The saved version is read before the current one is written. For example, a
				// stored "1.0" and a current "1.1" give lastAppVersion "1.0", which sends the
				// version-change event below.
				String lastAppVersion = SharedPrefUtil.getString(serverContext, "global_v2", "app_ver", "");
				SharedPrefUtil.putString(serverContext, "global_v2", "app_ver", appVersion);
				GlobalInfoManager.getInstance().globalInfo.appVersion = appVersion;
				GlobalInfoManager.getInstance().globalInfo.lastAppVersion = lastAppVersion;
				// An empty stored value means nothing was saved before, and no change event is
				// sent. Equal versions also send nothing.
				if (TextUtils.isEmpty(lastAppVersion)) {
					AnalyticsLog.i("HiAnalyticsEventServer", "app ver is first save!");
				} else if (!lastAppVersion.equals(appVersion)) {
					AnalyticsLog.i("HiAnalyticsEventServer", "the appVers are different!");
					EventDispatcher.getInstance().onVersionChanged("", "alltype", lastAppVersion);
				}
				GlobalInfoManager.getInstance().globalInfo.systemInfo = AppInfoUtil.getSystemInfo();
			}
		}
		// The assignment is unconditional, so every init, repeated or not, replaces the instance
		// that refresh looks up.
		InstanceRegistry.getInstance().hmsInstance = tagInstance;
		AnalyticsDataManager.getInstance().setAppId(builder.appId);
	}

	/**
	 * Rebuilds the configs the same way as init but sets no context or singleton; everything it
	 * applies goes into the instance registered by init.
	 */
	public void refresh(Context context, boolean isReportAndroidID, boolean isReportUDID, boolean isReportSN,
			String collectURL, boolean isClearData) {
		ArgumentChecker.checkNotNull(context, "context must not be null.");
		AnalyticsInstance.Builder builder = new AnalyticsInstance.Builder(context);
		AnalyticsLog.i("hmsSdk", "Builder.setEnableImei(boolean isReportAndroidImei) is execute.");
		builder.operConfig.deviceIdConfig.enableImei = isReportAndroidID;
		builder.maintConfig.deviceIdConfig.enableImei = isReportAndroidID;
		AnalyticsLog.i("hmsSdk", "Builder.setEnableUDID(boolean isReportUDID) is execute.");
		builder.operConfig.deviceIdConfig.enableUdid = isReportUDID;
		builder.maintConfig.deviceIdConfig.enableUdid = isReportUDID;
		AnalyticsLog.i("hmsSdk", "Builder.setEnableSN(boolean isReportSN) is execute.");
		builder.operConfig.deviceIdConfig.enableSn = isReportSN;
		builder.maintConfig.deviceIdConfig.enableSn = isReportSN;
		AnalyticsLog.i("hmsSdk", "Builder.setCollectURL(int type,String collectURL) is execute.TYPE : 0");
		if (!UrlUtil.isValidUrl(collectURL))
			collectURL = "";
		builder.operConfig.collectUrl = collectURL;
		AnalyticsLog.i("hmsSdk", "Builder.refresh() is execute.");
		AnalyticsConfig maintConfig = new AnalyticsConfig(builder.maintConfig);
		AnalyticsConfig operConfig = new AnalyticsConfig(builder.operConfig);
		// Without a registered instance the new configs are dropped and nothing is cleared, even
		// when isClearData is true.
		AnalyticsTagInstance tagInstance = InstanceRegistry.getInstance().hmsInstance;
		if (tagInstance == null) {
			AnalyticsLog.w("hmsSdk",
					"HiAnalyticsInstance.Builder.Refresh(): calling refresh before create. TAG: _hms_config_tag has no instance. ");
			return;
		}
		// Index 1 receives the maintenance config and index 0 the operational one.
		tagInstance.setConfig(1, maintConfig);
		tagInstance.setConfig(0, operConfig);
		// Unlike init, a null appId leaves the stored app id unchanged.
		if (builder.appId != null) {
			AnalyticsDataManager.getInstance().setAppId(builder.appId);
		}
		if (isClearData) {
			AnalyticsDataManager dataManager = AnalyticsDataManager.getInstance();
			// Clearing needs the data manager context that init sets; without it, refresh returns
			// after the configs have already been applied.
			if (dataManager.context == null) {
				AnalyticsLog.w("HiAnalyticsDataManager", "clearDataByTag() sdk is not init");
				return;
			}
			AnalyticsLog.i("HiAnalyticsDataManager", "HiAnalyticsDataManager.clearDataByTag(String appid) is execute.");
			Context dataContext = dataManager.context;
			if (TextUtils.isEmpty("_hms_config_tag")) {
				AnalyticsLog.w("SharedPreUtils", "clearTypeDataByTag() eventTag is null or empty!");
				return;
			}
			if ("_default_config_tag".equals("_hms_config_tag")) {
				SharedPrefUtil.removeKeys(dataContext, "stat_v2_1", new String[]{"_hms_config_tag"});
				SharedPrefUtil.removeKeys(dataContext, "cached_v2_1", new String[]{"_hms_config_tag"});
				return;
			}
			// remove the stored and cached data of every event type of the tag
			String operKey = new StringBuilder().append("_hms_config_tag").append("-oper").toString();
			String maintKey = new StringBuilder().append("_hms_config_tag").append("-maint").toString();
			String diffPrivacyKey = new StringBuilder().append("_hms_config_tag").append("-diffprivacy").toString();
			SharedPrefUtil.removeKeys(dataContext, "stat_v2_1", new String[]{operKey});
			SharedPrefUtil.removeKeys(dataContext, "cached_v2_1", new String[]{operKey});
			SharedPrefUtil.removeKeys(dataContext, "stat_v2_1", new String[]{maintKey});
			SharedPrefUtil.removeKeys(dataContext, "cached_v2_1", new String[]{maintKey});
			SharedPrefUtil.removeKeys(dataContext, "stat_v2_1", new String[]{diffPrivacyKey});
			SharedPrefUtil.removeKeys(dataContext, "cached_v2_1", new String[]{diffPrivacyKey});
		}
	}

	public boolean isInit() {
		return InitState.isInitialized();
	}
}
