/*
 * Resolves a service URL through the GRS client library and refuses to run on the main looper
 * thread. The first call made on a worker thread fills a cached GrsBaseInfo with the app name, the
 * country source from GrsApi.getCountryCode, the OS release, the device model, the ROM version and
 * the app version name, and later calls reuse it. Each call then loads the cached HwAccount if
 * needed, lets a non-empty ͺ value on it overwrite the info's service country, logs the query
 * parameters and returns what GrsApi.synGetGrsUrl gives.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.framework.common.PackageUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;
import com.huawei.hwid.core.datatype.HwAccount;

public final class GrsUrlProvider {
    /**
     * Built lazily by the first worker-thread call and kept for the life of this provider. The
     * account step mutates it in place, so an overwritten service country stays set for later
     * calls.
     */
    private GrsBaseInfo grsBaseInfo;

    GrsUrlProvider() {
    }

    public final String queryGrsUrl(Context context, String connName, String keyName) {
        String grsUrl = "";
        // The thread check comes first, so a UI-thread call throws before any country lookup or
        // account load runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.grsBaseInfo == null) {
                CountryCodeBean jsonData = GrsApi.getCountryCode(context, false);
                String serviceCountry = jsonData.getCountryCode();
                String countrysource = jsonData.getCountrySource();
                this.grsBaseInfo = new GrsBaseInfo();
                this.grsBaseInfo.setAppName(ReleaseVersionManager.getInstance().appName);
                this.grsBaseInfo.setSerCountry(!TextUtils.isEmpty("CN") ? "CN" : serviceCountry);
                this.grsBaseInfo.setCountrySource(countrysource);
                this.grsBaseInfo.setAndroidVersion(Build.VERSION.RELEASE);
                this.grsBaseInfo.setDeviceModel(Build.MODEL);
                this.grsBaseInfo.setRomVersion(RomInfo.romVersion);
                this.grsBaseInfo.setVersionName(PackageUtils.getVersionName(context));
            }
            AccountCache accountCache = AccountCache.getInstance(context);
            // loadAccount runs only while the cached field is null, and the field can still be
            // null afterward, which the next check allows for.
            if (accountCache.account == null) {
                accountCache.loadAccount();
            }
            HwAccount account = accountCache.account;
            if (!(account == null || TextUtils.isEmpty(account.ͺ)))
                this.grsBaseInfo.setSerCountry(account.ͺ);
            GrsBaseInfo grsInfo = this.grsBaseInfo;
            LogFacade.logIfEnabled("GRSApiImpl", "Query GRS service: " + connName + ", key: " + keyName + "params: " + ("AppName: " + grsInfo.getAppName() + ", AndroidVersion: " + grsInfo.getVersionName() + ", IssueCountry  : " + grsInfo.getIssueCountry() + ", RegCountry    : " + grsInfo.getRegCountry() + ", CountrySource : " + grsInfo.getCountrySource() + ", SerCountry    : " + grsInfo.getSerCountry() + ", VersionName   : " + grsInfo.getVersionName()), true);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // An empty or null connName falls back to "com.huawei.cloud.hwid". For example,
                // queryGrsUrl(ctx, "", "x") queries that name with key "Root".
                grsUrl = GrsApi.synGetGrsUrl(!TextUtils.isEmpty(connName) ? connName : "com.huawei.cloud.hwid", "Root");
            } else {
                throw new IllegalThreadStateException("must not be called on the UI thread");
            }
        } else {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        return grsUrl;
    }
}
