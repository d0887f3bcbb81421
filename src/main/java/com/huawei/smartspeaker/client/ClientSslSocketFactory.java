/*
 * Loads a fixed list of certificate files from the app assets into a static map from file name to
 * raw bytes. It then builds a TLSv1.2 SSLSocketFactory whose trust manager uses only those
 * certificates. readHttpsCer has to run before getSocketFactory; otherwise the map is empty and
 * the key store is built with no entries. When the URL is empty, or any step of building the
 * factory throws one of the caught exceptions, the factory comes from DefaultSslSocketFactory
 * instead. certificatesData is a plain static HashMap that both paths share.
 */
package com.huawei.smartspeaker.client;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.DefaultSslSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * ClientSslSocketFactory
 *
 */
public class ClientSslSocketFactory {
    private static final String TAG = "ClientSslSocketFactory";

    /**
     * Each name below is an asset file name and also the key under which that file's bytes are
     * stored in certificatesData.
     */
    private static final String ROOT_CER = "root.cer";

    private static final String ROOT_PEM_CER = "rootpem.cer";

    private static final String CLASS3_SECURE_CER = "Class3SecureCA.cer";

    private static final String HICLOUD_DIGI_CERT_CER = "hicloudDigiCert.cer";

    private static final String WH2_SMART_HOME = "wh2smarthome.cer";
    
    private static final String AMAZON_ROOT_002 = "002-Amazon Root CA 1.cer";

    private static final String AMAZON_ROOT_003 = "003-Amazon Root CA 2.cer";
    
    private static final String AMAZON_ROOT_004 = "004-Amazon Root CA 3.cer";

    private static final String AMAZON_ROOT_005 = "005-Amazon Root CA 4.cer";

    private static final String BALTIMORE_CYBERTRUST_ROOT_007 = "007-Baltimore CyberTrust Root.cer";

    private static final String COMODO_RSA_CERTIFICATION_010 = "010-COMODO RSA Certification Authority.cer";

    private static final String DIGICERT_ASSURED_011 = "011-DigiCert Assured ID Root CA.cer";

    private static final String HUAWEI_MUSIC_CER = "012-DigiCert Global Root CA.cer";

    /// 051-DigiCert_Global_Root_G.cer
    private static final String DIGICERT_GLOBAL_ROOT_G_051 = "051-DigiCert_Global_Root_G.cer";

    /// 013-DigiCert High Assurance EV Root CA.cer
    private static final String DIGICERT_HIGH_ASSURANCE_013 = "013-DigiCert High Assurance EV Root CA.cer";

    private static final String ENTRUST_015 = "015-Entrust.net Certification Authority (2048).cer";

    private static final String ENTRUST_016 = "016-Entrust Root Certification Authority.cer";

    private static final String ENTRUST_017 = "017-Entrust Root Certification Authority - G2.cer";

    /// 020-GeoTrust Global CA.cer
    private static final String GEOTRUST_GLOBAL_20 = "020-GeoTrust Global CA.cer";

    private static final String HUAWEI_GLOBAL_ROOT = "024-GlobalSign Root CA.cer";

    private static final String HUAWEI_GLOBAL_SIGN = "026-GlobalSign.cer";

    private static final String HUAWEI_CFCA_ROOT = "054-CFCA_root.cer";

    private static final String ACTALIS_ROOT = "053-Actalis_root.cer";

    private static final String MICROSOFT_ROOT_032 = "032-Microsoft Root Certificate Authority 2010.cer";

    private static final String MICROSOFT_ROOT_033 = "033-Microsoft Root Certificate Authority 2011.cer";

    private static final String DADDY_ROOT_028 = "028-Go Daddy Root Certificate Authority - G2.cer";

    private static final String VERISIGN_043 = "043-VeriSign Class 3 Public Primary Certification .cer";

    private static final String STARFIELD_CLASS_038 = "038-Starfield Class 2 Certification Authority.cer";

    private static final String QUOVADIS_ROOT_035 = "035-QuoVadis Root CA 2.cer";

    private static final String SECURETRUST_037 = "037-SecureTrust CA.cer";

    private static final String SYMANTEC_048 = "048-Symantec Web PKI RSA Root - G1.cer";

    private static final String SYMANTEC_049 = "049-Symantec Web PKI ECC Root - G1.cer";

    private static final String TELESEC_GLOBAL_ROOT_050 = "050-T-TeleSec GlobalRoot Class 2.cer";

    /**
     * Initial capacity for the certificate map and for the working lists built from it.
     */
    private static final int INITIAL_CAPACITY = 64;
    
    /**
     * Filled by readHttpsCer and read by getCertsInputStream. Reading the same file again replaces
     * its entry, and a file that fails to load has no entry at all.
     */
    private static Map<String, byte[]> certificatesData = new HashMap<String, byte[]>(INITIAL_CAPACITY);

    private ClientSslSocketFactory() {
    }

    /**
     * 解析证书存放在map中
     *
     * @param context 上下文
     */
    public static void readHttpsCer(Context context) {
        // The order of these calls does not carry through to the key store, because
        // getSocketFactory walks the HashMap values, whose order is not insertion order.
        addCertificate(context, ROOT_CER);
        addCertificate(context, ROOT_PEM_CER);

        addCertificate(context, CLASS3_SECURE_CER);
        addCertificate(context, HICLOUD_DIGI_CERT_CER);
        addCertificate(context, WH2_SMART_HOME);

        // 根CA证书
        addCertificate(context, HUAWEI_GLOBAL_ROOT);
        addCertificate(context, HUAWEI_GLOBAL_SIGN);
        // 根CA证书
        addCertificate(context, HUAWEI_CFCA_ROOT);
        addCertificate(context, HUAWEI_MUSIC_CER);

        addCertificate(context, ACTALIS_ROOT);

        // ----------------------amazon系列证书----------------------------

        addCertificate(context, AMAZON_ROOT_002);

        addCertificate(context, AMAZON_ROOT_003);

        addCertificate(context, AMAZON_ROOT_004);

        addCertificate(context, AMAZON_ROOT_005);

        // ----------------------------------------------------------------

        addCertificate(context, BALTIMORE_CYBERTRUST_ROOT_007);

        addCertificate(context, COMODO_RSA_CERTIFICATION_010);

        addCertificate(context, DIGICERT_ASSURED_011);

        addCertificate(context, DIGICERT_HIGH_ASSURANCE_013);

        addCertificate(context, ENTRUST_015);

        addCertificate(context, ENTRUST_016);

        addCertificate(context, ENTRUST_017);

        addCertificate(context, GEOTRUST_GLOBAL_20);

        addCertificate(context, DADDY_ROOT_028);

        addCertificate(context, MICROSOFT_ROOT_032);

        addCertificate(context, MICROSOFT_ROOT_033);

        addCertificate(context, QUOVADIS_ROOT_035);

        addCertificate(context, SECURETRUST_037);

        addCertificate(context, STARFIELD_CLASS_038);

        addCertificate(context, VERISIGN_043);

        addCertificate(context, SYMANTEC_048);

        addCertificate(context, SYMANTEC_049);

        addCertificate(context, TELESEC_GLOBAL_ROOT_050);

        addCertificate(context, DIGICERT_GLOBAL_ROOT_G_051);
    }

    /**
     * 通过key-value方式，将证书文件存入集合
     *
     * @param context 上下文对象
     * @param filename 文件名称
     */
    private static void addCertificate(Context context, String filename) {
        LogUtil.i(TAG, "开始读取证书数据" + filename);
        // The file name is logged before this guard, so a skipped call still leaves a log line.
        if (context == null || TextUtils.isEmpty(filename)) {
            return;
        }
        InputStream inputStream = null;
        try {
            // A missing asset throws IOException, which is logged here, and readHttpsCer moves on
            // to the next file.
            inputStream = context.getAssets().open(filename);

            // This method opens and closes the stream in its finally block; the overload below
            // only reads it.
            addCertificate(filename, inputStream);
        } catch (IOException exception) {
            LogUtil.e(TAG, "读取证书数据失败" + exception.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    LogUtil.e(TAG, exception.getMessage());
                }
            }
        }
    }

    /**
     * Reads the whole stream into one array by asking available() for the next chunk size, and
     * stores the array under filename.
     */
    private static void addCertificate(String filename, InputStream stream) {
        // 证书
        LogUtil.i(TAG, "开始添加证书数据");
        byte[] certificateBytes;
        if (stream != null) {
            try {
                int length = 0;
                int availableSize;
                List<byte[]> bufferList = new ArrayList<byte[]>(INITIAL_CAPACITY);
                // The loop stops as soon as available() reports 0. A stream that is empty from the
                // start therefore stores a zero-length array, which later fails certificate
                // parsing.
                while ((availableSize = stream.available()) > 0) {
                    certificateBytes = new byte[availableSize];
                    int result = stream.read(certificateBytes);
                    LogUtil.i(TAG, "inputStream read = " + result);
                    if (result < 0) {
                        break;
                    }
                    // A short read is trimmed so that no trailing zeros are kept. For example, if
                    // available is 1200 and read returns 1000, the chunk is cut to 1000 bytes and
                    // the loop asks available() again for the rest.
                    if (result < availableSize) {
                        certificateBytes = Arrays.copyOf(certificateBytes, result);
                    }
                    bufferList.add(certificateBytes);
                    length = length + certificateBytes.length;
                }
                // Joins the chunks in order. For example, chunks of 1000 and 200 bytes give a
                // 1200-byte array, with the second chunk copied in at index 1000.
                certificateBytes = new byte[length];
                int index = 0;
                for (byte[] certificateTemp : bufferList) {
                    int tempLength = certificateTemp.length;
                    System.arraycopy(certificateTemp, 0, certificateBytes, index, tempLength);
                    index += tempLength;
                }
                // The entry is written only after the stream is fully read, so an IOException
                // partway through adds nothing for this file.
                certificatesData.put(filename, certificateBytes);
            } catch (IOException exception) {
                LogUtil.e(TAG, "addCertificate:" + exception.getMessage());
            }
        }
    }

    /**
     * 获取证书的inputStream
     * 获取所有证书的inputStream集合
     *
     * @param baseUrl url
     * @return certsInputstream
     */
    private static List<InputStream> getCertsInputStream(String baseUrl) {
        LogUtil.i(TAG, "getCertsInputStream");
        // Each call wraps the stored arrays in new ByteArrayInputStreams, so closing or consuming
        // them never changes certificatesData.
        List<InputStream> certsInputStream = new ArrayList<>(INITIAL_CAPACITY);
        Map<String, byte[]> certsData = certificatesData;
        if (certsData == null || certsData.isEmpty()) {
            LogUtil.d(TAG, "certsData为空");
            return certsInputStream;
        }

        // The only check on the URL is that it contains a colon, as in a scheme prefix. Past that
        // check the URL does not affect which certificates are returned.
        if (TextUtils.isEmpty(baseUrl) || baseUrl.indexOf(":") < 0) {
            LogUtil.d(TAG, "baseUrl参数有误：", baseUrl);
            return certsInputStream;
        }
        // baseUrl不做过滤，全部证书加入
        for (byte[] certBytes : certsData.values()) {
            certsInputStream.add(new ByteArrayInputStream(certBytes));
        }
        return certsInputStream;
    }

    /**
     * 获取 SSLSocketFactory
     * 使用证书值创建KeyStore
     * 获取SSLContext
     * 获取SslSocketFactory
     *
     * @param baseUrl url
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSocketFactory(String baseUrl) {
        // An empty URL skips the bundled certificates entirely.
        if (TextUtils.isEmpty(baseUrl)) {
            return new DefaultSslSocketFactory().createSslSocketFactory();
        }
        LogUtil.i(TAG, "获取 SSLSocketFactory");
        List<InputStream> certsInputStream = getCertsInputStream(baseUrl);
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store, and setCertificateEntry needs
            // the store to be loaded first.
            keystore.load(null);
            int size = certsInputStream.size();
            for (int i = 0; i < size; i++) {
                InputStream certInputStream = certsInputStream.get(i);
                // A single entry that cannot be parsed as an X.509 certificate throws
                // CertificateException. The whole key store is then abandoned and the default
                // factory is returned.
                Certificate cert = certificateFactory.generateCertificate(certInputStream);
                // Aliases are the list positions "0", "1", and so on, so they are unique within
                // this key store but do not identify which file each entry came from.
                String certificateAlias = Integer.toString(i);
                keystore.setCertificateEntry(certificateAlias, cert);
                closeStream(certInputStream);
            }
            // Create a TrustManager that trusts the CAs in our KeyStore
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            // Initialized from this key store, the trust manager judges server chains only against
            // the bundled certificates and not against the platform's CA store.
            tmf.init(keystore);

            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (CertificateException | KeyStoreException | IllegalArgumentException | IOException
                 | NoSuchAlgorithmException | KeyManagementException | SecurityException e) {
            LogUtil.e(TAG, "获取 SSLSocketFactory2 失败:" + e.getMessage());
        }
        // Reached only when one of the caught exceptions was thrown while building the TLS
        // context.
        return new DefaultSslSocketFactory().createSslSocketFactory();
    }

    /**
     * 关闭流
     *
     * @param stream 字节输入流
     */
    private static void closeStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException exception) {
            LogUtil.e(TAG, "获取 SSLSocketFactory1 失败:" + exception.getMessage());
        }
    }
}
