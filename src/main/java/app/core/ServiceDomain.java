/*
 * Picks the call server host and port by matching the current VoIP server URL against domains that
 * ConfigManager resolves for four groups of host keys. getDomainInfo tries the groups in a fixed
 * order, drcn, drcn gray, beta and then dev. The first group with a configured domain contained in
 * the URL decides the host key and port, and any other URL falls back to the test host.
 * isGrayDomain asks only whether the URL matches the gray group. Both methods read the server URL
 * again on each call and keep no state.
 */
package app.core;

import android.text.TextUtils;

public class ServiceDomain {

    /**
     * These arrays hold lookup keys, not domains. matchesHostKeys resolves each key to a domain at
     * call time.
     */
    private static final String[] betaHostKeys = {
        "HOST_BETA", "HOST_TEST", "HOST_DAILY_CONSTRUCT",
        "HOST_SPEAKER_STATIC_MIRROR", "HOST_SPEAKER_STATIC_SAFE", "HOST_SPEAKER_TEST_05"
    };
    private static final String[] devHostKeys = {
        "HOST_TO_TEST", "HOST_DEV_SECOND", "HOST_DEV_FIRST"
    };
    private static final String[] drcnGrayHostKeys = {
        "HOST_DRCN_GRAY"
    };
    private static final String[] drcnHostKeys = {
        "HOST_DRCN"
    };

    private static final String TAG = ServiceDomain.class.getSimpleName();
    String domain;
    int port;

    /**
     * Instances come only from getDomainInfo.
     */
    private ServiceDomain(int port, String domain) {
        this.port = port;
        this.domain = domain;
    }

    /**
     * 获取指定多媒体服务域名
     *
     * @return ServiceDomain 域名实体 {@link ServiceDomain}
     */
    public static ServiceDomain getDomainInfo() {
        String serviceUrl = VoipCallHelper.getVoipServerUrl();
        if (TextUtils.isEmpty(serviceUrl)) {
            return null;
        }
        // This default applies to both drcn groups, and the other branches override it.
        int port = 10008;
        String domainUrl;
        // The first matching group wins, which matters when one URL matches keys in several
        // groups. For example, a URL that matches only a beta key yields port 10010 and
        // HI_CALL_TEST_HOST.
        if (matchesHostKeys(serviceUrl, drcnHostKeys)) {
            domainUrl = ConfigManager.getInstance().getDomain("HI_CALL_HOST");
        } else if (matchesHostKeys(serviceUrl, drcnGrayHostKeys)) {
            domainUrl = ConfigManager.getInstance().getDomain("HI_CALL_HOST");
        } else if (matchesHostKeys(serviceUrl, betaHostKeys)) {
            port = 10010;
            domainUrl = ConfigManager.getInstance().getDomain("HI_CALL_TEST_HOST");
        } else if (matchesHostKeys(serviceUrl, devHostKeys)) {
            port = 10009;
            domainUrl = ConfigManager.getInstance().getDomain("HI_CALL_TEST_HOST");
        } else {
            // Unmatched URLs get the same port and host as the dev group.
            port = 10009;
            domainUrl = ConfigManager.getInstance().getDomain("HI_CALL_TEST_HOST");
        }
        // A missing configured host makes the whole lookup return null, even when a group matched.
        if (TextUtils.isEmpty(domainUrl)) {
            return null;
        }
        // Port, domain and URL all pass through the masking helper before they are logged.
        AppLogger.infoFormatted(TAG,
                "getDomainInfo port:%{public}s domain:%{public}s service:%{public}s",
                VoipCallHelper.maskPhoneNumber(String.valueOf(port)), VoipCallHelper.maskPhoneNumber(domainUrl),
                VoipCallHelper.maskPhoneNumber(serviceUrl));
        return new ServiceDomain(port, domainUrl);
    }

    /**
     * 是否灰度域名
     *
     * @return boolean true 使用灰度域名，false 非灰度域名
     */
    public static boolean isGrayDomain() {
        String serviceUrl = VoipCallHelper.getVoipServerUrl();
        if (TextUtils.isEmpty(serviceUrl)) {
            return false;
        }
        // True exactly when some gray-group domain occurs in the URL, even if a drcn key would win
        // first in getDomainInfo.
        if (matchesHostKeys(serviceUrl, drcnGrayHostKeys)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the service URL contains the configured domain of any of the given host keys.
     *
     * @param serviceUrl serviceUrl
     * @param hostKeys hostKeys
     * @return boolean
     */
    private static boolean matchesHostKeys(String serviceUrl, String[] hostKeys) {
        if (TextUtils.isEmpty(serviceUrl)) {
            AppLogger.warnFormatted(TAG, "isSupportUrl:serviceUrl is invalid");
            return false;
        }
        // Keys with no configured domain are skipped, so an unconfigured key can never match.
        for (String key : hostKeys) {
            String domain = ConfigManager.getInstance().getDomain(key);
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // This is a plain substring test, so a domain matches anywhere in the URL, including
            // the path or query.
            if (serviceUrl.contains(domain)) {
                return true;
            }
        }
        return false;
    }
}
