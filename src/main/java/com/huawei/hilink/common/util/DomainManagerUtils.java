/*
 * Keeps two in-memory string maps, one for domain entries and one for other named data, in a
 * lazily created single instance. The init methods parse "key=value" strings into a map, and the
 * getters read it back, returning "" instead of null. Entries accumulate across calls because the
 * maps are never cleared, and values are available only after an init call has added them.
 */
package com.huawei.hilink.common.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SensitiveDomainManager
 */
public class DomainManagerUtils {
    private static final String SEPARATOR = "=";

    private static final String TAG = "DomainManagerUtils";

    private static final Object LOCK = new Object();

    private static final int DEFAULT_VALUE = 0;

    private static final int DEFAULT_OFFSET = 1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DomainManagerUtils sInstance;

    /**
     * Filled only by initDomains; mCommonDataMap below is filled only by initSensitiveData.
     */
    private Map<String, String> mDomains = new HashMap<>();

    private Map<String, String> mCommonDataMap = new HashMap<>();

    private DomainManagerUtils() {

    }

    /**
     * get DomainManagerUtils instance
     *
     * @return instance of DomainManagerUtils
     */
    public static DomainManagerUtils getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DomainManagerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化域名信息到域名Maps，方便统一管理
     *
     * @param domains String[] 一堆要初始化的域名信息，每项为key=value形式
     */
    public void initDomains(String[] domains) {
        // A null or empty array leaves the existing map unchanged.
        if ((domains == null) || domains.length == 0) {
            return;
        }
        initData(DataType.DOMAIN, domains);
    }

    /**
     * 初始化敏感信息到DataMap中，方便统一管理
     *
     * @param sensitiveDataName String[] 一堆要初始化的敏感信息，每项为key=value形式
     */
    public void initSensitiveData(String[] sensitiveDataName) {
        if ((sensitiveDataName == null) || sensitiveDataName.length == 0) {
            return;
        }
        initData(DataType.COMMON_DATA, sensitiveDataName);
    }

    /**
     * 初始化数组数据到Map中
     *
     * @param type Map的类型
     * @param values 一堆要初始化的数据，每项为key=value形式
     */
    private void initData(DataType type, String[] values) {
        Map<String, String> replacedMap;
        switch (type) {
            case DOMAIN:
                replacedMap = mDomains;
                break;
            case COMMON_DATA:
                replacedMap = mCommonDataMap;
                break;
            default:
                replacedMap = null;
                break;
        }
        // Only DOMAIN and COMMON_DATA choose a map; any other type returns without storing
        // anything.
        if (replacedMap == null) {
            return;
        }
        String separator = SEPARATOR;
        for (String name : values) {
            // Splits at the first "=" only, so "HOST=a=b" gives key "HOST" and value "a=b".
            int length = name.indexOf(separator);
            // Requires at least one character on each side: "=x" (index 0), "k=" (index equal to
            // length - 1) and text with no "=" (index -1) are all skipped.
            if ((length > DEFAULT_VALUE) && (length < name.length() - DEFAULT_OFFSET)) {
                String domainName = name.substring(DEFAULT_VALUE, length);
                String domainValue = name.substring(length + DEFAULT_OFFSET);
                if (TextUtils.isEmpty(domainName) || TextUtils.isEmpty(domainValue)) {
                    continue;
                }
                // A repeated key replaces the earlier value; the last occurrence wins.
                replacedMap.put(domainName, domainValue);
            }
        }
    }

    /**
     * 使用域名的key对域名信息进行获取
     *
     * @param name 域名的key
     * @return 域名的值
     */
    public String getDomain(String name) {
        // Returns "" for an empty map, an empty or null name, or a missing or empty value, so
        // callers never get null.
        if (mDomains.isEmpty() || TextUtils.isEmpty(name)) {
            return "";
        }
        String domain = mDomains.get(name);
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return domain;
    }

    /**
     * 使用敏感信息的key对敏感信息进行获取
     *
     * @param name 敏感信息的key
     * @return 敏感信息的值
     */
    public String getCommonData(String name) {
        if (mCommonDataMap.isEmpty() || TextUtils.isEmpty(name)) {
            return "";
        }
        String data = mCommonDataMap.get(name);
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    /**
     * 数据使用的类型
     */
    enum DataType {
        /**
         * Selects which map initData writes to.
         */
        DOMAIN, COMMON_DATA,
    }
}
