/*
 * Looks up a base URL from a GRS client built for the app name and a country code. It then appends
 * a fixed path, the subclass's getDomainSubdir and domains.json, NFKC-normalizes the result and
 * hands it to the listener's onResult. refresh starts a lookup unless one is already running, and
 * refreshIfStale skips it after an earlier success. fetchGrsUrl retries failures with error code
 * -3 or -4, forcing the GRS entry to expire first. Any other failure, or running out of retries,
 * reaches the listener's onProgress with the error code.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

import java.io.File;
import java.text.Normalizer;

/**
 * Resolves a GRS base URL and reports the derived domains.json URL to the listener. state is -1
 * when not loaded or failed, 0 while loading and 1 after success. It is volatile because the GRS callbacks write it
 * while refresh reads it.
 */
abstract class GrsServiceBase implements GrsRefresher {
    private static final String NORMALIZE_URL_DIVISION = "config/domains/smartspeakerapp";
    private static final String NORMALIZE_URL_FILE = "domains.json";
    private static final String TAG = GrsServiceBase.class.toString();
    private Context context;
    private GrsClient grsClient;
    private DomainsUrlListener listener;
    private volatile int state = -1;

    abstract String getDomainSubdir();

    /**
     * An empty or null country code throws before anything is stored. Only the application context
     * is kept, so an Activity passed in is not held.
     */
    GrsServiceBase(@NonNull Context context, String countryCode, DomainsUrlListener listener) throws IllegalArgumentException {
        if (TextUtils.isEmpty(countryCode)) {
            throw new IllegalArgumentException("country code is null ,can't create grs service");
        }
        this.listener = listener;
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName("aispeaker");
        grsBaseInfo.setSerCountry(countryCode);
        grsBaseInfo.setCountrySource("APP");
        this.grsClient = new GrsClient(applicationContext, grsBaseInfo);
    }

    /**
     * configKey is the key passed to the GRS lookup; refresh passes getDomainSubdir, and an empty
     * key falls back to commercial. retryCount counts the retries still allowed, not the attempts.
     */
    private void fetchGrsUrl(final String configKey, final int retryCount, final DomainsUrlListener callback) {
        String key;
        if (TextUtils.isEmpty(configKey)) {
            AppLogger.warnLog(TAG, "url config key is null ,will use default");
            key = "commercial";
        } else {
            key = configKey;
        }
        this.grsClient.ayncGetGrsUrl("com.huawei.cloud.aispeaker", key, new IQueryUrlCallBack() {
            @Override
            public final void onCallBackSuccess(String baseUrl) {
                AppLogger.infoLog(GrsServiceBase.TAG, "load grs url success");
                if (callback != null && !"".equals(callback) && !"null".equals(callback)) {
                    GrsServiceBase.this.state = 1;
                    callback.onResult(Normalizer.normalize(baseUrl + File.separator + GrsServiceBase.NORMALIZE_URL_DIVISION + File.separator + GrsServiceBase.this.getDomainSubdir() + File.separator + GrsServiceBase.NORMALIZE_URL_FILE, Normalizer.Form.NFKC));
                    return;
                }
                AppLogger.errorLog(GrsServiceBase.TAG, "listener is null, no success callback");
            }

            @Override
            public final void onCallBackFail(int errorCode) {
                AppLogger.warnLog(GrsServiceBase.TAG, "load grs url failed, retry count:", Integer.valueOf(retryCount));
                // Retries only while retryCount is positive and the code is -3 or -4. Starting
                // from 3, this allows four requests in all before the last code is reported.
                if (retryCount <= 0 || (errorCode != -4 && errorCode != -3)) {
                    if (callback != null && !"".equals(callback) && !"null".equals(callback)) {
                        AppLogger.errorLog(GrsServiceBase.TAG, "load grs url failed, will call failure");
                        GrsServiceBase.this.state = -1;
                        callback.onProgress(errorCode);
                        return;
                    }
                    AppLogger.errorLog(GrsServiceBase.TAG, "listener is null, no failed callback");
                    return;
                }
                // Expiring first keeps the retry from reusing the cached GRS entry that just
                // failed.
                GrsServiceBase.this.grsClient.forceExpire();
                GrsServiceBase.this.fetchGrsUrl(configKey, retryCount - 1, callback);
            }
        });
    }

    @Override
    public final void refresh() {
        if (this.state == 0) {
            AppLogger.warnLog(TAG, "grs url is updating, will stop this call");
        } else {
            this.state = 0;
            fetchGrsUrl(getDomainSubdir(), 3, this.listener);
        }
    }

    @Override
    public final void refreshIfStale() {
        if (this.state == 1) {
            AppLogger.infoLog(TAG, "grs url have updated success ,will not update again");
        } else {
            refresh();
        }
    }
}
