// Stand-in for Huawei Mobile Services (HMS) pay: com.huawei.hms.support.api.entity.pay.WithholdRequest, an
// order that also signs an automatic-debit (withholding) plan.
package com.huawei.hms.support.api.entity.pay;

public class WithholdRequest extends PayReq {
    public String tradeType;
}
