// Stand-in for Huawei Mobile Services (HMS) pay: com.huawei.hms.support.api.entity.pay.PayReq, the order an
// app hands to HuaweiPay.HuaweiPayApi.pay.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;

    public String productDesc;

    public String merchantId;

    public String applicationID;

    public String amount;

    public String requestId;

    public String country;

    public String currency;

    public int sdkChannel;

    public String url;

    public String urlVer;

    public String sign;

    public String merchantName;

    public String serviceCatalog;

    public String extReserved;
}
