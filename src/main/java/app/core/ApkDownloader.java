/*
 * Keeps one downloader per process. On first use its constructor fills a DownloadConfig with a 10
 * second timeout, the canonical APK folder path and a Gson converter. It also builds an OkHttp
 * client with a certificate-based socket factory and wraps it in a DownloadManager, exposed as
 * httpService. The static deleteFile works from any DownloadConfig and clears both the finished
 * APK and its partial download.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * APK下载管理类
 */
public class ApkDownloader {
    public static final String TAG = ApkDownloader.class.getSimpleName();

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ApkDownloader instance;

    private static final Object lock = new Object();

    private String certName;

    public DownloadManager httpService;

    public DownloadConfig config;

    public DownloadListener listener;

    private ApkDownloader(@NonNull String certName) {
        this.certName = certName;
        config = new DownloadConfig();
        // Milliseconds: 10 * 1000 = 10000, which is reused below as the OkHttp connect timeout.
        config.timeout = 10 * 1000;
        String folderPath = ApkUpgradeManager.getApkFilePath();
        // An empty folder path is only logged, and construction carries on.
        if (TextUtils.isEmpty(folderPath)) {
            AppLogger.errorLog(TAG, "apkFolderPath is empty");
        }
        try {
            // If getCanonicalPath throws, config.path is not set here and only an error is logged.
            String canonicalPath = new File(folderPath).getCanonicalPath();
            config.path = canonicalPath;
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "getPath fail");
        }
        config.converter = new GsonConverter();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.timeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(CertificateManager.createSocketFactory(certName), new ProxyResourceLoader.DefaultTrustManager())
                .hostnameVerifier(OkHostnameVerifier.INSTANCE);
        OkHttpClient okClient = builder.build();

        Converter serviceConverter = config.converter;
        if (serviceConverter == null) {
            serviceConverter = new GsonConverter();
        }
        httpService = new DownloadManager(okClient, serviceConverter);
    }

    /**
     * 获取实例
     *
     * @param certName 证书
     * @return 本类对象
     */
    public static ApkDownloader getInstance(@NonNull String certName) {
        // Only the first call's certName is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApkDownloader(certName);
                }
            }
        }
        return instance;
    }

    /**
     * 删除APK文件
     *
     * @param apkFileName APK的名称
     * @param config DownloadConfig对象
     */
    public static void deleteFile(String apkFileName, DownloadConfig config) {
        if (config == null) {
            AppLogger.warnLog(TAG, "deleteFile invoke fail");
            return;
        }
        // For apkFileName "a.apk" this removes a.apk and then a.apk.temp under config.path; files
        // that do not exist are skipped, and a failed delete is only logged.
        final File apkFile = new File(config.path, apkFileName);
        if (apkFile.exists() && !apkFile.delete()) {
            AppLogger.warnLog(TAG, "delete ApkFile failed");
        }
        File tempApkFile = new File(config.path, apkFileName + ".temp");
        if (tempApkFile.exists() && !tempApkFile.delete()) {
            AppLogger.warnLog(TAG, "delete temp ApkFile failed");
        }
    }
}
