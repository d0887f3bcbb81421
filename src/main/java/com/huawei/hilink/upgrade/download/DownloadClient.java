package com.huawei.hilink.upgrade.download;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.DefaultHostnameVerifier;
import com.huawei.hilink.upgrade.database.DefaultDatabase;
import com.huawei.smartspeaker.client.ClientSslSocketFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import app.core.ProxyResourceLoader;

/**
 * DownloadClient
 *
 */
public class DownloadClient {
    private static final String TAG = "DownloadClient";

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed client.
     */
    private static volatile DownloadClient client;

    private DownloadConfig config;

    private DownloadWorker downloadWorker;

    private DownloadListener listener;

    private String mUrl = "";

    /**
     * 构造函数
     *
     * @param config 下载的配置参数
     */
    private DownloadClient(DownloadConfig config) {
        // This path leaves mUrl empty, so init asks ClientSslSocketFactory for a factory with "".
        this.config = config;
        init();
    }

    /**
     * 构造函数
     *
     * @param url url
     */
    private DownloadClient(String url) {
        this.mUrl = url;
        config = new DownloadConfig();
        // Connect timeout in milliseconds, 10000 = 10 s; init applies it with
        // TimeUnit.MILLISECONDS.
        config.setTimeout(10000);

        try {
            // If canonicalising fails, only the message is logged and the path is not set.
            config.setPath(new File(Environment.getExternalStorageDirectory(), "Huawei" + File.separator + "Smarthome" + File.separator + "Plugins").getCanonicalPath());
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        config.setDatabase(new DefaultDatabase());
        // init must run last, after mUrl, timeout and database are set, because it reads all
        // three.
        init();
    }

    /**
     * 获取单例
     *
     * @param url 下载地址
     * @return DownloadClient 单例
     */
    public static DownloadClient getInstance(@NonNull String url) {
        // The first caller decides the instance; later calls return it and their url is ignored.
        if (client == null) {
            synchronized (DownloadClient.class) {
                if (client == null) {
                    client = new DownloadClient(url);
                }
            }
        }
        return client;
    }

    /**
     * 获取单例
     *
     * @param config 下载配置
     * @return DownloadClient 单例
     */
    public static DownloadClient getInstance(DownloadConfig config) {
        // Shares the one instance with the url overload, so this config is ignored once either
        // overload has created the client.
        if (client == null) {
            synchronized (DownloadClient.class) {
                if (client == null) {
                    client = new DownloadClient(config);
                }
            }
        }
        return client;
    }

    /**
     * 设置下载监听
     *
     * @param listener 下载监听
     */
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化
     */
    private void init() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(config.getTimeout(), TimeUnit.MILLISECONDS);

        SSLSocketFactory factory = ClientSslSocketFactory.getSocketFactory(mUrl);
        // When no factory is returned, OkHttp keeps its default socket factory; the hostname
        // verifier below is replaced either way.
        if (factory != null) {
            okBuilder.sslSocketFactory(factory, new ProxyResourceLoader.DefaultTrustManager());
        }

        okBuilder.hostnameVerifier(getHostNameVerifier());

        OkHttpClient okClient = okBuilder.build();

        IDatabase database = config.getDatabase();
        // Falls back so the worker never receives a null database.
        if (database == null) {
            database = new DefaultDatabase();
        }

        downloadWorker = new DownloadWorker(okClient, database);
    }

    /**
     * 获取HostNameVerifier
     *
     * @return HostNameVerifier
     */
    private HostnameVerifier getHostNameVerifier() {
        return new DefaultHostnameVerifier();
    }

    /**
     * 开启下载, 支持断点续传
     *
     * @param url 下载地址
     * @param name 文件名
     */
    public void start(String url, String name) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        // The listener field is read now, so a later setDownloadListener does not affect this
        // download.
        downloadWorker.download(data, false, listener);
    }

    /**
     * 开启下载
     *
     * @param url 下载地址
     * @param name 文件名
     * @param enableNotify 是否需要通知
     */
    public void start(String url, String name, boolean enableNotify) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        downloadWorker.download(data, enableNotify, listener);
    }

    /**
     * 开启下载, 支持断点续传
     *
     * @param url 下载地址
     * @param name 文件名
     * @param listener 下载监听
     */
    public void start(String url, String name, DownloadListener listener) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        downloadWorker.download(data, false, listener);
    }

    /**
     * 开启下载, 支持断点续传
     *
     * @param url 下载地址
     * @param name 文件名
     * @param enableNotify 是否需要通知
     * @param listener 下载监听
     */
    public void start(String url, String name, boolean enableNotify, DownloadListener listener) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        downloadWorker.download(data, enableNotify, listener);
    }

    /**
     * 开启下载, 支持断点续传
     *
     * @param url 下载地址
     * @param config 配置(MyConfig 继承 DownloadConfig)
     * @param name 文件名
     * @param listener 下载监听
     */
    public void start(String url, DownloadConfig config, String name, DownloadListener listener) {
        // The passed config only supplies the target directory; timeout and database stay those of
        // the singleton.
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        downloadWorker.download(data, false, listener);
    }

    /**
     * 开启下载, 支持断点续传
     *
     * @param url 下载地址
     * @param config 配置(MyConfig 继承 DownloadConfig)
     * @param enableNotify 是否需要通知
     * @param name 文件名
     * @param listener 下载监听
     */
    public void start(String url, DownloadConfig config, boolean enableNotify, String name, DownloadListener listener) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setName(name);
        data.setPath(config.getPath());
        downloadWorker.download(data, enableNotify, listener);
    }

    /**
     * 删除下载下来的文件, 以及临时文件
     *
     * @param name 下载任务name
     */
    public void deleteFile(String name) {
        deleteFile(name, config);
    }

    /**
     * 删除下载来的文件, 以及临时文件
     *
     * @param name 下载任务name
     * @param config 配置
     */
    private void deleteFile(String name, DownloadConfig config) {
        // An empty name would make apkFile the download directory itself.
        if (TextUtils.isEmpty(name) || config == null) {
        	LogUtil.e(TAG, "deleteFile invoke fail");
        	return;
        }
        File apkFile = new File(config.getPath(), name);
        if (apkFile.delete()) {
            LogUtil.d(TAG, "deleteApkFile success");
        }

        // Temp file is the name plus ".temp", e.g. "a.apk" becomes "a.apk.temp"; both deletes are
        // tried independently and a failed delete is silent.
        File fileTemp = new File(config.getPath(), name + ".temp");
        if (fileTemp.delete()) {
            LogUtil.d(TAG, "deleteTempFile success");
        }
    }

    /**
     * 暂停下载
     *
     * @param name 下载任务name
     */
    public void pause(String name) {
        downloadWorker.pause(name);
    }

    /**
     * 停止下载
     *
     * @param name 下载任务name
     */
    public void stop(String name) {
        downloadWorker.stop(name);
    }

    /**
     * 取消下载
     *
     * @param name 下载任务name
     */
    public void cancel(String name) {
        downloadWorker.cancel(name);
    }
}
