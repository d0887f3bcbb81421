/*
 * Looks up string resources by name for a context held in a shared singleton. Callers must set
 * contextRef on InstanceHolder.getInstance() before calling getConfigString. The context is held
 * weakly, so lookups fail once it is collected. Each failure is thrown as a CryptoException rather
 * than returned as null.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 安全配置读取器
 */
public final class SecurityConfigReader {
    /**
     * contextRef
     */
    public WeakReference<Context> contextRef;

    /**
     * 单例Holder
     */
    public static final class InstanceHolder {

        private static final SecurityConfigReader INSTANCE = new SecurityConfigReader();

        public static SecurityConfigReader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * SecurityConfigReader
     */
    private SecurityConfigReader() {
    }

    /**
     * 获取配置后
     *
     * @param key key值
     * @return 结果字符串
     * @throws CryptoException 当键值不存在时，抛出
     */
    public final String getConfigString(String key) throws CryptoException {

        // The checks run in order: unset reference, empty key, cleared reference, missing
        // resources, unknown name. The first one that fails decides the exception message.
        if (contextRef == null) {
            throw new CryptoException(
                    "context is null ,please init the SecurityConfigurationManager first");
        }
        if (TextUtils.isEmpty(key)) {
            throw new CryptoException("can't find the config value, the config key is null or empty");
        }
        Context context = contextRef.get();
        if (null == context) {
            throw new CryptoException("mContext get is null, WeakReference have been cleared");
        }
        Resources resources = context.getResources();
        if (resources == null) {
            throw new CryptoException("can't find the config value, resources is null");
        }
        // getIdentifier returns 0 when no string resource of that name exists in the app's
        // package. For example, key "sample_key" resolves only if a string named sample_key is
        // defined.
        int configStringId = resources.getIdentifier(key, "string", context.getPackageName());
        if (configStringId == 0) {
            throw new CryptoException("can't find the config value, the config key is" + key);
        }
        return context.getString(configStringId);
    }
}
