/*
 * Process-wide cache that keeps one PackageConfig per package name, each backed by a
 * PackageConfigLoader created on first use. getInstance resolves the application context and its
 * package name. getOrCreate then looks up or creates the entry under a single lock, so concurrent
 * callers share one instance.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * PackageConfig缓存实现类，缓存每个包的名字对应的PackageConfig
 */
public final class PackageInstanceCache extends PackageConfig {
    // 最近一次获取实例时使用的包名
    private static String currentPackageName;
    private static final Map<String, PackageConfig> instances = new HashMap<>();
    // 缓存读写锁
    private static final Object lock = new Object();
    // 对应包的具体数据加载代理类
    private PackageConfigLoader store;

    // 初始化缓存实例
    private PackageInstanceCache(Context context, String packageName) {
        store = PackageConfigLoader.create(context, packageName);
    }

    // 获取PackageConfig，如果缓存存在，则取缓存，否则创建
    private static PackageConfig getOrCreate(Context context, String packageName) {
        // A null or empty package name is rejected before locking, so no entry is ever cached
        // under an empty key.
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName can not be empty");
        }
        PackageConfig config;
        synchronized (lock) {
            config = instances.get(packageName);
            if (config == null) {
                config = new PackageInstanceCache(context, packageName);
                instances.put(packageName, config);
            }
        }
        return config;
    }

    // 获取PackageConfig实例的入口函数
    public static PackageConfig getInstance(Context context) {
        // When getApplicationContext returns null, the given context is used as it is.
        Context appContext = context.getApplicationContext();
        context = (appContext != null) ? appContext : context;
        // currentPackageName is a static written on every call outside the lock; it only records
        // the package most recently asked for.
        currentPackageName = context.getPackageName();
        return getOrCreate(context, currentPackageName);
    }
}
