package com.huawei.caas.calladapter;

public interface CallFilterResultCallback {
}
