/*
 * Holds two identifiers behind one lazily created process-wide instance: a random UUID made once
 * when that instance is built, and a user uid cached in memory and kept encrypted in DbConfig
 * under the key "uid". getUid and setUid both lock UID_LOCK, so a read never overlaps a
 * store-and-cache step.
 */
package com.huawei.hilink.database;

import android.support.annotation.Nullable;

import com.huawei.hilink.common.util.ObjectUtils;

import java.util.UUID;

import util.CodecUtils;
import util.CryptoException;
import util.CryptoManager;
import com.huawei.hilink.common.log.LogUtil;

/**
 * Device Id Utils Class
 *
 */
public class DeviceIdUtils {

    private static final String TAG = "DeviceIdUtils";

    private static final String UID_DB_ID = "uid";

    private static final Object UID_LOCK = new Object();

    private volatile String mUuid;

    private volatile String mUid;

    private DeviceIdUtils() {
        mUuid = UUID.randomUUID().toString();
    }

    /**
     * 单例实例化
     *
     * @return 单例
     */
    public static DeviceIdUtils getInstance() {
        return DeviceIdUtilsHolder.INSTANCE;
    }

    /**
     * 获取每次启动生成的一个随机设备Id
     *
     * @return 全局唯一随机Id
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * 获取用户Uid的方法
     *
     * @return uid value
     */
    @Nullable
    public String getUid() {
        synchronized (UID_LOCK) {
            if (ObjectUtils.isNotEmpty(mUid)) {
                return mUid;
            }
            try {
                // On a cache miss the stored ciphertext is decrypted and decoded; if nothing is
                // stored or the value is not a String, mUid keeps its current value, which may be
                // null, and that is what is returned.
                Object objectUid = DbConfig.get(UID_DB_ID);
                if (objectUid instanceof String) {
                    mUid = CodecUtils.decodeToString(CryptoManager.getInstance().getCipher().decrypt((String) objectUid));
                }
                return mUid;
            } catch (CryptoException e) {
                LogUtil.e(TAG, "uid decrypt failed, will effect app run");
                return "";
            }
        }
    }

    /**
     * set Uid value
     *
     * @param uid uid value
     */
    public void setUid(String uid) {
        synchronized (UID_LOCK) {
            try {
                DbConfig.set(UID_DB_ID, CryptoManager.getInstance().getCipher().encrypt(CodecUtils.encodeToBytes(uid)));
                // The cache is set only after encryption and storage succeed, so on a
                // CryptoException both the stored and the cached uid stay unchanged.
                mUid = uid;
            } catch (CryptoException e) {
                LogUtil.e(TAG, "uid encrypt failed, will effect app run");
            }
        }
    }

    /**
     * Holder of the singleton
     */
    static final class DeviceIdUtilsHolder {
        private static final DeviceIdUtils INSTANCE = new DeviceIdUtils();

        private DeviceIdUtilsHolder() {
        }
    }
}
