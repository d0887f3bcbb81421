package com.huawei.hilink.common.codec.pojo;

import java.util.List;

/**
 *  KeySuitGroup
 */
public class KeySuitGroup {

    /**
     * KeySuitId
     */
    private String keySuitId;

    /**
     * keySuits
     */
    private List<KeySuit> keySuits;

    /**
     * 设置keySuitId
     *
     * @param keySuitId keySuitId
     */
    public void setKeySuitId(String keySuitId) {
        // Null is accepted and returned unchanged by getKeySuitId.
        this.keySuitId = keySuitId;
    }

    /**
     * 设置keySuits
     *
     * @param keySuits keySuits
     */
    public void setKeySuits(List<KeySuit> keySuits) {
        // Keeps the caller's list itself, so later changes to that list show through getKeySuits.
        this.keySuits = keySuits;
    }

    /**
     * 获取keySuitId
     *
     * @return keySuitId
     */
    public String getKeySuitId() {
        return keySuitId;
    }

    /**
     * 获取keySuits
     *
     * @return keySuits
     */
    public List<KeySuit> getKeySuits() {
        // Returns the stored list, or null if it was never set.
        return keySuits;
    }
}
