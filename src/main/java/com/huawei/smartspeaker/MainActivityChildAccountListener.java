/*
 * Handles the confirm and cancel buttons of a dialog for switching to a child account. Confirm
 * opens the HMS account settings screen when HMS is installed; otherwise it signs out inline and
 * wipes local account data. Cancel closes MainActivity.
 */
package com.huawei.smartspeaker;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbSkill;
import com.huawei.hilink.database.service.DbSkillBanner;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.common.LoginResult;

import java.util.Arrays;

import app.core.AppLogger;
import app.core.CallAdapter;
import app.core.CallbackHolder;
import app.core.ErrorResponse;
import app.core.EventCallback;
import app.core.HmsLoginManager;
import app.core.NetworkConfigDialogFactory;
import app.core.SignOutHelper;
import app.core.SiteListPreferences;

final class MainActivityChildAccountListener implements NetworkConfigDialogFactory.ActionListener {
    final MainActivity activity;

    MainActivityChildAccountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        AppLogger.infoLog(MainActivity.TAG, "switch the child account");
        if (HmsLoginManager.getInstance().isHmsInstalled(BaseApplication.getAppContext())) {
            // Request code 1002 identifies this launch when its result returns to the activity.
            HmsLoginManager.getInstance().startAccountSettings(this.activity, 1002);
        } else {
            // 退出 HMS 账号并清除本地登录数据
            HmsLoginManager.getInstance();
            MainActivity activity = this.activity;
            HmsLoginManager.getInstance();
            // Cookie and site-preference clearing happen only when a logout callback is
            // registered; with none, the method goes straight to wiping local data.
            IBaseCall call = HmsLoginManager.getInstance().logoutCallback;
            AppLogger.infoLog(HmsLoginManager.TAG, "hmsSignOut");
            if (call != null) {
                if (activity == null) {
                    AppLogger.warnLog(HmsLoginManager.TAG, "hmsSignOut result params invalid");
                    // A null activity still answers the callback, passing two null arguments.
                    call.handle(null, null);
                } else {
                    EventCallback<CallbackHolder> listener = new CallAdapter(call);
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.removeSessionCookie();
                        // Session cookies and then all cookies are removed from the WebView cookie
                        // store.
                        cookieManager.removeAllCookie();
                        SharedPreferences.Editor editor = SiteListPreferences.getInstance(activity).sharedPreferences.edit();
                        if (editor != null) {
                            // commit writes synchronously. The clear that follows empties the same
                            // preferences file, including every key besides "siteID".
                            editor.remove("siteID").commit();
                        }
                        SharedPreferences.Editor clearEditor =
                            SiteListPreferences.getInstance(activity).sharedPreferences.edit();
                        if (clearEditor != null) {
                            clearEditor.clear().commit();
                        }
                        // Success is reported with status 200 only after cookies and preferences
                        // are cleared; any exception reports failure through SignOutHelper
                        // instead.
                        ErrorResponse status = new ErrorResponse(200, "Sign Out Success");
                        status.success = true;
                        listener.onResult(new CallbackHolder(status));
                    } catch (RuntimeException e) {
                        SignOutHelper.reportSignOutFailure(listener);
                    } catch (Exception e) {
                        SignOutHelper.reportSignOutFailure(listener);
                    }
                }
            }
            AppLogger.infoLog(HmsLoginManager.TAG, "hms account has login out");
            // Runs whether or not a callback exists or sign-out succeeded; the keys match those
            // cleared in AccountStateReceiver.clearLoginState.
            DbConfig.clearConfig(Arrays.asList("serviceUrl", "showUserProtocol",
                "DBWifiInfoToAddress", "uniqueidforbi", "AccessControl"));
            DbDevice.clear();
            DbSkill.getInstance().deleteAll();
            DbSkillBanner.getInstance().deleteAll();
            // Code "40003" on channel "link" tells the JS side that the account is signed out.
            ModuleCallJs.getInstance().push("link", new LoginResult("40003"));
        }
    }

    @Override
    public final void onCancel() {
        AppLogger.infoLog(MainActivity.TAG, "onCancelClick");
        // Declining the switch closes the activity.
        this.activity.finish();
    }
}
