/*
 * Process-wide holder of key/value settings parsed from 'key=value' strings, created lazily with
 * double-checked locking on a volatile field. loadConfigs fills commonDataMap. getDomain and
 * getCommonData read domainMap and commonDataMap, returning an empty string for a blank key or a
 * missing or empty value.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private static final String logTag = ConfigManager.class.getSimpleName();

    private static volatile ConfigManager instance;
    public Map<String, String> domainMap = new HashMap<>();
    private volatile Map<String, String> commonDataMap = new HashMap<>();

    private static final Object lock = new Object();

    /**
     * 配置的类型
     */
    enum ConfigType {
        DOMAIN,
        COMMON_DATA
    }

    /**
     * constructor
     */
    private ConfigManager() {
    }

    /**
     * get config manager instance
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 配置加载
     * @param configs configs
     */
    public final void loadConfigs(String[] configs) {
        if (configs == null || configs.length == 0) {
            return;
        }
        // The type is fixed to COMMON_DATA, so every accepted entry from this method goes into
        // commonDataMap and the DOMAIN branch is not taken.
        ConfigType type = ConfigType.COMMON_DATA;
        Map<String, String> target = null;
        switch (type) {
            case DOMAIN:
                target = this.domainMap;
                break;
            case COMMON_DATA:
                target = this.commonDataMap;
                break;
            default:
                break;
        }
        if (target == null) {
            return;
        }
        for (String config : configs) {
            int splitIndex = config.indexOf("=");
            // Only the first '=' splits the entry, so 'a=b=c' gives key 'a' and value 'b=c'.
            // Entries with no '=' (index -1), a leading '=' such as '=x' (index 0) or a trailing
            // '=' such as 'k=' (index length-1) are dropped.
            if (splitIndex <= 0 || splitIndex >= config.length() - 1) {
                continue;
            }
            String key = config.substring(0, splitIndex);
            String value = config.substring(splitIndex + 1);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // A later entry with the same key overwrites an earlier one.
            target.put(key, value);
        }
    }

    /**
     * 域名服务
     * @param key 服务标识
     * @return 服务对应协议类型下的域名
     */
    public final String getDomain(String key) {
        if (domainMap.isEmpty() || TextUtils.isEmpty(key)) {
            return "";
        }
        String result = domainMap.get(key);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * 通用数据
     * @param key 参数标识
     * @return 参数值
     */
    public final String getCommonData(String key) {
        if (commonDataMap.isEmpty() || TextUtils.isEmpty(key)) {
            return "";
        }
        String result = commonDataMap.get(key);
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
