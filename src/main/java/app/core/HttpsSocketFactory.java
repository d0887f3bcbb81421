package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks server certificates against the root CAs of a BKS key store: the
 * updated store where there is one, else the one shipped in the assets.
 */
@SuppressLint("CustomX509TrustManager")
public final class HttpsSocketFactory implements X509TrustManager {
    private static final String KEY_STORE_TYPE = "bks";

    private static final String ASSET_NAME = "hmsrootcas.bks";

    private final X509TrustManager delegate;

    public HttpsSocketFactory(Context context)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
        this(openStore(context), "");
    }

    public HttpsSocketFactory(InputStream keyStoreStream, String password)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
            keyStore.load(keyStoreStream, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("no X509TrustManager for the key store");
            }
            delegate = found;
        } finally {
            if (keyStoreStream != null) {
                keyStoreStream.close();
            }
        }
    }

    private static InputStream openStore(Context context) throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        InputStream stream = CertFileLoader.load(context);
        return stream != null ? stream : context.getAssets().open(ASSET_NAME);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
