package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;

/**
 * This class provides the interfaces for upgrade:
 * 1. checkNewVersion() will start to check whether there are new version for
 *    RCS Agent
 *
 */
public class UpgradeApi {

    /** Checking */
    public static final int RESULT_CHECKING = 3;
    /** No new version */
    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;
    /** Timeout */
    public static final int CHECK_RESULT_TIMEOUT = 1;
    /** Unknown */
    public static final int CHECK_RESULT_UNKNOWN = 0xFF;

    /** Forced update */
    public static final int STATUS_FORCED_UPDATE = 1;

    /** Result code: failed */
    public static final int RESULT_FAILED = 0x01;

    /** Result code: succeed */
    public static final int RESULT_OK = 0x0;

    /** Result code: DM server disconnect */
    public static final int RESULT_SERVER_DISCONNECT = 0x2;

    /** Result code: unknown */
    public static final int RESULT_UNKNOWN = 0xFF;

    /** Result code: user cancel upgrading */
    public static final int UPGRADE_RESULT_USERCANCEL = 902;

    /** Event: check result */
    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";
    
    /** Parameter: check result */
    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";

    /** Parameter: upgrade information */
    public static final String PARAM_UPGRADE_INFO = "upgrade_info";
    
    /** Event: found new version for upgrade */
    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";
    
    
    /**
     * Initialize UpgradeApi
     *
     */
    public static void init(Context context) {
        _UpgradeApi.initialApi(context);
    }
    /**
     * Start to check whether there are new version for RCS Agent
     */
    public static int checkNewVersion() {
        SciLog.logApi("UpgradeApi", "checkNewVersion");
        // The status code from SciUpgrade.check() is returned unchanged.
        return SciUpgrade.check();
    }
    
    /**
     * Start to check whether there are new version for RCS Agent
     * without authentication
     */
    public static int checkNewVersionNonAuth(String server) {
        SciLog.logApi("UpgradeApi", "checkNewVersionNonAuth");
        // Unlike checkNewVersion, this goes through _UpgradeApi with the server given by the
        // caller. Nothing here checks that server for null or empty.
        return _UpgradeApi.checkNewVersionNonAuth(server);
    }

    /**
     * Notify upgrade result
     */
    public static int notifyUpgradeResult(int result) {
        // The result is forwarded with no range check, so any int, including
        // UPGRADE_RESULT_USERCANCEL (902), reaches _UpgradeApi as given.
        return _UpgradeApi.notifyUpgradeResult(result);
    }

    /**
     * Get checking status
     */
    public static boolean getCheckingStatus() {
        // This reads SciUpgrade's state at call time, so a check can finish right after this
        // returns true.
        return SciUpgrade.isChecking();
    }

    /**
     * Set language and country
     */
    public static void setLanguageAndCountry(String language, String country) {
        SciLog.logApi("", "Set DM language :" + language + ", country :"
                + country);
        // Language and country are passed on separately, language first. A null in either is
        // forwarded as is.
        _UpgradeApi.setLanguage(language);
        _UpgradeApi.setCountry(country);
    }
}
