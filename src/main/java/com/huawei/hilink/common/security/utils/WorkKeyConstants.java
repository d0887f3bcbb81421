/*
 * Builds a fixed in-memory table of work keys when the class loads and returns it through
 * getAllWorkKeys. The outer map is keyed by group name and the inner map by key id.
 * initSingleWorkKeys fills the only group, "single", with one SingleWorkKey stored under
 * "weather".
 */
package com.huawei.hilink.common.security.utils;

import com.huawei.hilink.common.security.workkey.KeyEntry;
import com.huawei.hilink.common.security.workkey.SingleWorkKey;
import com.huawei.hilink.common.security.workkey.WorkKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作密钥静态常量
 *
 */
public class WorkKeyConstants {
    /**
     * 默认的hashmap长度
     */
    private static final int DEFAULT_MAP_SIZE = 1;
    /**
     * 应用集成工作密钥集合
     */
    private static final HashMap<String, Map<String, WorkKey>> ALL_WORK_KEYS = new HashMap<>(3);
    static {
        // Runs once when the class loads, so the map is already filled before getAllWorkKeys can
        // be called.
        initSingleWorkKeys();
    }

    private WorkKeyConstants() {}

    /**
     * 生成单个workkey
     *
     * @param desc        作用说明
     * @param secretKey   加密密钥
     * @param mac         消息认证码
     * @return SingleWorkKey
     */
    private static SingleWorkKey generateSingleWorkKey(String desc, String secretKey, String mac) {
        // Wraps the secret and mac strings in a KeyEntry and attaches it, with the description, to
        // a new SingleWorkKey.
        SingleWorkKey singleWorkKey = new SingleWorkKey();
        singleWorkKey.setDescription(desc);
        KeyEntry keyEntry = new KeyEntry();
        keyEntry.setSecretKey(secretKey);
        keyEntry.setMac(mac);
        singleWorkKey.setKeyEntry(keyEntry);
        return singleWorkKey;
    }

    /**
     * 初始化默认的workkey
     **/
    private static void initSingleWorkKeys() {
        Map<String, WorkKey> singleWorkKeys = new HashMap<>(DEFAULT_MAP_SIZE);
        SingleWorkKey singleWorkKey;
        singleWorkKey = generateSingleWorkKey("mojitianqi",
            "78A2A0ADC06FFAC6FFABE78E60EA0FE5:F4D759879AA170413B4E7F7F6B876B75DAC60C1AE9082F830AF54744697A98583F3"
                + "41EA48AE7C9505016FF497FB123BA",
            "C5B85FD776B48FB59EF5D0A62B618F5FAD121C9B9BF81B5BD33F8171134D782A");
        singleWorkKeys.put("weather", singleWorkKey);
        ALL_WORK_KEYS.put("single", singleWorkKeys);
    }

    /**
     * Returns the live map itself, so a change made by any caller is seen by every other caller.
     */
    public static HashMap<String, Map<String, WorkKey>> getAllWorkKeys() {
        return ALL_WORK_KEYS;
    }
}
