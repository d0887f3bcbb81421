package com.huawei.caas.calladapter;

public class ApplicationClient {
}
