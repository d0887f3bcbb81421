// Stand-in for Huawei Mobile Services (HMS) pay: com.huawei.hms.support.api.pay.HuaweiPay. Paying needs the
// HMS Core app, which this build has not: every pay and withholding request answers "not paid"
// (status STATUS_NOT_PAID), which the app's own pay callbacks report as a failed order.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;

public final class HuaweiPay {
    /** Status code of an order that was not paid. */
    public static final int STATUS_NOT_PAID = 30000;

    public static final Api<Api.ApiOptions.NoOptions> PAY_API = new Api<>("HuaweiPay.API");

    public static final PayApi HuaweiPayApi = new PayApi();

    private HuaweiPay() {
    }

    public static final class PayApi {
        private PayApi() {
        }

        public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            return notPaid(client, request, "pay");
        }

        public PendingResult<PayResult> addWithholdingPlan(HuaweiApiClient client, WithholdRequest request) {
            return notPaid(client, request, "withholding plan");
        }

        private static PendingResult<PayResult> notPaid(final HuaweiApiClient client, final PayReq request,
            final String kind) {
            return new PendingResult<PayResult>() {
                @Override
                protected PayResult answer() {
                    String reason;
                    if (request == null) {
                        reason = kind + " request is empty";
                    } else if (client == null || !client.isConnected()) {
                        reason = kind + " not paid: HMS Core is not connected";
                    } else {
                        reason = kind + " not paid";
                    }
                    return new PayResult(new Status(STATUS_NOT_PAID, reason));
                }
            };
        }
    }
}
