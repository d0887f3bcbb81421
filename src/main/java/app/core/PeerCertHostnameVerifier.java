/*
 * Accepts a host name only when the strict verifier of SecureSslSocketFactory passes it for the
 * peer's first certificate; any SSLException from reading the certificates or from that check
 * yields false.
 */
package app.core;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * verifies the host name against the peer certificate
 */
public final class PeerCertHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            cert.getSubjectDN().getName();
            SecureSslSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, cert);
            return true;
        } catch (SSLException e) {
            e.getMessage();
            return false;
        }
    }
}
