/*
 * Decides a WebView SSL error: the failing certificate is converted to X509 and checked by
 * CertificateUtils.verify against a certificate that KeyStoreLoader loads by key store file and
 * alias, then the handler proceeds on success and cancels otherwise.
 */
package app.core;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import java.security.cert.X509Certificate;

public final class SslErrorChecker {
    public static void handleSslError(SslErrorHandler handler, SslError error, Context context) {
        error.getPrimaryError();
        error.getCertificate().getIssuedTo().getCName();
        X509Certificate sslError = CertificateUtils.toX509Certificate(error.getCertificate());
        KeyStoreLoader loader = new KeyStoreLoader(context);

        if (CertificateUtils.verify(loader.load("hmsincas.bks", "huawei cbg application integration ca"), sslError)) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
