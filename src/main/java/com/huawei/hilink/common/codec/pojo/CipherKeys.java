/*
 * Data holder for SDK key input and output, holding a list of key suit groups that the setter
 * stores and the getter returns as the same reference, without copying or checks.
 */
package com.huawei.hilink.common.codec.pojo;

import java.util.List;

/**
 *  SDK接口入参和出参pojo
 */
public class CipherKeys {

    /**
     * keyRing
     */
    private List<KeySuitGroup> keySuitGroups;

    /**
     * 设置keySuitGroup
     *
     * @param keySuitGroups keySuitGroup
     */
    public void setKeySuitGroups(List<KeySuitGroup> keySuitGroups) {
        this.keySuitGroups = keySuitGroups;
    }

    /**
     * 获取keySuitGroup
     *
     * @return keySuitGroup
     */
    public List<KeySuitGroup> getKeySuitGroups() {
        return keySuitGroups;
    }
}
