/*
 * Sets up the shared HwVoipManager for one account from the context and profile held by a
 * FamilyCallManager. initVoip checks its inputs, picks the app id and profile string, initializes
 * the manager, and then keeps its instance and sets app info and server settings on it.
 * getProductDefine is a separate static helper that reads a profile's product define.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.table.FamilyLocalDevice;

/**
 * Initializes the VoIP manager for an account.
 */
public class VoipInitializer {
    public static final String TAG = VoipInitializer.class.getSimpleName();
    /**
     * Stays null until initVoip passes all its checks.
     */
    public HwVoipManager voipManager = null;
    public FamilyCallManager config;

    /**
     * The constructor of VoipInitializer
     *
     * @param config config
     */
    public VoipInitializer(@NonNull FamilyCallManager config) {
        this.config = config;
    }

    // init voip
    public final void initVoip(@NonNull String account) {
        // Returns without initializing if the config, its context or the account is missing.
        if (config == null || config.context == null || TextUtils.isEmpty(account)) {
            return;
        }
        Context mContext = config.context;
        String appVersion = CommonUtil.getAppVersionName(mContext);
        ServiceDomain domainInfo = ServiceDomain.getDomainInfo();
        // A missing version, package name or domain info also ends the call before
        // HwVoipManager.init, so voipManager keeps its previous value.
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(mContext.getPackageName()) ||
            TextUtils.isEmpty(FamilyCallManager.getVersionName()) || domainInfo == null) {
            return;
        }
        String appId = mContext.getPackageName();
        // In the gray domain the app id gets a suffix; for example, package "x.y" becomes
        // "x.y.gray".
        if (ServiceDomain.isGrayDomain()) {
            appId += ".gray";
            AppLogger.infoLog(TAG, new Object[]{"caasKit is gray environment"});
        }
        // A locally stored device record's profile string takes precedence over the profile held
        // in config.
        FamilyLocalDevice mDevLocal = DbFamilyLocalDevice.query(account);
        if (mDevLocal != null) {
            HwVoipManager.init(appId, account, appVersion, mDevLocal.getProfileStr());
        } else {
            HwVoipManager.init(appId, account, appVersion, VoipCallHelper.toStringSafe(config.profile));
        }
        // The instance is fetched after init, and the app info and server settings below are
        // applied to it.
        voipManager = HwVoipManager.getInstance();
        voipManager.setBasicAppInfo("SPEAKER-APP", appVersion, appId, Build.VERSION.RELEASE, FamilyCallManager.getVersionName());
        voipManager.setServerCfg(domainInfo.port, domainInfo.domain, true);
    }

    // get the caas product define
    public static long getProductDefine(ProfileEntity profile) {
        // A missing profile or product define yields 0.
        if (profile == null || profile.getProductDefine() == null) {
            return 0L;
        }
        return profile.getProductDefine().longValue();
    }
}
