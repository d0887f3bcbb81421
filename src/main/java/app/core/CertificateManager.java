/*
 * Holds certificate bytes read from the app's assets in a static map keyed by file name, and
 * builds TLS socket factories from them. loadCertificates must run before createSocketFactory for
 * the stored certificates to take part; until then the map is empty. createSocketFactory turns
 * each stored byte array into an X.509 entry of a fresh in-memory key store, builds trust managers
 * from it and wraps the resulting factory in TlsSocketFactory. It falls back to the factory from
 * SslSocketFactoryProvider when the URL is empty or setup throws.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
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
 * 证书管理类，用于加载和管理SSL证书
 * 支持从Assets目录加载证书，并创建SSLSocketFactory
 */
public class CertificateManager {
    private static final String TAG = CertificateManager.class.getSimpleName();

    /**
     * 存储证书数据，key为证书文件名，value为证书字节数组
     */
    private static Map<String, byte[]> certificates = new HashMap<>(64);

    /**
     * Static-only holder; the private constructor stops instances being made.
     */
    private CertificateManager() {

    }

    /**
     * 加载证书，此处需要添加证书文件，放到assets路径下
     *
     * @param context 当前上下文
     */
    public static void loadCertificates(Context context) {
        // Each file is read on its own, so a missing or unreadable asset is logged and skipped
        // while the rest still load. Entries are keyed by file name, so calling this again
        // replaces each entry rather than adding duplicates.
        loadCertificate(context, "root.cer");
        loadCertificate(context, "024-GlobalSign Root CA.cer");
        loadCertificate(context, "026-GlobalSign.cer");
        loadCertificate(context, "054-CFCA_root.cer");
        loadCertificate(context, "012-DigiCert Global Root CA.cer");
        loadCertificate(context, "053-Actalis_root.cer");
        loadCertificate(context, "002-Amazon Root CA 1.cer");
        loadCertificate(context, "003-Amazon Root CA 2.cer");
        loadCertificate(context, "004-Amazon Root CA 3.cer");
        loadCertificate(context, "005-Amazon Root CA 4.cer");
        loadCertificate(context, "007-Baltimore CyberTrust Root.cer");

        loadCertificate(context, "010-COMODO RSA Certification Authority.cer");
        loadCertificate(context, "011-DigiCert Assured ID Root CA.cer");
        loadCertificate(context, "013-DigiCert High Assurance EV Root CA.cer");
        loadCertificate(context, "015-Entrust.net Certification Authority (2048).cer");
        loadCertificate(context, "016-Entrust Root Certification Authority.cer");
        loadCertificate(context, "017-Entrust Root Certification Authority - G2.cer");
        loadCertificate(context, "020-GeoTrust Global CA.cer");
        loadCertificate(context, "028-Go Daddy Root Certificate Authority - G2.cer");
        loadCertificate(context, "032-Microsoft Root Certificate Authority 2010.cer");
        loadCertificate(context, "033-Microsoft Root Certificate Authority 2011.cer");
        loadCertificate(context, "035-QuoVadis Root CA 2.cer");
        loadCertificate(context, "037-SecureTrust CA.cer");
        loadCertificate(context, "038-Starfield Class 2 Certification Authority.cer");
        loadCertificate(context, "043-VeriSign Class 3 Public Primary Certification .cer");
        loadCertificate(context, "048-Symantec Web PKI RSA Root - G1.cer");
        loadCertificate(context, "049-Symantec Web PKI ECC Root - G1.cer");
        loadCertificate(context, "050-T-TeleSec GlobalRoot Class 2.cer");
        loadCertificate(context, "051-DigiCert_Global_Root_G.cer");

        //beta证书
        if ("commercial".equals("beta")) {
            loadCertificate(context, "wh2smarthome.cer");
            loadCertificate(context, "iotCloudOperation.crt");
        }
    }

    /**
     * 加载指定证书文件
     * @param context Android上下文
     * @param file 证书文件名
     */
    private static void loadCertificate(Context context, String file) {
        // The file name is logged in masked form before the null checks, so this line runs even
        // when nothing is loaded.
        AppLogger.infoFormatted(TAG, "开始读取证书数据：%{public}s", CommonUtil.maskPrefix(file));
        if (context == null || TextUtils.isEmpty(file)) {
            return;
        }

        //读取证书
        InputStream inputStream = null;

        // The stream opened here is closed in the finally block whether or not reading succeeds.
        try {
            //得到证书
            inputStream = context.getAssets().open(file);
            addCertificate(file, inputStream);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "read cer fail");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "read cer stream close fail");
                }
            }
        }
    }

    /**
     * 将证书数据添加到Map中
     * @param name 证书文件名
     * @param inputStream 证书输入流
     */
    private static void addCertificate(String name, InputStream inputStream) {
        AppLogger.infoLog(TAG, "开始添加证书数据");
        if (inputStream == null) {
            return;
        }

        try {
            List<byte[]> byteList = new ArrayList<>(64);
            int totalLength = 0;

            int available;
            // Reads in chunks sized by available() until it reports zero. A short read is trimmed
            // to its true length, so no unused trailing bytes are kept. Example: chunks of 600 and
            // 400 bytes give totalLength 1000.
            while ((available = inputStream.available()) > 0) {
                byte[] source = new byte[available];
                int length = inputStream.read(source);
                AppLogger.infoLog(TAG, "inputStream read = " + length);
                // A negative count means end of stream, so the chunk is dropped and reading stops.
                if (length < 0) {
                    break;
                }
                if (length < available) {
                    source = Arrays.copyOf(source, length);
                }
                byteList.add(source);
                totalLength += source.length;
            }

            byte[] result = new byte[totalLength];
            int pos = 0;

            // Concatenates the chunks in read order; in the example above, the second chunk is
            // copied to pos 600 and fills result exactly.
            for (byte[] source : byteList) {
                int sourceLength = source.length;
                System.arraycopy(source, 0, result, pos, sourceLength);
                pos += sourceLength;
            }

            // Only reached when every read succeeded. On IOException the partial chunks are
            // discarded, and any earlier entry under this name stays.
            certificates.put(name, result);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "addCertificate exception");
        }
    }

    /**
     * 创建SSLSocketFactory用于HTTPS连接
     * @param baseUrl 目标URL
     * @return SSLSocketFactory实例，失败时返回默认工厂
     */
    public static SSLSocketFactory createSocketFactory(String baseUrl) {
        // An empty URL skips the stored certificates entirely and returns the fallback factory.
        if (TextUtils.isEmpty(baseUrl)) {
            return new TlsSocketFactory(new SslSocketFactoryProvider().createSslSocketFactory());
        }

        AppLogger.infoLog(TAG, "get SSLSocketFactory");
        AppLogger.infoLog(TAG, "getCertsInputStream");

        List<InputStream> certs = new ArrayList<>(64);

        if (certificates == null || certificates.isEmpty()) {
            AppLogger.warnLog(TAG, "certsData is null");
        } else {
            // Stored certificates are used only when the URL contains a colon, such as a scheme
            // separator. Otherwise, as when the map is empty, certs stays empty and the key store
            // below ends up with no entries. Null or zero-length byte arrays are skipped.
            if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains(":")) {
                for (byte[] bytes : certificates.values()) {
                    if (bytes != null && bytes.length != 0) {
                        certs.add(new ByteArrayInputStream(bytes));
                    }
                }
            } else {
                AppLogger.warnLog(TAG, "baseUrl para is wrong");
            }
        }

        try {
            //生成证书工厂
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            //创建keyStore对象
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with null initializes an empty store; setCertificateEntry would throw
            // KeyStoreException on a store that was never loaded.
            keyStore.load(null);

            //计算证书数量，便于循环遍历证书
            int length = certs.size();

            //使用CertificateFactory生成证书
            for (int i = 0; i < length; i++) {
                // Aliases are the list positions "0", "1" and so on. Since HashMap iteration order
                // is unspecified, an alias does not identify a particular file.
                InputStream certInput = certs.get(i);
                if (certInput != null) {
                    keyStore.setCertificateEntry(Integer.toString(i), factory.generateCertificate(certInput));
                } else {
                    AppLogger.warnLog(TAG, "getSocketFactory the certificate is null");
                }
            }

            //获取SSL上下文
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            
            //构建证书源
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with this key store makes the trust managers take their trust anchors
            // from the stored certificates instead of the platform's default set.
            trustManagerFactory.init(keyStore);

            SecureRandom secureRandom = IvGenerator.getSecureRandom();

            sslContext.init(null, trustManagerFactory.getTrustManagers(), secureRandom);

            return new TlsSocketFactory(sslContext.getSocketFactory());
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException
                | IllegalArgumentException | SecurityException | CertificateException | KeyStoreException e) {
            // Any listed setup failure, including a certificate that fails to parse, yields the
            // same fallback factory as an empty URL, so callers get a factory rather than a
            // checked exception.
            AppLogger.errorLog(TAG, "get SSLSocketFactory2 fail");
            return new TlsSocketFactory(new SslSocketFactoryProvider().createSslSocketFactory());
        } finally {
            // Runs on success and failure alike, so every byte stream handed to the certificate
            // factory is closed.
            for (InputStream inputStream : certs) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLogger.errorLog(TAG, "stream close fail");
                    }
                }
            }
        }
    }
}
