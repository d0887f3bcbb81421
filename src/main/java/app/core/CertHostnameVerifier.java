package app.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Certificate HostnameVerifier Handler.
 */
final class CertHostnameVerifier implements HostnameVerifier {
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    public CertHostnameVerifier() {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Acceptance is decided entirely by HttpHelper.verifyHostname. This class adds no checks
        // of its own.
        return HttpHelper.verifyHostname(hostname, session);
    }
}
