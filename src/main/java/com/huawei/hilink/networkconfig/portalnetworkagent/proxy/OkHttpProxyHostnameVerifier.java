/*
 * Accepts a TLS session for a host name only when the session's peer host is exactly that name and
 * a certificate the peer presented passes OkHttp's own host name check. Missing arguments, a
 * non-X509 chain or an unverified peer all give false, and each failure is logged.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.proxy;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * okHttp代理服务器host校验器
 *
 */
public class OkHttpProxyHostnameVerifier implements HostnameVerifier {
    private static final String TAG = "OkHttpProxyHostnameVerifier";

    @Override
    public boolean verify(String hostName, SSLSession session) {
        if (TextUtils.isEmpty(hostName) || session == null) {
            LogUtil.e(TAG, "host verify failed,hostName or session is null");
            return false;
        }
        String peerHostName;
        try {
            peerHostName = session.getPeerHost();
            Certificate[] certificates = session.getPeerCertificates();
            // getPeerCertificates is declared to return Certificate[], so the runtime array type
            // is checked before the cast below.
            if (!(certificates instanceof X509Certificate[])) {
                LogUtil.e(TAG, " host verify failed, certificates is not"
                    + "X509Certificate");
                return false;
            }
            X509Certificate[] x509Certificates = (X509Certificate[]) certificates;
            // 校验证书的主机名
            if (checkHostname(hostName, peerHostName, x509Certificates)) {
                return true;
            }
        } catch (SSLPeerUnverifiedException sslException) {
            LogUtil.e(TAG, "hostName verify failed,SSLPeerUnverifiedException happened:"
                + sslException.getMessage());
        }
        LogUtil.e(TAG, hostName + " hostname verify fail!");
        return false;
    }

    private boolean checkHostname(String hostname, String peerHostname, X509Certificate[] x509Certificates) {
        // This is an exact, case-sensitive string comparison of the requested host and the
        // session's peer host.
        if (!peerHostname.equals(hostname)) {
            return false;
        }
        // Every certificate in the chain is tried, not only the first, and the loop returns true
        // on the first one that passes.
        for (X509Certificate certificate : x509Certificates) {
            // A subject alternative name of the certificate, wildcards included, must cover the host.
            if (OkHostnameVerifier.INSTANCE.verify(hostname, certificate)) {
                return true;
            }
        }
        return false;
    }
}
