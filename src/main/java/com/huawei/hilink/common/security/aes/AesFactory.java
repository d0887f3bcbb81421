/*
 * Builds Aes objects from stored work keys. newAes looks up the hex key list for an id and takes
 * its first entry, and doNewAes decodes that entry with HexUtil into the byte array Aes is built
 * from. Every failure along the way (an empty id, an id with no keys, or bad hex) comes out as a
 * CryptoException.
 */
package com.huawei.hilink.common.security.aes;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.security.utils.HexUtil;
import com.huawei.hilink.common.security.workkey.WorkKeyMgr;
import com.huawei.security.crypto.common.exception.CryptoException;

import java.util.List;

import org.apache.commons.codec.DecoderException;

/**
 * Aes加解密类
 *
 */
public class AesFactory {
    private static final String TAG = "AesFactory";

    /**
     * Source of the key lists read by newAes; it is set once, in the constructor.
     */
    private WorkKeyMgr workKeyMgr;

    /**
     * AesFactory
     *
     * @param workKeyMgr WorkKeyMgr
     */
    public AesFactory(@NonNull WorkKeyMgr workKeyMgr) {
        this.workKeyMgr = workKeyMgr;
    }

    /**
     * new Aes
     *
     * @param workKeyId work_key id
     * @return Aes
     * @throws CryptoException 加解密异常
     */
    public Aes newAes(String workKeyId) throws CryptoException {
        if (TextUtils.isEmpty(workKeyId)) {
            LogUtil.e(TAG, "new Aes failed, workKeyId is empty");
            throw new CryptoException("new Aes failed, workKeyId is empty");
        }

        List<String> cipherHexKeys = workKeyMgr.getKey(workKeyId);
        if (cipherHexKeys.isEmpty()) {
            LogUtil.e(TAG, "workKeyId have no cipher key");
            throw new CryptoException("work key id(" + workKeyId + ") does not exist");
        }

        // Only the first key in the list is used; any later entries are ignored.
        return doNewAes(cipherHexKeys.get(0));
    }

    /**
     * do new Aes
     *
     * @param cipherHexKey cipher hex key
     * @return Aes
     * @throws CryptoException CryptoException
     */
    private Aes doNewAes(@NonNull final String cipherHexKey) throws CryptoException {
        try {
            return new Aes(HexUtil.hexStr2Byte(cipherHexKey));
        } catch (DecoderException e) {
            throw new CryptoException("Fail to decode hex string of the key to byte: " + e.getMessage());
        }
    }
}
