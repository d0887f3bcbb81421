/*
 * Initializes the login module once and lets callers set its config. initialize is synchronized
 * and returns early if the service already exists or if any native init step fails. After creating
 * the service it prepares a root factor and normalizes stored preference keys. It then moves three
 * stored tokens to the current encryption and removes any it cannot read. setConfig reaches the
 * service only after initialize has succeeded.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.login.HwLoginService;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspSys;

public final class LoginManager {
  private static final String MODEL = "SA_LGNAPI";
  public static HwLoginService loginService;
  
  public static synchronized void initialize() {
    UspLog.i(MODEL, "initial login module.");
    // The service field also serves as the done flag, and it is set only after every native step
    // below has returned zero.
    if (loginService != null) {
      return;
    }
    if (UspLogin.initial() != 0) {
      UspLog.e(MODEL, "UspLogin initial failed.");
      return;
    }
    if (UspHisign.initial() != 0) {
      UspLog.e(MODEL, "UspHisign initial failed.");
      return;
    }
    int ret = UspHisign.loginAddPlugin(CaasEngine.getSolutionHandle(), 100);
    if (ret != 0) {
      UspLog.e(MODEL, "UspHisign plugin load failed.");
      return;
    }
    // From here on the method has no early return, so the preference and token work below runs
    // only after a successful initialization.
    loginService = new HwLoginService(CaasEngine.getAppContext());
    CaasEngine.getAppContext();
    UspLog.i("CaasCipherManager", "init.");
    UspHisign.buildRootFactor(UspSys.getInitialInstanceId());
    Context context = CaasEngine.getAppContext();
    SdkPreferenceHelper.normalizePreference(context, "account_id");
    SdkPreferenceHelper.normalizePreference(context, "communication_id");
    SdkPreferenceHelper.normalizePreference(context, "rcs_account_id");
    SdkPreferenceHelper.normalizePreference(context, "rcs_communication_id");
    SdkPreferenceHelper.normalizePreference(context, "connector_ip");
    SdkPreferenceHelper.normalizePreference(context, "connector_port");
    SdkPreferenceHelper.normalizePreference(context, "connector_key");
    SdkPreferenceHelper.normalizePreference(context, "app_id");
    // Token migration, repeated below for three keys: an empty stored value is skipped, and a
    // value that the current decryptText can read is left as it is.
    String encryptedToken = null;
    if (context != null)
      encryptedToken = SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString("communication_token", ""); 
    if (!TextUtils.isEmpty(encryptedToken) && 
      TextUtils.isEmpty(CaasCipherManager.decryptText(encryptedToken))) {
      String rawToken = CaasCipherManager.decryptKeyStoreText(encryptedToken);
      // If the key-store path also yields nothing, both the token and its expiry entry are
      // removed, so no unreadable token stays stored.
      if (TextUtils.isEmpty(rawToken)) {
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().remove("communication_token").commit(); 
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().remove("communication_token_exp").commit(); 
      } else {
        // The value is re-encrypted with encryptText and written back with commit, which saves
        // synchronously.
        encryptedToken = CaasCipherManager.encryptText(rawToken);
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putString("communication_token", encryptedToken).commit(); 
      } 
    } 
    // Reset so that, when context is null, the previous key's value cannot carry into the next
    // check.
    encryptedToken = null;
    if (context != null)
      encryptedToken = SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").getString("rcs_communication_token", ""); 
    if (!TextUtils.isEmpty(encryptedToken) && 
      TextUtils.isEmpty(CaasCipherManager.decryptText(encryptedToken))) {
      String rawToken = CaasCipherManager.decryptKeyStoreText(encryptedToken);
      if (TextUtils.isEmpty(rawToken)) {
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").edit().remove("rcs_communication_token").commit(); 
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").edit().remove("rcs_communication_token_exp").commit(); 
      } else {
        encryptedToken = CaasCipherManager.encryptText(rawToken);
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").edit().putString("rcs_communication_token", encryptedToken)
            .commit(); 
      } 
    } 
    // The third token follows the same reset and check, but it lives in the first preference file,
    // and an unreadable value is removed through clearRtnToken rather than by two direct removes.
    encryptedToken = null;
    if (context != null)
      encryptedToken = SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString("rtn_token", ""); 
    if (!TextUtils.isEmpty(encryptedToken) && 
      TextUtils.isEmpty(CaasCipherManager.decryptText(encryptedToken))) {
      String rawToken = CaasCipherManager.decryptKeyStoreText(encryptedToken);
      if (TextUtils.isEmpty(rawToken)) {
        SdkPreferenceHelper.clearRtnToken(context);
      } else {
        encryptedToken = CaasCipherManager.encryptText(rawToken);
        if (context != null)
          SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putString("rtn_token", encryptedToken).commit(); 
      } 
    } 
  }

    public static void setConfig(int configType, String configValue) {
        // Logs a missing service but does not return; the null check below skips the call.
        if (loginService == null) {
            UspLog.e(MODEL, "Login module not initialize.");
        }
        LoginService service = loginService;
        if (service != null) {
            // Scope 0 is always passed, and only the type and value come from the caller.
            service.setConfig(0, configType, configValue);
        }
    }

  public static interface LoginService {
    int login(LoginRequestParams params);
    
    int logout();
    
    int getLoginState();
    
    int setConfig(int configScope, int configType, String configValue);
    
    void setCallBack(ShareStatusListener listener);
  }
}
