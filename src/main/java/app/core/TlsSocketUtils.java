package app.core;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Cipher suite and protocol settings that SecureSslSocketFactory applies to each socket it creates.
 * Every setter keeps only what the socket supports, and leaves the socket as it was when nothing
 * of the given list is supported.
 */
final class TlsSocketUtils {
    /**
     * Parts of a suite name that mark a weak suite: no encryption, no authentication, export
     * strength, RC4, (3)DES or MD5.
     */
    private static final String[] WEAK_CIPHER_PARTS = {"_NULL_", "_anon_", "_EXPORT_", "_RC4_", "_DES", "_3DES_", "_MD5"};

    private TlsSocketUtils() {
    }

    static SSLContext createSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLSv1.2");
    }

    /**
     * Enables the given cipher suites that the socket supports.
     */
    static void setCipherSuites(SSLSocket socket, String[] cipherSuites) {
        String[] enabled = supported(socket.getSupportedCipherSuites(), cipherSuites);
        if (enabled.length > 0) {
            socket.setEnabledCipherSuites(enabled);
        }
    }

    /**
     * Clears the weak suites from the ones the socket has enabled.
     */
    static void clearCipherSuites(SSLSocket socket) {
        List<String> kept = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            if (!isWeak(suite)) {
                kept.add(suite);
            }
        }
        if (!kept.isEmpty()) {
            socket.setEnabledCipherSuites(kept.toArray(new String[0]));
        }
    }

    /**
     * Enables the given TLS versions (names starting with "TLS") that the socket supports.
     */
    static void enableTlsProtocols(SSLSocket socket, String[] tlsProtocols) {
        List<String> tls = new ArrayList<>();
        for (String protocol : tlsProtocols) {
            if (protocol != null && protocol.startsWith("TLS")) {
                tls.add(protocol);
            }
        }
        enableProtocolNames(socket, tls.toArray(new String[0]));
    }

    /**
     * Enables exactly the named protocols that the socket supports.
     */
    static void enableProtocolNames(SSLSocket socket, String[] protocolNames) {
        String[] enabled = supported(socket.getSupportedProtocols(), protocolNames);
        if (enabled.length > 0) {
            socket.setEnabledProtocols(enabled);
        }
    }

    /**
     * Without protocol lists of its own the socket gets the app's safe TLS versions.
     */
    static void applyDefaultTls(SSLSocket socket) {
        JsonUtils.enforceTls(socket);
    }

    private static boolean isWeak(String suite) {
        String upper = suite.toUpperCase(Locale.ROOT);
        for (String part : WEAK_CIPHER_PARTS) {
            if (upper.contains(part.toUpperCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String[] supported(String[] supported, String[] wanted) {
        List<String> all = Arrays.asList(supported);
        List<String> result = new ArrayList<>();
        for (String name : wanted) {
            if (name != null && all.contains(name) && !result.contains(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }
}
