package com.huawei.rcs.stg;

import com.huawei.usp.UspStg;

/**
 * The engine's NAT traversal (STG) plug-in: loading it starts the native STG module.
 */
public class NatStgHelper {
    public int load() {
        return UspStg.initial();
    }
}
