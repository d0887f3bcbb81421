/*
 * Stores a key array only when it is exactly 30 bytes long, returning 0 on success and -1
 * otherwise; getKey returns that same array reference.
 */
package com.huawei.usp;

public class SrtpKey {
    private byte[] mAucKey;
    private int mAuthKeyLen;
    private int mAuthType;
    private int mCipherKeyLen;
    private int mCipherType;

    public SrtpKey(int cipherType, int cipherKeyLen, int authType, int authKeyLen) {
    }

    public SrtpKey() {
    }

    public int setKey(byte[] auc_key) {
        if (30 != auc_key.length) {
            return -1;
        }
        this.mAucKey = auc_key;
        return 0;
    }

    public byte[] getKey() {
        return this.mAucKey;
    }
}
