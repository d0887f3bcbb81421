/*
 * Accepts a session's hostname when either of two checks passes: a custom match of the leaf
 * certificate's CN against a fixed list of domain constants, or the standard OkHostnameVerifier.
 * verify first rejects empty hostnames, null sessions and chains that are not X509Certificate[].
 * It then calls checkHostname, which cuts a dotted name out of each CN entry with REX_PATTERN,
 * tests it against the list with matchesDomain, and confirms the requested host with
 * matchesCertName. An SSLPeerUnverifiedException ends in the same logged false result as a failed
 * match.
 */
package com.huawei.hilink.common.util;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * <默认主机检测器>
 */
public class DefaultHostnameVerifier implements HostnameVerifier {
    private static final String TAG = "DefaultHostnameVerifier";

    /**
     * The domain constants below form the list that checkHostname tests; a CN name passes
     * matchesDomain when it equals one of them or ends with a dot followed by one of them.
     */
    private static final String DEFAULT_HOSTNAME = "alpha-service.example";

    private static final String DEFAULT_HOSTNAME_LOG = "zeta-logs.example";

    private static final String DEFAULT_HOSTNAME_TEST = "beta-staging.example";

    private static final String MOJI_WEATHER_HOST = "moji.com";

    private static final String NPS_HOST = "epsilon-corp.example";

    private static final String SMART_HOME_TEST_HOST = "gamma.beta-staging.example";

    private static final String SMART_HOME_TEST_VERIFY_HOST = "www.delta-sample.example";

    private static final String BAIDU_HOST = "baidu.com";

    /**
     * Matches two or more dot-separated labels of letters, digits, underscore and hyphen; on
     * "CN=*.a.example" the first match is "a.example", because "CN" is followed by '=' rather than
     * a dot.
     */
    private static final String REX_PATTERN = "[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+";

    @Override
    public boolean verify(String hostname, SSLSession session) {

        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        if (session == null) {
            return false;
        }

        try {
            // checkHostname compares this peer host with the hostname argument, and the custom
            // path succeeds only when they are equal.
            String hostFromTarget = session.getPeerHost();
            // Both getPeerCertificates calls may throw SSLPeerUnverifiedException, which the catch
            // below turns into a logged false.
            if (!(session.getPeerCertificates() instanceof X509Certificate[])) {
                LogUtil.e(TAG, "not X509Certificate[]");
                return false;
            }
            X509Certificate[] peerCertificates = (X509Certificate[]) session.getPeerCertificates();

            // Compiled on each call, and reused for every CN entry of the certificate.
            Pattern pattern = Pattern.compile(REX_PATTERN);
            if (checkHostname(hostname, hostFromTarget, peerCertificates, pattern)) {
                return true;
            }
            // Fallback when the list check fails, so hosts outside the list can still pass the
            // standard verification rules.
            if (OkHostnameVerifier.INSTANCE.verify(hostname, session)) {
                return true;
            }
        } catch (SSLPeerUnverifiedException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        LogUtil.e(TAG, hostname, "hostname verify fail!");
        return false;
    }

    private boolean checkHostname(String hostname, String host, X509Certificate[] peerCertificates, Pattern pattern) {
        for (X509Certificate temp : peerCertificates) {
            String name = temp.getSubjectX500Principal().getName();
            // Only the leaf certificate is scanned, and only RDNs starting
            // with "CN" are examined.
            String[] names = name.split(",");
            for (String s : names) {
                if (s.startsWith("CN")) {
                    Matcher matcher = pattern.matcher(s);
                    // With no dotted name the group stays empty, which fails matchesDomain for
                    // every constant and makes matchesCertName return false.
                    String group = "";
                    if (matcher.find()) {
                        group = matcher.group(0);
                    }
                    String certName = group.toLowerCase(Locale.ROOT);
                    // Example: "CN=api.alpha-service.example" gives certName
                    // "api.alpha-service.example", which matches DEFAULT_HOSTNAME by suffix.
                    boolean isMatch =
                            matchesDomain(certName, DEFAULT_HOSTNAME) || matchesDomain(certName, DEFAULT_HOSTNAME_TEST)
                                    || matchesDomain(certName, BAIDU_HOST) || matchesDomain(certName, MOJI_WEATHER_HOST)
                                    || matchesDomain(certName, NPS_HOST) || matchesDomain(certName, SMART_HOME_TEST_HOST)
                                    || matchesDomain(certName, SMART_HOME_TEST_VERIFY_HOST)
                                    || matchesDomain(certName, DEFAULT_HOSTNAME_LOG);
                    // All three must hold: the hostname equals the session's peer host, the CN
                    // name is on the list, and the hostname matches that CN exactly or through a
                    // one-level wildcard.
                    if (hostname.equals(host) && isMatch && matchesCertName(hostname, s, group)) {
                        return true;
                    }
                }
            }
            break;
        }
        return false;
    }

    private static boolean matchesDomain(String name, String domain) {
        // The leading dot stops a bare suffix from matching: for domain "d.example", "xd.example"
        // fails while "a.d.example" passes.
        return name.equals(domain) || name.endsWith("." + domain);
    }

    /**
     * Case-insensitive exact equality wins first; otherwise the raw RDN must contain "*." followed
     * by the extracted name, so only wildcard CNs reach the suffix test.
     */
    private static boolean matchesCertName(String hostname, String commonName, String group) {
        if (group.isEmpty()) {
            return false;
        }
        String host = hostname.toLowerCase(Locale.ROOT);
        String certName = group.toLowerCase(Locale.ROOT);
        if (host.equals(certName)) {
            return true;
        }
        if (!commonName.contains("*." + group)) {
            return false;
        }
        String suffix = "." + certName;
        // The host's first dot must start the suffix, so the wildcard covers exactly one label:
        // with certName "a.example", "x.a.example" gives 1 == 11 - 10 and passes, while
        // "y.x.a.example" gives 1 != 13 - 10 and fails.
        return host.endsWith(suffix) && host.indexOf('.') == host.length() - suffix.length();
    }
}
