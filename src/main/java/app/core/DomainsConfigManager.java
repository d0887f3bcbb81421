/*
 * Keeps the app's current domain configuration in a process-wide singleton. init stores an
 * optional listener and, when asked, builds a refresher whose reported URL starts an OkHttp
 * download of a new config. It then requests a refresh and loads the bundled domains.json asset.
 * The asset config and any downloaded config both go through updateCache, which keeps whichever of
 * it and the database copy has the higher version and writes a newer one back to DbConfig. It then
 * stores the winner in a volatile field and notifies the listener, so the listener runs once per
 * accepted config.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smartspeaker.grs.DomainsConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;

/**
 * 域名管理类,所有域名相关数据从此处获取
 * domain管理类
 *
 */
public class DomainsConfigManager{

    public static final String TAG = DomainsConfigManager.class.getSimpleName();

    /**
     * manager can't construct
     */
    private DomainsConfigManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization guarantees a single instance without explicit locks.
     */
    private static class InstanceHolder {
        private static final DomainsConfigManager INSTANCE = new DomainsConfigManager();
    }

    public static DomainsConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 域名配置
     */
    private volatile DomainsConfig domainsConfig;

    /**
     * 区域 ：CN/
     */
    private volatile String region = "CN";

    /**
     * 刷新服务
     */
    public GrsRefresher grsService;

    /**
     * 回调监听器
     */
    private DomainsCallback listener;

    /**
     * 初始化
     *
     * @param context          上下文
     * @param loadDomainsConfig 加载域名配置成功监听器 ,可以为null ，为null不进行回调
     * @param isAsyncRefresh    是否异步更新grs域名
     */
    public final void init(@NonNull Context context, DomainsCallback loadDomainsConfig, boolean isAsyncRefresh) {
        // A null listener argument leaves any earlier listener in place rather than clearing it.
        if (null != loadDomainsConfig && !"".equals(loadDomainsConfig) && !"null".equals(loadDomainsConfig)) {
            this.listener = loadDomainsConfig;
        }
        if(isAsyncRefresh){
            try {
                // 需要放在updateDomains方法之前，否则grsService实例为空 无法更新
                grsService = new CommercialStore(context, region,
                        new DomainsUrlListener() {
                            @Override
                            public void onResult(String resStr) {
                                // A URL reported by the refresher starts the download of a fresh
                                // config. onProgress only logs the status code and changes
                                // nothing.
                                onStaticResourceResult(resStr);
                            }

                            @Override
                            public void onProgress(int resCode) {
                                AppLogger.errorLog(TAG, "get grs url failed, will use local cache ," +
                                        "status code is " , resCode);
                            }
                        });
            }catch (IllegalArgumentException illegalArgumentException){
                AppLogger.errorLog(TAG, "grs service init failed, please confirm param is ok");
            }
        }
        updateDomains(isAsyncRefresh);
        // The bundled asset is loaded and offered to updateCache whether or not a refresh was
        // started. A downloaded config reaches updateCache separately, through
        // StaticResourceCallback.
        DomainsConfig staticConfig = loadDomainsConfig();
        updateCache(staticConfig);
    }

    /**
     * 异步更新静态资源文件 只更新静态域名json
     * @param isAsyncRefresh 是否异步刷新
     */
    private void updateDomains(boolean isAsyncRefresh) {
    // Logs and returns without refreshing when no refresher exists or when async refresh was not
    // requested.
    if (grsService == null || "".equals(grsService) || "null".equals(grsService) || !isAsyncRefresh) {
        AppLogger.errorLog(TAG, "async update domains failed, grs Service can't init " +
                ",please check the code init sequence");
        return;
    }
    grsService.refresh();
}


    /**
     * 读取domains.json文件
     *
     * @return 域名结果
     */
    private static String readDomainsConfigFile() {
        // Returns "" when the context or asset manager is missing or when reading fails, and that
        // empty text is then handed to the JSON parser.
        Context context = BaseApplication.getAppContext();
        // 判空
        if (NullCheckUtils.isNullOrEmpty(context)) {
            AppLogger.warnLog(TAG, "getDomainsConfigFile failed, context is null");
            return "";
        }
        AssetManager assetManager = context.getAssets();
        // 判空
        if (NullCheckUtils.isNullOrEmpty(assetManager)) {
            AppLogger.warnLog(TAG, "getDomainsConfigFile failed, assetManager is null");
            return "";
        }

        // 缓冲区大小
        int bufferSize = 2048;
        // 定义读取数据的二进制
        byte[] buffer = new byte[bufferSize];
        // 临时变量，接收大小
        int len;
        // Try-with-resources closes both streams; the asset is copied in 2048-byte chunks until
        // read returns -1 and is then decoded as UTF-8.
        try (InputStream inputStream = assetManager.open("domains.json");
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            // 获取数据
            len = inputStream.read(buffer);
            // 遍历数据
            while (len != -1) {
                // 写数据
                outputStream.write(buffer, 0, len);
                len = inputStream.read(buffer);
            }
            return new String(outputStream.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "getDomainsConfigFile failed, can't get domains file with error");
        }
        // 读取失败返回空串
        return "";
    }

    /**
     * 加载域名配置
     *
     * @return DomainsConfig实例，解析失败返回null
     */
    private static DomainsConfig loadDomainsConfig() {
        // Stays null when parsing throws JSONException; updateCache then logs and does nothing.
        DomainsConfig domainsConfig = null;
        try {
            String domainJsonStr = readDomainsConfigFile();
            String value = JsonUtil.normalize(domainJsonStr);
            domainsConfig = JsonUtil.fromJson(value, DomainsConfig.class);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "init failed, can't effect domains get");
        }
        return domainsConfig;
    }


    /**
     * 更新缓存中的域名配置
     *
     * @param staticDomainsConfig staticDomainsConfig
     */
    final void updateCache(DomainsConfig staticDomainsConfig) {
        if (NullCheckUtils.isNullOrEmpty(staticDomainsConfig)) {
            AppLogger.warnLog(TAG, "update cache failed ,config is null");
            return;
        }
        // The stored value is used only when it is a DomainsConfig instance; anything else counts
        // as absent.
        Object dbDomainsConfig = DbConfig.get("DomainsConfig");
        DomainsConfig dbDomainsConfigTmp = null;
        if (dbDomainsConfig instanceof DomainsConfig) {
            dbDomainsConfigTmp = (DomainsConfig) dbDomainsConfig;
        }
        // 数据库中没有有效信息或版本较旧，使用新配置项目
        if (dbDomainsConfigTmp == null || "".equals(dbDomainsConfigTmp)
                || "null".equals(dbDomainsConfigTmp) ||
                staticDomainsConfig.getVersion() > dbDomainsConfigTmp.getVersion()) {
            // Only a strictly greater version wins: static version 5 against stored version 4 is
            // saved and used, while 4 against 4 keeps the stored copy, so equal versions never
            // overwrite the database.
            AppLogger.infoLog(TAG, "update cache success, will config value, version is:",
                    staticDomainsConfig.getVersion());
            DbConfig.set("DomainsConfig", staticDomainsConfig);
            // Both branches assign the volatile field, so each call that gets past the null check
            // replaces the in-memory config.
            this.domainsConfig = staticDomainsConfig;
        } else {
            AppLogger.infoLog(TAG, "no need to update cache, will use db cache, version is:",
                    dbDomainsConfigTmp.getVersion());
            this.domainsConfig = dbDomainsConfigTmp;
        }
        // 配置信息加载成功，发送回调
        if (listener != null && !"".equals(listener) && !"null".equals(listener)) {
            AppLogger.infoLog(TAG, "execute listener callback");
            // Passes the config just chosen, which may be the database copy rather than the
            // argument. On the download path this runs on OkHttp's callback thread.
            this.listener.onConfigLoaded(this.domainsConfig);
        }

    }

    /**
     * 获取到静态资源域名
     *
     * @param resUrl 静态资源url
     */
    private void onStaticResourceResult(String resUrl) {
        AppLogger.infoLog(TAG, "will get static resource config");
        getStaticResourceConfig(resUrl);

    }

    /**
     * 获取静态资源json ，更新本地 ，通知静态资源更新结果
     *
     * @param resUrl 静态资域名
     */
    private void getStaticResourceConfig(String resUrl) {
        // url为空不处理
        if (TextUtils.isEmpty(resUrl)) {
            AppLogger.warnLog(TAG, "get static resource config failed, url is null");
            return;
        }
        // A new client is built for every request. retryOnConnectionFailure lets OkHttp retry
        // after connection-level failures.
        final OkHttpClient client = new OkHttpClient.Builder()
                // 注册重连接失败的处理方式 设置遇到IOException异常后重试
                .retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(resUrl)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once; StaticResourceCallback later parses the response on an OkHttp
        // worker thread and applies it to this manager.
        call.enqueue(new StaticResourceCallback(DomainsConfigManager.this));
    }
}
