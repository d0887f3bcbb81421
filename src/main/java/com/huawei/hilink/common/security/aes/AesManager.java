/*
 * Offers process-wide string encryption and decryption by sending each call through an AesFactory
 * that init builds from a new WorkKeyMgr. init must run before encrypt or decrypt, because until
 * then aesFactory is null and both return an empty string. Every failure (empty input, missing
 * key, crypto error) is logged and turned into an empty string rather than thrown.
 */
package com.huawei.hilink.common.security.aes;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.security.workkey.WorkKeyMgr;
import com.huawei.hilink.common.security.workkey.WorkKeyMgrBuilder;
import com.huawei.security.crypto.common.exception.CryptoException;

import java.security.GeneralSecurityException;

/**
 * [描述]:向用户提供Aes加解密
 *
 */
public class AesManager {
    private static final String TAG = "AesManager";

    /**
     * Key id used by the one-argument encrypt and decrypt; it is the same string WorkKeyConstants
     * uses as the id of its only key.
     */
    private static final String DEFAULT_CERT = "weather";

    /**
     * Set only by an init call that succeeds.
     */
    private AesFactory aesFactory;

    private AesManager() {}

    /**
     * The holder class loads on the first call here, so the instance is created lazily and only
     * once.
     */
    public static AesManager getInstance() {
        return AesManagerLoader.INSTANCE;
    }

    /**
     * 初始化Aes管理类
     */
    public void init() {
        try {
            WorkKeyMgr workKeyMgr = new WorkKeyMgrBuilder().build();
            aesFactory = new AesFactory(workKeyMgr);
            LogUtil.d(TAG, "ase manager init success");
        } catch (CryptoException e) {
            LogUtil.e(TAG, "failed init work key management:" + e.getMessage());
        }
    }

    /**
     * 解密
     *
     * @param certName 证书名称
     * @param cipherText 需要解密的文本
     * @return 解密文本
     */
    public String decrypt(String certName, String cipherText) {
        if (TextUtils.isEmpty(certName) || TextUtils.isEmpty(cipherText)) {
            LogUtil.e(TAG, "decrypt failed param is empty");
            // Every failure path also returns an empty string, so the result alone cannot tell bad
            // input apart from a failed decryption.
            return "";
        }

        try {
            if (aesFactory == null) {
                LogUtil.e(TAG, "decrypt failed, aes manager not initialized");
                return "";
            }
            // A new Aes is built for each call, so the key is looked up and hex-decoded again
            // every time.
            Aes aes = aesFactory.newAes(certName);
            return aes.decrypt(cipherText);
        } catch (CryptoException e) {
            LogUtil.e(TAG, "decrypt failed because can't get aes, pls check");
        } catch (GeneralSecurityException e) {
            LogUtil.e(TAG, "decrypt failed ,because generate security failed,pls check");
        }

        return "";
    }

    /**
     * 解密
     *
     * @param cipherText 需要解密的文本
     * @return 解密文本
     */
    public String decrypt(String cipherText) {
        return decrypt(DEFAULT_CERT, cipherText);
    }

    /**
     * 加密
     *
     * @param certName 证书名称
     * @param plainText 需要加密的文本
     * @return 加密文本
     */
    public String encrypt(String certName, String plainText) {
        if (TextUtils.isEmpty(certName) || TextUtils.isEmpty(plainText)) {
            LogUtil.e(TAG, "encrypt failed param is empty");
            return "";
        }

        try {
            if (aesFactory == null) {
                LogUtil.e(TAG, "encrypt failed, aes manager not initialized");
                return "";
            }
            Aes aes = aesFactory.newAes(certName);
            return aes.encrypt(plainText);
        } catch (CryptoException e) {
            LogUtil.e(TAG, "encrypt failed, because can't get aes,pls check");
        } catch (GeneralSecurityException e) {
            LogUtil.e(TAG, "encrypt failed ,because generate security failed,pls check");
        }

        return "";
    }

    /**
     * 加密
     *
     * @param plainText 需要加密的文本
     * @return 加密文本
     */
    public String encrypt(String plainText) {
        return encrypt(DEFAULT_CERT, plainText);
    }

    /**
     * Aes管理类加载
     */
    private static class AesManagerLoader {
        private static final AesManager INSTANCE = new AesManager();
    }

}
