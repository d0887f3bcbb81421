package com.huawei.rcs.stg;

public class NatStgHelper {
}
